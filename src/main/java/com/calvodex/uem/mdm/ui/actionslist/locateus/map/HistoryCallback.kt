package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import org.json.JSONObject

/**
 * A location picked from the location history: its entry ({latitude, longitude, located_time})
 * and its address as the history showed it.
 */
interface HistoryCallback {
    fun onClicked(location: JSONObject, address: String)
}
