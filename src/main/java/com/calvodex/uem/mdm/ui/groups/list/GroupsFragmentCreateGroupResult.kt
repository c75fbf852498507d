/*
 * Handles the outcome of creating a group, given as a success flag paired with the new group's
 * name. On success it refreshes the list, resets the editor's refresh state and shows a success
 * snackbar with the name filled in.
 */
package com.calvodex.uem.mdm.ui.groups.list

import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.module.mdm.MDMFWResHub

internal fun GroupsFragment.handleCreateGroupResult(result: Pair<Boolean, String>?) {
    // A null result, or one whose flag is false, changes nothing.
    result?.let {
        val isCreateGroupSuccess = it.first
        val createdGroupName = it.second
        if (isCreateGroupSuccess) {
            listAdapter.refresh()
            groupEditorViewModel.resetRefresh()
            showMessage(
                SharedRes.getLocalString(
                    requireContext(),
                    MDMFWResHub.strings.mdmfw_group_action_create_group_success,
                    listOf(createdGroupName)
                ),
                SnackBarData.SUCCESS_RESPONSE
            )
        }
    }
}
