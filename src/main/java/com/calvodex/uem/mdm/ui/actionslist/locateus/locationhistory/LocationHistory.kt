/*
 * Holds one located address with its time, date and date-heading flag.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory

data class LocationHistory(val id: Int,val locationAddress :String, val locatedTime: String, val locatedDate: String,
                           val showDate: Boolean)
