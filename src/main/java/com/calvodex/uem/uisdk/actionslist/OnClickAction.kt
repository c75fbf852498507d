/*
 * Lets the actions-list adapter hand a tapped row to its host.
 */
package com.calvodex.uem.uisdk.actionslist

/**
 * Reports a tap on an actions-list row by its adapter position.
 */
interface OnClickAction {
    fun onClicked(position: Int)
}
