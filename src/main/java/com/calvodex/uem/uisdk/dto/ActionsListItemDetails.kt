/*
 * Constructor values fix a row's identity and text, while the three status flags are body
 * properties: they change in place and are left out of equals, hashCode and toString. copy also
 * resets them to false.
 */
package com.calvodex.uem.uisdk.dto

/**
 * One row of an actions sheet. id tells the rows apart for the sheet that builds them; a
 * spannableTitle, when given, is shown instead of itemDetails.primaryText. The three flags drive
 * the row's status area: statusVisible shows it, progress shows the spinner, and otherwise the
 * result icon shows success when actionSuccess is true and failure when it is false.
 */
data class ActionsListItemDetails(
    val id: Int,
    val itemDetails: ListItemDetails,
    val spannableTitle: CharSequence? = null
) {
    var statusVisible: Boolean = false
    var progress: Boolean = false
    var actionSuccess: Boolean = false
}
