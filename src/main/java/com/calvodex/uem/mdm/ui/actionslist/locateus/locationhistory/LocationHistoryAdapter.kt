/*
 * Shows location history entries in a RecyclerView, with each row displaying the address and time.
 * A row shows a date heading only when showDate is set, and it reports the entry id to the
 * listener when its bottom area is tapped.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.databinding.SingleLocationViewBinding
import java.util.ArrayList

class LocationHistoryAdapter(var list: ArrayList<LocationHistory>,
                             private val listener: SetLocationChangeListener) : RecyclerView.Adapter<LocationHistoryAdapter.LocationHistoryViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationHistoryViewHolder =
        LocationHistoryViewHolder(listener,SingleLocationViewBinding.inflate(LayoutInflater.from(parent.context),parent,false))

    override fun onBindViewHolder(holder: LocationHistoryViewHolder, position: Int)  = holder.bindItem(list[position])

    override fun getItemCount(): Int  = list.size

    class LocationHistoryViewHolder(private val listener: SetLocationChangeListener,
        private val binding: SingleLocationViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: LocationHistory){
            binding.txtLocationAddress.text = item.locationAddress
            binding.txtLocationTime.text = item.locatedTime
            // Rows are recycled, so the heading must be hidden explicitly when showDate is false,
            // or a previous item's date would stay visible.
            if(item.showDate){
                binding.txtDateTopic.visibility = View.VISIBLE
                binding.txtDateTopic.text = item.locatedDate
            }else{
                binding.txtDateTopic.visibility = View.GONE
            }
            // The click listener is reset on every bind, so a recycled row reports the id of the
            // item it currently shows.
            binding.bottomLocation.setOnClickListener {
                listener.onClicked(item.id)
            }
        }

    }
}
