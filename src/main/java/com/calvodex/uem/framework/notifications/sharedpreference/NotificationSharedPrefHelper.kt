/*
 * Keeps notification values (device token, registration flag, InsId and an additional token) under
 * fixed keys in a PersistenceHelper that callers must assign through instance first. Every
 * accessor reaches the store through the nullable sharedPref with safe calls, so until it is
 * assigned, writes are dropped and reads return an empty string or false.
 */
package com.calvodex.uem.framework.notifications.sharedpreference

import com.calvodex.uem.framework.storage.PersistenceHelper

object NotificationSharedPrefHelper {

    private var sharedPref: PersistenceHelper? = null

    private const val DeviceToken = "COM_CALVODEX_UEM_NOTIFICATION_DEVICE_TOKEN"
    private const val IsDeviceTokenRegistered =
        "COM_CALVODEX_UEM_NOTIFICATION_TOKEN_REGISTRATION_STATUS"
    private const val Additional_Token = "COM_CALVODEX_UEM_ADDITIONAL_DEVICE_TOKEN"
    private const val InsId = "COM_CALVODEX_UEM_NOTIFICATION_INSID"

    /**
     * The getter asserts non-null, so reading instance before it is assigned throws a
     * NullPointerException.
     */
    var instance: PersistenceHelper
        get() = sharedPref!!
        set(value) {
            sharedPref = value
        }

    public fun setDeviceToken(token: String) {
        sharedPref?.putString(DeviceToken, token)
    }

    public fun getDeviceToken(): String {
        // orEmpty turns a null result, as when no store is assigned, into an empty string.
        return sharedPref?.getString(DeviceToken, "").orEmpty()
    }

    public fun setDeviceTokenRegistered(isRegistered: Boolean) {
        sharedPref?.putBoolean(IsDeviceTokenRegistered, isRegistered)
    }

    public fun getDeviceRegistered(): Boolean {
        return sharedPref?.getBoolean(IsDeviceTokenRegistered, false) ?: false
    }

    public fun setInsId(insId: String) {
        sharedPref?.putString(InsId, insId)
    }

    public fun getInsId(): String {
        return sharedPref?.getString(InsId, "").orEmpty()
    }

    public fun setAdditionalToken(token: String) {
        sharedPref?.putString(Additional_Token, token)
    }

    public fun getAdditionalToken(): String {
        return sharedPref?.getString(Additional_Token, "").orEmpty()
    }

    /**
     * Removes the device token, registration flag and InsId, and leaves the additional token
     * stored.
     */
    public fun clearSharedPref() {
        sharedPref?.clearKeyValue(DeviceToken)
        sharedPref?.clearKeyValue(IsDeviceTokenRegistered)
        sharedPref?.clearKeyValue(InsId)
    }
}
