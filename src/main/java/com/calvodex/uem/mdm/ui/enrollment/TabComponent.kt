package com.calvodex.uem.mdm.ui.enrollment

import androidx.compose.ui.graphics.painter.Painter

/**
 * Tab component made of an image and a label
 */
data class TabComponent(val imgRes : Painter, val stringResource : String)
