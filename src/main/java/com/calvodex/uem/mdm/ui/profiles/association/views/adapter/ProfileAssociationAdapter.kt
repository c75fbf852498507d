/*
 * Binds paged profiles into selectable list rows and tracks which of them are picked. Each row's
 * selected flag is read from selectedItems. A click toggles the profile in that set, redraws its
 * row and then passes the profile to onItemClick. updateProfiles replaces the whole set from
 * outside and redraws all rows. Paging matches rows across loads by profileId and compares their
 * contents by equality.
 */
package com.calvodex.uem.mdm.ui.profiles.association.views.adapter

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.ui.profiles.adapter.viewholder.AssociateItemViewHolder
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.commonutils.UiUtils
import com.calvodex.uem.uisdk.dto.ListItemDetails

class ProfileAssociationAdapter(
    private val onItemClick: (ProfileObject) -> Unit
) : PagingDataAdapter<ProfileObject, AssociateItemViewHolder>(ItemComparator) {

    /**
     * Lookups use ProfileObject's equals and hashCode, which is the same test that
     * areContentsTheSame applies.
     */
    private var selectedItems: MutableSet<ProfileObject> = mutableSetOf()

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AssociateItemViewHolder = AssociateItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: AssociateItemViewHolder, position: Int) {
        val profileItem = getItem(position)

        // getItem gives null for a placeholder that has not loaded yet, and such a row is left
        // unbound.
        profileItem?.let { item ->

            val (upgradeIcon, upgradeText) = if (item.isupgrade == true) {
                R.drawable.mdm_common_ic_upgrade_qtab to UiUtils.getSpannableTitle(
                    holder.itemView.context.getLocalString(
                        MDMFWResHub.strings.mdm_profiles_upgrade
                    ),
                    holder.itemView.context,
                    R.color.colorPrimary
                )
            } else {
                // Profiles that are not upgradable get no action icon or title.
                null to null
            }

            // Secondary text for a TELECOM_EXP profile at version 2 reads "- | Version: 2", and a
            // null name or version is shown as "-".
            holder.bind(
                ListItemDetails(
                    primaryText = item.name ?: "-",
                    secondaryText = "${
                        if (item.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP) "-"
                        else item.platformTypeEnum?.platformName
                    } | Version: ${item.version ?: "-"}",
                    listItemDetailId = item.profileId ?: "",
                    icon = CommonUtil.getProfileIcon(item.profileTypeEnum),
                    isSelected = selectedItems.contains(item),
                    actionIcon = upgradeIcon,
                    actionTitle = upgradeText
                )
            )

            holder.itemView.setOnClickListener {

                if (selectedItems.contains(item))
                    selectedItems.remove(item)
                else
                    selectedItems.add(item)

                // The holder's live position is used because the bound position can be stale after
                // list changes. NO_POSITION means the row is detached from the data, so nothing is
                // redrawn.
                val currentPosition = holder.bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) notifyItemChanged(currentPosition)

                // The callback runs after the toggle, so the selection set already holds the new
                // state.
                onItemClick(item)
            }
        }
    }

    fun updateProfiles(profiles: Set<ProfileObject>) {
        // Clearing first makes the set mirror profiles exactly. The elements are copied in, so
        // later changes to the argument set do not reach this adapter.
        selectedItems.clear()
        selectedItems.addAll(profiles)
        // Any visible row's selected flag may have changed, so all rows are redrawn.
        notifyDataSetChanged()
    }

    private object ItemComparator : DiffUtil.ItemCallback<ProfileObject>() {
        override fun areItemsTheSame(
            oldItem: ProfileObject, newItem: ProfileObject
        ): Boolean = oldItem.profileId == newItem.profileId

        override fun areContentsTheSame(
            oldItem: ProfileObject, newItem: ProfileObject
        ): Boolean = oldItem == newItem
    }
}
