/*
 * Holds fixed string labels for user list loading, user creation and user modification, each as a
 * success and failure pair.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object Users {
    const val USERS_LIST_LOAD_SUCCESS ="Users_List_Load_Success"
    const val USERS_LIST_LOAD_FAILURE ="Users_List_Load_Failure"
    const val USER_CREATION_SUCCESS ="User_Creation_Success"
    const val USER_CREATION_FAILURE ="User_Creation_Failure"
    const val USER_MODIFICATION_SUCCESS ="User_Modification_Success"
    const val USER_MODIFICATION_FAILURE ="User_Modification_Failure"
}
