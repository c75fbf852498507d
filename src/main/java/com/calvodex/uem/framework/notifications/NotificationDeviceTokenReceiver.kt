/*
 * The two outcomes of an asynchronous push token fetch.
 */
package com.calvodex.uem.framework.notifications

interface NotificationDeviceTokenReceiver {
    fun onTokenFetchSuccess(token: String)

    fun onTokenFetchFailure(exception: Exception)
}
