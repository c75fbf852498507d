/*
 * Turns an action id into a ready CustomDialog and carries the confirmed action through to the
 * server. Device actions take a spec from actionSpec, and deviceActionDialog builds the dialog
 * from it; its positive button checks the inputs, reads them into a JSON body, runs authenticate
 * for critical actions and then sendDeviceAction. Group, member, user and profile actions go
 * through confirmationDialog, whose button runs the request it was given. Every result callback is
 * moved to the main thread, shows a status in the dialog, schedules the close and reports to the
 * OnActionBtnClick. The two getDialogForProfileActions overloads erase to the same JVM signature,
 * so the group one carries another JVM name for Java callers.
 */
package com.calvodex.uem.mdm.helper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.security.deviceauthentication.AuthenticationResponse
import com.calvodex.uem.framework.security.deviceauthentication.DeviceLockAuthenticator
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthPromptDetails
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.privacy.PrivacySecurityUtil
import com.calvodex.uem.mdm.helper.remotecontrol.RemoteControlHandler
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.actionslist.DeprovisionCustomDialog
import com.calvodex.uem.mdm.ui.actionslist.MDMActionImpl
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.actionslist.ActionStatus
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.calvodex.uem.module.mdm.R as ModuleR

/**
 * Builds the confirmation dialog of each action: the device actions of the actions sheet (with
 * their input, validation, device re-authentication for the critical ones, the request and its
 * status), and the group, member, user and profile actions of the other screens. The outcome goes
 * to the caller's OnActionBtnClick with the action's id. getDialog returns null for an id that
 * opens no dialog here (locate, the association rows).
 */
class DialogManager(
    private val context: Context,
    private val activity: Activity,
    private val platformType: MDMEnumTypes.DevicePlatformType
) {

    /** Title, icon, input layout or message, positive button and re-authentication of a device action. */
    private class ActionSpec(
        val title: Int, val icon: Int, val layout: Int? = null, val message: Int? = null,
        val positive: Int = R.string.mdm_common_yes, val reAuth: Boolean = false, val event: String
    )

    /**
     * -1 is the demo server's restriction popup; 518 deletes the group, 519 removes memberId from
     * the group id, 607 deletes the user; the others are the device actions of MDMAction.
     */
    fun getDialog(
        menuId: Int,
        deviceId: String,
        onActionClick: OnActionBtnClick?,
        memberId: String? = null
    ): CustomDialog? = when (menuId) {
        -1 -> demoRestrictionDialog(onActionClick)
        /**
         * A single group id goes through the list overload, so both paths build the same delete
         * dialog.
         */
        MDMAction.DELETE_GROUP.menuId -> getDialog(menuId, listOf(deviceId), onActionClick, null)
        /**
         * Here deviceId holds the group and memberId the one member to remove; without a memberId
         * no dialog is made and null is returned.
         */
        MDMAction.DELETE_GROUP_MEMBER.menuId -> memberId?.let { getDialog(menuId, listOf(it), onActionClick, deviceId) }
        /**
         * The user id arrives in deviceId and is sent as a one-element list.
         */
        DELETE_USER -> confirmationDialog(
            menuId, context.getString(ModuleR.string.mdm_delete_user),
            context.getString(ModuleR.string.mdm_delete_user_confirmation), R.string.mdm_common_delete, onActionClick
        ) { MDMActionImpl.deleteUser(listOf(deviceId), emptyMap(), emptyMap(), it) }
        /**
         * Both ids get the dialog of DeprovisionCustomDialog, which receives onActionClick itself;
         * the spec table is not used for them.
         */
        MDMAction.DEPROVISION.menuId, MDMAction.RETURN_TO_SERVICE.menuId ->
            DeprovisionCustomDialog.getDeprovisionCustomDialog(context, activity, deviceId, platformType, onActionClick)
        else -> MDMAction.values().find { it.menuId == menuId }?.let { action ->
            actionSpec(action)?.let { deviceActionDialog(action, it, deviceId, onActionClick) }
        }
    }

    /**
     * Actions on several ids: 518 deletes the groups, 608 and 609 remove the users or devices from
     * the group groupId.
     */
    fun getDialog(
        menuId: Int,
        ids: List<String>,
        onActionClick: OnActionBtnClick?,
        groupId: String?
    ): CustomDialog? = when (menuId) {
        // All ids are sent as groups to delete in one sendActionCommand call, and the dialog's
        // listener reports the outcome under menuId.
        MDMAction.DELETE_GROUP.menuId -> confirmationDialog(
            menuId, context.getString(ModuleR.string.mdmfw_group_delete_group),
            context.getString(ModuleR.string.mdmfw_group_delete_group_confirmation), R.string.mdm_common_delete, onActionClick
        ) { MDMActionImpl.sendActionCommand(ids, emptyMap(), emptyMap(), it) }
        // A null groupId gives no dialog; otherwise all three ids remove ids from that group
        // through deleteMember and differ only in title and message.
        MDMAction.DELETE_GROUP_MEMBER.menuId, REMOVE_USERS, REMOVE_DEVICES -> groupId?.let { group ->
            val (title, message) = when (menuId) {
                REMOVE_USERS -> ModuleR.string.mdm_groups_remove_users to ModuleR.string.mdm_groups_remove_users_confirmation
                REMOVE_DEVICES -> ModuleR.string.mdm_groups_remove_devices to ModuleR.string.mdm_groups_remove_devices_confirmation
                else -> ModuleR.string.mdmfw_group_action_delete_member to ModuleR.string.mdmfw_group_delete_member_confirmation
            }
            confirmationDialog(menuId, context.getString(title), context.getString(message), R.string.mdm_common_remove, onActionClick) {
                MDMActionImpl.deleteMember(group, ids, emptyMap(), emptyMap(), it)
            }
        }
        else -> null
    }

    /**
     * 610 disassociates the profiles from the group ids[0], 611 from the device ids[0], 612
     * upgrades them on the group ids[0].
     */
    fun getDialogForProfileActions(
        menuId: Int,
        profileObject: List<ProfileObject>,
        onActionClick: OnActionBtnClick,
        ids: List<String>
    ): CustomDialog? {
        // An empty ids list has no target, so no dialog is made; only the first id is used, e.g.
        // ids ["g1", "g2"] acts on g1 alone.
        val id = ids.firstOrNull() ?: return null
        // Ids other than 610, 611 and 612 return null from the whole function through the else
        // branch, before any dialog is built.
        val (title, message, positive) = when (menuId) {
            DISASSOCIATE_GROUP_PROFILES, DISASSOCIATE_DEVICE_PROFILES -> Triple(
                ModuleR.string.mdm_profiles_disassociate, ModuleR.string.mdm_profiles_disassociate_profile_confirmation, R.string.mdm_common_remove
            )
            UPGRADE_GROUP_PROFILES -> Triple(
                ModuleR.string.mdm_profiles_upgrade, ModuleR.string.mdm_profiles_upgrade_profile_confirmation, R.string.mdm_common_yes
            )
            else -> return null
        }
        // The profile calls run in a new IO coroutine and return a result as well as taking the
        // listener; the result is handed to that listener, whose callbacks post back to the main
        // thread before touching the dialog.
        return confirmationDialog(menuId, context.getString(title), context.getString(message), positive, onActionClick) { listener ->
            CoroutineScope(Dispatchers.IO).launch {
                // 611 treats id as a device and 610 as a group, while 612 also treats it as a
                // group but goes through MDMRepository instead of MDMActionImpl.
                val result = when (menuId) {
                    DISASSOCIATE_GROUP_PROFILES -> MDMActionImpl.disAssociateProfileForGroup(profileObject, id, emptyMap(), emptyMap(), listener)
                    DISASSOCIATE_DEVICE_PROFILES -> MDMActionImpl.disAssociateProfileForDevice(profileObject, id, emptyMap(), emptyMap(), listener)
                    else -> MDMRepository.upgradeGroupsProfile(profileObject, id, emptyMap(), emptyMap(), listener)
                }
                when (result) {
                    is ApiResponseSealed.Success -> listener.onSuccess(result.data)
                    is ApiResponseSealed.Error -> listener.onFailure(result.error)
                }
            }
        }
    }

    /** 613 disassociates the groups from the devices. */
    @JvmName("getDialogForGroupActions")
    fun getDialogForProfileActions(
        menuId: Int,
        groupIds: List<String>,
        onActionClick: OnActionBtnClick,
        deviceIds: List<String>
    ): CustomDialog? = if (menuId != DISASSOCIATE_DEVICE_GROUPS) null else confirmationDialog(
        menuId, context.getString(ModuleR.string.mdm_disassociate_groups),
        context.getString(ModuleR.string.mdm_profiles_disassociate_group_confirmation), R.string.mdm_common_remove, onActionClick
    ) { MDMActionImpl.disassociateGroupFromDevice(deviceIds, groupIds, emptyMap(), emptyMap(), it) }

    private fun demoRestrictionDialog(onActionClick: OnActionBtnClick?): CustomDialog {
        // Declared before it is assigned so the button handler can refer to the dialog it belongs
        // to; the handler runs on a click, after build has returned and dialog is set.
        var dialog: CustomDialog? = null
        dialog = CustomDialog.Builder()
            .setTitle(context.getString(R.string.mdm_demo_login_action_alert_title))
            .addAdditionalViews(messageView(context.getString(R.string.mdm_demo_login_action_alert_message)))
            .setNegativeButton(context.getString(R.string.mdm_demo_login_may_be_later), null)
            .setPositiveButton(context.getString(R.string.mdm_demo_login_action_alert_action)) {
                TrackingService.addEvent("Demo_Login", "Create_Account_Clicked", false)
                dialog?.dismiss()
                // The caller hears of the account request through onActionFailed with -1 and no
                // error, the same id that opened this dialog.
                onActionClick?.onActionFailed(-1, null)
            }.build()
        return dialog
    }

    /**
     * A confirmation whose positive button runs request with a listener that shows the result in
     * the dialog and hands it to onActionClick.
     */
    private fun confirmationDialog(
        menuId: Int, title: String, message: String, positive: Int, onActionClick: OnActionBtnClick?,
        request: (ApiResponseListener) -> Unit
    ): CustomDialog {
        // Same capture pattern as in demoRestrictionDialog: the click handler reads dialog only
        // after it has been assigned.
        var dialog: CustomDialog? = null
        dialog = CustomDialog.Builder()
            .setTitle(title)
            .setIcon(context.getDrawable(R.drawable.ic_remove_confirmation))
            .addAdditionalViews(messageView(message))
            .setNegativeButton(context.getString(R.string.mdm_common_cancel), null)
            .setPositiveButton(context.getString(positive)) {
                // Non-null here because a click can only come after the assignment above; the
                // listener below keeps using this one dialog.
                val shown = dialog!!
                // The loading status stays until the listener replaces it with SUCCESS or FAILED.
                shown.showStatus(ActionStatus.LOADING)
                request(object : ApiResponseListener {
                    // onMain posts the handling to the main thread, so request may call back from
                    // any thread, including the IO coroutine of getDialogForProfileActions.
                    override fun onSuccess(successResponse: SuccessResponse) = onMain {
                        shown.showStatus(ActionStatus.SUCCESS)
                        // The close is only scheduled, so onActionSuccess runs right after while
                        // the dialog still shows its result.
                        delayAndShowActionStatus(shown)
                        onActionClick?.onActionSuccess(menuId, successResponse.actualMessage)
                    }

                    override fun onFailure(errorModel: ErrorModel) = onMain {
                        // The request reports an ErrorModel, but errorText and onActionFailed work
                        // on an ErrorHandler, so it is converted once here.
                        val error = ErrorParser.toErrorHandler(errorModel)
                        // For example, an actualError of "  {...}" starts with a brace after
                        // trimming and is parsed as the server's JSON, while an actualError of
                        // "timeout" with an empty errorDescription shows "timeout".
                        shown.showStatus(ActionStatus.FAILED, errorText(error))
                        delayAndShowActionStatus(shown)
                        onActionClick?.onActionFailed(menuId, error)
                    }
                })
            }.build()
        return dialog
    }

    /**
     * Actions missing here get null, and getDialog then returns null for them. A layout gives an
     * input form whose values become the body; a message gives plain text; with neither, the title
     * is shown as text. An unset positive reads Yes, and an unset reAuth skips re-authentication.
     */
    private fun actionSpec(action: MDMAction): ActionSpec? = when (action) {
        MDMAction.SCAN -> ActionSpec(R.string.mdm_actions_scan_now, R.drawable.ic_scan, positive = R.string.mdm_actions_scan_now, event = "scan_action")
        // Only the iOS remote lock takes input through its own layout; on other platforms it just
        // confirms with a message and sends an empty body.
        MDMAction.REMOTE_LOCK -> if (platformType == MDMEnumTypes.DevicePlatformType.IOS)
            ActionSpec(R.string.mdm_actions_remote_lock, R.drawable.ic_remote_lock_colored, layout = R.layout.remote_lock_extra_layout_ios,
                positive = R.string.android_mdm_actions_enable_lock, event = "remote_lock_action")
        else ActionSpec(R.string.mdm_actions_remote_lock, R.drawable.ic_remote_lock_colored, message = R.string.mdm_remote_lock_confirmation,
            positive = R.string.android_mdm_actions_enable_lock, event = "remote_lock_action")
        MDMAction.REMOTE_ALARM -> ActionSpec(R.string.mdm_actions_remote_alarm, R.drawable.ic_remote_alarm_colored,
            message = R.string.mdm_remote_alarm_confirmation, positive = R.string.android_mdm_actions_enable_alarm, event = "remote_alarm_action")
        MDMAction.CLEAR_PASSCODE -> ActionSpec(R.string.mdm_actions_clear_passcode, R.drawable.ic_clear_passcode_colored,
            message = R.string.mdm_clear_passcode_confirmation, reAuth = true, event = "clear_passcode_action")
        MDMAction.RESET_PASSCODE -> ActionSpec(R.string.mdm_actions_reset_passcode, R.drawable.ic_reset_passcode_colored,
            layout = R.layout.reset_passcode_extra_layout, positive = R.string.android_mdm_actions_reset, reAuth = true, event = "reset_passcode_action")
        // Both wipes re-authenticate; complete wipe collects input through its layout, while
        // corporate wipe only confirms.
        MDMAction.CORPORATE_WIPE -> ActionSpec(R.string.mdm_actions_corporate_wipe, R.drawable.ic_corporate_wipe_colored,
            message = R.string.android_mdm_actions_corporate_wipe_msg, positive = R.string.android_mdm_actions_wipe, reAuth = true, event = "corporate_wipe_action")
        MDMAction.COMPLETE_WIPE -> ActionSpec(R.string.mdm_actions_complete_wipe, R.drawable.ic_complete_wipe_colored,
            layout = R.layout.complete_wipe_extra_layout, positive = R.string.android_mdm_actions_wipe, reAuth = true, event = "complete_wipe_action")
        MDMAction.RESTART -> ActionSpec(R.string.mdm_actions_restart_device, R.drawable.ic_restart,
            message = R.string.mdm_restart_device_confirmation, event = "restart_device_action")
        MDMAction.ENABLE_LOST_MODE -> ActionSpec(R.string.mdm_actions_enable_lost_mode, R.drawable.ic_lost_mode_colored,
            layout = R.layout.lostmode_extra_layout, positive = R.string.mdm_common_enable, reAuth = true, event = "enable_lost_mode_action")
        MDMAction.DISABLE_LOST_MODE -> ActionSpec(R.string.mdm_actions_stop_lost_mode, R.drawable.ic_stop_lost_mode_colored,
            layout = R.layout.stop_lost_mode, positive = R.string.android_mdm_actions_stop, reAuth = true, event = "stop_lost_mode_action")
        MDMAction.SHUTDOWN -> ActionSpec(R.string.mdm_actions_shutdown, R.drawable.ic_shutdown_popup,
            message = R.string.android_mdm_actions_shutdown_msg, event = "shutdown_action")
        MDMAction.REMOTE_CONTROL -> ActionSpec(R.string.mdm_actions_remote_control, R.drawable.ic_remote_control_colored,
            message = R.string.mdm_actions_remote_control_description, positive = R.string.mdm_actions_remote_view_positive_btn,
            reAuth = true, event = "remote_control_action")
        // Remote view keeps the same title, icon and button on every platform; only its
        // description depends on iOS.
        MDMAction.REMOTE_VIEW -> ActionSpec(R.string.mdm_actions_remote_view, R.drawable.ic_remote_view_colored,
            message = if (platformType == MDMEnumTypes.DevicePlatformType.IOS) R.string.mdm_actions_remote_view_ios_description
            else R.string.mdm_actions_remote_view_description,
            positive = R.string.mdm_actions_remote_view_positive_btn, reAuth = true, event = "remote_view_action")
        // Pause kiosk is the only kiosk action with a form, and that form is also checked through
        // VALIDATED_ACTIONS.
        MDMAction.PAUSE_KIOSK -> ActionSpec(R.string.mdm_actions_pause_kiosk, R.drawable.pause_kiosk,
            layout = R.layout.pause_kiosk_extra_layout, positive = R.string.mdm_actions_pause_kiosk, reAuth = true, event = "action_pause_kiosk")
        MDMAction.RESUME_KIOSK -> ActionSpec(R.string.mdm_actions_resume_kiosk, R.drawable.resume_kiosk,
            message = R.string.mdm_actions_resume_kiosk_desc, reAuth = true, event = "action_resume_kiosk")
        else -> null
    }

    private fun deviceActionDialog(
        action: MDMAction, spec: ActionSpec, deviceId: String, onActionClick: OnActionBtnClick?
    ): CustomDialog {
        // The initiated event is logged when the dialog is built, whether or not the user goes on
        // to confirm; e.g. SCAN logs scan_action_initiated here and scan_action_confirmed only in
        // sendDeviceAction.
        MDMLogger.info(TAG, "${action.actionName} action initiated.")
        TrackingService.addEvent("MDM", "${spec.event}_initiated")
        // The same view instance goes into the dialog and is later read for validation and the
        // body, so what the user typed is what gets sent; inflating with no parent drops the
        // layout root's own layout params.
        val view = spec.layout?.let { LayoutInflater.from(context).inflate(it, null) }
            ?: messageView(context.getString(spec.message ?: spec.title))
        var dialog: CustomDialog? = null
        dialog = CustomDialog.Builder()
            .setTitle(context.getString(spec.title))
            .setIcon(context.getDrawable(spec.icon))
            .addAdditionalViews(view)
            .setNegativeButton(context.getString(R.string.mdm_common_cancel), null)
            .setPositiveButton(context.getString(spec.positive)) {
                // For actions whose fields are required, a failed check returns from the click
                // handler only, so the dialog stays open for the user to correct the input.
                if (action in VALIDATED_ACTIONS && !MDMActionImpl.checkIfAllFieldsAreFilled(action, view)) {
                    return@setPositiveButton
                }
                // The body is read from the form at the moment of the click, before any
                // re-authentication; message-only actions send "", and so does a form that yields
                // no JSON.
                val body = if (spec.layout == null) "" else MDMActionImpl.getJSONObjectFromAdditionalView(action, view)?.toString().orEmpty()
                // Wrapped so it can run either right away or later from the authentication
                // callback.
                val send = { sendDeviceAction(action, spec, deviceId, body, dialog!!, onActionClick) }
                // For reAuth actions nothing is sent unless authentication succeeds; a missing
                // lock or a failed prompt leaves the dialog open without a request.
                if (spec.reAuth) authenticate(view, spec, send) else send()
            }.build()
        return dialog
    }

    /** Runs onSuccess once the device lock (or the app lock standing in for it) is confirmed. */
    private fun authenticate(view: View, spec: ActionSpec, onSuccess: () -> Unit) {
        // The setting is read on each confirmation, so a change applies to the next action.
        val skip = PrivacySecurityUtil.getApplockAndReauthStatus()
        // With no skip and no device lock the action cannot be confirmed, so the user is asked to
        // set a lock and onSuccess is not called for this click.
        if (!checkIfDeviceAuthIsPresent(context, skip)) {
            showAuthMandateDialog(context, activity, MDMAppLocker.isAppLockConfigured())
            return
        }
        // onSuccess runs from authSuccess, so the request starts only from inside the prompt's
        // callback.
        DeviceLockAuthenticator.showAuthenticationPrompt(activity, object : AuthenticationResponse {
            override fun authSuccess() = onSuccess()

            // A failure is logged and shown as a snackbar on the dialog's own view; the request is
            // not sent, and the user can press the button again.
            override fun authFailure(authErrorHandler: AuthErrorHandler) {
                MDMLogger.info(TAG, "${spec.event} additional auth failed. Error ${authErrorHandler.errorMsg}")
                handleDialogError(view, authErrorHandler)
            }
        }, skip, authPromptDetails(context), MDMPersistenceHelper.getInstance())
    }

    /**
     * Sends the action for one device with body as the request content; every outcome is posted to
     * the main thread before the dialog is touched.
     */
    private fun sendDeviceAction(
        action: MDMAction, spec: ActionSpec, deviceId: String, body: String, dialog: CustomDialog,
        onActionClick: OnActionBtnClick?
    ) {
        TrackingService.addEvent("MDM", "${spec.event}_confirmed")
        dialog.showStatus(ActionStatus.LOADING)
        MDMActionImpl.sendActionCommand(action, deviceId, emptyMap(), emptyMap(), object : ApiResponse {
            override fun onSuccess(apiResponse: SuccessResponse) = onMain {
                MDMLogger.info(TAG, "${action.actionName} action success.")
                TrackingService.addEvent("MDM", "${spec.event}_success")
                CommonUtil.performHaptic(dialog.view, 1)
                // Remote control and remote view hand the dialog and the server's answer to a
                // RemoteControlHandler session; they show no success status and schedule no close
                // here.
                if (action == MDMAction.REMOTE_CONTROL || action == MDMAction.REMOTE_VIEW) {
                    RemoteControlHandler(context, dialog).startSession(apiResponse.actualMessage)
                } else {
                    // Actions without a success entry of their own (pause and resume kiosk) take the common one.
                    val success = SnackBarData.getSnackBarWithId(action.menuId).takeIf { it != SnackBarData.UNKNOWN_ERROR } ?: SnackBarData.SUCCESS_RESPONSE
                    dialog.showStatus(ActionStatus.SUCCESS, context.getString(success.message))
                    delayAndShowActionStatus(dialog)
                }
                // The caller is told in both branches, after the dialog has been updated.
                onActionClick?.onActionSuccess(action.menuId, apiResponse.actualMessage)
            }

            override fun onFailure(errorHandler: ErrorHandler) = onMain {
                MDMLogger.info(TAG, "${action.actionName} action failed. Error ${errorHandler.actualError}")
                // The failure event carries both the readable description and the raw error text.
                TrackingService.addEventWithMap(
                    "MDM", "${spec.event}_failure",
                    hashMapOf("Error" to errorHandler.errorDescription, "Actual Error" to errorHandler.actualError)
                )
                CommonUtil.performHaptic(dialog.view, 2)
                dialog.showStatus(ActionStatus.FAILED, errorText(errorHandler))
                delayAndShowActionStatus(dialog)
                onActionClick?.onActionFailed(action.menuId, errorHandler)
            }
        }, body, context)
    }

    /**
     * Plain text for any action that has no input layout.
     */
    private fun messageView(message: String): View = TextView(context).apply {
        text = message
        // setPadding takes pixels, so the 16 above and below is not scaled by screen density.
        setPadding(0, 16, 0, 16)
    }

    /** The server's message for its error answers; the handler's own description otherwise. */
    private fun errorText(errorHandler: ErrorHandler): String =
        if (errorHandler.actualError.trimStart().startsWith("{")) CommonUtil.parseMDMErrorResponse(context, errorHandler.actualError)
        else errorHandler.errorDescription.ifEmpty { errorHandler.actualError }

    /**
     * Each call makes a new Handler on the main looper; block is queued even when already on the
     * main thread, so it runs after the current message finishes.
     */
    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private const val TAG = "DialogManager"
        /**
         * getDialog tests these next to MDMAction menu ids in the same when, and where two ids are
         * equal the branch listed first wins.
         */
        internal const val DELETE_USER = 607
        internal const val REMOVE_USERS = 608
        internal const val REMOVE_DEVICES = 609
        internal const val DISASSOCIATE_GROUP_PROFILES = 610
        internal const val DISASSOCIATE_DEVICE_PROFILES = 611
        internal const val UPGRADE_GROUP_PROFILES = 612
        internal const val DISASSOCIATE_DEVICE_GROUPS = 613
        /**
         * The final status stays visible for 1.5 seconds before delayAndShowActionStatus closes
         * the dialog.
         */
        private const val STATUS_DISPLAY_MILLIS = 1500L
        /**
         * Actions whose input form must pass checkIfAllFieldsAreFilled before anything is sent;
         * other form actions, such as complete wipe, send whatever is entered.
         */
        private val VALIDATED_ACTIONS = setOf(
            MDMAction.RESET_PASSCODE, MDMAction.ENABLE_LOST_MODE, MDMAction.DISABLE_LOST_MODE, MDMAction.PAUSE_KIOSK
        )

        /**
         * Makes a new manager on every call; nothing is cached or shared between callers.
         */
        fun getInstance(context: Context, activity: Activity, platformType: MDMEnumTypes.DevicePlatformType) =
            DialogManager(context, activity, platformType)

        /** True when re-authentication is to be skipped or the device has a lock to confirm. */
        fun checkIfDeviceAuthIsPresent(context: Context, skipAuthentication: Boolean): Boolean =
            skipAuthentication || DeviceLockAuthenticator.checkIfAuthenticationIsPresent(context, MDMPersistenceHelper.getInstance())

        /**
         * Every critical action's prompt uses the same title, subtitle and cancel text.
         */
        fun authPromptDetails(context: Context) = AuthPromptDetails(
            context.getString(R.string.android_mdm_settings_critical_action_prompt_title),
            context.getString(R.string.android_mdm_settings_critical_action_prompt_subtitle),
            context.getString(R.string.mdm_common_cancel)
        )

        /** Tells the user why re-authentication failed, on the dialog's own view. */
        fun handleDialogError(view: View, authErrorHandler: AuthErrorHandler) {
            // User-denied is matched by equality to the authenticator's constant and gets the
            // app's own failure text; every other error shows its own errorMsg.
            SnackBarBuilder.instance.buildSnackBar(
                view,
                if (authErrorHandler == DeviceLockAuthenticator.USER_DENIED_ERROR) view.context.getString(R.string.ios_mdm_security_authentication_failed)
                else authErrorHandler.errorMsg
            )
        }

        /**
         * A critical action needs a device lock to confirm it: asks the user to set one (and, when
         * no app lock is set either, says that one would do).
         */
        fun showAuthMandateDialog(context: Context, activity: Activity, appLockConfigured: Boolean) {
            // The dialog is built on the activity for its theme, while the positive button opens
            // the device lock settings through context; cancel leaves the action unsent.
            MaterialAlertDialogBuilder(activity, R.style.UEMMaterialAlertDialogStyle)
                .setTitle(R.string.android_mdm_settings_additional_auth_title)
                .setMessage(
                    if (appLockConfigured) R.string.android_mdm_settings_additional_auth_content
                    else R.string.android_mdm_settings_security_app_lock_mandate_content
                )
                .setPositiveButton(R.string.android_mdm_settings_security_set_device_lock) { _, _ -> CommonUtil.openDeviceLock(context) }
                .setNegativeButton(R.string.mdm_common_cancel, null)
                .show()
        }

        /** Leaves the dialog's result on screen for a moment, then closes it. */
        fun delayAndShowActionStatus(dialog: CustomDialog) {
            // The close is posted to the main looper, so this may be called from the main thread
            // or from a callback alike.
            Handler(Looper.getMainLooper()).postDelayed({
                // isAdded skips a dialog the user already closed during the delay; the state-loss
                // variant lets the close go through even after the host has saved its state.
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            }, STATUS_DISPLAY_MILLIS)
        }
    }
}
