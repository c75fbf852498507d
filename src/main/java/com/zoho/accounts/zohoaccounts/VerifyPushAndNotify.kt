/*
 * Sends a push verification request on the IO dispatcher, then passes the response to
 * verifyPushResult on the main thread. The response is null when accntHandler is null.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.AccountRecoveryCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun verifyPushAndNotify(accntHandler: AccountsHandler?, context: Context, authToken: String?, num: Int, sessionToken: String, pushType: String, impl: IAMOAuth2SDKImpl, callback: AccountRecoveryCallback) {
    val iamNetworkResponse: IAMNetworkResponse? = withContext(Dispatchers.IO)
    {
        // authToken must be non-null here, or the !! throws inside the IO block.
        accntHandler?.verifyPush(context, authToken!!, num, sessionToken, pushType)
    }
    withContext(Dispatchers.Main)
    {
        verifyPushResult(impl, iamNetworkResponse, callback)
    }
}
