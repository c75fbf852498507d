/*
 * Shows groups in a paged list and supports both single taps and a long-press multi-select mode.
 * onBindViewHolder turns each Group into ListItemDetails and attaches click listeners, which look
 * up the row's current position when they fire and route to handleClick or handleLongClick.
 * Selection state is kept as adapter positions in selectedItems and lastSelectedPosition. Each
 * change calls notifyItemChanged so that the row rebinds and redraws its isSelected flag. A plain
 * tap reports false to onItemClick, and every selection toggle reports true.
 */
package com.calvodex.uem.mdm.ui.groups.list

import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.actionslist.MDMActionImpl
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Group
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * onItemClick receives a flag that is true for selection toggles and false for plain taps,
 * together with the Group that was touched.
 */
class GroupsListPagingAdapter(
    private val onItemClick: (isSelection: Boolean, group: Group) -> Unit
) : PagingDataAdapter<Group, ItemViewHolder>(ItemComparator) {

    /**
     * Entries are adapter positions, not group ids, so they refer to whatever item is bound at
     * that position.
     */
    private val selectedItems = mutableSetOf<Int>() // Set to track selected items
    /**
     * A value of -1 means that no plain tap has been recorded yet.
     */
    private var lastSelectedPosition = -1 // Track the last selected position
    private var isSelectionMode = false // State to track if we are in selection mode
    /**
     * Set through isItemClickable, and checked both in the click listener and in handleClick.
     */
    private var itemClickEnabled = true

    fun getListItemAtPosition(position: Int): Group? {
        return getItem(position)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Get item from the paging adapter
        val group = getItem(position)
        group?.let {
            // A missing name shows as "-", and a missing groupId becomes an empty string for
            // listItemDetailId.
            val groupName = group.name ?: "-"
            val groupId = group.groupId ?: ""
            val secondaryName = getSecondaryText(
                holder.itemView.context,
                (group.groupType ?: 6).toString(),
                group.memberCount.toString(),
            )
            val iconType = getIconBasedOnGroupType(group)
            val actionRes = R.drawable.actionbar_selection

            // Only positions held in selectedItems are drawn as selected, and lastSelectedPosition
            // does not affect this flag.
            val isSelected = selectedItems.contains(position)
            val itemDetails = ListItemDetails(
                primaryText = groupName,
                secondaryText = secondaryName,
                icon = iconType,
                listItemDetailId = groupId,
                actionIcon = actionRes,
                isSelected = isSelected
            )
            holder.bind(itemDetails)
            holder.itemView.setOnClickListener {
                // The position is read at click time because the position bound earlier can be
                // stale after paging inserts or removes rows. NO_POSITION is returned while the
                // holder is detached.
                val currentPosition = holder.bindingAdapterPosition
                if (itemClickEnabled && currentPosition != RecyclerView.NO_POSITION) {
                    getItem(currentPosition)?.let { current -> handleClick(currentPosition, current) }
                }
            }
            holder.itemView.setOnLongClickListener {
                val currentPosition = holder.bindingAdapterPosition
                val current = if (currentPosition != RecyclerView.NO_POSITION) getItem(currentPosition) else null
                // Returning true consumes the long press, while false lets the normal click
                // handling proceed, for example when the user is not entitled.
                if (current != null) handleLongClick(currentPosition, current) else false
            }
        }
    }

    private fun handleClick(position: Int, group: Group) {
        if (isSelectionMode) {
            // If in selection mode, toggle selection
            toggleSelection(position, group)
        } else {
            // If not in selection mode, clear previous selection and select the new item
            if (itemClickEnabled) {
                handleRegularClick(position, group)
            }
        }
    }

    /**
     * For example, tapping row 3 while lastSelectedPosition is -1 refreshes row 3, skips the
     * clearing step, and stores 3. Tapping row 3 again skips selectItem but still reports the tap.
     */
    private fun handleRegularClick(position: Int, group: Group) {
        // Only select if the clicked position is different from the last selected
        if (lastSelectedPosition != position) {
            selectItem(position)
        }

        // Notify click even if it's the same item
        notifyClick(false, group)
    }

    /**
     * When this returns false, selection mode and selectedItems stay unchanged.
     */
    private fun handleLongClick(position: Int, group: Group): Boolean {
        // Only users entitled to group actions may enter selection mode.
        return if (MDMActionImpl.isUserEntitledToPerformGroupAction()) {
            if (!isSelectionMode) {
                isSelectionMode = true // Enter selection mode
            }
            toggleSelection(position, group)
            true
        } else false
    }

    /**
     * For example, if selectedItems is {2}, toggling 2 empties the set, which turns selection mode
     * off, and the callback still receives true.
     */
    private fun toggleSelection(position: Int, group: Group) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(position) // Deselect the item
            setSelectedState(position)
        } else {
            selectedItems.add(position) // Select the item
            setSelectedState(position)
        }

        // Exit selection mode if no items are selected
        if (selectedItems.isEmpty()) {
            isSelectionMode = false
        }

        notifyClick(true, group) // Notify the selection change
    }

    /**
     * The order matters, because clearPreviousSelection must read the old lastSelectedPosition
     * before it is overwritten.
     */
    private fun selectItem(position: Int) {
        setSelectedState(position) // Refresh the newly selected item
        clearPreviousSelection()
        lastSelectedPosition = position
    }

    /**
     * Only the set is emptied. Rows keep their drawn state until they are rebound, and
     * isSelectionMode does not change.
     */
    fun clearSelectedItems() {
        selectedItems.clear() // Clear the selectedItems set
    }

    private fun setSelectedState(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Callers pass true from toggleSelection, including taps made during selection mode, and false
     * from plain taps.
     */
    private fun notifyClick(isLongClick: Boolean, item: Group) {
        onItemClick.invoke(isLongClick, item)
    }

    private fun clearPreviousSelection() {
        if (lastSelectedPosition != -1) {
            setSelectedState(lastSelectedPosition)
        }
    }

    fun clearAllSelections() {
        // The positions are copied first so that they can still be refreshed after the set is
        // cleared, and those rows then rebind as unselected.
        val items = selectedItems.toMutableSet()
        selectedItems.clear() // Clear the selectedItems set
        items.forEach {
            notifyItemChanged(it)
        }
        items.clear()
        isSelectionMode = false // Exit selection mode
    }

    /**
     * Device groups get group_device, other types with a domain get ad_user_icon, and the rest get
     * group_user. A null group or a null groupType falls back to group_device.
     */
    private fun getIconBasedOnGroupType(group: Group?) : Int {
        if (group != null) {
            group.groupType?.let {
                if (GroupType.getGroupTypeByID(it) == GroupType.DEVICE_GROUP) {
                    return R.drawable.group_device
                } else if (group.domain != null) {
                    return R.drawable.ad_user_icon
                } else {
                    return R.drawable.group_user
                }
            }
        }
        return R.drawable.group_device
    }

    private fun getGroup(itemDetails: Group): GroupType {
        // The string "6" maps to DEVICE_GROUP, and any other value, including null, maps to
        // USER_GROUP.
        return if ("6" == itemDetails.groupType) {
            GroupType.DEVICE_GROUP
        } else {
            GroupType.USER_GROUP
        }
    }

    /**
     * The result is the localized label, a space, and the count. For example, a count of "12" is
     * appended after the label.
     */
    private fun getSecondaryText(context: Context, type: String, count: String): String {
        return if (GroupType.getGroupTypeByID(type) == GroupType.DEVICE_GROUP) {
            context.getString(R.string.mdm_groups_devices_count) + " " + count
        } else {
            context.getString(R.string.mdm_groups_users_count) + " " + count
        }
    }

    fun isItemClickable(clickable: Boolean) {
        itemClickEnabled = clickable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.from(parent)
    }

    private object ItemComparator : DiffUtil.ItemCallback<Group>() {
        override fun areItemsTheSame(oldItem: Group, newItem: Group): Boolean {
            // Groups whose groupId values are both null are treated as the same item.
            return oldItem.groupId == newItem.groupId
        }

        override fun areContentsTheSame(oldItem: Group, newItem: Group): Boolean {
            // Content equality depends on how Group defines equals.
            return oldItem == newItem
        }
    }
}
