/*
 * Bridges PushService.fetchToken to a NotificationDeviceTokenReceiver by passing the receiver's
 * two methods as the success and failure callbacks.
 */
package com.calvodex.uem.framework.notifications

import android.content.Context
import pushservice.PushService

/** This install's push token from the push service (which the app initialises at start). */
object NotificationAccessor {
    fun fetchFCMDeviceToken(context: Context, receiver: NotificationDeviceTokenReceiver) {
        PushService.fetchToken(context, receiver::onTokenFetchSuccess, receiver::onTokenFetchFailure)
    }
}
