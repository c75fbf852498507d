/*
 * Fetches a token on the IO dispatcher, starts a sync if a user is given, then passes the token
 * and callback to the main-thread step.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.internalGetTokenCoroutine(
user: UserData?,
accountsHandler: AccountsHandler,
impl: IAMOAuth2SDKImpl,
callback: IAMTokenCallback
) {
    val tokenDeferred = async(Dispatchers.IO) {
        internalGetTokenIamToken(accountsHandler, user)
    }

    val token = tokenDeferred.await()
    if (user != null) {
        // Requires a non-null zuid; the !! throws otherwise.
        impl.launchSync(user.zuid!!, token)
    }

    withContext(Dispatchers.Main) {
        internalGetTokenMainCoroutine(impl, user, token, callback)
    }
}
