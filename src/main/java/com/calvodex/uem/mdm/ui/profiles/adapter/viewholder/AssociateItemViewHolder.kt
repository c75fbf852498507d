/*
 * Binds one ListItemDetails entry to a list row: primary text, optional secondary text, optional
 * icon over an optional background drawable, and a radio-style selection marker with a row
 * highlight. Rows are created through from(), and bind is called again whenever RecyclerView
 * reuses the holder for another item. For this reason most optional parts set their visibility in
 * both branches, so a reused row does not keep the state of its previous item.
 */
package com.calvodex.uem.mdm.ui.profiles.adapter.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.uisdk.dto.ListItemDetails

class AssociateItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun from(parent: ViewGroup): AssociateItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the row to the parent itself. The
            // parent is still passed so the row's layout params are resolved against it.
            val view = layoutInflater.inflate(R.layout.associate_viewholder, parent, false)

            return AssociateItemViewHolder(view)
        }
    }

    private val selectionIcon: ImageView = itemView.findViewById(R.id.selectionIcon)
    private val primaryText: TextView = itemView.findViewById(R.id.primary_text)
    private val secondaryText: TextView = itemView.findViewById(R.id.secondary_text)
    private val icon: ImageView = itemView.findViewById(R.id.left_icon)
    private val iconBg: View = itemView.findViewById(R.id.left_icon_bg)

    fun bind(itemDetails: ListItemDetails) {

        // Setup primary text.
        val primaryTextValue = itemDetails.primaryText
        primaryText.text = primaryTextValue

        // Setup secondary text.
        val secondaryTextValue = itemDetails.secondaryText
        // GONE rather than INVISIBLE, so the row collapses the space the missing line would take.
        if (secondaryTextValue != null) {
            secondaryText.visibility = View.VISIBLE
            secondaryText.text = secondaryTextValue
        } else {
            secondaryText.visibility = View.GONE
        }

        // Setup Icon and background.
        val iconValue = itemDetails.icon
        if (iconValue != null) {
            icon.visibility = View.VISIBLE
            iconBg.visibility = View.VISIBLE
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    itemView.context.resources,
                    itemDetails.icon!!,
                    null
                )
            )

            // When iconBg is null, the background view is shown but its current background is not
            // replaced.
            if (itemDetails.iconBg != null) {
                iconBg.background = ResourcesCompat.getDrawable(
                    itemView.context.resources,
                    itemDetails.iconBg!!,
                    null
                )
            }
        } else {
            icon.visibility = View.GONE
            iconBg.visibility = View.GONE
        }

        val selected = itemDetails.isSelected
        // A null isSelected leaves both the selection icon and the row background as they were.
        // Only true or false changes them.
        if (selected != null) {
            if (selected) {
                selectionIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        itemView.context.resources,
                        R.drawable.radio_button_selected,
                        null
                    )
                )

                // Selected rows take the iconBgDevice color. Unselected rows go back to
                // transparent.
                itemView.setBackgroundColor(
                    ResourcesCompat.getColor(
                        itemView.resources,
                        R.color.iconBgDevice, null
                    )
                )
            } else {
                selectionIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        itemView.context.resources,
                        R.drawable.radio_button_unselected,
                        null
                    )
                )

                itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
