/*
 * Keeps the app's light or dark choice as an int under "NightMode" in MDMPersistenceHelper (0
 * light, 1 dark, 2 follow the system, default 2) and applies it through AppCompatDelegate. The
 * chooser dialog saves a tapped option, switches the mode at once and records a tracking event.
 * setAppTheme re-applies the saved value without a dialog, and isNightMode answers from the
 * current configuration first. The dialog's list positions double as the saved values, so the list
 * order and every when branch must agree.
 */
package com.calvodex.uem.mdm.ui.settings.personlisation

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

object ThemeManager {

    fun showThemeChooserDialog(context: Context) {
        // Order here fixes the saved values: position 0, 1 and 2 are what which carries and what
        // setAppTheme maps back.
        val themeList = arrayOf(
            context.getString(R.string.mdm_settings_appearance_light),
            context.getString(R.string.mdm_settings_appearance_dark),
            context.getString(R.string.android_mdm_settings_theme_option_system_default),
        )

        // Stored value is the index of the chosen option; 2 is "system default"
        val currentTheme = MDMPersistenceHelper.getInstance().getInt("NightMode",2)
        val options = MaterialAlertDialogBuilder(context,R.style.UEMMaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.android_mdm_settings_title_theme))
            .setPositiveButton(context.getString(R.string.mdm_common_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .setSingleChoiceItems(themeList, currentTheme) { dialog, which ->
                MDMPersistenceHelper.getInstance().putInt("NightMode",which)
                // The value is saved before the mode changes, so a later setAppTheme call applies
                // the same choice.
                when (which) {
                    0 -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        TrackingService.addEvent("Settings", "Personalization_DarkMode_Disabled")
                    }
                    1 -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        TrackingService.addEvent("Settings", "Personalization_DarkMode_Enabled")
                    }
                    2 -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        TrackingService.addEvent("Settings", "Personalization_DarkMode_Synced_Device_Settings")
                    }
                }
                // One tap both applies and closes, while the positive button only cancels and
                // leaves the saved value as it was.
                dialog.cancel()
            }
            .setCancelable(true)
        with(options.create()) {
            show()
            // The button is looked up only after show(), once the dialog has built its buttons.
            getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
        }
    }

    /**
     * True whenever the configuration reports night; otherwise only a saved 1 counts. Example: day
     * configuration with saved 2 gives false, with saved 1 gives true.
     */
    fun isNightMode(context: Context): Boolean {
        val value = if((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) true
                    else MDMPersistenceHelper.getInstance().getInt("NightMode",2) == 1
        return value
    }

    /**
     * A saved value outside 0 to 2 matches no branch and leaves the current default night mode
     * unchanged.
     */
    fun setAppTheme() {
        when (MDMPersistenceHelper.getInstance().getInt("NightMode",2)) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
