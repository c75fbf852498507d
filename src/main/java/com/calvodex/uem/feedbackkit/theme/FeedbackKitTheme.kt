package com.calvodex.uem.feedbackkit.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Composition locals for accessing themed colors from any composable
 */
val LocalFeedbackKitColorScheme = staticCompositionLocalOf { lightColorScheme() }
/**
 * This default is seen only by composables outside FeedbackKitTheme. FeedbackKitTheme always
 * provides a value, and its own fallback colour differs from this one. Static locals recompose the
 * whole subtree when the provided value changes.
 */
val LocalSuccessColor = staticCompositionLocalOf { Color(0xFF4CAF50) }

/**
 * Default color schemes compatible with Material 3
 */
private val defaultLightColorScheme = lightColorScheme(
    primary = Color(0xFF016FFD),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFD9E2FF),
    onPrimaryContainer = Color(0xFF001945),
    secondary = Color(0xFF575E71),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFDCE2F9),
    onSecondaryContainer = Color(0xFF141B2C),
    background = Color(0xFFFEFBFF),
    onBackground = Color(0xFF1B1B1F),
    surface = Color(0xFFFEFBFF),
    onSurface = Color(0xFF1B1B1F),
    surfaceVariant = Color(0xFFE1E2EC),
    onSurfaceVariant = Color(0xFF44464F),
    outline = Color(0xFF757780),
    error = Color(0xFFBA1A1A),
    onError = Color(0xFFFFFFFF),
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002)
)

private val defaultDarkColorScheme = darkColorScheme(
    primary = Color(0xFF016FFD),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFF00429C),
    onPrimaryContainer = Color(0xFFD9E2FF),
    secondary = Color(0xFFC0C6DC),
    onSecondary = Color(0xFF293042),
    secondaryContainer = Color(0xFF404659),
    onSecondaryContainer = Color(0xFFDCE2F9),
    background = Color(0xFF1B1B1F),
    onBackground = Color(0xFFE3E2E6),
    surface = Color(0xFF1B1B1F),
    onSurface = Color(0xFFE3E2E6),
    surfaceVariant = Color(0xFF44464F),
    onSurfaceVariant = Color(0xFFC5C6D0),
    outline = Color(0xFF8F9099),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6)
)

/**
 * FeedbackKit theme wrapper that provides customizable Material Design 3 theming
 * 
 * @param themeConfig Theme configuration to use. If null, uses the default color schemes.
 * @param useDarkTheme Whether to use dark theme. Defaults to system preference.
 * @param content Content to apply the theme to
 */
@Composable
fun FeedbackKitTheme(
    themeConfig: FeedbackKitThemeConfig? = null,
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // A supplied config fully replaces the built-in schemes. useDarkTheme only chooses which of
    // its two schemes is used.
    val colorScheme = when {
        themeConfig != null -> {
            if (useDarkTheme) {
                themeConfig.darkColorScheme
            } else {
                themeConfig.lightColorScheme
            }
        }
        // The built-in schemes apply only when no config is given.
        useDarkTheme -> defaultDarkColorScheme
        else -> defaultLightColorScheme
    }

    // The fallback applies when there is no config or when the config's successColor is null.
    val successColor = themeConfig?.successColor ?: Color(0xFF4BB749)

    // Provide the color scheme and success color to all child composables
    CompositionLocalProvider(
        LocalFeedbackKitColorScheme provides colorScheme,
        LocalSuccessColor provides successColor
    ) {
        // MaterialTheme gets the same scheme as the local, so MaterialTheme.colorScheme and
        // LocalFeedbackKitColorScheme match inside content.
        MaterialTheme(
            colorScheme = colorScheme,
            content = content
        )
    }
}
