package com.zoho.accounts.zohoaccounts

/** Stand-in for the sign-in SDK's error codes (not obtainable here). */
enum class IAMErrorCodes(val description: String) {
    no_user("No account is signed in"),
    network_error("The sign-in server could not be reached"),
    general_error("Sign-in failed");

    companion object {
        fun from(error: Throwable) = if (error is java.io.IOException) network_error else general_error
    }
}
