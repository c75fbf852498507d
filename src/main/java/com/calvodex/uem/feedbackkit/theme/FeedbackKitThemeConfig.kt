package com.calvodex.uem.feedbackkit.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/** The host app's colours for the kit's screens; a null successColor takes FeedbackKitTheme's own. */
data class FeedbackKitThemeConfig(
    val lightColorScheme: ColorScheme,
    val darkColorScheme: ColorScheme,
    val successColor: Color? = null
)
