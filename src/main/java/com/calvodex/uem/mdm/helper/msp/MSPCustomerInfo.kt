/*
 * Pairs one customer with the list size and a selection flag.
 */
package com.calvodex.uem.mdm.helper.msp

import com.calvodex.uem.module.mdm.datamodels.mdmmsp.MSPCustomerModel

data class MSPCustomerInfo(
    var currentCustomer: MSPCustomerModel,
    val totalCustomersCount: Int,
    var isCustomerSelected: Boolean = false
)
