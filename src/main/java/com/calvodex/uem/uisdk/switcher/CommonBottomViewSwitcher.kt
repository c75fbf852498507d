/*
 * Shows a titled list of strings in a dialog fragment, marks the entry that matches the default
 * choice, and reports the tapped string before closing. newInstance stores the title, items and
 * default in the fragment arguments. The caller sets selectedItemCallback afterwards. onCreateView
 * reads the arguments back and gives the list and a click handler to ItemAdapter, whose rows call
 * that handler with their own string.
 */
package com.calvodex.uem.uisdk.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.base.dialog.AlertDialogFragment

class CommonBottomViewSwitcher : AlertDialogFragment() {

    /**
     * This callback is kept only in this field, not in the arguments. If it is null, a tap still
     * closes the dialog but reports nothing.
     */
    var selectedItemCallback: ((String)->Unit)? = null

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_ITEMS = "items"
        private const val ARG_DEFAULT_SELECTED_ITEM = "default_selected_item"
        const val TAG = "DevicesViewSwitcher"

        fun newInstance(title: String, items: List<String>,defaultSelectedItem: String): CommonBottomViewSwitcher {
            val fragment = CommonBottomViewSwitcher()
            fragment.arguments = bundleOf().apply {
                putString(ARG_TITLE, title)
                putStringArrayList(ARG_ITEMS, ArrayList(items))
                putString(ARG_DEFAULT_SELECTED_ITEM, defaultSelectedItem)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.bottom_sheet_switcher, container, false)

        val title = arguments?.getString(ARG_TITLE) ?: ""
        // Missing arguments fall back to an empty title, an empty list that shows no rows, and an
        // empty selection.
        val items = arguments?.getStringArrayList(ARG_ITEMS) ?: arrayListOf()
        val selectedItem = arguments?.getString(ARG_DEFAULT_SELECTED_ITEM) ?: ""

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title

        val recycler = view.findViewById<RecyclerView>(R.id.recyclerOptions)
        recycler.layoutManager = LinearLayoutManager(context)

        recycler.adapter = ItemAdapter(items,selectedItem) { item ->
            selectedItemCallback?.invoke(item)
            dismiss()
        }

        return view
    }

    class ItemAdapter(private val items: List<String>,private val selectedItem: String = "",private val onClick: (String) -> Unit) :
        RecyclerView.Adapter<ItemAdapter.VH>() {

        inner class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val tv = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            return VH(tv)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // The match ignores case. With items [Phone, Tablet] and selectedItem "phone", the
            // Phone row gets the check icon and the primary colour.
            if (items[position].contentEquals(selectedItem, true)) {
                holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_filter_icon, 0)
                holder.tv.setTextColor(holder.tv.context.resources.getColor(R.color.color_primary,null))
            } else {
                // Both branches set the drawable and the colour, because a recycled holder keeps
                // whatever the row it last showed gave it.
                holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                holder.tv.setTextColor(holder.tv.resources.getColor(R.color.text_primary, null))
            }
            holder.tv.text = items[position]
            // onClick receives the item string rather than its index, so the fragment can pass it
            // straight to selectedItemCallback.
            holder.itemView.setOnClickListener { onClick(items[position]) }
        }

        override fun getItemCount() = items.size
    }
}
