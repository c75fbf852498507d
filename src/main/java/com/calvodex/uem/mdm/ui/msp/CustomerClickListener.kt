/*
 * Callback a customer list raises with the MSPCustomerInfo of the tapped customer.
 */
package com.calvodex.uem.mdm.ui.msp

import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo

interface CustomerClickListener {
    fun onCustomerClicked(mspCustomerInfo: MSPCustomerInfo)
}
