/*
 * Lists the MAA instances from MAAInstanceViewModel and acts on a row tap in one of two ways,
 * chosen by the flag the adapter passes with the instance. Going to an instance records it as
 * current through MAAUtil and asks the view model to refresh the user meta; the userMetaStatus
 * observer then navigates to the device list or shows an error. Making an instance the default
 * sends its ENCODED_ID to the view model. Loading starts only at the end of onViewCreated, after
 * every observer is attached.
 */
package com.calvodex.uem.mdm.ui.maa

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility

/**
 * The organisation's app-account instances: go to one (its user meta is fetched again, then the device list), or
 * make one the default.
 */
class MAAInstanceSelectionFragment : Fragment(R.layout.fragment_maa_instance_selection) {

    private val viewModel: MAAInstanceViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.maa_select_instance)
        // The callback's value is destructured into the instance and a flag: true to go to it,
        // false to make it the default.
        val adapter = MAAInstanceRecyclerViewAdapter { (instance, goToInstance) ->
            if (goToInstance) {
                // Set first, so the current instance already reads as this one when the refresh
                // runs.
                MAAUtil.setCurrentInstance(instance)
                viewModel.updateUserMetaWithEMSForMAAInstance()
            } else {
                viewModel.updateDefaultInstance(instance.ENCODED_ID)
            }
        }
        view.findViewById<RecyclerView>(R.id.maaInstanceSelectionRecyclerView).adapter = adapter
        viewModel.list.observe(viewLifecycleOwner) { adapter.maaInstanceList = it }
        viewModel.progress.observe(viewLifecycleOwner) { view.findViewById<View>(R.id.progressBar).isVisible = it }
        // When userMetaStatus is null no observer is attached, and a go-to tap leads nowhere from
        // this screen.
        viewModel.userMetaStatus?.observe(viewLifecycleOwner) { status ->
            when (status) {
                MAAInstanceViewModel.UserMetaUpdateStatus.SUCCESS -> findNavController()
                    .navigateSafely(ActionOnlyNavDirections(R.id.action_instance_selection_to_DeviceListFragment))
                MAAInstanceViewModel.UserMetaUpdateStatus.FAILURE ->
                    Utility.showMessage(SnackBarData.UNKNOWN_ERROR, getString(R.string.maa_update_instance_error))
                // A null status does nothing.
                null -> {}
            }
        }
        viewModel.getMAAInstances()
    }
}
