/*
 * Runs once per process before any activity, in an order the lines depend on. The preference store
 * comes first, because the next line takes its instance. Then come the network provider, theme,
 * app lock, features, feedback kit and push service.
 */
package com.calvodex.uem.mdm

import android.app.Application
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.theme.FeedbackKitThemeIntegration
import com.calvodex.uem.framework.network.authentication.AppDataRetriever
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig
import com.calvodex.uem.mdm.helper.networkutil.PostMaster
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLockListener
import com.calvodex.uem.mdm.helper.security.applock.MDMAppLocker
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.notifications.firebase.NotificationFirebaseUtils
import com.calvodex.uem.mdm.ui.settings.SignOut
import com.calvodex.uem.mdm.ui.settings.personlisation.ThemeManager
import java.util.concurrent.TimeUnit

/**
 * Prepares what every screen relies on before the first one starts.
 */
open class UEMApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MDMPersistenceHelper.initialiseSharedPreference(this, "mdm_preferences")
        // The framework's notification helper shares the app's preference instance rather than
        // opening its own store.
        NotificationSharedPrefHelper.instance = MDMPersistenceHelper.getInstance()
        PostMaster.initialize(this)
        // PostMaster is initialised first and then registered, so framework requests and the
        // connectivity check have a provider and context from here on.
        AppDataRetriever.setAppData(this, PostMaster)
        ThemeManager.setAppTheme()
        // Too many wrong attempts at the lock screen, or a forgotten PIN, ends the session.
        MDMAppLocker.initiateAppLocker(this, object : MDMAppLockListener {
            // The listener captures the application rather than an activity, so sign-out gets a
            // context that lives as long as the process.
            override fun onMaxAttemptsOrForgotPin() = SignOut.signOut(this@UEMApplication)
        })
        FeaturesConfig.enableAvailableFeatures()
        // The light and dark feedback themes share this one primary colour; the other colours keep
        // Material defaults.
        val primary = Color(getColor(R.color.colorPrimary))
        FeedbackKitThemeIntegration.initializeFeedbackKitWithAppTheme(
            this, lightColorScheme(primary = primary), darkColorScheme(primary = primary)
        )
        FeedbackKit.showShakeFeedback()
        FeedbackKit.registerUninstallFeedbackShortcut(this)
        // The reminder gets TimeUnit.DAYS.toMillis(7), which is 604,800,000 ms, and the launcher
        // icon.
        FeedbackKit.showNotification(
            getString(com.calvodex.uem.feedbackkit.R.string.inactivity_default_title),
            getString(com.calvodex.uem.feedbackkit.R.string.inactivity_default_message),
            TimeUnit.DAYS.toMillis(7), R.mipmap.ic_launcher, this
        )
        // The push service is set up with the process, so the scope upgrade finds a token.
        NotificationFirebaseUtils.initializeFirebaseApp(this)
        CommonUtil.trackFirstTimeAppOpen()
    }
}
