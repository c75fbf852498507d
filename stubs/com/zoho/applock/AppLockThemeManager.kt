/*
 * Every getter returns a fixed colour, the default typeface or theme id 0, and each is open so a
 * subclass can replace it.
 */
package com.zoho.applock

import android.graphics.Color
import android.graphics.Typeface

/** Stand-in for the app-lock SDK's theme (not obtainable here): the colours its screens would use. */
open class AppLockThemeManager {
    open fun getThemeId(): Int = 0
    open fun getTextColor(): Int = Color.BLACK
    open fun getPrimaryColor(): Int = Color.BLUE
    open fun getAccentColor(): Int = Color.BLUE
    open fun getThemeAccentColor(): Int = Color.BLUE
    open fun getTextTypeface(): Typeface = Typeface.DEFAULT
    open fun getErrorLabelColor(): Int = Color.RED
    open fun getHintTextColor(): Int = Color.GRAY
    open fun getDefaultLabelColor(): Int = Color.DKGRAY
    open fun getAlertDialogButtonColor(): Int = Color.BLUE
    open fun getSettingsActionBarTitleColor(): Int = Color.BLACK
    open fun getActionBarNavigationIconColor(): Int = Color.BLACK
    open fun getSettingsBackground(): Int = Color.WHITE
    open fun getSettingsCellBackground(): Int = Color.WHITE
    open fun getPasscodeLockBackground(): Int = Color.WHITE
}
