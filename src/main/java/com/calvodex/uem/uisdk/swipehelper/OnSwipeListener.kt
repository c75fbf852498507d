/*
 * The callback through which RecyclerSwipeViewHelper hands back a finished swipe.
 */
package com.calvodex.uem.uisdk.swipehelper

/**
 * Reports a completed swipe by the row's position in its own adapter (-1 when the row has
 * already left it).
 */
interface OnSwipeListener {
    fun onSwiped(position: Int)
}
