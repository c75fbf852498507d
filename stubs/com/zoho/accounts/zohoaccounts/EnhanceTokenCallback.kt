package com.zoho.accounts.zohoaccounts

/** Stand-in for the sign-in SDK's scope-upgrade callback (not obtainable here). */
abstract class EnhanceTokenCallback {
    open fun onTokenFetchInitiated() {}
    abstract fun onTokenFetchComplete(iamToken: IAMToken?)
    abstract fun onTokenFetchFailed(iamToken: IAMToken?)
}
