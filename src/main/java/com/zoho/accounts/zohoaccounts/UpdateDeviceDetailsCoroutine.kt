/*
 * Sends the device-details update on the IO dispatcher, then passes the response and listener to
 * the main-thread step, so the network call stays off the main thread.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateDeviceDetailsCoroutine(
    accountsHandler: AccountsHandler?,
    context: Context,
    authToken: String,
    impl: IAMOAuth2SDKImpl,
    callback: UpdateDeviceDetailListener
) {
    // Stays null if the handler is null; the Main step still runs.
    var resp: IAMNetworkResponse? = null
    withContext(Dispatchers.IO) {
        resp = updateDeviceDetailsNetworkCoroutine(
            accountsHandler,
            context,
            authToken
        )
    }

    withContext(Dispatchers.Main){
        updateDeviceDetailsMainCoroutine(
            impl,
            resp,
            callback
        )
    }
}
