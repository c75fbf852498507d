/*
 * Shows ListItemModel rows in a RecyclerView, and every row uses one view holder type inflated
 * from member_list_item. Replacing `list` redraws every row, while removeItem updates only the
 * rows from the removed position onward. Each bound row sends its own item to onItemClicked when
 * its right icon is tapped. onCreateViewHolder always passes false for toShowSelectedBg, so
 * holders built by this adapter never change their row background.
 */
package com.calvodex.uem.mdm.ui.groups.members.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.uisdk.dto.ListItemModel

class MembersPreviewAdapter(
    private val toShowRemoveIcon: Boolean,
    private val onItemClicked: (ListItemModel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list swaps the backing reference and refreshes every row; adding or removing
     * items on the current list directly sends no notification.
     */
    var list: MutableList<ListItemModel> = mutableListOf()
        set(newValue) {
            field = newValue
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MemberItemAdapterViewHolder.from(parent, toShowRemoveIcon, false)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Removes an item at the given position.
     * Also, notifies the same to show changes in UI.
     */
    fun removeItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
        // The count is the new list size, which covers every row from `position` to the end. For
        // example, removing position 1 from four items leaves three, giving range (1, 3).
        notifyItemRangeChanged(position, list.size)
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0 until list.size.
     */
    fun getItemAtPosition(position: Int) = list[position]

    /**
     * Matches by equals and returns -1 when the item is not in the list.
     */
    fun getItemPosition(listItemModel: ListItemModel) = list.indexOf(listItemModel)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = list[position]
        (holder as MemberItemAdapterViewHolder).also {
            it.bind(currentItem)
            // Each bind replaces the previous listener, so a recycled holder reports the item it
            // currently shows rather than an earlier one.
            it.rightIcon.setOnClickListener {
                onItemClicked(currentItem)
            }
        }
    }

    /**
     * Fills one member row from a ListItemModel; the two flags fix, for the holder's lifetime,
     * whether the right icon is shown and whether the background follows the checked state.
     */
    class MemberItemAdapterViewHolder(
        itemView: View,
        private val toShowRemoveIcon: Boolean,
        private val toShowSelectedBg: Boolean = false,
    ) : RecyclerView.ViewHolder(itemView) {
        private val itemLayoutView: ConstraintLayout = itemView.findViewById(R.id.cellItemView)
        private val primaryText: TextView = itemView.findViewById(R.id.primary_text)
        private val secondaryText: TextView = itemView.findViewById(R.id.secondary_text)
        private val icon: ImageView = itemView.findViewById(R.id.left_icon)
        private val iconBg: View = itemView.findViewById(R.id.left_icon_bg)
        val rightIcon: ImageView = itemView.findViewById(R.id.right_icon)

        fun bind(listItemModel: ListItemModel) {
            primaryText.text = listItemModel.primaryInfo
            secondaryText.text = listItemModel.secondaryInfo
            listItemModel.icon?.let {
                icon.setImageDrawable(ResourcesCompat.getDrawable(itemView.context.resources, it, null))
            }
            // When the flag is false, the icon keeps the visibility it was inflated with.
            if (toShowRemoveIcon) {
                rightIcon.visibility = View.VISIBLE
            }
            // Checked items get their own selectedColor resource, and unchecked ones are cleared
            // to transparent.
            if (toShowSelectedBg) {
                if (listItemModel.isChecked) {
                    itemLayoutView.setBackgroundColor(
                        ResourcesCompat.getColor(itemLayoutView.resources, listItemModel.selectedColor, null)
                    )
                } else itemLayoutView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                toShowRemoveIcon: Boolean,
                toShowSelectedBg: Boolean
            ): MemberItemAdapterViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view =
                    layoutInflater.inflate(R.layout.member_list_item, parent, false)
                return MemberItemAdapterViewHolder(view, toShowRemoveIcon, toShowSelectedBg)
            }
        }
    }
}
