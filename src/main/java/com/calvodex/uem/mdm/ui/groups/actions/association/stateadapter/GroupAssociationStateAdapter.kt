/*
 * Builds the three pages of the group-association pager. Positions 0 and 1 are both GroupSelection
 * pages, told apart only by the IS_AVAILABLE_GROUP argument (true for 0, false for 1). Every other
 * position gets a SelectedGroup page.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.stateadapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.calvodex.uem.mdm.ui.groups.actions.association.views.GroupSelection
import com.calvodex.uem.mdm.ui.groups.actions.association.views.SelectedGroup

class GroupAssociationStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tabCount = 3

    override fun getItemCount(): Int {
        return tabCount
    }

    override fun createFragment(position: Int): Fragment {
        // Position 2 falls to the else branch, since getItemCount caps positions at tabCount.
        return when (position) {
            0 -> {
                GroupSelection().apply {
                    arguments = bundleOf("IS_AVAILABLE_GROUP" to true)
                }
            }
            1 -> {
                GroupSelection().apply {
                    arguments = bundleOf("IS_AVAILABLE_GROUP" to false)
                }
            }

            else -> {
                SelectedGroup()
            }
        }
    }
}
