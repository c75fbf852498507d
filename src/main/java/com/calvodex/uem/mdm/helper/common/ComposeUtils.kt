/*
 * Adds a shimmer to any composable: a diagonal grey gradient whose start x sweeps from -2 to +2
 * times the element's width every 1000 ms, repeating indefinitely.
 */
package com.calvodex.uem.mdm.helper.common

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

/**
 * composed gives each use site its own remembered size and transition.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    // Starts at zero and is filled in by onGloballyPositioned after the first layout, so the first
    // frames animate over a zero range. After that the sweep follows the measured width. For
    // example, width 100 moves translate from -200 to 200.
    var size by remember { mutableStateOf(IntSize.Zero) }
    val transition = rememberInfiniteTransition(label = "")
    val translate by transition.animateFloat(
        initialValue = size.width.times(-2f),
        targetValue = size.width.times(2f),
        animationSpec = infiniteRepeatable(
            animation = tween(
                1000
            ),
        ),
        label = "",
    )
    // The gradient spans one width across and the full height down, so the light-dark-light band
    // slides over the element as translate changes.
    val background = Brush.linearGradient(
        colors = listOf(Color.LightGray, Color(0xFF8F8B8B), Color.LightGray), start = Offset(translate, 0f),
        end = Offset(translate + size.width, size.height.toFloat())
    )
    background(background).onGloballyPositioned {
        size = it.size
    }
}
