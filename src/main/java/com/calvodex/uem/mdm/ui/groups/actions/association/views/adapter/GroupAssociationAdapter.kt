/*
 * Shows paged groups as checkable rows and keeps its own set of the groups the user has ticked.
 * Each bind looks the row's item up in that set to decide its checked state. A tap toggles the
 * item in the set, redraws that one row and then reports the item through onItemClick.
 * updateGroups replaces the whole selection from outside and redraws every row.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.views.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.profiles.adapter.viewholder.AssociateItemViewHolder
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupObject
import com.calvodex.uem.uisdk.dto.ListItemDetails

class GroupAssociationAdapter(
    private val onItemClick: (GroupObject) -> Unit,
) : PagingDataAdapter<GroupObject, AssociateItemViewHolder>(ItemComparator) {

    /**
     * Membership goes by GroupObject equality, not by position, so a selection survives paging
     * reloads that return equal objects.
     */
    private var selectedItems: MutableSet<GroupObject> = mutableSetOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AssociateItemViewHolder {
        return AssociateItemViewHolder.from(parent)
    }

    override fun onBindViewHolder(
        holder: AssociateItemViewHolder,
        position: Int,
    ) {
        // getItem returns null for Paging placeholders, and nothing is bound for those rows.
        getItem(position)?.let { item ->
            val itemPublicId = item.groupId ?: ""
            val itemName = item.groupName ?: "-"
            val devicesCount =
                holder.itemView.context.getString(R.string.mdm_groups_devices_count) +
                    " " + (item.memberCount ?: 0)

            var isSelected = false

            if (selectedItems.contains(item)) isSelected = true

            with(item) {
                holder.bind(
                    ListItemDetails(
                        itemName,
                        devicesCount,
                        R.drawable.group_device,
                        listItemDetailId = itemPublicId,
                        actionIcon = R.drawable.checked_icon, isSelected = isSelected
                    )
                )

                // The set is updated before notifyItemChanged, so the rebind reads the new checked
                // state. onItemClick runs last, after the toggle.
                holder.itemView.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item)
                    } else {
                        selectedItems.add(item)
                    }
                    // The position is read at click time because rows can shift after binding. At
                    // NO_POSITION the toggle and callback still happen and only the redraw is
                    // skipped.
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) notifyItemChanged(currentPosition)
                    onItemClick(item)
                }
            }
        }
    }

    /**
     * Elements are copied into this adapter's own set, so later changes to the caller's set do not
     * affect it.
     */
    fun updateGroups(groups: MutableSet<GroupObject>) {
        selectedItems.clear()
        selectedItems.addAll(groups)
        notifyDataSetChanged()
    }

    /**
     * Rows count as the same item when groupIds match, including when both are null. Contents are
     * compared with GroupObject equality.
     */
    private object ItemComparator : DiffUtil.ItemCallback<GroupObject>() {
        override fun areItemsTheSame(
            oldItem: GroupObject,
            newItem: GroupObject,
        ): Boolean =
            oldItem.groupId == newItem.groupId


        override fun areContentsTheSame(
            oldItem: GroupObject,
            newItem: GroupObject,
        ): Boolean =
            oldItem == newItem
    }
}
