package com.calvodex.uem.mdm

import android.app.Application
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.framework.network.authentication.AppDataRetriever
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig
import com.calvodex.uem.mdm.helper.networkutil.PostMaster
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLockListener
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.settings.SignOut
import com.calvodex.uem.mdm.ui.settings.personlisation.ThemeManager

/**
 * Prepares what every screen relies on before the first one starts.
 */
class UEMApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MDMPersistenceHelper.initialiseSharedPreference(this, "mdm_preferences")
        NotificationSharedPrefHelper.instance = MDMPersistenceHelper.getInstance()
        PostMaster.initialize(this)
        AppDataRetriever.setAppData(this, PostMaster)
        ThemeManager.setAppTheme()
        // Too many wrong attempts at the lock screen, or a forgotten PIN, ends the session.
        MDMAppLocker.initiateAppLocker(this, object : MDMAppLockListener {
            override fun onMaxAttemptsOrForgotPin() = SignOut.signOut(this@UEMApplication)
        })
        FeaturesConfig.enableAvailableFeatures()
        FeedbackKit.initialize()
        CommonUtil.trackFirstTimeAppOpen()
    }
}
