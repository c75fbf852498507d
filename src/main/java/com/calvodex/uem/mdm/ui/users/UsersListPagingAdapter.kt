/*
 * Shows paged user records as list rows. Paging supplies UserDetailModel items, and
 * onBindViewHolder maps each one into ListItemDetails for ItemViewHolder. A tap on a row hands its
 * item to the callback given at construction. Row clicks can be turned off and on through
 * isItemClickable, which sets a flag that is read when the tap happens.
 */
package com.calvodex.uem.mdm.ui.users

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.calvodex.uem.mdm.R
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Group
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.users.UserDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.dto.ListItemDetails

class UsersListPagingAdapter(private val onItemClick: (UserDetailModel) -> Unit) :
    PagingDataAdapter<UserDetailModel, ItemViewHolder>(ItemComparator) {

    /**
     * Read inside each click listener at tap time, so changing it also affects rows that are
     * already bound.
     */
    private var itemClickEnabled = true


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder = ItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getItem returns null for a position that is not loaded yet, and such a row gets no new
        // content or listener.
        getItem(position)?.apply {
            holder.bind(
                ListItemDetails(
                    primaryText = userName ?: "-",
                    secondaryText = domainName,
                    icon = R.drawable.user_icon,
                    listItemDetailId = userId?:"",
                    actionIcon = R.drawable.info_icon,
                )
            )
            holder.itemView.setOnClickListener { if (itemClickEnabled) onItemClick(this) }
        }
    }

    fun getListItemAtPosition(position: Int): UserDetailModel? = getItem(position)

    private fun getIconBasedOnGroupType(group: Group?): Int {
        val groupType = group?.groupType
        if (group != null && groupType != null) {
            return if (MDMEnumTypes.GroupType.getGroupTypeByID(
                    groupType
                ) == MDMEnumTypes.GroupType.DEVICE_GROUP
            ) R.drawable.group_device else {
                if (group.domain != null) R.drawable.ad_user_icon else R.drawable.group_user
            }
        }
        return R.drawable.group_device
    }

    fun isItemClickable(boolean: Boolean){
        itemClickEnabled = boolean
    }

    /**
     * Rows count as the same user when userId matches. Content changes are found by comparing the
     * whole model with equals.
     */
    object ItemComparator : DiffUtil.ItemCallback<UserDetailModel>() {
        override fun areItemsTheSame(oldItem: UserDetailModel, newItem: UserDetailModel): Boolean {
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(
            oldItem: UserDetailModel,
            newItem: UserDetailModel
        ): Boolean {
            return oldItem == newItem
        }
    }
}
