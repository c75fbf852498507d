/*
 * A RecyclerView adapter for action rows: setList stores the rows, onBindViewHolder casts each to
 * ActionsListItemDetails and hands it to ItemViewHolder.bind, which draws the shared row through
 * bindListItem and then the status area.
 */
package com.calvodex.uem.uisdk.actionslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.adapter.bindListItem
import com.calvodex.uem.uisdk.databinding.CommonActionsItemBinding
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails

/**
 * The rows of an actions sheet, one ActionsListItemDetails each. A tap is reported through
 * onClickAction with the row's position; subclasses that handle taps themselves bind rows with
 * handleClick = false.
 */
open class CommonActionsListAdapter(private val onClickAction: OnClickAction) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed Any, yet every entry must be an ActionsListItemDetails or the cast when binding throws
     * ClassCastException.
     */
    private var list: List<Any> = emptyList()

    /**
     * Returns the very list last passed to setList, not a copy.
     */
    fun getList(): List<Any> = list

    /**
     * Replaces the rows and redraws the whole list.
     */
    fun setList(list: List<Any>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(
            onClickAction,
            CommonActionsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * Passes true, so rows bound by this adapter always report taps.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(list[position] as ActionsListItemDetails, true)
    }

    override fun getItemCount(): Int = list.size

    open class ItemViewHolder(
        private val onClickAction: OnClickAction,
        private val binding: CommonActionsItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Shows the row and its status: hidden unless statusVisible, then the spinner while
         * progress is set, else the success or failure icon. With handleClick, a tap reports
         * this row's current position.
         */
        fun bind(item: ActionsListItemDetails, handleClick: Boolean) {
            // A spannable title, when present, replaces the plain primary text.
            binding.commonViewHolder.bindListItem(
                item.itemDetails,
                item.spannableTitle ?: item.itemDetails.primaryText
            )
            // Every status view is set on each bind, since a reused holder may carry another row's
            // state.
            binding.clStatus.isVisible = item.statusVisible
            binding.progress.isVisible = item.progress
            binding.imgStatus.isVisible = !item.progress
            binding.imgStatus.setImageResource(
                if (item.actionSuccess) R.drawable.ic_action_success else R.drawable.ic_action_failed
            )
            if (handleClick) {
                // The position is read at tap time, so it follows moves since binding; it can be
                // RecyclerView.NO_POSITION while the row is being removed.
                itemView.setOnClickListener { onClickAction.onClicked(bindingAdapterPosition) }
            }
        }
    }
}
