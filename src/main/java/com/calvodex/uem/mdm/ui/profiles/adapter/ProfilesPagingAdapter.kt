package com.calvodex.uem.mdm.ui.profiles.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.ui.actionslist.MDMActionImpl
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.commonutils.UiUtils
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * onItemClick receives (isLongClick, isProfileUpgradeClicked) and the profile. Toggles in
 * selection mode always report isLongClick = true.
 */
class ProfilesPagingAdapter(private val onItemClick: (Pair<Boolean, Boolean>, ProfileObject) -> Unit) :
    PagingDataAdapter<ProfileObject, ItemViewHolder>(ItemComparator) {

    private var isSelectionMode = false
    /**
     * -1 means no item has been picked by a regular click yet.
     */
    private var lastSelectedPosition: Int = -1
    /**
     * Selections are stored as adapter positions, not profile IDs.
     */
    private val selectedItems = mutableSetOf<Int>()
    private var itemClickEnabled = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getItem may return null. Such a row is not bound here.
        getItem(position)?.let { item ->
            val (upgradeIcon, sparkleText) = if (item.isupgrade == true) {
                R.drawable.ic_advance to UiUtils.getSpannableTitle(
                    SharedRes.getLocalString(holder.itemView.context, MDMFWResHub.strings.mdm_profiles_upgrade),
                    holder.itemView.context,
                    R.color.colorPrimary
                )
            } else {
                Pair(null, null)
            }
            val profileId = item.profileId.orEmpty()
            val profileName = item.name ?: "-"
            // TELECOM_EXP profiles show "-" in place of a platform name. For example, version 3
            // gives "- | Version: 3". A missing version prints "-".
            val platformModelOSVersion =
                if (item.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP) {
                    "- | Version: ${item.version ?: "-"}"
                } else {
                    "${item.platformTypeEnum?.platformName} | Version: ${item.version ?: "-"}"
                }
            val icon = CommonUtil.getProfileIcon(item.profileTypeEnum)
            // The highlight is read from selectedItems at bind time, so rows only change after
            // notifyItemChanged.
            val isSelected = selectedItems.contains(position)
            holder.bind(
                ListItemDetails(
                    primaryText = profileName,
                    secondaryText = platformModelOSVersion,
                    icon = icon,
                    listItemDetailId = profileId,
                    isSelected = isSelected,
                    actionIcon = upgradeIcon,
                    actionTitle = sparkleText
                )
            )

            // The action icon ignores itemClickEnabled and selection mode, and always reports an
            // upgrade click.
            holder.actionIconContainer.setOnClickListener {
                notifyClick(false, item, true)
            }

            holder.itemView.setOnClickListener {
                // Ignore clicks while item clicks are disabled via isItemClickable
                val currentPosition = holder.bindingAdapterPosition
                if (itemClickEnabled && currentPosition != RecyclerView.NO_POSITION)
                    handleClick(currentPosition, item)
            }

            holder.itemView.setOnLongClickListener {
                val currentPosition = holder.bindingAdapterPosition
                currentPosition != RecyclerView.NO_POSITION && handleLongClick(currentPosition, item)
            }
        }
    }

    /**
     * Handles the click event on an item in the list.
     *
     * @param position The position of the item that was clicked.
     * @param profile The [ProfileObject] associated with the clicked item.
     */
    private fun handleClick(position: Int, profile: ProfileObject) {
        if (isSelectionMode) {
            // Toggle the selection state of the item when in selection mode
            toggleSelection(position, profile)
        } else {
            if (itemClickEnabled) {
                handleRegularClick(position, profile)
            }
        }
    }

    /**
     * Handles a regular click on an item when not in selection mode.
     *
     * This function checks if the clicked item is different from the last
     * selected item. If so, it updates the selection to the clicked item.
     * It also notifies that a regular click has occurred with the associated
     * [ProfileObject].
     *
     * @param position The position of the item that was clicked.
     * @param profile The [ProfileObject] associated with the clicked item.
     */
    private fun handleRegularClick(position: Int, profile: ProfileObject) {
        // Clicking the same item again skips the redraw but still reports the click.
        if (lastSelectedPosition != position) {
            // If a different item is clicked, select it
            selectItem(position)
        }
        notifyClick(isLongClick = false, profile)
    }

    /**
     *  Handles long click on profile item.
     * @param position The position of the item that was long-clicked.
     * @param profile The [ProfileObject] associated with the long-clicked item.
     * @return Boolean indicating whether the long click was handled.
     */
    private fun handleLongClick(position: Int, profile: ProfileObject): Boolean {
        // Check if the user is entitled to perform group action.
        if (!MDMActionImpl.isUserEntitledToPerformGroupAction()) return false
        // Returning false above leaves the long press unconsumed. Once in selection mode, plain
        // clicks toggle items instead of opening them.
        if (!isSelectionMode) {
            isSelectionMode = true
        }
        toggleSelection(position, profile)
        return true
    }

    /**
     * Toggles the selection state of an item at a given position.
     *
     * @param position The position of the item to toggle selection for.
     * @param profile The associated [ProfileObject] for the clicked item.
     */
    private fun toggleSelection(position: Int, profile: ProfileObject) {
        if (selectedItems.contains(position)) {
            // If the item is already selected, remove it from the selection
            selectedItems.remove(position)
            setSelectedState(position)
        } else {
            // If the item is not selected, add it to the selection
            selectedItems.add(position)
            setSelectedState(position)
        }

        // If there are no more selected items, exit the selection mode
        if (selectedItems.isEmpty()) {
            // Deselecting the last item leaves selection mode, so the next plain click is a
            // regular click again.
            isSelectionMode = false
        }

        // Reported as a long click whether the toggle came from a long press or from a click in
        // selection mode.
        notifyClick(isLongClick = true, profile)
    }

    /**
     * Unlike clearAllSelections, this neither redraws rows nor leaves selection mode.
     */
    fun clearSelectedItems() {
        selectedItems.clear()
    }

    /**
     * Redraws the new item, then the previous one, before storing the new position. The order
     * matters because clearPreviousSelection reads lastSelectedPosition.
     */
    private fun selectItem(position: Int) {
        // Update the UI to reflect the selected state of the item
        notifyItemChanged(position)
        // Clear the previous selection
        clearPreviousSelection()
        // Set the last clicked position
        lastSelectedPosition = position
    }

    private fun setSelectedState(position: Int) {
        // Update the UI
        notifyItemChanged(position)
    }

    /**
     * Called when an item is clicked within the adapter.
     *
     * @param isLongClick Indicates whether the click was a long click.
     * @param profile The `ProfileObject` associated with the clicked item.
     */
    private fun notifyClick(
        isLongClick: Boolean,
        profile: ProfileObject,
        isProfileUpgradeClicked: Boolean = false
    ) {
        onItemClick.invoke(Pair(isLongClick, isProfileUpgradeClicked), profile)
    }

    /**
     * Skips the redraw when no regular click has happened yet.
     */
    private fun clearPreviousSelection() {
        if (lastSelectedPosition != -1) {
            setSelectedState(lastSelectedPosition)
        }
    }

    /**
     * selectedItems is emptied before the redraws so each rebind sees its row as unselected.
     */
    fun clearAllSelections() {
        // Iterate over a copy of selectedItems since the original is cleared first
        val selectedCopy = selectedItems.toMutableSet()
        selectedItems.clear()
        for (position in selectedCopy) {
            // Refresh the item so it drops its selected state
            notifyItemChanged(position)
        }
        selectedCopy.clear()
        isSelectionMode = false  // Exit selection mode after clearing all selections
    }

    /**
     * Like getItem, this may trigger loading of pages near the position.
     */
    fun getItemAtPosition(position: Int): ProfileObject? {
        return getItem(position)
    }

    /**
     * Sets whether the click event on the item is enabled or disabled.
     *
     * @param isClickable Boolean flag indicating if item clicks are allowed.
     */
    fun isItemClickable(isClickable: Boolean) {
        this.itemClickEnabled = isClickable
    }

    /**
     * Rows match by profileId. Their contents are compared with ==, so a change in any compared
     * field redraws the row.
     */
    private object ItemComparator : DiffUtil.ItemCallback<ProfileObject>() {
        override fun areItemsTheSame(oldItem: ProfileObject, newItem: ProfileObject): Boolean {
            return oldItem.profileId == newItem.profileId
        }

        override fun areContentsTheSame(oldItem: ProfileObject, newItem: ProfileObject): Boolean {
            return oldItem == newItem
        }
    }
}
