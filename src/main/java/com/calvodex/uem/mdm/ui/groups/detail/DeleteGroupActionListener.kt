/*
 * Handles the result of a group delete request on the group detail screen. Success logs a tracking
 * event, closes the dialog, shows a success snackbar, flags the groups list for refresh and
 * navigates back. Failure logs the error text, closes the dialog and shows an error snackbar.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import androidx.navigation.fragment.findNavController
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import kotlin.jvm.internal.Ref

class DeleteGroupActionListener(
    private val dialog: Ref.ObjectRef<CustomDialog?>,
    private val fragment: GroupsDetailFragment,
) : OnActionBtnClick {
    override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
        TrackingService.addEvent("MDM", "Delete_Group_Success")
        dialog.element?.dismiss()
        fragment.apply {
            showMessage(getString(R.string.mdm_group_deleted), SnackBarData.SUCCESS_RESPONSE)
            groupsListViewModel.refreshAdapter.value = true
            findNavController().navigateUp()
        }
    }

    override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
        val map = hashMapOf<String, String>()
        // A null errorHandler or actualError becomes the text "null", so the map always carries an
        // Error entry.
        map["Error"] = errorHandler?.actualError.toString()
        TrackingService.addEventWithMap("MDM", "Delete_Group_Failed", map)
        dialog.element?.dismiss()
        fragment.showMessage(fragment.getString(R.string.mdm_group_delete_failed), SnackBarData.UNKNOWN_ERROR)
    }
}
