/*
 * Shows paged members as checkable rows, marking a row checked when its id is in a preselected set
 * and toggling the check on tap. Tap handling reads areItemsClickable when the tap happens, so
 * turning it off also disables rows already bound.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.calvodex.uem.mdm.ui.groups.members.adapter.MembersPreviewAdapter
import com.calvodex.uem.uisdk.dto.ListItemModel

class MembersListAdapter(
    private val selectedItemIDs: HashSet<String>?,
    private val onItemClicked: (ListItemModel) -> Unit
) : PagingDataAdapter<ListItemModel, MembersPreviewAdapter.MemberItemAdapterViewHolder>(ItemComparator) {

    override fun onBindViewHolder(
        holder: MembersPreviewAdapter.MemberItemAdapterViewHolder,
        position: Int
    ) {
        val item = getItem(position)

        // getItem returns null for placeholder rows not yet loaded; those rows are left unbound.
        item?.let {
            // The set only ever sets isChecked to true; an id absent from it keeps whatever state
            // the item already holds, such as a user toggle.
            if (selectedItemIDs != null) {
                if (selectedItemIDs.contains(it.id)) {
                    it.isChecked = true
                }
            }

            holder.bind(it)
            holder.itemView.setOnClickListener {
                if (areItemsClickable) {
                    item.isChecked = !item.isChecked
                    notifyItemChanged(position)
                    onItemClicked(item)
                }
            }
        }
    }

    private var areItemsClickable = true

    fun areItemsClickable(clickable: Boolean) {
        areItemsClickable = clickable
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MembersPreviewAdapter.MemberItemAdapterViewHolder {
        return MembersPreviewAdapter.MemberItemAdapterViewHolder.from(parent, false, true)
    }

    object ItemComparator : DiffUtil.ItemCallback<ListItemModel>() {
        /**
         * Rows are matched by id, then compared with equals to decide whether a rebind is needed.
         */
        override fun areItemsTheSame(oldItem: ListItemModel, newItem: ListItemModel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ListItemModel, newItem: ListItemModel): Boolean {
            return oldItem == newItem
        }
    }
}
