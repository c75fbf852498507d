/*
 * Lets the search menu item's action view expand and collapse, because both callbacks always
 * return true.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.view.MenuItem

class SearchActionExpandListener(
    private val detailFragment: GroupsDetailFragment
) : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        return true
    }
}
