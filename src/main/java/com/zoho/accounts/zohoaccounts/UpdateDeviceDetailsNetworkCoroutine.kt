/*
 * Runs the blocking device-details update through the handler and returns its response.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

fun updateDeviceDetailsNetworkCoroutine(
    accountsHandler: AccountsHandler?,
    context: Context,
    authToken: String
): IAMNetworkResponse? {
    var resp: IAMNetworkResponse? = null
    // A null handler skips the call and yields null.
    accountsHandler?.let {
        resp = it.updateDeviceDetails(
            context,
            authToken
        )
    }
    return resp
}
