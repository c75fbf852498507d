package com.zoho.applock

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context

/**
 * Stand-in for the app-lock SDK (not obtainable here). It keeps whether a passcode lock is set (status 1) or not
 * (status 0); its settings screen is a plain dialog that turns the lock on or off and tells the listener. It
 * shows no lock screen.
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
        AlertDialog.Builder(activity)
            .setTitle("Passcode lock")
            .setSingleChoiceItems(arrayOf("Off", "On"), status) { dialog, which ->
                if (which != status) {
                    prefs.edit().putInt(STATUS, which).apply()
                    if (which == 1) listener.passcodeOn() else listener.passcodeOff()
                }
                dialog.dismiss()
            }
            .show()
    }

    fun clearAllAppLockData() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val STATUS = "status"

        @JvmStatic
        fun getInstance(
            application: Application, listener: AppLockListener, themeManager: AppLockThemeManager, iconRes: Int
        ) = AppLock(application, listener)
    }
}
