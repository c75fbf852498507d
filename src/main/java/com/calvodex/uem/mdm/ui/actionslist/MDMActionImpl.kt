/*
 * MDMActionImpl is a stateless singleton that connects the device-management screens to the
 * repositories. It checks write permission before posting device action commands, and it launches
 * group, user, member and device removals without waiting for them. It runs profile association
 * and disassociation synchronously and returns their ApiResponseSealed result. It also reads an
 * action's dialog view, either to check its required fields or to build the JSON body the server
 * expects for that action. Both view-reading functions look up the same view ids for each action,
 * so they must be given the same inflated dialog layout.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseListener
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponseSealed
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.module.mdm.actions.MDMActionsBuilder
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel
import com.calvodex.uem.module.mdm.helper.AddMembersToGroupRequestModel
import com.calvodex.uem.module.mdm.helper.DeleteMemberRequestModel
import com.calvodex.uem.module.mdm.helper.GroupIDsRequestModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.MDMAction
import com.calvodex.uem.module.mdm.helper.UserIDsRequestModel
import com.calvodex.uem.module.mdm.repository.MDMRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import com.calvodex.uem.mdm.repository.MDMRepository as MDMActionRepository

/**
 * Holds no fields. Each launching function creates a fresh CoroutineScope on Dispatchers.Main, so
 * no call is tied to any lifecycle or can be cancelled from here.
 */
object MDMActionImpl {

    //Using below function for sending action commands
    fun sendActionCommand(
        mdmAction: MDMAction,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponse: ApiResponse,
        jsonBodyString: String,
        context: Context
    ) {
        // Device actions need WRITE on MDM_INVENTORY. Both sendActionCommand overloads for device
        // actions repeat this same check.
        val permission = UserPermission().run {
            checkPermission(UserPermission.Permission.WRITE , UserPermission.Module.MDM_INVENTORY)
        }

        if (permission) {
            // launch returns at once, so this function returns before the request finishes. The
            // outcome reaches the caller only through the apiResponse callbacks.
            CoroutineScope(Dispatchers.Main).launch {
            MDMActionRepository.getInstance(context).postMDMAction(
                    mdmAction,
                    params,
                    headers,
                    apiResponse,
                    jsonBodyString
                )
            }
        } else {
            // When permission is denied, no request is made and the failure is reported
            // synchronously on the caller's thread with code 329. apiResponse is therefore the
            // only result channel on both branches.
            val apiErrorHandler = ErrorHandler(
                329,
                context.getString(R.string.android_mdm_actions_permission_denied),
                "Permission Denied"
            )

            apiResponse.onFailure(apiErrorHandler)
        }
    }

    /**
     * Same permission gating as the overload above, but it passes deviceId through to the
     * repository's device-specific postMDMAction.
     */
    fun sendActionCommand(
        mdmAction: MDMAction,
        deviceId: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponse: ApiResponse,
        jsonBodyString: String,
        context: Context
    ) {
        val permission = UserPermission().run {
            checkPermission(UserPermission.Permission.WRITE , UserPermission.Module.MDM_INVENTORY)
        }

        if (permission) {
            CoroutineScope(Dispatchers.Main).launch {
                MDMActionRepository.getInstance(context).postMDMAction(
                    mdmAction,
                    deviceId,
                    params,
                    headers,
                    apiResponse,
                    jsonBodyString
                )
            }
        } else {
            val apiErrorHandler = ErrorHandler(
                329,
                context.getString(R.string.android_mdm_actions_permission_denied),
                "Permission Denied"
            )

            apiResponse.onFailure(apiErrorHandler)
        }
    }

    /**
     * Checks WRITE on MDM_GROUP_MGMT. The group, user, member and device-removal functions below
     * do not call it themselves.
     */
    fun isUserEntitledToPerformGroupAction(): Boolean {
        return UserPermission()
            .run {
                checkPermission(UserPermission.Permission.WRITE , UserPermission.Module.MDM_GROUP_MGMT)
            }
    }

    /**
     * Despite sharing the sendActionCommand name, this overload deletes groups. It wraps the id
     * list in GroupIDsRequestModel, does no permission check, and reports its result only through
     * apiResponseParser.
     */
    fun sendActionCommand(
        groupID: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            MDMRepository.deleteGroup(GroupIDsRequestModel(groupID),params, headers,apiResponseParser)
        }
    }

    /**
     * Wraps the user ids in UserIDsRequestModel and removes them in one request. The result
     * arrives only via apiResponseParser.
     */
    fun deleteUser(
        userID: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            MDMRepository.removeMultipleUser(UserIDsRequestModel(userID),params, headers, apiResponseParser)
        }
    }

    /**
     * Removes several members from a single group. The group id travels separately from the
     * DeleteMemberRequestModel body.
     */
    fun deleteMember(
        groupID: String,
        memberId: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            MDMRepository.removeMembersFromGroup(groupID,DeleteMemberRequestModel(memberId),params,headers,apiResponseParser)
        }
    }

    /**
     * The removal body is built with AddMembersToGroupRequestModel, which pairs the device id list
     * with the group id list.
     */
    fun disassociateGroupFromDevice(
        deviceIDs:List<String>,
        groupIDs: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            MDMRepository.removeDeviceFromGroup(AddMembersToGroupRequestModel(deviceIDs,groupIDs),params, headers, apiResponseParser)
        }
    }

    fun disAssociateProfileForGroup(
        profiles: List<ProfileObject>,
        groupID: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ): ApiResponseSealed {
        // runBlocking holds the calling thread until the IO coroutine finishes, then returns the
        // repository's ApiResponseSealed. The listener is also handed to the repository.
        return runBlocking {
            async (Dispatchers.IO) {
                MDMRepository.disassociateProfileToGroup(
                    profiles,
                    groupID,
                    params,
                    headers,
                    apiResponseParser
                )
            }.await()
        }
    }

    fun disAssociateProfileForDevice(
        profiles: List<ProfileObject>,
        deviceID: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ): ApiResponseSealed {
        // Blocks the calling thread in the same way as the group variant, but targets a single
        // device id.
        return runBlocking {
            async (Dispatchers.IO) {
                MDMRepository.disassociateProfilesWithDevice(
                    profiles,
                    deviceID,
                    params,
                    headers,
                    apiResponseParser
                )
            }.await()
        }
    }

    fun associateProfileWithGroup(
        profiles: List<ProfileObject>,
        groupID: List<String>,
        params: Map<String, String>,
        headers: Map<String, String>,
        apiResponseParser: ApiResponseListener
    ): ApiResponseSealed {
        // Unlike the two disassociate functions, this one takes a list of group ids, so one call
        // can associate the profiles with several groups.
        return runBlocking {
            async (Dispatchers.IO) {
                MDMRepository.associateProfileToGroup(
                    profiles,
                    groupID,
                    params,
                    headers,
                    apiResponseParser
                )
            }.await()
        }
    }

    //Using this function for getting JSON body for different actions
    fun getJSONObjectFromAdditionalView(
        mdmAction: MDMAction,
        additionalView: View,
        deviceId:String?=null
    ): JSONObject? {
        // Keys are added only inside the matching branch. An action with no branch returns null
        // instead of an empty object, so null means the action has no body.
        val jsonBody = JSONObject()
        // Actions are matched by menuId rather than by enum identity.
        when (mdmAction.menuId) {
            MDMAction.RESET_PASSCODE.menuId -> {
                val emailCheckBox =
                    additionalView.findViewById<MaterialCheckBox>(R.id.sendPasscodeCheckBox)
                val passcodeInput =
                    additionalView.findViewById<TextInputEditText>(R.id.passcodeInput)
                // The passcode is sent exactly as typed, including when it is empty. Emptiness is
                // rejected only by checkIfAllFieldsAreFilled.
                jsonBody.put("passcode", passcodeInput.text.toString())
                jsonBody.put("email_sent_to_user", emailCheckBox.isChecked)
            }
            MDMAction.COMPLETE_WIPE.menuId -> {
                val radioGroup = additionalView.findViewById<RadioGroup>(R.id.completeWipeRadioGrp)
                // If neither radio button is checked, wipe_sd_card is left out of the body rather
                // than defaulting.
                when (radioGroup.checkedRadioButtonId) {
                    R.id.deviceAndSdBtnRadio -> jsonBody.put("wipe_sd_card", true)
                    R.id.deviceBtnRadio -> jsonBody.put("wipe_sd_card", false)
                }
            }
            MDMAction.ENABLE_LOST_MODE.menuId -> {
                val contactNoInput = additionalView.findViewById<TextInputEditText>(R.id.contactNoInput)
                val messageInput = additionalView.findViewById<TextInputEditText>(R.id.messageInput)
                val ticketNoInput = additionalView.findViewById<TextInputEditText>(R.id.ticketIDInput)
                val auditMessageInput = additionalView.findViewById<TextInputEditText>(R.id.auditMessageInput)
                val passcodeInput = additionalView.findViewById<TextInputEditText>(R.id.passcode)
                val emailCheckBox = additionalView.findViewById<MaterialCheckBox>(R.id.sendPasscodeCheckBox)
                // The lock message, ticket id and audit message are always put, even as empty
                // strings. Phone number and passcode are put only when they have text.
                jsonBody.put("lock_message", messageInput.text.toString())
                jsonBody.put("ticket_id", ticketNoInput.text.toString())
                jsonBody.put("audit_message", auditMessageInput.text.toString())
                if (!contactNoInput.text.isNullOrEmpty()) {
                    jsonBody.put("phone_number", contactNoInput.text.toString())
                }
                if(!passcodeInput.text.isNullOrEmpty()) {
                    jsonBody.put("passcode", passcodeInput.text.toString())
                }
                jsonBody.put("send_email_to_user", emailCheckBox.isChecked)
            }
            MDMAction.DISABLE_LOST_MODE.menuId -> {
                // The audit message for this action is read from the view with id messageInput,
                // not auditMessageInput.
                val auditMessageInput = additionalView.findViewById<TextInputEditText>(R.id.messageInput)

                jsonBody.put("audit_message", auditMessageInput.text.toString())
            }
            MDMAction.REMOTE_LOCK.menuId -> {
                val messageInput = additionalView.findViewById<TextInputEditText>(R.id.messageInput)
                val phoneNumberInput = additionalView.findViewById<TextInputEditText>(R.id.phoneNumberInput)

                // Both fields are optional, so a REMOTE_LOCK body can be an empty object.
                if(!messageInput.text.isNullOrEmpty()) {
                    jsonBody.put("lock_message", messageInput.text.toString())
                }
                if(!phoneNumberInput.text.isNullOrEmpty()) {
                    jsonBody.put("phone_number", phoneNumberInput.text.toString())
                }
            }
            MDMAction.PAUSE_KIOSK.menuId -> {
                val remarksInput = additionalView.findViewById<TextInputEditText>(R.id.reason)
                val minutes = additionalView.findViewById<EditText>(R.id.timeText).text.toString()
                val indefiniteRadio = additionalView.findViewById<RadioButton>(R.id.pauseRadioBtn1)

                if(!remarksInput.text.isNullOrEmpty()) {
                    jsonBody.put("remarks", remarksInput.text.toString())
                }
                // A checked indefinite option sends -1. Otherwise minutes become milliseconds, and
                // blank text counts as 2: blank gives 2*60*1000 = 120000, and "5" gives 300000.
                // Non-blank text must parse as an Int, since toInt throws otherwise.
                val timeValue = if (indefiniteRadio.isChecked) -1
                else {
                    (if (minutes.isBlank()) 2 else minutes.toInt()) * 60 * 1000
                }
                jsonBody.put("re_enter_time", timeValue)
            }

            MDMAction.DEPROVISION.menuId -> {
                val wipeTypeRadioBG :RadioGroup = additionalView.findViewById(R.id.deprovisionTypes)
                val inStockRButton: MaterialRadioButton = additionalView.findViewById(R.id.inStock)
                val repairRButton: MaterialRadioButton = additionalView.findViewById(R.id.repair)
                val messageInput =
                    additionalView.findViewById<TextInputEditText>(R.id.deprovisionMessageInput)
                val retainSDCardRadioGroup : RadioGroup = additionalView.findViewById(R.id.retainSDRadioGrp)
                val retainMDMRadioGrp : RadioGroup = additionalView.findViewById(R.id.retainMDMRadioGrp)
                val retainESIMRadioGrp : RadioGroup = additionalView.findViewById(R.id.retainESimRadioGrp)
                val lockPinTextLayout : TextInputLayout = additionalView.findViewById(R.id.unLockPinTextLayout)
                val lockPinTextInput : TextInputEditText = additionalView.findViewById(R.id.unLockPinTextInput)
                val returnToService : TextView = additionalView.findViewById(R.id.returnToService)
                val returnToServiceRGroup : RadioGroup = additionalView.findViewById(R.id.rtsRadioGrp)
                val autoCompleteTextView : AutoCompleteTextView = additionalView.findViewById(R.id.wifiProfileAutoComplete)
                // Safe cast, so itemModel is null if the dropdown's adapter is not a
                // ProfileArrayAdapter.
                val itemModel : ProfileArrayAdapter? = autoCompleteTextView.adapter as? ProfileArrayAdapter
                // If no wipe type is checked, neither wipe_type nor collection_id is added.
                when(wipeTypeRadioBG.checkedRadioButtonId) {
                    R.id.completeWipe -> {
                        // Choosing return-to-service replaces wipe_type with collection_id, the
                        // chosen profile's collection id.
                        if(returnToService.visibility == View.VISIBLE && returnToServiceRGroup.checkedRadioButtonId == R.id.rtsYes){
                            // With an adapter but no selection (-1), only a toast is shown and the
                            // body is still returned without collection_id. With a null adapter
                            // the else branch runs and puts null, which org.json treats as
                            // removing the key.
                            if(itemModel != null && itemModel.selectedPosition == -1) {
                                Toast.makeText(returnToService.context,returnToService.context.getString(R.string.mdm_error_server_error), Toast.LENGTH_SHORT).show()
                            }else {
                                val selectedItemModel : ProfileWithVersionDetailModel? = itemModel?.run { getItem(selectedPosition) }
                                jsonBody.put("collection_id",selectedItemModel?.collectionId)
                            }
                        }else{
                            jsonBody.put("wipe_type", MDMActionsBuilder.WIPE_TYPE.COMPLETE_WIPE.id)
                        }

                        // radio buttons
                        if(retainSDCardRadioGroup.visibility == View.VISIBLE) {
                            // Only the first visible option in this chain is sent. Answering yes
                            // to retain SD means wipe_sd_card is false, so any other choice,
                            // including none, sends true.
                            jsonBody.put("wipe_sd_card",retainSDCardRadioGroup.checkedRadioButtonId != R.id.retainSDYes)
                        }else if(retainMDMRadioGrp.visibility == View.VISIBLE) {
                            jsonBody.put("wipe_but_retain_mdm",retainMDMRadioGrp.checkedRadioButtonId == R.id.retainMDMYes)
                        }else if(retainESIMRadioGrp.visibility == View.VISIBLE) {
                            jsonBody.put("wipe_but_retain_esim",retainESIMRadioGrp.checkedRadioButtonId == R.id.retainESimYes)
                        }else if(lockPinTextLayout.visibility == View.VISIBLE) {
                            val lockPin = lockPinTextInput.text.toString()
                            jsonBody.put("wipe_lock_pin",lockPin)
                        }
                    }
                    // A corporate wipe sends only its wipe_type and skips every retain option.
                    R.id.corporateWipe -> {
                        jsonBody.put("wipe_type", MDMActionsBuilder.WIPE_TYPE.CORPORATE_WIPE.id)
                    }
                }

                // description
                if(returnToService.visibility == View.VISIBLE && returnToServiceRGroup.checkedRadioButtonId == R.id.rtsYes) {
                    jsonBody.put("reason",messageInput.text.toString())
                }else{
                    // In stock is checked first, then repair. If neither is checked the reason
                    // falls back to RETIRE.
                    val wipeReason  = when {
                        inStockRButton.isChecked -> {
                            MDMActionsBuilder.WIPE_REASON.IN_STOCK
                        }
                        repairRButton.isChecked -> {
                            MDMActionsBuilder.WIPE_REASON.REPAIR
                        }
                        else -> {
                            MDMActionsBuilder.WIPE_REASON.RETIRE
                        }
                    }
                    jsonBody.put("wipe_reason",wipeReason.id)

                    // device_ids is a one-element array built from the optional deviceId
                    // parameter.
                    jsonBody.put("device_ids", JSONArray(arrayOf<String?>(deviceId)))

                    jsonBody.put("other_reason",messageInput.text.toString())
                }
            }
            else -> return null
        }
        return jsonBody
    }

    //Using this function for validating the inputs
    fun checkIfAllFieldsAreFilled(mdmAction: MDMAction, additionalView: View): Boolean {
        // Checks stop at the first failing field and return false, so only one error is shown at a
        // time.
        if (mdmAction.menuId == MDMAction.RESET_PASSCODE.menuId) {
            val passcodeText = additionalView.findViewById<TextInputLayout>(R.id.passcode)
            val passcodeInput = additionalView.findViewById<TextInputEditText>(R.id.passcodeInput)
            // Clears any error left from an earlier attempt before checking again.
            passcodeText.isErrorEnabled = false
            passcodeText.error = null
            // Only text of length zero fails. If text is null, null == 0 is false, so the field
            // counts as filled.
            if (passcodeInput.text?.length == 0) {
                passcodeText.error = passcodeText.context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                return false
            }
            passcodeText.error = null
            return true
        } else if (mdmAction.menuId == MDMAction.ENABLE_LOST_MODE.menuId) {
            val auditMessageText = additionalView.findViewById<TextInputLayout>(R.id.message)
            val auditMessageInput = additionalView.findViewById<TextInputEditText>(R.id.messageInput)
            val ticketNoText = additionalView.findViewById<TextInputLayout>(R.id.ticketID)
            val ticketNoInput = additionalView.findViewById<TextInputEditText>(R.id.ticketIDInput)
            val lockReasonText = additionalView.findViewById<TextInputLayout>(R.id.auditMessage)
            val lockReasonInput = additionalView.findViewById<TextInputEditText>(R.id.auditMessageInput)
           // Unlike the other branches, errors here are not cleared up front. An error set earlier
           // stays on its layout until a full pass clears all three at the end.
           if(auditMessageInput.text?.length == 0) {
                auditMessageText.error = auditMessageText.context.getString(R.string.mdm_enable_lost_mode_confirmation_specify_ticket_reason)
                return false
            }
            // The ticket id is optional, but any non-empty value must pass the alphanumeric check.
            if(!ticketNoInput.text.isNullOrEmpty() && !CommonUtil.checkIfStringIsAlphaNumeric(ticketNoInput.text.toString())) {
                ticketNoText.error = ticketNoText.context.getString(R.string.android_mdm_settings_numeric_and_alphablets_mandate_error)
                return false
            }
            if(lockReasonInput.text?.length == 0) {
                lockReasonText.error = lockReasonText.context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                return false
            }
            auditMessageText.error = null
            ticketNoText.error = null
            lockReasonText.error = null
            return true

        } else if (mdmAction.menuId == MDMAction.DISABLE_LOST_MODE.menuId) {

            val messageInputLayout = additionalView.findViewById<TextInputLayout>(R.id.message)
            val auditMessageInput =
                additionalView.findViewById<TextInputEditText>(R.id.messageInput)

            // The audit message is mandatory here, matching the messageInput value this action
            // sends as audit_message.
            if(auditMessageInput.text?.length == 0){
                messageInputLayout.error = auditMessageInput.context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                return false
            }

            messageInputLayout.error = null

            return true
        }else if(mdmAction.menuId == MDMAction.PAUSE_KIOSK.menuId){
            val remarksInputLayout = additionalView.findViewById<TextInputLayout>(R.id.reasonLayout)
            val remarksInput =
                additionalView.findViewById<TextInputEditText>(R.id.reason)

            // Remarks are required by this check, although the body builder adds them only when
            // they are non-empty.
            if(remarksInput.text?.length == 0) {
                remarksInputLayout.error = remarksInput.context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                return false
            }
            remarksInputLayout.error = null
            return true
        }else if(mdmAction.menuId == MDMAction.DEPROVISION.menuId) {
            // A local helper that only clears the layout's error text.
            fun TextInputLayout.resetAllError(){
                error = null
            }

            val messageInputLayout : TextInputLayout = additionalView.findViewById(R.id.reasonBox)
            val messageInput : TextInputEditText = additionalView.findViewById(R.id.deprovisionMessageInput)
            val readAndAgreeCheckBox : MaterialCheckBox = additionalView.findViewById(R.id.consentCheckbox)
            val lockPinTextLayout : TextInputLayout = additionalView.findViewById(R.id.unLockPinTextLayout)
            val lockPinTextInput : TextInputEditText = additionalView.findViewById(R.id.unLockPinTextInput)
            val returnToService : TextView = additionalView.findViewById(R.id.returnToService)
            val rtsYes : MaterialRadioButton = additionalView.findViewById(R.id.rtsYes)
            val autoCompleteTextView : AutoCompleteTextView = additionalView.findViewById(R.id.wifiProfileAutoComplete)
            val rtsWifiProfileLayout : TextInputLayout = additionalView.findViewById(R.id.rTSSelectProfile)

            // All three layouts are reset on each call, so stale errors disappear before the new
            // checks run.
            messageInputLayout.resetAllError()
            lockPinTextLayout.resetAllError()
            rtsWifiProfileLayout.resetAllError()

            // The same return-to-service condition the body builder uses, read here from the
            // rtsYes button directly.
            val returnToServiceChosen = returnToService.run {
                visibility == View.VISIBLE && rtsYes.isChecked
            }

            // The return false inside run exits checkIfAllFieldsAreFilled itself, because run is
            // inline. The else value true is discarded.
            messageInput.run {
                if(text?.length == 0) {
                    messageInputLayout.error = context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                    return false
                }
                else
                    true
            }
            if(lockPinTextLayout.visibility == View.VISIBLE) {
                lockPinTextInput.run {
                    // The PIN must be exactly 6 characters. "1234" gets the PIN-length error,
                    // while an empty field gets the required-field error.
                    if(text?.length != 6) {
                        if(text?.length != 0){
                            lockPinTextLayout.error = context.getString(R.string.mdm_actions_deprovision_unlock_pin_check)
                        }else {
                            lockPinTextLayout.error = context.getString(R.string.mdm_settings_contact_us_form_validation_error)
                        }
                        return false
                    } else {
                        lockPinTextLayout.error = null
                        true
                    }
                }
            }

            if(returnToServiceChosen) {
                // The cast is unchecked here, so the dropdown must carry a ProfileArrayAdapter
                // whenever return-to-service is chosen. A selectedPosition of -1 means no profile
                // has been picked.
                val rtsWifiProfileAdapter : ProfileArrayAdapter = autoCompleteTextView.adapter as ProfileArrayAdapter
                if(rtsWifiProfileAdapter.selectedPosition == -1){
                    rtsWifiProfileLayout.error = rtsWifiProfileLayout.context.getString(R.string.mdm_deprovision_select_any_wifi_profile)
                    return false
                }
            }

            // Consent is required only when the checkbox is shown. It is reported with a snackbar
            // on the dialog view, not as a field error.
            if(readAndAgreeCheckBox.visibility == View.VISIBLE && !readAndAgreeCheckBox.isChecked){
                SnackBarBuilder.instance.buildSnackBar(additionalView,readAndAgreeCheckBox.context.getString(R.string.mdm_actions_deprovision_read_check_box))
                return false
            }
            return true
        }

        // Any action without a branch above, such as COMPLETE_WIPE or REMOTE_LOCK, never passes
        // this check.
        return false
    }
}
