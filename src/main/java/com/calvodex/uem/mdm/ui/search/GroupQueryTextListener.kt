/*
 * Sends both submitted and typed text to the group adapter's filter, so the list narrows on every
 * keystroke. Returning true marks each event handled, so SearchView takes no default action.
 */
package com.calvodex.uem.mdm.ui.search

import androidx.appcompat.widget.SearchView

/**
 * Narrows the group picker's list to the groups whose name contains the typed text.
 */
class GroupQueryTextListener(private val fragment: SearchFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        fragment.groupAdapter.filter.filter(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.groupAdapter.filter.filter(newText)
        return true
    }
}
