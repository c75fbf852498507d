/*
 * Expanding the search menu item is always allowed; collapsing it clears the search query only if
 * a search had been triggered.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.view.MenuItem

class SearchMenuItemListener(private val fragment: GroupsDetailFragment): MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem) = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        fragment.apply {
            if (isSearchTriggered) viewModel.clearSearchQuery()
            return true
        }
    }
}
