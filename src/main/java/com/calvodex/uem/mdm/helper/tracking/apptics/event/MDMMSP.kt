/*
 * Declares four customer list and redirection event name strings as compile-time constants, with
 * no state or behaviour beyond their text.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object MDMMSP {
    const val CUSTOMER_LIST_FETCH_SUCCESS = "Customer_List_Fetch_Success"
    const val CUSTOMER_LIST_FETCH_FAILURE = "Customer_List_Fetch_Failure"
    const val CUSTOMER_LIST_VIEW_CLICKED = "Customer_List_View_Clicked"
    const val MDM_REDIRECTION_VIEW_OPENED = "MDM_Redirection_View_Opened"
}
