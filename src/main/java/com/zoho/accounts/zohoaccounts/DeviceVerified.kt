/*
 * Fetches a new token for the given user and scope as a child coroutine, then passes it to
 * deviceVerifiedOnMain with the callback.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.deviceVerified(impl: IAMOAuth2SDKImpl,
                                                   currentUserData: UserData,
                                                   iAmToken: IAMToken, scope: String,
                                                   callback: EnhanceTokenCallback)
{
    val deferred = async { impl.fetchNewToken(currentUserData, iAmToken, scope) }
    val newToken = deferred.await()
    // Switching to Dispatchers.Main makes the hand-off to the callback run on the main thread.
    withContext(Dispatchers.Main)
    {
        deviceVerifiedOnMain(impl, newToken, callback)
    }

}
