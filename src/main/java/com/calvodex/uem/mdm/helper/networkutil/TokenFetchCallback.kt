/*
 * Callers get the token on success, or a readable error description on failure.
 */
package com.calvodex.uem.mdm.helper.networkutil

/** Outcome of fetching the signed-in account's auth token for a request. */
interface TokenFetchCallback {
    fun onTokenFetchSuccess(authToken: String)

    fun onTokenFetchFailed(errorDescription: String)
}
