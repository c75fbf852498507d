/*
 * Shows paged device entries in a RecyclerView and turns a tap on a row into navigation to the
 * device details screen. The constructor flag chooses between the search screen's action and the
 * device list's action. isItemClickable sets a flag that is checked when a row is tapped, not when
 * it is bound, so it also affects rows already on screen. ItemComparator lets the paging library
 * tell which rows moved or changed between pages.
 */
package com.calvodex.uem.mdm.ui.devices

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.ui.search.SearchFragmentDirections
import com.calvodex.uem.uisdk.adapter.ItemViewHolder

/**
 * Pass true only when the adapter is hosted by the search screen, so the search screen's action is
 * used.
 */
class DeviceListPagingAdapter(private var clickedFromSearchView: Boolean = false):
    PagingDataAdapter<DeviceListDetails, ItemViewHolder>(ItemComparator) {

    private var itemClickEnabled = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = getItem(position)
        // getItem returns null for a placeholder that has not loaded yet, and such a row is
        // skipped.
        if(currentItem != null){
            holder.bind(currentItem.listItemDetails)
            // The listener captures the item from this bind, and binding the holder again replaces
            // it.
            holder.itemView.setOnClickListener{          //opens the device details, from search or from the device list
                if(itemClickEnabled) {
                    holder.itemView.findNavController().navigateSafely(
                        if (clickedFromSearchView){
                            SearchFragmentDirections.actionSearchFragmentToDeviceDetailsFragment(
                                currentItem.listItemDetails.listItemDetailId,
                                currentItem.listItemDetails.primaryText,
                                currentItem.deviceType.deviceTypeValue,
                                currentItem.deviceUserName
                            )
                        }else {
                            DeviceFragmentDirections.actionNavigationDevicesToDeviceDetailsFragment(
                                currentItem.listItemDetails.listItemDetailId,
                                currentItem.listItemDetails.primaryText,
                                currentItem.deviceType.deviceTypeValue,
                                currentItem.deviceUserName
                            )
                        }
                    )
                }
            }
            // This runs after bind, so the normal typeface overrides any typeface that bind may
            // set on primary_text.
            holder.itemView.findViewById<TextView>(R.id.primary_text).setTypeface(null,Typeface.NORMAL) //make the font of devices normal
        }
    }

    /**
     * Callers must pass the position of a loaded item, because the !! throws on a null
     * placeholder.
     */
    fun getListItemAtPosition(position: Int): DeviceListDetails {
        return getItem(position)!!
    }


    /**
     * Lets the host block navigation, for example while another action is in progress, without
     * rebinding any rows.
     */
    fun isItemClickable(clickable: Boolean){
        itemClickEnabled = clickable
    }

    /**
     * Rows count as the same item when their itemIds match. For example, an entry with the same
     * itemId but a new primaryText is the same item with changed contents, so the row is rebound
     * rather than removed and inserted.
     */
    object ItemComparator : DiffUtil.ItemCallback<DeviceListDetails>(){
        override fun areItemsTheSame(oldItem: DeviceListDetails, newItem: DeviceListDetails): Boolean {
            return oldItem.listItemDetails.itemId == newItem.listItemDetails.itemId
        }

        override fun areContentsTheSame(oldItem: DeviceListDetails, newItem: DeviceListDetails): Boolean {
            return oldItem == newItem
        }
    }
}
