package com.zoho.accounts.zohoaccounts

/** Stand-in for the sign-in SDK's token (not obtainable here): an opaque string and how its fetch ended. */
class IAMToken(val token: String, val status: Status) {
    enum class Status { SUCCESS, FAILED }
}
