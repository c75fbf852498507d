/*
 * Takes the group detail load result, stores the detail model on the fragment and refreshes its
 * actions. Swipe actions are set up only when the user holds write permission for group management
 * and the group is editable.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel

class GroupDetailResultHandler(private val fragment: GroupsDetailFragment) {

    suspend operator fun invoke(result: Pair<ErrorModel?, GroupDetailModel?>?) {
        result?.let { groupDetail ->
            fragment.apply {
                currGroupDetail = groupDetail.second
                showActions()
                if (UserPermission().checkPermission(
                        UserPermission.Permission.WRITE,
                        UserPermission.Module.MDM_GROUP_MGMT
                    ) && currGroupDetail?.isEditable == true
                ) {
                    initializeSwipeView()
                }
            }
        }
    }
}
