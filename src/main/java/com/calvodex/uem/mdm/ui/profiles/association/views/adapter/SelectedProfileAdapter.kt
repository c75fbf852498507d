/*
 * Lists the chosen profiles, draws every row as selected, and removes a row when it is clicked.
 * Rows come from the selectedProfiles set in its iteration order through elementAt. A click
 * reports the profile to onItemClick, removes it from the set and animates the row out. The set is
 * held by reference, so updateProfiles swaps in the caller's own set and redraws everything.
 */
package com.calvodex.uem.mdm.ui.profiles.association.views.adapter

import android.view.ViewGroup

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

/**
 * A null set shows an empty list, because getItemCount then returns 0.
 */
class SelectedProfileAdapter(
    private var selectedProfiles: MutableSet<ProfileObject>?,
    private val onItemClick : (ProfileObject) -> Unit
) : RecyclerView.Adapter<AssociateItemViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AssociateItemViewHolder = AssociateItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: AssociateItemViewHolder, position: Int) {
        // elementAt walks the set on each bind, so row order follows the set's iteration order.
        val profileItem = selectedProfiles?.elementAt(position)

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
                null to null
            }

            holder.bind(
                ListItemDetails(
                    primaryText = item.name ?: "-",
                    secondaryText = "${
                        if (item.profileTypeEnum == MDMEnumTypes.ProfileType.TELECOM_EXP) "-"
                        else item.platformTypeEnum?.platformName
                    } | Version: ${item.version ?: "-"}",
                    listItemDetailId = item.profileId ?: "",
                    icon = CommonUtil.getProfileIcon(item.profileTypeEnum),
                    isSelected = true,
                    actionIcon = upgradeIcon,
                    actionTitle = upgradeText
                )
            )

            holder.itemView.setOnClickListener {
                // Earlier removals shift positions, so use the holder's current one
                val currentPosition = holder.bindingAdapterPosition
                // Ignores repeat taps on a row whose profile is already removed, such as a second
                // tap during the removal animation.
                if (selectedProfiles?.contains(item) != true) return@setOnClickListener
                // The callback runs while the profile is still in the set.
                onItemClick(item)
                selectedProfiles?.remove(item)
                // Falls back to the bind-time position only when the holder has no current one.
                notifyItemRemoved(if (currentPosition != RecyclerView.NO_POSITION) currentPosition else position)
            }
        }
    }

    override fun getItemCount(): Int =
        selectedProfiles?.size ?: 0

    /**
     * The passed set is stored and not copied, so removals made here also change the caller's set.
     */
    fun updateProfiles(newProfiles: MutableSet<ProfileObject>) {
        selectedProfiles = newProfiles
        notifyDataSetChanged()
    }
}
