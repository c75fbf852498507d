/*
 * A row's equality comes from its five constructor values. isChecked and selectedColor are body
 * properties, so copy gives a new row whose isChecked is back at false. Every row has the same
 * selectedColor resource.
 */
package com.calvodex.uem.uisdk.dto

import com.calvodex.uem.uisdk.R

/**
 * One selectable member row: the member's id, two lines of text, the leading icon and its
 * background. isChecked is the row's selection state and is not part of equality, so a row
 * stays equal to itself while it is toggled. selectedColor is the colour of a checked row.
 */
data class ListItemModel(
    val id: String,
    val primaryInfo: String,
    val secondaryInfo: String,
    val backgroundImg: Int,
    val icon: Int?
) {
    var isChecked: Boolean = false
    val selectedColor: Int = R.color.selected_color
}
