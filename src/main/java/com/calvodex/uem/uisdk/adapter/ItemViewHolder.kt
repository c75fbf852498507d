/*
 * Holds the common list row and the binding function that fills it; the holder's bind and the
 * actions adapter both go through bindListItem, so both show items the same way. from creates a
 * holder by inflating the row for a RecyclerView parent.
 */
package com.calvodex.uem.uisdk.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.databinding.CommonViewholderBinding
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * The common list row (layout common_viewholder). actionIconContainer holds the trailing action
 * icon and title; it shows only when the bound item has one of them, and callers set its click
 * listener themselves.
 */
class ItemViewHolder(private val binding: CommonViewholderBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * This is listActionIcon, the container bindListItem shows or hides.
     */
    val actionIconContainer: View = binding.listActionIcon

    fun bind(itemDetails: ListItemDetails) = binding.bindListItem(itemDetails)

    companion object {
        // Inflates without attaching, since RecyclerView adds rows itself; the parent only
        // supplies layout params.
        fun from(parent: ViewGroup): ItemViewHolder =
            ItemViewHolder(CommonViewholderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}

/**
 * Fills a common_viewholder row. Every view is set on each call, because rows are recycled: a
 * missing subtitle, icon or action hides its view, a missing icon background clears it, and a row
 * that is not selected gets a transparent background.
 */
internal fun CommonViewholderBinding.bindListItem(
    itemDetails: ListItemDetails,
    title: CharSequence = itemDetails.primaryText
) {
    primaryText.text = title
    itemSecondaryText.isVisible = itemDetails.secondaryText != null
    // Null text also clears text left by the row's previous item.
    itemSecondaryText.text = itemDetails.secondaryText

    val icon = itemDetails.icon
    leftIcon.isVisible = icon != null
    leftIconBg.isVisible = icon != null
    // The image is set only when present; a hidden view may keep a previous image.
    if (icon != null) leftIcon.setImageResource(icon)
    leftIconBg.setBackgroundResource(itemDetails.iconBg ?: 0)

    val actionIcon = itemDetails.actionIcon
    actionImageView.isVisible = actionIcon != null
    if (actionIcon != null) actionImageView.setImageResource(actionIcon)
    actionTextView.isVisible = itemDetails.actionTitle != null
    actionTextView.text = itemDetails.actionTitle
    // For example, a title with no icon shows the container with text only.
    listActionIcon.isVisible = actionIcon != null || itemDetails.actionTitle != null

    // isSelected is nullable, so null counts as not selected.
    root.setBackgroundColor(
        if (itemDetails.isSelected == true) ContextCompat.getColor(root.context, R.color.selected_color)
        else Color.TRANSPARENT
    )
}
