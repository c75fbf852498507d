/*
 * Offers two ways out of a session. signOut, for the user's choice, unregisters push, clears the
 * session, then restarts onboarding in a fresh task. clearSession, also called directly when
 * sign-in is abandoned, revokes the token and then wipes stored user, MSP, MAA and demo state
 * whatever the revoke result, passing that result to onDone.
 */
package com.calvodex.uem.mdm.ui.settings

import android.content.Context
import android.content.Intent
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.ui.notifications.network.NotificationAPIUtils
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

object SignOut {

    /** Push unregistration while the account's token still works, then the session cleared, then onboarding. */
    fun signOut(anyContext: Context) {
        // The application context keeps working after the calling activity is gone, which the
        // task-clearing start below brings about.
        val context = anyContext.applicationContext
        NotificationAPIUtils.unregisterFromServer(context) {
            clearSession(context) { revoked ->
                TrackingService.addEvent("MDM", if (revoked) "Signout_Success" else "Signout_Failure")
                // NEW_TASK lets an activity start from a non-activity context; CLEAR_TASK drops
                // every screen of the signed-out session.
                context.startActivity(
                    Intent(context, OnBoardingActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
        }
    }

    /** The sign-in is revoked and everything the account left behind is cleared; onDone runs on the main thread. */
    fun clearSession(context: Context, onDone: (Boolean) -> Unit) {
        IAMOAuth2SDK.getInstance(context).revoke { revoked ->
            CommonUtil.clearAllUserData()
            CustomerUtil.handleMSPLogout()
            CustomerUtil.deleteCustomerDetailsFromLocalStorage()
            MAAUtil.setCurrentInstance(null)
            // Both demo flags are reset, so the next sign-in starts as a normal account.
            AppStateHandler.isDemoServer = false
            TrackingService.isDemo = false
            onDone(revoked)
        }
    }
}
