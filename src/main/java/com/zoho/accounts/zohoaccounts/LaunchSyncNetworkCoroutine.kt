/*
 * Runs the blocking sync call for a token and returns its response.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

fun launchSyncNetworkCoroutine(
    iamToken: IAMToken?,
    accountsHandler: AccountsHandler,
    context: Context
): IAMNetworkResponse? {
    var resp: IAMNetworkResponse? = null;
    // With no token, no request is made and null is returned.
    if (iamToken != null) {
        resp = accountsHandler.launchSync(context, iamToken.token)
    }
    return resp
}
