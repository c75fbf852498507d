/*
 * Passes a sync response and the token string to the SDK handler; a null iamToken makes the !!
 * throw.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

suspend fun launchSyncMainCoroutine(
    impl: IAMOAuth2SDKImpl,
    context: Context,
    resp: IAMNetworkResponse?,
    iamToken: IAMToken?
) {
    impl.handleIAMNetWorkResponse(context, resp, iamToken!!.token)
}
