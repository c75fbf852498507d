/*
 * Holds in memory which server the app talks to and whether it is the demo one, and writes the
 * administrator's roles to persistent storage. serverURL is set either by startDemoSession, which
 * also turns on demo mode and keeps its token, or from the signed-in account by
 * transformServerUrlForDataCentreChange. Nothing here saves it, so it is empty at each process
 * start until one of them runs.
 */
package com.calvodex.uem.mdm.helper.networkutil

import android.content.Context
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel
import com.calvodex.uem.mdm.helper.networkutil.data.UserMetaResponse
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * The signed-in session's state: the server the account belongs to.
 */
object AppStateHandler {

    /** The management server of the signed-in account; "" while nobody is signed in. */
    var serverURL: String = ""
        private set

    /** Keeps the signed-in administrator's role names, which UserPermission reads for every permission check. */
    fun updateUserMetaInfo(userMetaResponse: UserMetaResponse) {
        storePermissions(userMetaResponse.read, userMetaResponse.write, userMetaResponse.admin)
    }

    fun updateUserMetaInfo(roles: UserMetaEMSAPIModel.Roles) {
        // Role lists missing from the API model are stored as empty sets.
        storePermissions(roles.read.orEmpty(), roles.write.orEmpty(), roles.admin.orEmpty())
    }

    private fun storePermissions(read: List<String>, write: List<String>, admin: List<String>) {
        // toSet drops repeated role names, so a role listed twice is stored once.
        MDMPersistenceHelper.putSetAsString("ReadPermission", read.toSet())
        MDMPersistenceHelper.putSetAsString("WritePermission", write.toSet())
        MDMPersistenceHelper.putSetAsString("AdminPermission", admin.toSet())
    }

    /** The demo server of "try demo": its address, and its token that requests carry instead of an account's. */
    fun startDemoSession(demoServerURL: String, authToken: String) {
        serverURL = demoServerURL
        isDemoServer = true
        demoServerAuthToken = authToken
    }

    /**
     * Asks the sign-in SDK on each call; nothing is cached here.
     */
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

    /**
     * The property getters are renamed for the JVM because their default names would clash with
     * this function and getDemoServerAuthToken.
     */
    fun isDemoServer(): Boolean = isDemoServer

    /** The demo server's token, sent as it is (no OAuth prefix). */
    @get:JvmName("demoServerAuthTokenValue")
    var demoServerAuthToken: String = ""

    fun getDemoServerAuthToken(): String = demoServerAuthToken
}
