/*
 * Shows a single uppercased "NFC Bump Enrollment" headline in the theme's headlineMedium style,
 * with baseline spacing above and below and 16dp horizontal padding.
 */
package com.calvodex.uem.mdm.ui.enrollment.types

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun NFCBumpEnrollment(modifier: Modifier = Modifier) {
    Text(
        text = "NFC Bump Enrollment".uppercase(Locale.getDefault()),
        style = MaterialTheme.typography.headlineMedium,
        modifier = Modifier
            .paddingFromBaseline(top = 40.dp, bottom = 8.dp)
            .padding(horizontal = 16.dp)
    )
}
