/*
 * Holds the two fixed string labels for profile list loading outcomes.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Profile {
    const val PROFILE_LIST_LOAD_SUCCESS = "Profile_List_Load_Success"
    const val PROFILE_LIST_LOAD_FAILURE = "Profile_List_Load_Failure"
}
