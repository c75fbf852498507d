package com.calvodex.uem.mdm

import android.app.Application
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

/**
 * Prepares what every screen relies on before the first one starts.
 */
class UEMApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MDMPersistenceHelper.initialiseSharedPreference(this, "mdm_preferences")
        NotificationSharedPrefHelper.instance = MDMPersistenceHelper.getInstance()
    }
}
