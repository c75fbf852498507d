package com.zoho.accounts.zohoaccounts

/** Stand-in for the sign-in SDK's account (not obtainable here); serverUrl is the account's server. */
data class UserData(val zuid: String, val email: String?, val displayName: String?, val serverUrl: String)
