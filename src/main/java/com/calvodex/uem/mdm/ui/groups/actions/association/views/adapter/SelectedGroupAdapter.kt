/*
 * Lists the groups already chosen, with every row drawn as selected. The adapter holds the
 * caller's set by reference, so removing a row also removes the group from that set. A tap first
 * reports the group through onItemClick, then removes it and animates the removal. updateProfiles
 * swaps in a different set and redraws everything.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.views.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.profiles.adapter.viewholder.AssociateItemViewHolder
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupObject
import com.calvodex.uem.uisdk.dto.ListItemDetails

class SelectedGroupAdapter(
    private var selectedGroups: MutableSet<GroupObject>?,
    private val onItemClick: (GroupObject) -> Unit,
) : RecyclerView.Adapter<AssociateItemViewHolder>() {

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

        // Position maps to the nth element in the set's iteration order. A null set gives an item
        // count of 0, so binding never runs.
        val item = selectedGroups?.elementAt(position)
        item?.let { item ->
            val itemPublicId = item.groupId ?: ""
            val itemName = item.groupName ?: "-"
            val devicesCount =
                holder.itemView.context.getString(R.string.mdm_groups_devices_count) +
                    " " + (item.memberCount ?: 0)

            with(item) {
                holder.bind(
                    ListItemDetails(
                        itemName,
                        devicesCount,
                        R.drawable.group_device,
                        listItemDetailId = itemPublicId,
                        actionIcon = R.drawable.checked_icon,
                        isSelected = true
                    )
                )

                holder.itemView.setOnClickListener {
                    // If the holder no longer has a position, the tap is ignored completely, with
                    // no callback and no removal.
                    val currentPosition = holder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // The callback runs before removal, so the listener still sees the group in
                    // selectedGroups at that point.
                    onItemClick(this)
                    selectedGroups?.remove(this)
                    notifyItemRemoved(currentPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return selectedGroups?.size ?: 0
    }

    /**
     * The new set is stored as is, not copied, so later tap removals change that set.
     */
    fun updateProfiles(newProfiles: MutableSet<GroupObject>) {
        selectedGroups = newProfiles
        notifyDataSetChanged()
    }
}
