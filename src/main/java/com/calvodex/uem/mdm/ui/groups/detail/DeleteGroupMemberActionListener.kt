/*
 * Handles the result of removing a member from a group. Success shows a snackbar, reloads the
 * group metadata and the paged member list, and flags the groups list for refresh. Failure shows
 * an error snackbar and sends the error text to tracking. Unlike the group delete listener, it
 * holds no dialog to dismiss.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick

class DeleteGroupMemberActionListener(private val fragment: GroupsDetailFragment) : OnActionBtnClick {
    override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
        fragment.apply {
            showMessage(getString(R.string.mdm_group_update_success), SnackBarData.SUCCESS_RESPONSE)
            // The group metadata is fetched again, so values shown from it reflect the change.
            viewModel.getGroupMeta(groupId)
            membersPagingAdapter.refresh()
            groupsListViewModel.refreshAdapter.value = true
            TrackingService.addEvent("MDM", "Delete_Group_Member_Success")
        }

    }

    override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
        fragment.apply {
            showMessage(getString(R.string.mdm_group_member_delete_failed), SnackBarData.UNKNOWN_ERROR)
        }
        val map = hashMapOf<String, String>()
        map["Error"] = errorHandler?.actualError.toString()
        TrackingService.addEventWithMap("MDM", "Delete_Group_Member_Failed", map)
    }
}
