/*
 * Loads one group's details and turns them into the action menu for the group screen.
 * getActionsList calls the repository asynchronously and posts results through LiveData, so it can
 * be called from the UI and observed. On success it posts a pair of the detail and the actions
 * built by convertResponseToActions. On failure it posts a null detail with an empty list. Either
 * way progress turns false.
 */
package com.calvodex.uem.mdm.ui.groups.actions.list

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.commonutils.UiUtils
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.dto.ListItemDetails

import kotlinx.coroutines.launch

class GroupActionsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The first value of the pair is the group detail and the second is its actions. The detail is
     * null after a failed load.
     */
    val actionsList =
        MutableLiveData<Pair<GroupDetailModel?, List<ActionsListItemDetails>>>()

    /**
     * Starts true so observers are in the loading state before any response. Both callbacks set it
     * to false.
     */
    var progress = MutableLiveData(true)

    val refreshAdapter = MutableLiveData<Boolean?>(null)

    fun getActionsList(groupID: String) {
        viewModelScope.launch {
            // The request passes include=summary as a query map. The parser callbacks use
            // postValue, so they may arrive off the main thread.
            MDMRepository.getGroupDetail(groupID, hashMapOf("include" to "summary"), apiResponseParser = object : APIResponseParser<GroupDetailModel> {
                override fun onSuccess(response: GroupDetailModel) {
                    progress.postValue(false)
                    actionsList.postValue(Pair(response, convertResponseToActions(response)))
                }

                // A failure is signalled by the null first value. The empty list means no actions
                // are shown.
                override fun onFailure(errorModel: ErrorModel) {
                    progress.postValue(false)
                    actionsList.postValue(Pair(null, arrayListOf()))
                }
            }
            )
        }

    }

    /**
     * Entries follow a fixed order: info, add, modify, associate, delete. For example, with write
     * permission, isEditable true, isDeletable false and a non-null groupType, the result is four
     * entries: info, add, modify and associate.
     */
    private fun convertResponseToActions(response: GroupDetailModel): MutableList<ActionsListItemDetails> {

        val context = getApplication<Application>().applicationContext
        val actionsList = arrayListOf<ActionsListItemDetails>()
        // If the context were null, the returned list would be empty.
        context?.let {
            actionsList.add(
                ActionsListItemDetails(
                    0,
                    ListItemDetails(
                        SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_info),
                        null,
                        icon = R.drawable.ic_group_info,
                        itemId = 601
                    )
                )
            )

            // One write-permission check gates both the edit and the delete entries. Without it,
            // only the info entry is returned. The flags are compared with == true, so a null flag
            // hides those entries.
            if (UserPermission().checkPermission(
                    UserPermission.Permission.WRITE,
                    UserPermission.Module.MDM_GROUP_MGMT
                )
            ) {
                //Based on group permission
                if (response.isEditable == true) {
                    // A null groupType skips only this entry, while modify and associate are still
                    // added. The title is the add-users string for USER_GROUP and the add-devices
                    // string for any other type.
                    response.groupType?.let { groupType ->
                        actionsList.add(
                            ActionsListItemDetails(
                                id = Utilities.toCheckedInt(groupType),
                                ListItemDetails(
                                    if (MDMEnumTypes.GroupType.getGroupTypeByID(groupType) == MDMEnumTypes.GroupType.USER_GROUP)
                                        SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_action_add_users)
                                    else SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_action_add_devices),
                                    null,
                                    icon = R.drawable.ic_create_group,
                                    itemId = 605
                                )
                            )
                        )
                    }

                    // Modify and associate carry id 0 like the info entry. Only the add entry
                    // takes its id from groupType.
                    actionsList.add(
                        ActionsListItemDetails(
                            0,
                            ListItemDetails(
                                SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_modify_group),
                                null,
                                icon = R.drawable.ic_group_modify,
                                itemId = 603
                            )
                        )
                    )

                    actionsList.add(
                        ActionsListItemDetails(
                            0,
                            ListItemDetails(
                                SharedRes.getLocalString(context, MDMFWResHub.strings.mdm_associate_profile),
                                null,
                                icon = R.drawable.ic_associate_profile,
                                itemId = 604
                            )
                        )
                    )
                }

                //Based on group permission
                if (response.isDeletable == true) {
                    // The same localized delete string appears twice, once plain and once as a
                    // spannable title coloured with R.color.action_failed.
                    actionsList.add(
                        ActionsListItemDetails(
                            0,
                            ListItemDetails(
                                SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_delete_group),
                                null,
                                itemId = 602,
                                icon = R.drawable.ic_remove_red
                            ),
                            spannableTitle = UiUtils.getSpannableTitle(
                                SharedRes.getLocalString(context, MDMFWResHub.strings.mdmfw_group_delete_group),
                                context,
                                R.color.action_failed
                            )
                        )
                    )
                }
            }
        }
        return actionsList
    }

}
