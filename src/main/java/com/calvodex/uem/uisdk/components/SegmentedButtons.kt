/*
 * A Compose segmented control: SegmentedButtons draws one bordered surface around a fixed-height
 * row, and SegmentedButtonItem, as a RowScope extension, can only be placed inside such a row.
 * Items keep no state; the caller decides which one is selected and changes that in onClick.
 */
package com.calvodex.uem.uisdk.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * A row of equally wide segments, of which the caller marks one selected; put one
 * SegmentedButtonItem per choice in content.
 */
@Composable
fun SegmentedButtons(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Surface(
        modifier = modifier,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        color = MaterialTheme.colorScheme.surface
    ) {
        // The modifier passed in applies to the outer surface; the inner row always fills its
        // width at 40.dp tall.
        Row(modifier = Modifier.fillMaxWidth().height(40.dp), content = content)
    }
}

/**
 * One segment: filled with the primary colour when selected; a tap calls onClick.
 */
@Composable
fun RowScope.SegmentedButtonItem(selected: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // weight(1f) on each item splits the width equally, e.g. three items get a third each;
    // selectable with Role.Tab reports the selected state to accessibility services.
    Surface(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .selectable(selected = selected, onClick = onClick, role = Role.Tab),
        color = if (selected) colors.primary else colors.surface
    ) {
        // Content takes onPrimary or onSurface as its default colour, contrasting with the fill.
        CompositionLocalProvider(LocalContentColor provides if (selected) colors.onPrimary else colors.onSurface) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { content() }
        }
    }
}
