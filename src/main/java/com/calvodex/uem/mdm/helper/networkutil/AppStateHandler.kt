package com.calvodex.uem.mdm.helper.networkutil

import android.content.Context
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * The signed-in session's state: the server the account belongs to.
 */
object AppStateHandler {

    /** The management server of the signed-in account; "" while nobody is signed in. */
    var serverURL: String = ""
        private set

    fun isUserLoggedIn(context: Context): Boolean = IAMOAuth2SDK.getInstance(context).isUserSignedIn

    /**
     * Points the app at the server of the signed-in account's data centre, which may have changed since the last
     * start.
     */
    fun transformServerUrlForDataCentreChange(context: Context) {
        serverURL = IAMOAuth2SDK.getInstance(context).currentUser?.serverUrl.orEmpty()
    }

    /** True while the app runs against the demo server, whose requests carry demoServerAuthToken instead of the account's. */
    @get:JvmName("isDemoServerValue")
    var isDemoServer: Boolean = false

    fun isDemoServer(): Boolean = isDemoServer

    /** The demo server's token, sent as it is (no OAuth prefix). */
    @get:JvmName("demoServerAuthTokenValue")
    var demoServerAuthToken: String = ""

    fun getDemoServerAuthToken(): String = demoServerAuthToken
}
