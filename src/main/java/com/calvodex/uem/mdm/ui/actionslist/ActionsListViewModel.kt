/*
 * Builds the list of device actions shown for one device and exposes it, with a loading flag,
 * through LiveData. getDeviceApplicableActions either posts a fixed demo list or launches a
 * coroutine that asks MDMRepository for the device's applicable actions, timing the request with
 * AppticsApiTracker. The repository answers through an ApiResponse callback: success parses the
 * JSON into DeviceActionDataModel entries and failure uses an empty list. Both go through
 * populateActionsList, which keeps enabled actions, adds permission-gated associate rows and
 * numbers the rows. progress is true while a call is pending and false once actionsList has been
 * updated.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.actions.DeviceActionDataModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.zoho.apptics.analytics.AppticsApiTracker

import kotlinx.coroutines.launch

class ActionsListViewModel (application: Application):AndroidViewModel(application){

    /**
     * Emits the rows the screen shows; each row carries its position in the list together with the
     * item text, icon and menu id.
     */
    val actionsList = MutableLiveData<List<ActionsListItemDetails>>()
    /**
     * Starts as true, so observers see the loading state before the first request finishes.
     */
    var progress : MutableLiveData<Boolean> = MutableLiveData(true)


    fun getDeviceApplicableActions(deviceId:String)
    {
        // Assigning value notifies observers at once and must run on the main thread; postValue
        // then queues the same value for the main thread.
        progress.value=true
        progress.postValue(true)


        // On the demo server no request is made and permissions are not checked: the fixed demo
        // rows are posted, the spinner is cleared and the method returns.
        if (AppStateHandler.isDemoServer()){
            actionsList.postValue(getDemoServerActions())
            progress.postValue(false)
            return

        }

        // The application context outlives any screen, so the repository can hold it while the
        // request runs.
        val context = getApplication<Application>().applicationContext

        val params = hashMapOf<String, String>()
        params["service"]="mdm"
        viewModelScope.launch {
            // The returned id links this start to the endTrackApi call in whichever callback runs,
            // which passes either the error code or the response status code.
            val apiTrackId = AppticsApiTracker.startTrackApi(
                2142034023741L,
                Enums.RequestMethod.GET.requestMethod.value
            )
            MDMRepository.getInstance(context)
                .getMDMApplicableActions(
                    deviceId,
                    params,
                    emptyMap(),
                    object : ApiResponse{
                        // A failed request still goes through populateActionsList; an empty input
                        // gives an empty result, so the screen shows no rows at all, not even the
                        // associate rows.
                        override fun onFailure(errorHandler: ErrorHandler) {
                            AppticsApiTracker.endTrackApi(apiTrackId, errorHandler.errorCode)
                            actionsList.value= populateActionsList(emptyList())
                            actionsList.postValue(actionsList.value)
                            progress.value = false
                            progress.postValue(false)
                        }

                        override fun onSuccess(apiResponse: SuccessResponse) {
                            AppticsApiTracker.endTrackApi(
                                apiTrackId,
                                apiResponse.statusCode
                            )
                            // The parsed list is filtered and numbered by populateActionsList, and
                            // the associate rows it adds depend on the user's permissions when the
                            // response arrives.
                            actionsList.value= populateActionsList(DeviceActionDataModel().parseJSON(apiResponse.actualMessage))
                            actionsList.postValue(actionsList.value)
                            progress.value = false
                            progress.postValue(false)
                        }

                    }
                )

        }
    }


    /**
     * Turns parsed actions into numbered rows; inside this method the parameter hides the
     * actionsList LiveData. Example: SCAN enabled, REMOTE_LOCK disabled and RESTART enabled, with
     * both write permissions, give SCAN at 0, RESTART at 1, associate profile at 2 and associate
     * groups at 3. Without the configuration permission, associate groups takes position 2.
     */
    fun populateActionsList(actionsList:List<DeviceActionDataModel>): MutableList<ActionsListItemDetails> {

        val actionsListItem= mutableListOf<ActionsListItemDetails>()

        // The permission rows are added only inside this branch, so they appear only when the
        // server returned at least one action, even a disabled one.
        if(actionsList.isNotEmpty()){
            var position = 0

            actionsList.forEach {

                // isEnabled is nullable and only an explicit true keeps the action; entries with a
                // null mdmAction are skipped as well and use no position.
                if (it.isEnabled==true){
                    it.mdmAction?.let { action ->

                        val itemDetails = ListItemDetails(
                            primaryText = action.actionName,
                            icon = getIconForAction(action),
                            itemId = action.menuId
                        )

                        // position counts only the rows actually added, so the numbering has no
                        // gaps after skipped entries.
                        actionsListItem.add(ActionsListItemDetails(position,itemDetails))
                        position++
                    }
                }
            }

                // The associate-profile row needs write access on MDM configuration. Its menu id
                // is ASSOCIATE_PROFILE, not an MDMAction id.
                if (UserPermission().checkPermission(
                        UserPermission.Permission.WRITE,
                        UserPermission.Module.MDM_CONFIGURATION
                    )
                ) {


                    val itemDetails = ListItemDetails(
                        primaryText = SharedRes.getLocalString(getApplication<Application>().applicationContext,MDMFWResHub.strings.mdm_associate_profile),
                        icon = R.drawable.ic_associate_profile,
                        itemId = ASSOCIATE_PROFILE
                    )

                    actionsListItem.add(ActionsListItemDetails(position,itemDetails))
                    position++

                }

            // Group association is checked apart from configuration access, so either associate
            // row can appear without the other.
            if (UserPermission().checkPermission(
                    UserPermission.Permission.WRITE,
                    UserPermission.Module.MDM_GROUP_MGMT
                )
            ) {

                val itemDetails = ListItemDetails(
                    primaryText = SharedRes.getLocalString(getApplication<Application>().applicationContext,MDMFWResHub.strings.mdm_associate_groups),
                    icon = R.drawable.ic_create_group,
                    itemId = ASSOCIATE_GROUPS
                )

                actionsListItem.add(ActionsListItemDetails(position,itemDetails))

            }


            return actionsListItem

        }
        // Reached only for an empty input list, which includes the failure path.
        return emptyList<ActionsListItemDetails>().toMutableList()
    }

    //Fixed set of actions shown for the demo server
    fun getDemoServerActions(): List<ActionsListItemDetails>{
    val demoActions = mutableListOf<ActionsListItemDetails>()
    // Positions come from forEachIndexed and follow this order, 0 to 10 for these eleven actions;
    // no permission-gated rows are added here.
    arrayListOf(
        MDMAction.SCAN,
        MDMAction.REMOTE_LOCK,
        MDMAction.REMOTE_ALARM,
        MDMAction.COMPLETE_WIPE,
        MDMAction.CORPORATE_WIPE,
        MDMAction.ENABLE_LOST_MODE,
        MDMAction.RESET_PASSCODE,
        MDMAction.RESTART,
        MDMAction.LOCATE_DEVICE,
        MDMAction.PAUSE_KIOSK,
        MDMAction.DEPROVISION
    ).forEachIndexed { index, action ->

        demoActions.add(ActionsListItemDetails(index,ListItemDetails(
            primaryText = action.actionName,
            icon = getIconForAction(action),
            itemId = action.menuId
        )))

    }

    return demoActions
    }

    //Mapping menu id to icons
    private fun getIconForAction(mdmAction: MDMAction): Int {
        // Branches compare menuId values, not enum identity; any id not listed falls back to the
        // scan icon.
        return when(mdmAction.menuId) {
            MDMAction.SCAN.menuId -> R.drawable.ic_scan
            MDMAction.REMOTE_LOCK.menuId -> R.drawable.ic_remote_lock
            MDMAction.REMOTE_ALARM.menuId -> R.drawable.ic_remote_alarm
            MDMAction.CLEAR_PASSCODE.menuId -> R.drawable.ic_clear_passcode
            MDMAction.RESET_PASSCODE.menuId -> R.drawable.ic_reset_passcode
            MDMAction.CORPORATE_WIPE.menuId -> R.drawable.ic_corporate_wipe
            MDMAction.COMPLETE_WIPE.menuId -> R.drawable.ic_complete_wipe
            MDMAction.RESTART.menuId -> R.drawable.ic_restart_device
            MDMAction.ENABLE_LOST_MODE.menuId -> R.drawable.ic_lost_mode
            MDMAction.DISABLE_LOST_MODE.menuId -> R.drawable.ic_stop_lost_mode
            MDMAction.SHUTDOWN.menuId -> R.drawable.ic_shutdown
            MDMAction.REMOTE_CONTROL.menuId -> R.drawable.ic_remote_view  //shares the remote view icon
            MDMAction.REMOTE_VIEW.menuId -> R.drawable.ic_remote_view
            MDMAction.LOCATE_DEVICE.menuId -> R.drawable.ic_locate_device
            MDMAction.PAUSE_KIOSK.menuId -> R.drawable.ic_pause_kiosk
            MDMAction.RESUME_KIOSK.menuId -> R.drawable.ic_resume_kiosk
            // DEPROVISION reuses the complete wipe icon.
            MDMAction.DEPROVISION.menuId -> R.drawable.ic_complete_wipe
            else -> R.drawable.ic_scan
        }
    }

}
