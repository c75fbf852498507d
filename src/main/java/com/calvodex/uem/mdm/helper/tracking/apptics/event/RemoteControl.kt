/*
 * Holds fixed string labels for remote control sessions: role change acceptance, start, end and a
 * cancelled end request.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object RemoteControl {
    const val ROLE_CHANGE_ACCEPTED = "Role_Change_Accepted"
    const val SESSION_STARTED = "Session_Started"
    const val SESSION_ENDED = "Session_Ended"
    const val SESSION_END_REQUEST_CANCELLED = "Session_End_Request_Cancelled"
}
