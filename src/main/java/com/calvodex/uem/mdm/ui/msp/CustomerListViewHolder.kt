/*
 * Holds the views of one customer row. `from` inflates the row layout without attaching it to the
 * parent. `bind` shows the customer's name, and highlights it with the indicator when the entry is
 * marked selected.
 */
package com.calvodex.uem.mdm.ui.msp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo

class CustomerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var customerSelectedIndicator: View = itemView.findViewById(R.id.customer_selected_indicator)
    var customerName: TextView = itemView.findViewById(R.id.customer_name_tv)

    fun bind(mspCustomerInfo: MSPCustomerInfo) {
        // Both branches set the indicator's visibility and the text colour, so a recycled row
        // never keeps the previous entry's highlight.
        if (mspCustomerInfo.isCustomerSelected) {
            customerSelectedIndicator.visibility = View.VISIBLE
            customerName.setTextColor(customerName.context.getColor(R.color.colorPrimary))
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            customerSelectedIndicator.visibility = View.INVISIBLE
            customerName.setTextColor(customerName.context.getColor(R.color.Title_Text_color_light))
        }

        customerName.text = mspCustomerInfo.currentCustomer.customerName
    }
    companion object{
        fun from(parent: ViewGroup): CustomerListViewHolder {
            return CustomerListViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.msp_customer_cell, parent, false
                )
            )
        }
    }
}
