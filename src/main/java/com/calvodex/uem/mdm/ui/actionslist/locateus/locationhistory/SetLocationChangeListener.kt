package com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory

/**
 * A history row was tapped; id is its entry's index in the sorted locations.
 */
interface SetLocationChangeListener {
    fun onClicked(id: Int)
}
