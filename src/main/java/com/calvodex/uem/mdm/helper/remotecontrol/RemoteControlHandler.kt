/*
 * Follows a remote session after the command is accepted. startSession takes the session key from
 * the command's response, and pollStatus then queries the active-sessions endpoint three seconds
 * later on an IO coroutine. Each answer is posted back to the main looper, where onStatus opens
 * the viewer, ends in failure, or schedules one more poll. The dialog and the main-looper handler
 * are shared by every step, and poll results reach the dialog only through that handler.
 */
package com.calvodex.uem.mdm.helper.remotecontrol

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.MDMNetworkHandler
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.module.mdm.network.APIEndpoints
import com.calvodex.uem.uisdk.actionslist.ActionStatus
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Follows the session the server opened for a remote control or remote view command: polls the
 * session's status (shown in the action's dialog) until the device has joined it, then opens the
 * remote-assist viewer on it; a status that ends the session is shown as the failure.
 */
class RemoteControlHandler(private val context: Context, private val dialog: CustomDialog) {

    /**
     * Main-looper handler: it delays each poll and brings every network callback back to the UI
     * thread, where the dialog is updated.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** actionResponse is the server's answer to the command, with the session's assisturl. */
    fun startSession(actionResponse: String) {
        // Without a session key there is nothing to poll, so the dialog shows the status-fetch
        // failure at once.
        val sessionKey = RCHelper.checkIfSessionKeyIsPresent(actionResponse)
        if (sessionKey == null) {
            failWith(SessionStatus.SESSION_STATUS_FETCH_FAILED)
            return
        }
        // The session model is parsed once here and carried unchanged through every poll until
        // loadRemoteSession uses it.
        pollStatus(sessionKey, CloudRCSessionModel.parseJSON(actionResponse))
    }

    /**
     * Schedules a single status request POLL_DELAY_MILLIS from now. The next one is scheduled only
     * from onStatus, after this answer arrives, so requests never overlap. For example, a session
     * that reports started on the third answer opens no sooner than nine seconds after
     * startSession.
     */
    private fun pollStatus(sessionKey: String, session: CloudRCSessionModel) {
        handler.postDelayed({
            // The delayed runnable fires on the main looper, so the network call is moved to an IO
            // coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                // URL is the server's MDM v1 base plus ACTIVE_SESSIONS; the session key goes in
                // the request parameters as session_key.
                val url = CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(
                    MDMRepository.getInstance(context).getMDMServerURL()
                ) + APIEndpoints.ACTIVE_SESSIONS
                MDMNetworkHandler.getInstance(context).sendNetworkRequest(
                    Enums.RequestMethod.GET, url, mapOf("session_key" to sessionKey), emptyMap(), object : ApiResponse {
                        override fun onSuccess(apiResponse: SuccessResponse) {
                            // Only the first session's status is read. A missing "sessions" array,
                            // first entry or "status" field yields an empty string, which is still
                            // passed to getSessionDataFromStatus.
                            val status = JSONObject(apiResponse.actualMessage).optJSONArray("sessions")
                                ?.optJSONObject(0)?.optString("status").orEmpty()
                            // Posted because onStatus touches the dialog and may schedule the next
                            // poll.
                            handler.post { onStatus(SessionStatus.getSessionDataFromStatus(status), sessionKey, session) }
                        }

                        override fun onFailure(errorHandler: ErrorHandler) {
                            MDMLogger.error("RemoteControl", "Session status fetch failed ${errorHandler.actualError}")
                            // A failed fetch stops the chain: failWith schedules no further poll.
                            handler.post { failWith(SessionStatus.SESSION_STATUS_FETCH_FAILED) }
                        }
                    })
            }
        }, POLL_DELAY_MILLIS)
    }

    private fun onStatus(status: SessionStatus, sessionKey: String, session: CloudRCSessionModel) {
        // The started-and-in-progress status is checked first; a status flagged shouldCancel
        // fails; anything else shows its name as loading and polls again.
        when {
            status == SessionStatus.SESSION_STATUS_STARTED_AND_INPROGRESS -> {
                TrackingService.addEvent("MDM", "Remote_Control_Session_Status_Success")
                dialog.showStatus(ActionStatus.SUCCESS, context.getString(status.statusName))
                // The viewer is opened with the model from the command response, not with data
                // from the status answer.
                RCHelper.loadRemoteSession(context, session)
                DialogManager.delayAndShowActionStatus(dialog)
            }
            status.shouldCancel -> failWith(status)
            else -> {
                dialog.showStatus(ActionStatus.LOADING, context.getString(status.statusName))
                // Each non-final status schedules exactly one more poll.
                pollStatus(sessionKey, session)
            }
        }
    }

    /**
     * Common end for a missing key, a failed status fetch and a cancelling status. It records the
     * failure event, shows the status name as failed, and schedules nothing more.
     */
    private fun failWith(status: SessionStatus) {
        TrackingService.addEvent("MDM", "Remote_Control_Session_Status_Failure")
        dialog.showStatus(ActionStatus.FAILED, context.getString(status.statusName))
        DialogManager.delayAndShowActionStatus(dialog)
    }

    companion object {
        /**
         * Wait before every status request, the first one included.
         */
        private const val POLL_DELAY_MILLIS = 3000L
    }
}
