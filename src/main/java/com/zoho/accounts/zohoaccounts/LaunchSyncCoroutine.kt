/*
 * Sends the sync request on the IO dispatcher, then hands the response, which may be null, to the
 * main-thread handler.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchSyncCoroutine(
    iamToken: IAMToken?,
    accountsHandler: AccountsHandler,
    context: Context,
    impl: IAMOAuth2SDKImpl
) {
    // Declared outside the block so the IO result can reach the Main step.
    var resp: IAMNetworkResponse? = null
    withContext(Dispatchers.IO) {
        resp = launchSyncNetworkCoroutine(iamToken, accountsHandler, context)
    }

    withContext(Dispatchers.Main) {
        launchSyncMainCoroutine(impl, context, resp, iamToken)
    }
}
