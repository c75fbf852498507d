/*
 * Gives search screens a shared layout and the helpers that drive it: an empty/progress area, a
 * section title row, a row of filter chips and a filter picker shown as a bottom sheet. Every
 * helper goes through binding, so subclasses may call them only while the view exists. The filter
 * picker builds a small list adapter; its taps report a position and close the sheet that holds
 * it.
 */
package com.calvodex.uem.uisdk.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.databinding.CommonSearchFilterViewBinding
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * Base of a search screen (layout common_search_filter_view). The subclass fills the lists and
 * drives the views through the helpers below. The empty view holds both the progress layout and
 * the message; setProgressViewVisibility switches between those two, while setEmptyViewValue and
 * setEmptyViewVisibility show or hide the empty view as a whole.
 */
open class CommonSearchFragment : Fragment() {

    private var _binding: CommonSearchFilterViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * Has no default, so calling getRecentSearchAdapter before setRecentSearchAdapter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recentSearchAdapter: CommonSearchAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CommonSearchFilterViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun setRecentSearchAdapter(adapter: CommonSearchAdapter) {
        recentSearchAdapter = adapter
    }

    fun getRecentSearchAdapter(): CommonSearchAdapter = recentSearchAdapter

    fun setProgressViewVisibility(visible: Boolean) {
        // Showing progress also opens the empty view that contains it. Hiding progress shows the
        // message instead but leaves the empty view's own visibility as it was.
        if (visible) binding.emptyView.isVisible = true
        binding.progressLayout.isVisible = visible
        binding.clEmptyLayout.isVisible = !visible
    }

    fun setEmptyViewValue(text: String, image: Int, padding: Int) {
        binding.txtTopic.text = text
        binding.imgEmpty.setImageResource(image)
        // The same padding on all four sides, in pixels.
        binding.imgEmpty.setPadding(padding, padding, padding, padding)
        binding.emptyView.isVisible = true
    }

    fun setEmptyViewVisibility(visible: Boolean) {
        binding.emptyView.isVisible = visible
    }

    /**
     * Sets the section title and its action text from string resources; a null one is hidden,
     * and with both null the whole title row is hidden.
     */
    fun setUpKeyValueView(keyRes: Int?, valueRes: Int?) {
        with(binding.searchKeyValue) {
            keyTextView.isVisible = keyRes != null
            keyRes?.let { keyTextView.setText(it) }
            valueTextView.isVisible = valueRes != null
            valueRes?.let { valueTextView.setText(it) }
            clSearchKeyValue.isVisible = keyRes != null || valueRes != null
        }
    }

    /**
     * A filter chip with a drop-down arrow; tapping the arrow acts like tapping the chip.
     */
    fun newChips(labelSelect: String): Chip = Chip(requireContext()).apply {
        text = labelSelect
        // The chip is not checkable, so a tap runs its click listener without toggling a checked
        // state.
        isCheckable = false
        isCloseIconVisible = true
        setCloseIconResource(R.drawable.arrow_drop_down)
        // performClick runs the chip's own click listener, so a caller only needs to set that one
        // listener.
        setOnCloseIconClickListener { performClick() }
    }

    fun addChip(chip: Chip) {
        binding.searchFilterChips.addView(chip)
    }

    /**
     * Opens a sheet listing itemList by primaryText. An item whose extrasBundle holds
     * "FilterSelectedBundle" = true is marked selected. A tap reports the item's position and
     * closes the sheet.
     */
    fun createBottomSheetForFilter(
        displayText: String,
        itemList: ArrayList<ListItemDetails>,
        onClickAtPosition: (Int) -> Unit,
        bottomSheetTag: String,
        popupImage: Int? = null
    ) {
        // Inflated without a parent; the sheet later adds it to its own container.
        val list = layoutInflater.inflate(R.layout.common_filter_sheet_layout, null, false) as RecyclerView
        // Created before the adapter because the adapter's tap handler closes this sheet.
        val sheet = FilterBottomSheetFragment(displayText, list, popupImage, false)
        list.adapter = FilterItemAdapter(itemList) { position ->
            onClickAtPosition(position)
            sheet.dismiss()
        }
        // Shown through the parent fragment manager, and bottomSheetTag names the transaction so a
        // caller can find the sheet by tag.
        sheet.show(parentFragmentManager, bottomSheetTag)
    }

    private class FilterItemAdapter(
        private val items: List<ListItemDetails>,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<FilterItemAdapter.VH>() {

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.txtTitle)
            val selected: ImageView = itemView.findViewById(R.id.selectedImage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.common_filter_item, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.title.text = items[position].primaryText
            // getBoolean gives false when the key is missing, and a null bundle gives null; both
            // leave the mark hidden.
            holder.selected.isVisible = items[position].extrasBundle?.getBoolean(FILTER_SELECTED_KEY) == true
            // The position is read at tap time and may be -1 (RecyclerView.NO_POSITION) if the row
            // has left the adapter; that value is passed on unchanged.
            holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = items.size
    }

    private companion object {
        const val FILTER_SELECTED_KEY = "FilterSelectedBundle"
    }
}
