/*
 * Asks the shared handler to enhance the token's scopes for the user; the SDK context must be
 * non-null.
 */
package com.zoho.accounts.zohoaccounts

suspend fun verifyDeviceNewTokenCoroutine(
    impl: IAMOAuth2SDKImpl,
    userData: UserData,
    token: IAMToken,
    scopes: String
): IAMToken? {
    return AccountsHandler.getInstance(impl.mContext)
        .internalEnhanceScope(impl.mContext!!, userData, token.token, scopes)
}
