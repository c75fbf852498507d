/*
 * Shows MSPCustomerInfo entries as RecyclerView rows. Tapping a row records that customer and its
 * position in CustomerUtil, then passes the entry to the click listener.
 */
package com.calvodex.uem.mdm.ui.msp

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo

class CustomerListAdapter(
    val activity: Activity,
    private val customerClickListener: CustomerClickListener
) : RecyclerView.Adapter<CustomerListViewHolder>() {

    var customersList: List<MSPCustomerInfo> = ArrayList()
        set(value) {
            field = value
            // Only assigning a new list redraws the rows. Changing the current list's contents in
            // place does not.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerListViewHolder =
        CustomerListViewHolder.from(parent)

    override fun getItemCount(): Int = customersList.size

    override fun onBindViewHolder(holder: CustomerListViewHolder, position: Int) {
        val thisMspCustomerInfo = customersList[position]
        holder.bind(thisMspCustomerInfo)
        holder.itemView.setOnClickListener {
            CustomerUtil.setCurrentCustomer(thisMspCustomerInfo.currentCustomer)
            // Position is captured when the row is bound, so this is the row's index at its last
            // bind.
            CustomerUtil.currentCustomerIndex = position
            customerClickListener.onCustomerClicked(thisMspCustomerInfo)
        }
    }


}
