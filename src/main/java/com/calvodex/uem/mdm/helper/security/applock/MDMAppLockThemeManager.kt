/*
 * Gives the app-lock library its theme, typeface and colors. The choice comes from
 * isDarkModeEnabled, which is fixed at construction, so later night-mode changes are not picked up
 * until a new instance is built, as MDMAppLocker.initiateAppLocker does. Most getters return one
 * of two pairs: text, label, title and icon colors switch between white and black, and every
 * surface color shares one dark value and one light value. The error label and alert dialog button
 * colors are the same in both modes.
 */
package com.calvodex.uem.mdm.helper.security.applock

import android.graphics.Color
import android.graphics.Typeface
import com.calvodex.uem.mdm.R
import com.zoho.applock.AppLockThemeManager

class MDMAppLockThemeManager(private val isDarkModeEnabled: Boolean) : AppLockThemeManager() {

    override fun getThemeId(): Int {
        // The style resource is the same for both modes; only the color getters react to the flag.
        return R.style.AppLockerStyle
    }

    override fun getTextColor(): Int {
        return if (isDarkModeEnabled) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    /**
     * The primary and accent colors use the same values as the backgrounds, so they do not stand
     * out from the surfaces they are drawn on.
     */
    override fun getPrimaryColor(): Int {
        return if (isDarkModeEnabled) {
            Color.parseColor("#262626")
        } else {
            Color.parseColor("#FAFBFC")
        }
    }

    override fun getAccentColor(): Int {
        return if (isDarkModeEnabled) {
            Color.parseColor("#262626")
        } else {
            Color.parseColor("#FAFBFC")
        }
    }

    override fun getThemeAccentColor(): Int {
        // The theme accent follows the text color, not getAccentColor, so it contrasts with the
        // background.
        return if (isDarkModeEnabled) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    override fun getTextTypeface(): Typeface {
        return Typeface.DEFAULT
    }

    override fun getErrorLabelColor(): Int {
        // The same value is returned in both modes. parseColor runs on every call, here and in the
        // other getters.
        return Color.parseColor("#990000")
    }

    override fun getHintTextColor(): Int {
        // The override only delegates, so the library's default hint color applies in both modes.
        return super.getHintTextColor()
    }

    override fun getDefaultLabelColor(): Int {
        return if (isDarkModeEnabled) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    override fun getAlertDialogButtonColor(): Int {
        return Color.parseColor("#1273D7")
    }

    override fun getSettingsActionBarTitleColor(): Int {
        return if (isDarkModeEnabled) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    override fun getActionBarNavigationIconColor(): Int {
        return if (isDarkModeEnabled) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    override fun getSettingsBackground(): Int {
        return if (isDarkModeEnabled) {
            Color.parseColor("#262626")
        } else {
            Color.parseColor("#FAFBFC")
        }
    }

    override fun getSettingsCellBackground(): Int {
        return if (isDarkModeEnabled) {
            Color.parseColor("#262626")
        } else {
            Color.parseColor("#FAFBFC")
        }
    }

    override fun getPasscodeLockBackground(): Int {
        return if (isDarkModeEnabled) {
            Color.parseColor("#262626")
        } else {
            Color.parseColor("#FAFBFC")
        }
    }
}
