/*
 * Supplies the Material 3 light scheme to the given content, so every descendant reading
 * MaterialTheme.colorScheme sees the app's primary colour.
 */
package com.calvodex.uem.mdm.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.calvodex.uem.mdm.R

/** The app's Compose theme: Material 3 with the app's primary colour. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Colours other than primary keep the lightColorScheme defaults.
    MaterialTheme(colorScheme = lightColorScheme(primary = colorResource(R.color.colorPrimary)), content = content)
}
