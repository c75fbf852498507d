package com.zoho.accounts.zohoaccounts

/** Stand-in for the sign-in SDK's token callback (not obtainable here). */
abstract class IAMTokenCallback {
    open fun onTokenFetchInitiated() {}
    abstract fun onTokenFetchComplete(iamToken: IAMToken?)
    abstract fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes?)
}
