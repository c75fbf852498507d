package com.zoho.applock

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

/**
 * Stand-in for the app-lock SDK (not obtainable here). It keeps whether a passcode lock is set (status 1) or not
 * (status 0); its settings screen is a small activity of its own (AppLockSettingsActivity) that turns the lock on
 * or off and tells the listener. It shows no lock screen.
 */
class AppLock private constructor(application: Application, private val listener: AppLockListener) {

    private val prefs = application.getSharedPreferences("applock_stand_in", Context.MODE_PRIVATE)

    var isScreenCaptureAllowed = true
        private set
    var hideFromRecentsDisabled = false
        private set
    var viewType = SettingsViewType.RoundedCard
        private set

    val status: Int get() = prefs.getInt(STATUS, 0)

    fun setIsScreenCaptureAllowed(allowed: Boolean) {
        isScreenCaptureAllowed = allowed
    }

    fun disableHideFromRecents(disable: Boolean) {
        hideFromRecentsDisabled = disable
    }

    fun setViewType(type: SettingsViewType) {
        viewType = type
    }

    fun startSettingsActivity(activity: Activity) {
        shown = this
        activity.startActivity(Intent(activity, AppLockSettingsActivity::class.java))
    }

    /** The settings screen's choice: 0 turns the lock off, 1 on. */
    internal fun choose(which: Int) {
        if (which != status) {
            prefs.edit().putInt(STATUS, which).apply()
            if (which == 1) listener.passcodeOn() else listener.passcodeOff()
        }
    }

    fun clearAllAppLockData() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val STATUS = "status"

        /** The lock whose settings screen is shown. */
        internal var shown: AppLock? = null

        /**
         * themeManager and iconRes are ignored, so nothing here takes the theme's colours or the
         * icon, unlike the SDK, which uses them on its own screens.
         */
        @JvmStatic
        fun getInstance(
            application: Application, listener: AppLockListener, themeManager: AppLockThemeManager, iconRes: Int
        ) = AppLock(application, listener)
    }
}
