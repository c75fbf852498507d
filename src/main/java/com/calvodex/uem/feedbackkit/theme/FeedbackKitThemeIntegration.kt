/*
 * Builds FeedbackKitThemeConfig values from a host app's Material 3 light and dark ColorSchemes
 * and hands one to FeedbackKit.initialize. The plain builder wraps the two schemes as given. The
 * customized builder first copies them with an optional primary and surface override, applying the
 * same override to both modes. The init helper reuses the plain builder, so no overrides reach
 * FeedbackKit through it.
 */
package com.calvodex.uem.feedbackkit.theme

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import com.calvodex.uem.feedbackkit.FeedbackKit

/**
 * Integration utilities for seamless theme integration with existing UEM themes
 */
object FeedbackKitThemeIntegration {

    /**
     * Create FeedbackKit theme config from existing Material Design 3 color schemes
     */
    fun createThemeConfigFromUemTheme(
        lightColorScheme: ColorScheme,
        darkColorScheme: ColorScheme
    ): FeedbackKitThemeConfig {
        return FeedbackKitThemeConfig(
            lightColorScheme = lightColorScheme,
            darkColorScheme = darkColorScheme
        )
    }

    /**
     * Create themed configuration with custom overrides
     */
    fun createCustomizedThemeConfig(
        baseLight: ColorScheme,
        baseDark: ColorScheme,
        customPrimary: Color? = null,
        customSurface: Color? = null
    ): FeedbackKitThemeConfig {
        // A copy is made only when at least one override exists; otherwise the caller's own scheme
        // object is used unchanged. For example, a customPrimary with a null customSurface gives a
        // copy with the new primary and baseLight's own surface.
        val customLightColors = if (customPrimary != null || customSurface != null) {
            baseLight.copy(
                primary = customPrimary ?: baseLight.primary,
                surface = customSurface ?: baseLight.surface
            )
        } else {
            baseLight
        }

        // The same override colors go into the dark scheme unchanged, so one customPrimary serves
        // both light and dark modes.
        val customDarkColors = if (customPrimary != null || customSurface != null) {
            baseDark.copy(
                primary = customPrimary ?: baseDark.primary,
                surface = customSurface ?: baseDark.surface
            )
        } else {
            baseDark
        }

        return FeedbackKitThemeConfig(
            lightColorScheme = customLightColors,
            darkColorScheme = customDarkColors
        )
    }

    /**
     * Helper to initialize FeedbackKit with your app's theme
     */
    fun initializeFeedbackKitWithAppTheme(
        context: Context,
        appLightColors: ColorScheme,
        appDarkColors: ColorScheme
    ) {
        val themeConfig = createThemeConfigFromUemTheme(appLightColors, appDarkColors)
        FeedbackKit.initialize(themeConfig)
    }
}
