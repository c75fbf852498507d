/*
 * Holds the id, two text lines and icon resource shown in a member row.
 */
package com.calvodex.uem.mdm.ui.groups.detail

data class MemberListInfo(
    val id: String,
    val primaryText: String,
    val secondaryText: String,
    val icon: Int
)
