/*
 * Initialises the push service, always handing it the application context rather than whatever
 * context the caller passed.
 */
package com.calvodex.uem.mdm.ui.notifications.firebase

import android.content.Context
import pushservice.PushService

/** Sets up the push service, whose token the device registers with the server. */
object NotificationFirebaseUtils {

    fun initializeFirebaseApp(context: Context) {
        PushService.initialise(context.applicationContext)
    }
}
