package com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.DialogLocationHistoryBinding
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.HistoryCallback

/**
 * The device's earlier locations, newest first, with their addresses, a page of 8 at a time as the
 * list is scrolled to its end. Picking one hands it to historyCallback (the map moves to it) and,
 * with dismissOnPick, closes the sheet. With no history, snackbarView tells so.
 */
class LocationHistoryFragment(
    private val deviceId: String = "",
    private val historyCallback: HistoryCallback? = null,
    private val snackbarView: View? = null,
    private val dismissOnPick: Boolean = true
) : BottomSheetDialogFragment() {

    private lateinit var binding: DialogLocationHistoryBinding
    private val viewModel: LocationHistoryViewModel by viewModels()

    // The system recreates the sheet through the no-argument constructor, without the map's
    // callback and view, so it closes; the map's View history opens it again.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (historyCallback == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogLocationHistoryBinding.inflate(inflater, container, false)
        binding.bottomSheetControllerMap.setBackgroundResource(com.calvodex.uem.uisdk.R.drawable.grey_bg_indicator)
        viewModel.deviceId = deviceId
        val history = viewModel.getListLocationHistory()
        val adapter = LocationHistoryAdapter(history, object : SetLocationChangeListener {
            override fun onClicked(id: Int) {
                historyCallback?.onClicked(
                    viewModel.getJSONArray().getJSONObject(id),
                    history.first { it.id == id }.locationAddress
                )
                if (dismissOnPick) dismiss()
            }
        })
        binding.recyclerLocationHistory.adapter = adapter
        binding.recyclerLocationHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && viewModel.progressVisibleHistory.value == false) {
                    viewModel.setListLocationHistory()
                }
            }
        })
        viewModel.progressFirstLoad.observe(viewLifecycleOwner) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            if (!loading) {
                adapter.notifyDataSetChanged()
                if (history.isEmpty()) {
                    snackbarView?.let { SnackBarBuilder.instance.buildSnackBar(it, getString(R.string.android_mdm_error_empty_location_history)) }
                    dismiss()
                }
            }
        }
        viewModel.progressVisibleHistory.observe(viewLifecycleOwner) { loading ->
            if (!loading) adapter.notifyDataSetChanged()
        }
        viewModel.checkFirstLoad()
        viewModel.getCompleteLocation()
        return binding.root
    }
}
