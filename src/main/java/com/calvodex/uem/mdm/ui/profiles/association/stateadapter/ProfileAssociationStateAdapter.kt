/*
 * Supplies a three-page ViewPager2 with its pages: two ProfileSelection pages that differ only in
 * their IS_AVAILABLE_PROFILE argument, and a SelectedProfile page. FragmentStateAdapter asks
 * createFragment for each page when it is needed and keeps the page's state when the page is
 * recreated.
 */
package com.calvodex.uem.mdm.ui.profiles.association.stateadapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.calvodex.uem.mdm.ui.profiles.association.views.ProfileSelection
import com.calvodex.uem.mdm.ui.profiles.association.views.SelectedProfile

class ProfileAssociationStateAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * This must agree with createFragment, where every position from 2 upward falls to the
     * SelectedProfile branch.
     */
    private val tabCount = 3

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> {
                val fragment = ProfileSelection()
                fragment.arguments = bundleOf(
                    "IS_AVAILABLE_PROFILE" to true
                )
                fragment
            }

            1 -> {
                val fragment = ProfileSelection()
                fragment.arguments = bundleOf(
                    "IS_AVAILABLE_PROFILE" to false
                )
                fragment
            }

            else -> SelectedProfile()
        }

    override fun getItemCount(): Int = tabCount
}
