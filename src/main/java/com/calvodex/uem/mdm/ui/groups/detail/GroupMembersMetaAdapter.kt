/*
 * Shows group counts as RecyclerView rows. Each GroupMeta pairs a number with a GroupMetaType,
 * whose resources supply the row's label and the count's background. onCreateViewHolder inflates
 * group_meta_info, the holder finds its two text views once, and onBindViewHolder fills them from
 * the list entry at that position.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R

class GroupMembersMetaAdapter(private val metaList: List<GroupMeta>) :
    RecyclerView.Adapter<GroupMembersMetaAdapter.GroupMetaViewHolder>() {

    data class GroupMeta(val count: Long, val metaType: GroupMetaType)

    // title holds a string resource id
    enum class GroupMetaType(var title: Int, val background: Int) {
        DEVICES_COUNT(2132018251, R.drawable.group_count_meta),
        USERS_COUNT(2132018273, R.drawable.group_count_meta)
    }

    inner class GroupMetaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val count: TextView = itemView.findViewById(R.id.count)
        val title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMetaViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.group_meta_info, parent, false)

        return GroupMetaViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The row count follows the size of metaList, so an empty list shows no rows.
        return metaList.size
    }

    override fun onBindViewHolder(holder: GroupMetaViewHolder, position: Int) {
        val meta = metaList[position]
        // The count is shown as plain digits, so 1200 appears as 1200 with no grouping.
        holder.count.text = meta.count.toString()
        holder.count.background =
            ResourcesCompat.getDrawable(holder.itemView.resources, meta.metaType.background, null)
        // getString resolves title through the item view's context, so the label follows that
        // context's locale.
        holder.title.text = holder.itemView.context.getString(meta.metaType.title)
    }
}
