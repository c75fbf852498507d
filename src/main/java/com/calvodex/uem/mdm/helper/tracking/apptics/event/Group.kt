/*
 * Success and failure event names for loading the group list and a single group's detail.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Group {
    const val GROUP_LIST_LOAD_SUCCESS = "Group_List_Load_Success"
    const val GROUP_LIST_LOAD_FAILURE = "Group_List_Load_Failure"
    const val GROUP_DETAIL_LOAD_SUCCESS = "Group_Detail_Load_Success"
    const val GROUP_DETAIL_LOAD_FAILURE = "Group_Detail_Load_Failure"
}
