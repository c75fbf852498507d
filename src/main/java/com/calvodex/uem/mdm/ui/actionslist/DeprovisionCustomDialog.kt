/*
 * Builds the deprovision (wipe) dialog for one device, fills it from a server request for wipe
 * options, and sends the chosen command once the user confirms. getDeprovisionCustomDialog
 * inflates the extra layout, wires the local click rules, and starts the wipe-options request on
 * Dispatchers.IO. When it succeeds, it installs the complete-wipe and corporate-wipe handlers and,
 * for iOS devices with return to service, loads Wi-Fi profiles through getWifiProfiles before
 * hiding the shimmers on the main thread. The positive button checks the fields, builds the JSON
 * parameters and asks for device authentication. It then calls sendActionCommand, whose callbacks
 * go to handleSuccessResponse or handleFailureResponse. The closures share the local
 * isCompleteWipeEnabled, adapter and dialog variables, so the values read at confirm time are
 * whatever the request left in them.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.security.deviceauthentication.AuthenticationResponse
import com.calvodex.uem.framework.security.deviceauthentication.DeviceLockAuthenticator
import com.calvodex.uem.framework.security.deviceauthentication.data.AuthErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.privacy.PrivacySecurityUtil
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.module.mdm.datamodels.deprovision.WipeOptionsParseModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileListModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.actionslist.ActionStatus
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object DeprovisionCustomDialog {
    /**
     * Tag passed to every MDMLogger call in this object, taken from the object's simple class
     * name.
     */
    val className = this::class.simpleName.toString()
    /**
     * Returns the dialog at once, while the wipe-options request is still running. The controls
     * that depend on the response only get their handlers and enabled states once it returns, and
     * the shimmer layouts are only hidden at that point.
     */
    fun getDeprovisionCustomDialog(
        context: Context,
        activity: Activity,
        deviceId: String,
        platformType: MDMEnumTypes.DevicePlatformType,
        onActionBtnClick: OnActionBtnClick?
    ): CustomDialog {
        MDMLogger.info(className, "${MDMEnumTypes.MDMAction.DEPROVISION.actionName} action initiated.")
        TrackingService.addEvent("MDM", "deprovision_action_inititated")
        // The negative button is given a null listener, so Cancel has no extra handling here
        // beyond what CustomDialog does by itself.
        val builder = CustomDialog.Builder()
            .setTitle(context.getString(R.string.mdm_actions_deprovision))
            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_complete_wipe_colored))
            .setNegativeButton(context.getString(R.string.mdm_common_cancel), null)
        // The same view is handed to the builder and later read by MDMActionImpl to validate the
        // fields and build the request JSON, so field ids in this layout must match what those
        // helpers expect.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.deprovision_extra_layout, null)
        builder.addAdditionalViews(view)
        // Built early so that the request callbacks have a dialog to refer to. The variable is
        // reassigned at the end after the positive button is added, and the lambdas capture the
        // variable rather than the value, so each reads whichever dialog it holds when it runs.
        var dialog: CustomDialog = builder.build()

        //Shimmers
        val reasonTypeSL: ShimmerFrameLayout = view.findViewById(R.id.reasonTypesShimmer)
        val deprovisionTypeSL: ShimmerFrameLayout = view.findViewById(R.id.deprovisionTypesShimmer)

        //Complete/Corporate wipe radio btns
        val completeWipe: MaterialRadioButton = view.findViewById(R.id.completeWipe)
        val corporateWipe: MaterialRadioButton = view.findViewById(R.id.corporateWipe)

        //Wipe but retain windows
        val retainMDMWindows: TextView = view.findViewById(R.id.retainMDM)
        val retainWindowsBtns: RadioGroup = view.findViewById(R.id.retainMDMRadioGrp)

        //Wipe but retain esim
        val retainESimData: TextView = view.findViewById(R.id.retainESim)
        val retainESimToolTip: ImageView = view.findViewById(R.id.retainESimToolTip)
        val retainESimBtns: RadioGroup = view.findViewById(R.id.retainESimRadioGrp)

        val retainMDMToolTip: ImageView = view.findViewById(R.id.retainMDMToolTip)

        //Wipe sd card
        val retainSDCard: TextView = view.findViewById(R.id.retainSDCard)
        val retainSDCardBtns: RadioGroup = view.findViewById(R.id.retainSDRadioGrp)

        //Wipe unlock pin
        val unlockPin: TextView = view.findViewById(R.id.unLockPin)
        val unlockPinToolTip: ImageView = view.findViewById(R.id.unLockPinToolTip)
        val unlockPinReason: TextInputLayout = view.findViewById(R.id.unLockPinTextLayout)

        //Reason type
        val inStockReasonType: MaterialRadioButton = view.findViewById(R.id.inStock)
        val repairReasonType: MaterialRadioButton = view.findViewById(R.id.repair)
        val retireReasonType: MaterialRadioButton = view.findViewById(R.id.retire)
        val consentCheckBox: MaterialCheckBox = view.findViewById(R.id.consentCheckbox)

        //Return To Service
        val moveDevicesTo: TextView = view.findViewById(R.id.moveDevicesTo)
        val returnToService: TextView = view.findViewById(R.id.returnToService)
        val returnToServiceRadioGrp: RadioGroup = view.findViewById(R.id.rtsRadioGrp)
        val returnToServiceToolTip: ImageView = view.findViewById(R.id.returnToServiceToolTip)

        //Profile
        val profileText: TextView = view.findViewById(R.id.rTSWifiProfiles)
        val profileNote: TextView = view.findViewById(R.id.rTSWifiNote)
        val profileToolTip: ImageView = view.findViewById(R.id.rTSWifiProfilesToolTip)
        val selectProfile: TextInputLayout = view.findViewById(R.id.rTSSelectProfile)
        val profileSelectAutoCompleteTV: AutoCompleteTextView = view.findViewById(R.id.wifiProfileAutoComplete)
        // Stays null unless the Wi-Fi profiles load. The item-click listener records the chosen
        // row on it as selectedPosition.
        var adapter: ProfileArrayAdapter? = null

        // True only when the server allows complete wipe and the user has admin deprovision
        // permission. It stays false if the request fails or has not returned, and in that case
        // the confirm path always treats the action as a corporate wipe.
        var isCompleteWipeEnabled: Boolean

        //Reason type buttons behave as a single-choice group
        listOf(
            inStockReasonType, repairReasonType, retireReasonType
        ).forEach { selectedRadioBtn ->
            selectedRadioBtn.setOnClickListener {
                // Clicking one reason button unchecks the other two, and the clicked button checks
                // itself. This gives single-choice behaviour across the three buttons.
                listOf(
                    inStockReasonType, repairReasonType, retireReasonType
                ).forEach { radioBtn ->
                    if (radioBtn != selectedRadioBtn) {
                        radioBtn.isChecked = false
                    }
                }
            }
        }

        //Tooltips show their text on click by triggering a long click
        listOf(
            view.findViewById<ImageView>(R.id.inStockToolTip),
            view.findViewById<ImageView>(R.id.repairToolTip),
            view.findViewById<ImageView>(R.id.retireToolTip),
            retainESimToolTip,
            retainMDMToolTip,
            unlockPinToolTip,
            returnToServiceToolTip,
            profileToolTip,
        ).forEach { toolTip ->
            toolTip.setOnClickListener {
                // Each tooltip icon turns a normal tap into a long click, so the text attached to
                // the long click appears on a single tap.
                toolTip.performLongClick()
            }
        }

        // Ignores the callback arguments and reads the group's checked id directly. Choosing
        // rtsYes shows the profile label, note, tooltip and picker and hides "move devices to" and
        // the reason-type block; any other choice does the reverse.
        returnToServiceRadioGrp.setOnCheckedChangeListener { _, _ ->
            val isReturnToServiceEnabled = returnToServiceRadioGrp.checkedRadioButtonId == R.id.rtsYes
            val visibility = if (isReturnToServiceEnabled) View.VISIBLE else View.GONE
            profileText.visibility = visibility
            profileToolTip.visibility = visibility
            profileNote.visibility = visibility
            selectProfile.visibility = visibility
            moveDevicesTo.visibility = if (isReturnToServiceEnabled.not()) View.VISIBLE else View.GONE
            reasonTypeSL.visibility = if (isReturnToServiceEnabled.not()) View.VISIBLE else View.GONE
        }

        // Reset before the request starts, so a slow or failed response leaves complete wipe
        // unavailable at confirm time.
        isCompleteWipeEnabled = false
        // Runs the request on the IO dispatcher. The enabled and visibility updates after it are
        // posted to Dispatchers.Main, while the click handlers below are only registered here and
        // run later on user taps.
        CoroutineScope(Dispatchers.IO).launch {
            MDMRepository.getWipeOptions(listOf(deviceId), emptyMap(), emptyMap(), object :
                APIResponseParser<WipeOptionsParseModel> {
                override fun onSuccess(response: WipeOptionsParseModel) {
                    TrackingService.addEvent("MDM", "Wipe_Options_Api_Success")
                    // Both conditions must hold. For example, a server flag of true with a user
                    // who lacks admin deprovision permission gives false.
                    isCompleteWipeEnabled = response.is_complete_wipe_enabled && UserPermission().checkPermission(
                        UserPermission.Permission.ADMIN, UserPermission.Module.DEPROVISION)
                    // Return to service applies only to iOS devices whose response enables it. The
                    // variable is a var because a failed profile load switches it off later.
                    var isReturnToServiceEnabled = (platformType == MDMEnumTypes.DevicePlatformType.IOS && response.is_return_to_service_enabled)

                    // Selecting complete wipe shows the consent box unchecked and re-enables the
                    // in-stock and repair reasons, which corporate wipe may have disabled. The
                    // return-to-service controls appear only while it is still enabled.
                    completeWipe.setOnClickListener {
                        consentCheckBox.visibility = View.VISIBLE
                        consentCheckBox.isChecked = false
                        inStockReasonType.isEnabled = true
                        repairReasonType.isEnabled = true
                        if (isReturnToServiceEnabled) {
                            returnToService.visibility = View.VISIBLE
                            returnToServiceToolTip.visibility = View.VISIBLE
                            returnToServiceRadioGrp.visibility = View.VISIBLE
                        }
                        when {
                            response.show_wipe_options.wipe_but_retain_esim -> {
                                retainESimData.visibility = View.VISIBLE
                                retainESimToolTip.visibility = View.VISIBLE
                                retainESimToolTip.setOnClickListener {
                                    it.performLongClick()
                                }
                                retainESimBtns.visibility = View.VISIBLE
                            }
                            response.show_wipe_options.wipe_but_retain_mdm -> {
                                retainMDMWindows.visibility = View.VISIBLE
                                retainMDMToolTip.visibility = View.VISIBLE
                                retainMDMToolTip.setOnClickListener {
                                    it.performLongClick()
                                }
                                retainWindowsBtns.visibility = View.VISIBLE
                            }
                            response.show_wipe_options.wipe_sd_card -> {
                                retainSDCard.visibility = View.VISIBLE
                                retainSDCardBtns.visibility = View.VISIBLE
                            }
                            response.show_wipe_options.wipe_lock_pin -> {
                                unlockPin.visibility = View.VISIBLE
                                unlockPinToolTip.visibility = View.VISIBLE
                                unlockPinToolTip.setOnClickListener {
                                    it.performLongClick()
                                }
                                unlockPinReason.visibility = View.VISIBLE
                            }
                        }
                    }

                    // Corporate wipe hides consent and every return-to-service control. Forcing
                    // rtsNo also fires the group listener above if the selection changes, which
                    // makes "move devices to" and the reason block visible again.
                    corporateWipe.setOnClickListener {
                        consentCheckBox.visibility = View.GONE
                        returnToService.visibility = View.GONE
                        returnToServiceToolTip.visibility = View.GONE
                        returnToServiceRadioGrp.visibility = View.GONE
                        view.findViewById<RadioButton>(R.id.rtsNo).isChecked = true
                        profileText.visibility = View.GONE
                        profileToolTip.visibility = View.GONE
                        profileNote.visibility = View.GONE
                        selectProfile.visibility = View.GONE

                        // With no personal devices, in-stock and repair stay selectable and
                        // in-stock is preselected. For example, a count of 0 enables both and
                        // checks in-stock, while a count of 2 disables both and checks retire.
                        val shouldEnableReasonType = response.personal_devices_count.toLong() < 1
                        inStockReasonType.isEnabled = shouldEnableReasonType
                        inStockReasonType.isChecked = shouldEnableReasonType
                        repairReasonType.isEnabled = shouldEnableReasonType
                        retireReasonType.isChecked = !shouldEnableReasonType

                        // Uses the same first-true-flag order as the complete-wipe branch, so it
                        // hides exactly the group that branch revealed.
                        when {
                            response.show_wipe_options.wipe_but_retain_esim -> {
                                retainESimData.visibility = View.GONE
                                retainESimBtns.visibility = View.GONE
                            }
                            response.show_wipe_options.wipe_but_retain_mdm -> {
                                retainMDMWindows.visibility = View.GONE
                                retainWindowsBtns.visibility = View.GONE
                            }
                            response.show_wipe_options.wipe_sd_card -> {
                                retainSDCard.visibility = View.GONE
                                retainSDCardBtns.visibility = View.GONE
                            }
                            response.show_wipe_options.wipe_lock_pin -> {
                                unlockPin.visibility = View.GONE
                                unlockPinReason.visibility = View.GONE
                            }
                        }
                    }

                    // The Wi-Fi profile list must load before return to service can be offered.
                    // Until the listener runs, the shimmers stay up and complete wipe keeps its
                    // initial enabled state.
                    if (isReturnToServiceEnabled) {
                        getWifiProfiles { responsePair ->
                            CoroutineScope(Dispatchers.Main).launch {
                                val profilesList = responsePair.first
                                // A non-null list, even an empty one, counts as success and fills
                                // the dropdown. A null list or a failed request falls to the else
                                // branch.
                                if (responsePair.second && profilesList != null) {
                                    adapter = ProfileArrayAdapter(activity, profilesList)
                                    profileSelectAutoCompleteTV.setAdapter(adapter)
                                    profileSelectAutoCompleteTV.setOnItemClickListener { _, _, position, _ ->
                                        adapter?.selectedPosition = position
                                    }
                                } else {
                                    // Clearing the flag stops later complete-wipe clicks from
                                    // showing the return-to-service controls again.
                                    isReturnToServiceEnabled = false
                                    returnToService.visibility = View.GONE
                                    returnToServiceToolTip.visibility = View.GONE
                                    returnToServiceRadioGrp.visibility = View.GONE
                                }
                                // Applies the same reason-type defaults as a corporate-wipe click,
                                // based on the personal-device count.
                                val shouldEnableReasonType = response.personal_devices_count.toLong() < 1
                                inStockReasonType.isEnabled = shouldEnableReasonType
                                inStockReasonType.isChecked = shouldEnableReasonType
                                repairReasonType.isEnabled = shouldEnableReasonType
                                retireReasonType.isChecked = !shouldEnableReasonType
                                // Complete wipe is only ever enabled here, never disabled, so when
                                // the flag is false the button keeps whatever state the layout
                                // gave it.
                                if (isCompleteWipeEnabled) {
                                    completeWipe.isEnabled = true
                                }
                                // Shimmers are hidden last, after the reason and wipe-type
                                // controls have their final enabled and checked states.
                                reasonTypeSL.hideShimmer()
                                deprovisionTypeSL.hideShimmer()
                            }
                        }
                    } else {
                        // This path skips the profile fetch and applies the same defaults right
                        // away on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            val shouldEnableReasonType = response.personal_devices_count.toLong() < 1
                            inStockReasonType.isEnabled = shouldEnableReasonType
                            inStockReasonType.isChecked = shouldEnableReasonType
                            repairReasonType.isEnabled = shouldEnableReasonType
                            retireReasonType.isChecked = !shouldEnableReasonType
                            if (isCompleteWipeEnabled) {
                                completeWipe.isEnabled = true
                            }
                            reasonTypeSL.hideShimmer()
                            deprovisionTypeSL.hideShimmer()
                        }
                    }
                }

                // If the wipe options cannot be loaded, the dialog is closed and the failure is
                // reported to the caller under the deprovision menu id.
                override fun onFailure(errorModel: ErrorModel) {
                    TrackingService.addEvent("MDM", "Wipe_Options_Api_Failure")
                    CoroutineScope(Dispatchers.Main).launch {
                        reasonTypeSL.stopShimmer()
                        deprovisionTypeSL.stopShimmer()
                        dialog.dismiss()
                        onActionBtnClick?.onActionFailed(MDMEnumTypes.MDMAction.DEPROVISION.menuId, ErrorParser.toErrorHandler(errorModel))
                    }
                }
            })
        }

        // The positive action does nothing until MDMActionImpl reports that all required fields in
        // the inflated view are filled.
        builder.setPositiveButton(context.getString(R.string.android_mdm_actions_wipe)) {
            val isAllFieldsEntered = MDMActionImpl.checkIfAllFieldsAreFilled(
                MDMEnumTypes.MDMAction.DEPROVISION,
                view
            )
            if (!isAllFieldsEntered) {
                return@setPositiveButton
            }
            // Built before authentication, so the parameters reflect the fields as they stand when
            // the button is tapped, not after the prompt.
            val additionalParams = MDMActionImpl.getJSONObjectFromAdditionalView(
                MDMEnumTypes.MDMAction.DEPROVISION,
                view,
                deviceId
            )
            // The action only goes ahead behind device authentication. If none is available, the
            // user is shown the dialog that requires it instead.
            if (DialogManager.checkIfDeviceAuthIsPresent(
                    context,
                    PrivacySecurityUtil.getApplockAndReauthStatus()
                )
            ) {
                DeviceLockAuthenticator.showAuthenticationPrompt(
                    activity, object :
                        AuthenticationResponse {
                        // Logs the error and shows it inside the dialog view, without sending any
                        // command.
                        override fun authFailure(authErrorHandler: AuthErrorHandler) {
                            MDMLogger.info(
                                className,
                                "${MDMEnumTypes.MDMAction.DEPROVISION.actionName} additional auth failed. Error ${authErrorHandler.errorMsg}"
                            )
                            DialogManager.handleDialogError(
                                view,
                                authErrorHandler
                            )
                        }

                        // The loading status is shown before the request is sent. A complete wipe
                        // needs both the permission-derived flag and the checked radio button;
                        // otherwise the action is tracked as a corporate wipe.
                        override fun authSuccess() {
                            dialog.showStatus(ActionStatus.LOADING)
                            if (isCompleteWipeEnabled && completeWipe.isChecked) {
                                TrackingService.addEvent(
                                    "Authentication",
                                    "MDM_Device_Complete_Wipe_AddAuth_Success"
                                )
                                TrackingService.addEvent("MDM", "complete_wipe_action_confirmed")
                            } else {
                                TrackingService.addEvent(
                                    "Authentication",
                                    "MDM_Device_Corporate_Wipe_AddAuth_Success"
                                )
                                TrackingService.addEvent("MDM", "corporate_wipe_action_confirmed")
                            }
                            // Return to service is sent only while its group is visible and set to
                            // yes. For example, after a corporate-wipe click the group is hidden,
                            // so this is false even though rtsYes may have been chosen earlier.
                            sendActionCommand(
                                context,
                                isCompleteWipeEnabled && completeWipe.isChecked,
                                returnToService.visibility == View.VISIBLE && returnToServiceRadioGrp.checkedRadioButtonId == R.id.rtsYes,
                                deviceId,
                                dialog,
                                additionalParams.toString(),
                                onActionBtnClick
                            )
                        }
                    },
                    PrivacySecurityUtil.getApplockAndReauthStatus(),
                    DialogManager.authPromptDetails(context),
                    MDMPersistenceHelper.getInstance()
                )
            } else {
                DialogManager.showAuthMandateDialog(
                    context, activity, MDMAppLocker.isAppLockConfigured()
                )
            }
        }
        // Rebuilt after the positive button is set, and this instance is the one returned to the
        // caller.
        dialog = builder.build()
        return dialog
    }

    /**
     * Sends either RETURN_TO_SERVICE or DEPROVISION with the JSON parameters. The same response
     * object updates the dialog and then notifies the caller.
     */
    fun sendActionCommand(
        context: Context,
        completeWipeEnabled: Boolean,
        returnToServiceEnabled: Boolean,
        deviceId: String,
        dialog: CustomDialog,
        jsonString: String,
        onActionBtnClick: OnActionBtnClick? = null
    ) {
        val apiResponse = object : ApiResponse {

            // The dialog status is updated before the caller hears of success, and the caller
            // receives the server's actual message.
            override fun onSuccess(apiResponse: SuccessResponse) {
                handleSuccessResponse(
                    completeWipeEnabled,
                    returnToServiceEnabled,
                    dialog
                )
                onActionBtnClick?.onActionSuccess(MDMEnumTypes.MDMAction.DEPROVISION.menuId, apiResponse.actualMessage)
            }

            // Shows the parsed error in the dialog, then passes the raw handler to the caller.
            override fun onFailure(errorHandler: ErrorHandler) {
                handleFailureResponse(
                    context,
                    errorHandler,
                    completeWipeEnabled,
                    returnToServiceEnabled,
                    dialog
                )
                onActionBtnClick?.onActionFailed(MDMEnumTypes.MDMAction.DEPROVISION.menuId, errorHandler)
            }

        }
        // Only the return-to-service call takes deviceId as a separate argument. The deprovision
        // call relies on the JSON, which was built with deviceId passed in.
        if (returnToServiceEnabled) {
            MDMActionImpl.sendActionCommand(
                MDMEnumTypes.MDMAction.RETURN_TO_SERVICE,
                deviceId,
                emptyMap(),
                emptyMap(),
                apiResponse,
                jsonString,
                context
            )
        } else {
            MDMActionImpl.sendActionCommand(
                MDMEnumTypes.MDMAction.DEPROVISION,
                emptyMap(),
                emptyMap(),
                apiResponse,
                jsonString,
                context
            )
        }
    }

    /**
     * Names the action after the command actually sent, then logs it, plays haptic type 1 and
     * shows the success status. It then tracks one event, preferring return to service over
     * complete wipe over corporate wipe.
     */
    fun handleSuccessResponse(
        completeWipeEnabled: Boolean,
        returnToServiceEnabled: Boolean,
        dialog: CustomDialog
    ) {
        val actionName =
            if (returnToServiceEnabled) MDMEnumTypes.MDMAction.RETURN_TO_SERVICE.actionName else MDMEnumTypes.MDMAction.DEPROVISION.actionName
        MDMLogger.info(className, "$actionName action success.")
        CommonUtil.performHaptic(dialog.rootView, 1)
        dialog.showStatus(ActionStatus.SUCCESS, "$actionName initiated successfully.")
        when {
            returnToServiceEnabled -> {
                TrackingService.addEvent("MDM", "Return_To_Service_Success")
            }

            completeWipeEnabled -> {
                TrackingService.addEvent("MDM", "complete_wipe_action_success")
            }

            else -> {
                TrackingService.addEvent("MDM", "corporate_wipe_action_success")
            }
        }
        // The dialog is handed to DialogManager after the status is set, so the delayed handling
        // sees the success state.
        DialogManager.delayAndShowActionStatus(dialog)
    }

    /**
     * Mirrors the success handler with haptic type 2. It shows the user a message parsed from
     * actualError rather than the raw error text.
     */
    fun handleFailureResponse(
        context: Context,
        errorHandler: ErrorHandler,
        completeWipeEnabled: Boolean,
        returnToServiceEnabled: Boolean,
        dialog: CustomDialog
    ) {
        val actionName =
            if (returnToServiceEnabled) MDMEnumTypes.MDMAction.RETURN_TO_SERVICE.actionName else MDMEnumTypes.MDMAction.DEPROVISION.actionName
        MDMLogger.info(
            className,
            "$actionName action failed. Error ${errorHandler.actualError}"
        )
        CommonUtil.performHaptic(dialog.rootView, 2)
        dialog.showStatus(
            ActionStatus.FAILED,
            CommonUtil.parseMDMErrorResponse(
                context,
                errorHandler.actualError
            )
        )
        // Both the description and the raw error go into the tracked event, so the failure event
        // carries more detail than the one shown on screen.
        val errorFailure = hashMapOf(
            "Error" to errorHandler.errorDescription,
            "Actual Error" to errorHandler.actualError
        )
        // Uses the same event priority as success: return to service first, then complete wipe,
        // then corporate wipe.
        when {
            returnToServiceEnabled -> {
                TrackingService.addEventWithMap("MDM", "Return_To_Service_Failure", errorFailure)
            }

            completeWipeEnabled -> {
                TrackingService.addEventWithMap("MDM", "complete_wipe_action_failure", errorFailure)
            }

            else -> {
                TrackingService.addEventWithMap("MDM", "corporate_wipe_action_failure", errorFailure)
            }
        }
        DialogManager.delayAndShowActionStatus(dialog)
    }
    /**
     * Reports (list, true) only when the response has a non-null profiles list. A null list or a
     * failed request gives (null, false). The listener runs on the thread of the repository
     * callback, so callers must switch to Main before touching views, as the dialog does.
     */
    fun getWifiProfiles(responseListener: ((Pair<MutableList<ProfileWithVersionDetailModel>?, Boolean>) -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            MDMRepository.getWifiProfile(emptyMap(), emptyMap(), object : APIResponseParser<ProfileListModel> {
                override fun onSuccess(response: ProfileListModel) {
                    val result = response.profiles
                    if (result != null) {
                        // Copied into a mutable list before it is handed to the listener.
                        responseListener?.invoke(Pair(result.toMutableList(), true))
                    } else {
                        responseListener?.invoke(Pair(null, false))
                    }
                }
                override fun onFailure(errorModel: ErrorModel) {
                    responseListener?.invoke(Pair(null, false))
                }
            })
        }
    }
}
