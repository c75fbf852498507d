/*
 * Callback carrying the total record count a list request reports.
 */
package com.calvodex.uem.mdm.ui.devices

/** Receives the total record count a list request reports. */
interface CallbackInt {
    fun count(count: Int)
}
