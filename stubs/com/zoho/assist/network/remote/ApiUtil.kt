package com.zoho.assist.network.remote

/** Stand-in for the remote-assist SDK's network settings (not obtainable here): the session server's base URL. */
object ApiUtil {
    var API_BASE_URL: String = ""
}
