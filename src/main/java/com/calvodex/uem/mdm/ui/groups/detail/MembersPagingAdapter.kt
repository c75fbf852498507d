/*
 * Shows a group's members as paged rows, either devices or users depending on the group type, and
 * reports taps to the screen. A tap either toggles selection, when selection mode is on, or counts
 * as a regular click. A long press starts selection mode, but only for users entitled to group
 * actions. Selection is kept as adapter positions, and each change redraws only the affected rows.
 * The screen must call clearAllSelections to leave selection mode from outside.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.ui.actionslist.MDMActionImpl
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Member
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * onItemClick receives true for selection-mode taps and long presses, and false for regular
 * clicks.
 */
class MembersPagingAdapter(
    private val groupType: MDMEnumTypes.GroupType,
    private val onItemClick: (Boolean, Member) -> Unit,
) : PagingDataAdapter<Member, ItemViewHolder>(ItemComparator(groupType)) {

    /**
     * Turns on at the first long press and turns off once no position is selected.
     */
    private var isSelectionMode = false
    private var areItemsClickable = true // Default clickable
    private var lastSelectedPosition: Int = -1 // Default: No item selected
    /**
     * Stores adapter positions, not member ids, so entries follow rows rather than members.
     */
    private val selectedItems = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.from(parent)
    }

    /**
     * Placeholders are disabled, so getItem returns null only outside the loaded data; such rows
     * are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val member = getItem(position)
        if (member != null) {
            val listItem = getListCellData(member, groupType)
            val isSelected = selectedItems.contains(position)
            holder.bind(
                ListItemDetails(
                    primaryText = listItem.primaryText,
                    secondaryText = listItem.secondaryText,
                    icon = listItem.icon,
                    listItemDetailId = listItem.id,
                    actionIcon = 2131230941,
                    isSelected = isSelected
                )
            )

            holder.itemView.setOnClickListener {
                // The holder's current position, as rows may have shifted since this bind.
                val currentPosition = holder.bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) handleClick(currentPosition , member)
            }
            // Returning false leaves the long press unconsumed when the row is gone or the user
            // lacks entitlement.
            holder.itemView.setOnLongClickListener {
                val currentPosition = holder.bindingAdapterPosition
                currentPosition != RecyclerView.NO_POSITION && handleLongClick(currentPosition , member)
            }
        }
    }

    fun getItemAtPosition(position: Int): MemberListInfo? {
        return getItem(position)?.let { getListCellData(it, groupType) }
    }

    /**
     * Text is cut at a fixed length with an ellipsis added when it reaches that length. For
     * example, a 35-character device name becomes its first 30 characters plus the ellipsis, and a
     * name of exactly 30 also gets one.
     */
    private fun getListCellData(item: Member, groupType: MDMEnumTypes.GroupType): MemberListInfo {
        val defaultPrimaryText = ""
        val defaultSecondaryText = "-"
        return if (groupType == MDMEnumTypes.GroupType.DEVICE_GROUP) {
            MemberListInfo(
                item.deviceId ?: "",
                item.deviceName?.take(30)?.let { if (it.length == 30) "$it…" else it } ?: defaultSecondaryText,
                item.user?.userName?.take(20)?.let { if (it.length == 20) "$it…" else it } + " | " +
                item.model?.take(20)?.let {if (it.length == 20) "$it…" else it },
                CommonUtil.getDeviceImage(
                    MDMEnumTypes.DevicePlatformType.setPlatformTypeByID(item.platformTypeId ?: "0")
                ),
            )
        } else {
            // User groups show the user name, cut at 25 characters, over the domain, or a dash
            // when there is no domain.
            MemberListInfo(
                item.userId ?: "",
                item.userName?.take(25)?.let { if (it.length == 25) "$it…" else it } ?: defaultPrimaryText,
                item.domainName ?: defaultSecondaryText,
                R.drawable.user_icon
            )
        }
    }

    // Handles item click
    private fun handleClick(position: Int, item: Member) {
        // Clicks made in selection mode always toggle selection, even when areItemsClickable is
        // false.
        if (isSelectionMode) {
            toggleSelection(position, item)
        } else if (areItemsClickable) {
            handleRegularClick(position, item)
        }
    }

    private fun handleRegularClick(position: Int, item: Member) {
        // Repeat clicks on the same row skip the redraw, but the listener is still notified each
        // time.
        if (lastSelectedPosition != position) {
            selectItem(position)
        }
        notifyClick(false, item)
    }

    // Handles long click (enables selection mode)
    private fun handleLongClick(position: Int , item: Member): Boolean {
        // The first long press enters selection mode and selects the pressed row. Later long
        // presses toggle rows just like taps do.
        if (MDMActionImpl.isUserEntitledToPerformGroupAction()){
            if (!isSelectionMode) {
                isSelectionMode = true
            }
            toggleSelection(position , item)
            return true
        }
        return false
    }

    /**
     * Each call redraws the row and notifies the listener with true. If the last selected row is
     * removed, selection mode ends.
     */
    private fun toggleSelection(position: Int, item: Member) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(position)
            setSelectedState(position)
        } else {
            selectedItems.add(position)
            setSelectedState(position)
        }

        // If no items are selected, exit selection mode
        if (selectedItems.isEmpty()) {
            isSelectionMode = false
        }

        // Notify the click listener
        notifyClick(true, item)
    }

    /**
     * Clears the set without redrawing rows or leaving selection mode; clearAllSelections does
     * both.
     */
    fun clearSelectedItems() {
        selectedItems.clear()
    }

    // Selects an item and updates UI
    private fun selectItem(position: Int) {
        // The new row is redrawn, and then the old row is redrawn before lastSelectedPosition
        // moves to the new position.
        notifyItemChanged(position)
        clearPreviousSelection()
        lastSelectedPosition = position
    }

    private fun setSelectedState(position: Int) {
        notifyItemChanged(position)
    }

    private fun notifyClick(isLongClick: Boolean, item: Member) {
        onItemClick.invoke(isLongClick, item)
    }

    // Refreshes the previously selected item
    private fun clearPreviousSelection() {
        if (lastSelectedPosition != -1) {
            setSelectedState(lastSelectedPosition)
        }
    }

    // Clears all selected items
    fun clearAllSelections() {
        // The copy is needed because the set is emptied before its rows are redrawn, so that they
        // bind as unselected.
        val previouslySelected = selectedItems.toMutableSet()
        selectedItems.clear()
        previouslySelected.forEach { notifyItemChanged(it) } // Clear UI state
        previouslySelected.clear()
        isSelectionMode = false // Disable selection mode
    }


    fun getListItemAtPosition(position: Int): Member? {
        return getItem(position)
    }

    /**
     * Items match by deviceId for device groups and by userId otherwise, so a member whose other
     * fields change keeps its row and is only rebound.
     */
    class ItemComparator(private val groupType: MDMEnumTypes.GroupType) :
        DiffUtil.ItemCallback<Member>() {
        override fun areItemsTheSame(oldItem: Member, newItem: Member): Boolean {
            return if (groupType == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                oldItem.deviceId == newItem.deviceId
            } else {
                oldItem.userId == newItem.userId
            }
        }

        override fun areContentsTheSame(oldItem: Member, newItem: Member): Boolean {
            return oldItem == newItem
        }
    }

}
