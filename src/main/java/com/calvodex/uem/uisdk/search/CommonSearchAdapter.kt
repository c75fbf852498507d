/*
 * Turns a flat list of SearchSectionListItem rows into a grouped search list with three row kinds:
 * section title, result and "view more". getItemViewType picks each row's kind from which of its
 * fields is set, and the kind picks the holder. Results use ItemViewHolder, while titles and "view
 * more" rows share SectionViewHolder. Taps go back to the screen through the two constructor
 * callbacks.
 */
package com.calvodex.uem.uisdk.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.databinding.SearchKeyValueViewBinding

/**
 * Shows search sections: a row with headerText is a section title, a row with bottomText is the
 * section's "view more" row, and any other row is a result. A tapped result goes to onItemClick;
 * a tapped "view more" row passes its own position, so the screen can read that row's
 * extraBundle to tell which section to expand.
 */
class CommonSearchAdapter(
    private val onItemClick: (SearchSectionListItem) -> Unit,
    private val onViewMoreClick: (Int) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: ArrayList<SearchSectionListItem> = arrayListOf()

    /**
     * Keeps the given list itself, so later changes to it show after a notify call.
     */
    fun setList(list: ArrayList<SearchSectionListItem>) {
        this.list = list
        notifyDataSetChanged()
    }

    // A header wins over bottom text, so a row with both set is a title. Example: [title, result,
    // result, view more] gives types 1, 0, 0, 2.
    override fun getItemViewType(position: Int): Int = when {
        list[position].headerText != null -> VIEW_TYPE_HEADER
        list[position].bottomText != null -> VIEW_TYPE_VIEW_MORE
        else -> VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_ITEM) ItemViewHolder.from(parent)
        else SectionViewHolder(SearchKeyValueViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (holder) {
            is ItemViewHolder -> {
                item.listItem?.let { holder.bind(it) }
                holder.itemView.setOnClickListener { onItemClick(item) }
            }

            is SectionViewHolder -> with(holder.binding) {
                keyTextView.isVisible = item.headerText != null
                keyTextView.text = item.headerText
                valueTextView.isVisible = item.headerText == null
                valueTextView.text = item.bottomText
                // Titles and "view more" rows reuse the same holders, so the listener is reset on
                // every bind. The position is read at tap time, so it matches the row's current
                // index in list.
                root.setOnClickListener(
                    if (item.headerText == null) { _ -> onViewMoreClick(holder.bindingAdapterPosition) } else null
                )
                // This runs after the listener is set because a non-null listener makes the view
                // clickable, while a null one leaves that flag as it was.
                root.isClickable = item.headerText == null
            }
        }
    }

    override fun getItemCount(): Int = list.size

    class SectionViewHolder(val binding: SearchKeyValueViewBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_VIEW_MORE = 2
    }
}
