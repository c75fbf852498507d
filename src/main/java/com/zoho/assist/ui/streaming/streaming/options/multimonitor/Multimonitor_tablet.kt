/*
 * Dialog form of the monitor picker, with the same layout, grid and selection flow as
 * MultiMonitorFragment, built on a plain DialogFragment that inflates its own binding. It takes
 * StreamScreenViewModel from the host activity. If there is no activity, viewModel is null and
 * every call on it is skipped, so no switch happens and no list arrives. The dialog has no title
 * bar and is sized in onStart to three quarters of the device width, with its height wrapping its
 * content.
 */
package com.zoho.assist.ui.streaming.streaming.options.multimonitor

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.zoho.asissttechnician.util.getDeviceResolution
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.databinding.FragmentMultiMonitorBinding
import com.zoho.assist.ui.streaming.model.Monitor
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import java.util.ArrayList

class Multimonitor_tablet : DialogFragment() {

    companion object {
        fun newInstance(): Multimonitor_tablet {
            return Multimonitor_tablet()
        }
    }
    
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: FragmentMultiMonitorBinding

    var shouldMatchParentHeight= false
    val adapter:MultiMonitorAdapter by lazy {
        MultiMonitorAdapter(requireActivity().application)
    }

    /**
     * Resolved once on first access and then cached by lazy, including a null result if no
     * activity was attached at that moment.
     */
    val viewModel:StreamScreenViewModel? by lazy {
        val t: StreamScreenViewModel?
        t = this@Multimonitor_tablet.activity?.let {
            ViewModelProviders.of(it).get(getViewModelClass())
        }
        t
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Called right after the dialog is created and before it shows content, as
            // requestFeature requires.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Falls back to 1200 when there is no context or resolution. The math runs as 3*width
        // first, then /4, so 1600 gives 1200, the fallback gives 900, and 1001 gives 750.
        val width = context?.getDeviceResolution()?.x ?: 1200
        dialog?.window?.setLayout(3 * width / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container, since the dialog attaches the root itself; the cast gives
        // the generated binding class for this layout.
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.fragment_multi_monitor, container, false
        ) as FragmentMultiMonitorBinding
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupObservers()
    }

    fun setupView() {
        // Same order as the bottom sheet: switch monitors, record the shared index, then dismiss.
        adapter.clickListener={monitorIndex->
            viewModel?.switchMonitor(monitorIndex.index)
            MultiMonitorItemViewModel.currentMonitor=monitorIndex.index
            dismiss()
        }
        binding.monitorsList.adapter=adapter
        binding.monitorsList.layoutManager=GridLayoutManager(requireContext(),2)
    }

    fun setupObservers() {
        // Without a view model no observers are registered, so the grid stays empty.
        viewModel?.multiMonitorLiveData?.observe(this, Observer {
            adapter.setListItems(it?.monitors as ArrayList<Monitor>)
        })
        viewModel?.currentMonitorIndexLiveData?.observe(this, Observer {
            if(it!=null)
                MultiMonitorItemViewModel.currentMonitor=it
        })
    }

    fun getViewModelClass(): Class<StreamScreenViewModel> {
        return StreamScreenViewModel::class.java
    }

}
