/*
 * Requests enhanced OAuth scopes for the signed-in user and stores whether that still needs to
 * happen. enhanceScope reads the stored flag and the login state, then fetches a Firebase Cloud
 * Messaging device token. The token callback passes the token to IAMOAuth2SDK.enhanceToken. Only
 * enhanceToken's completion callback sets the flag to false and removes the older key. Failures at
 * any step are logged or tracked and leave the flag unchanged, so a later enhanceScope call tries
 * again.
 */
package com.calvodex.uem.mdm.helper

import android.content.Context

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.notifications.NotificationAccessor
import com.calvodex.uem.framework.notifications.NotificationDeviceTokenReceiver
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.UserData

import kotlinx.coroutines.runBlocking

internal object ScopeEnhancement {

    /**
     * Current persisted flag. A missing value reads as true, so a user who never completed
     * enhancement is treated as needing it.
     */
    private const val SCOPE_ENHANCEMENT_NEEDED = "COM_MANAGE_ENGINE_UEM_MDM_CHECK_SCOPE_NEEDED_V3"
    /**
     * Older flag key, removed once an enhancement completes.
     */
    private const val OLD_SCOPE_ENHANCEMENT_KEY = "COM_MANAGE_ENGINE_UEM_MDM_CHECK_SCOPE_NEEDED_V2"

    /**
     * Starts work only when the flag is set and a user is logged in. The outcome is handled later
     * in the callbacks, not returned from this call.
     */
    fun enhanceScope(context: Context) {
        if (checkScopeEnhancementNeeded(context)) {
            runBlocking {
                enhanceScopeUsingFirebase(context)
            }
        }
    }

    fun setScopeEnhancementNeeded(value: Boolean) {
        MDMPersistenceHelper.getInstance().putBoolean(SCOPE_ENHANCEMENT_NEEDED, value)
    }

    fun clearOldScopeValue() {
        MDMPersistenceHelper.getInstance().clearKeyValue(OLD_SCOPE_ENHANCEMENT_KEY)
    }

    private fun checkScopeEnhancementNeeded(applicationContext: Context): Boolean {
        val needed = try {
            MDMPersistenceHelper.getInstance()
                .getBoolean(SCOPE_ENHANCEMENT_NEEDED, true)
        } catch (e: Exception) {
            MDMLogger.error("exception at checkScopeEnhancementNeeded", e.toString())
            // A storage read failure returns true directly and skips the login check below.
            return true
        }
        // Both conditions must hold, so a stored true with no logged-in user gives false.
        return needed && AppStateHandler.isUserLoggedIn(
            applicationContext
        )
    }

    internal fun enhanceScopeUsingFirebase(applicationContext: Context) {
        try {
            val iamOAuth2SDK = IAMOAuth2SDK.getInstance(applicationContext)
            // With no current user there is nothing to enhance. This exception is caught by the
            // outer catch and only logged.
            val user: UserData = iamOAuth2SDK.currentUser
                ?: throw NullPointerException("\"user data\" is marked as non-null but user data gets null value")

            NotificationAccessor.fetchFCMDeviceToken(
                applicationContext,
                object : NotificationDeviceTokenReceiver {

                    override fun onTokenFetchSuccess(token: String) {
                        try {
                            val iamOAuth2SDK = IAMOAuth2SDK.getInstance(applicationContext.applicationContext)
                            // The FCM token and the user captured above are handed to
                            // enhanceToken, and the result arrives in the callback object below.
                            iamOAuth2SDK.enhanceToken(token, user, true, object : EnhanceTokenCallback() {
                                override fun onTokenFetchInitiated() {
                                    TrackingService.addEvent("Scope_Enhancement", "Scope_Enhancement_Initiated")
                                    MDMLogger.info("ScopeEnhancement", "enhancement using fcm initiated")
                                }

                                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                                    val hashMap = hashMapOf<String, String>()
                                    // toString is called on a nullable status, so a null token
                                    // records the text "null" as the Status value.
                                    hashMap["Status"] = iamToken?.status.toString()
                                    TrackingService.addEventWithMap(
                                        "Scope_Enhancement",
                                        "Scope_Enhancement_Completed",
                                        hashMap
                                    )
                                    MDMLogger.info("ScopeEnhancement", "enhancement using fcm completed")
                                    // This is the only place enhancement is marked done, so later
                                    // enhanceScope calls skip it from here on.
                                    setScopeEnhancementNeeded(false)
                                    clearOldScopeValue()
                                }

                                override fun onTokenFetchFailed(iamToken: IAMToken?) {
                                    val hashMap = hashMapOf<String, String>()
                                    hashMap["Status"] = iamToken?.status.toString()
                                    TrackingService.addEventWithMap(
                                        "Scope_Enhancement",
                                        "Scope_Enhancement_Failed",
                                        hashMap
                                    )
                                    // The flag stays true, so the next enhanceScope call retries.
                                    MDMLogger.error("ScopeEnhancement", "Token fetch failed")
                                }
                            })
                        } catch (e: Exception) {
                            MDMLogger.error("Scope Enhancement", "msg: ${e.localizedMessage}", e)
                        }
                    }

                    // With no FCM token, enhanceToken is never called and the flag is left set.
                    override fun onTokenFetchFailure(exception: Exception) {
                        MDMLogger.info("ScopeEnhancement", "Scope enhancement inside FCM token failure")
                    }
                }
            )
        } catch (e: Exception) {
            MDMLogger.error("Scope Enhancement", "msg: ${e.localizedMessage}", e)
        }
    }
}
