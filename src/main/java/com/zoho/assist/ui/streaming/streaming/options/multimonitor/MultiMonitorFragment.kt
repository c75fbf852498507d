/*
 * Bottom sheet that lets the user pick which remote monitor to view, shown as a two-column grid.
 * It shares StreamScreenViewModel with its host activity, so the monitor list and current index it
 * observes come from the stream screen. Tapping a tile asks the view model to switch monitors. It
 * then stores the index in the shared MultiMonitorItemViewModel.currentMonitor, which every tile
 * reads to decide its highlight, and dismisses the sheet.
 */
package com.zoho.assist.ui.streaming.streaming.options.multimonitor

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.zoho.assist.ui.streaming.BR
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.databinding.FragmentMultiMonitorBinding
import com.zoho.assist.ui.streaming.model.Monitor
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import com.zoho.base.BottomSheetDialogBaseFragment
import java.util.ArrayList

class MultiMonitorFragment : BottomSheetDialogBaseFragment<FragmentMultiMonitorBinding,StreamScreenViewModel>() {

    companion object {
        fun newInstance(): MultiMonitorFragment {
            return MultiMonitorFragment()
        }
    }
    override fun getViewModelClass(): Class<StreamScreenViewModel> {
        return StreamScreenViewModel::class.java
    }
    // Shares the activity's view model, falling back to the base one without an activity
    override val viewModel: StreamScreenViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(getViewModelClass()) } ?: super.viewModel
    }
    override fun getBindingVariable(): Int {
        return BR.multiMonitorViewModel
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_multi_monitor
    }

    override var shouldMatchParentHeight= false
    /**
     * Lazy so requireActivity runs only once the fragment is attached; the adapter is first
     * touched in setupView.
     */
    val adapter:MultiMonitorAdapter by lazy {
        MultiMonitorAdapter(requireActivity().application)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupObservers()
    }

    fun setupView() {
        // The index is written to the shared field before dismissing, so tiles drawn later
        // highlight the monitor just chosen.
        adapter.clickListener={monitorIndex->
            viewModel.switchMonitor(monitorIndex.index)
            MultiMonitorItemViewModel.currentMonitor=monitorIndex.index
            dismiss()
        }
        viewDataBinding.monitorsList.adapter=adapter
        // Two columns, so for example four monitors appear as a 2×2 grid.
        viewDataBinding.monitorsList.layoutManager=GridLayoutManager(requireContext(),2)
    }

    fun setupObservers() {
        // Each emission replaces all of the adapter's items with the emitted monitors list.
        viewModel.multiMonitorLiveData.observe(this, Observer { 
            adapter.setListItems(it?.monitors as ArrayList<Monitor>)
        })
        viewModel.currentMonitorIndexLiveData.observe(this, Observer { 
            // A null index is ignored, so the last known selection stays highlighted.
            if(it!=null)
            MultiMonitorItemViewModel.currentMonitor=it
        })
    }
}
