/*
 * Connects the app-lock library to the app. An instance serves as the library's event listener,
 * while the companion holds the single AppLock and the app's MDMAppLockListener. initiateAppLocker
 * must run before any other companion method: they dereference the locker with !!, or read the
 * lateinit listener, and throw otherwise. Turning the passcode on or off stores the "AppLock" flag
 * and sends a tracking event, and both too many failed attempts and forgotten PIN go to the same
 * app callback.
 */
package com.calvodex.uem.mdm.helper.security.applock

import android.app.Activity
import android.app.Application
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.settings.personlisation.ThemeManager
import com.zoho.applock.AppLock
import com.zoho.applock.AppLockListener
import com.zoho.applock.SettingsViewType

class MDMAppLocker(val application: Application? = null) : AppLockListener {

    override fun maxAttemptsReached(attemptedCount: Int) {
        // The attempt count is ignored. The listener is read from the companion, so
        // initiateAppLocker must already have assigned it.
        getAppLockListener()?.onMaxAttemptsOrForgotPin()
    }

    override fun forgotPin(attemptedCount: Int) {
        getAppLockListener()?.onMaxAttemptsOrForgotPin()
    }

    override fun successAttempt(AttemptCount: Int) {
        MDMLogger.info("MDMAppLock", "SuccessAttempt")
    }

    override fun durationStatus(int: Int) {
        MDMLogger.info("MDMAppLock", "Duration Status")
    }

    override fun passcodeOn() {
        // The persisted "AppLock" flag is written only here and in passcodeOff.
        // isAppLockConfigured reads the library's status instead.
        MDMPersistenceHelper.getInstance().putBoolean("AppLock", true)
        TrackingService.addEvent(
            "Authentication",
            "AppLock_Enabled"
        )
    }

    override fun passcodeOff() {
        MDMPersistenceHelper.getInstance().putBoolean("AppLock", false)
        TrackingService.addEvent(
            "Authentication",
            "AppLock_Disabled"
        )
    }

    override fun passcodeOnboardOn() {
        MDMLogger.info("MDMAppLock", "PasscodeOnBoardOn")
    }

    override fun fingerprintOn() {
        MDMLogger.info("MDMAppLock", "FingerPrintON")
    }

    override fun fingerprintOff() {
        MDMLogger.info("MDMAppLock", "FingerPrintOFF")
    }

    override fun passcodeChange() {
        MDMLogger.info("MDMAppLock", "PasscodeChange")
    }

    override fun onAutoUnlocked() {
        MDMLogger.info("MDMAppLock", "onAutoUnlocked")
    }

    companion object {
        /**
         * Assigned only in initiateAppLocker; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mdmAppLockListener: MDMAppLockListener
        /**
         * Null until initiateAppLocker runs, which every accessor below assumes.
         */
        private var mdmAppLocker: AppLock? = null

        fun getInstance(): AppLock {
            return mdmAppLocker!!
        }

        fun getAppLockListener(): MDMAppLockListener {
            return mdmAppLockListener
        }

        fun initiateAppLocker(
            application: Application,
            appLockListener: MDMAppLockListener
        ) {
            // The library receives a new MDMAppLocker instance as its listener, not the caller's
            // object. The theme's dark-mode flag is captured at this moment.
            mdmAppLocker = AppLock.getInstance(
                application,
                MDMAppLocker(application),
                MDMAppLockThemeManager(ThemeManager.isNightMode(application.applicationContext)),
                R.drawable.mdmapplockicon
            )
            // Applied on each initialisation right after the instance is obtained, so these
            // settings hold before any lock screen or settings screen is shown.
            mdmAppLocker!!.setIsScreenCaptureAllowed(false)
            mdmAppLocker!!.disableHideFromRecents(true)
            mdmAppLocker!!.setViewType(SettingsViewType.RoundedCard)
            // The app's listener is stored last, after the locker is configured.
            mdmAppLockListener = appLockListener
        }

        fun startAppLockSettingsActivity(activity: Activity) {
            mdmAppLocker!!.startSettingsActivity(activity)
        }

        fun isAppLockConfigured(): Boolean {
            // Only status 1 counts as configured: 0 and any other value, for example 2, return
            // false.
            return when (mdmAppLocker!!.status) {
                0 -> {
                    false
                }

                1 -> {
                    true
                }

                else -> {
                    false
                }
            }
        }

        fun clearAppLockData() {
            // Clears the library's lock data; the persisted "AppLock" flag is not touched here.
            mdmAppLocker!!.clearAllAppLockData()
        }
    }
}
