/*
 * Supplies a two-page ViewPager2 with a group detail page and a profiles page, each created with a
 * new argument Bundle holding the group values. setData must run before any page is created,
 * because createFragment reads the lateinit fields and an unset one throws.
 */
package com.calvodex.uem.mdm.ui.groups.detail.viewpager.stateadapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.uem.mdm.ui.groups.detail.GroupsDetailFragment
import com.calvodex.uem.mdm.ui.profiles.ProfilesFragment

class GroupDetailStateAdapter(fragment: Fragment):FragmentStateAdapter(fragment) {

    /**
     * getItemCount returns this, so ViewPager2 asks only for positions 0 and 1.
     */
    private val tabCount = 2

    private lateinit var groupId: String
    private lateinit var groupTypeId: String
    private lateinit var groupName: String

    fun setData(groupId:String,groupTypeId:String,groupName:String){
        this.groupId = groupId
        this.groupTypeId = groupTypeId
        this.groupName = groupName
    }

    override fun getItemCount(): Int {
        return tabCount
    }

    override fun createFragment(position: Int): Fragment {
        when(position){
            0 -> {
                val fragment = GroupsDetailFragment()
                val data = Bundle()
                data.putString("GroupId",groupId)
                data.putString("GroupTypeId",groupTypeId)

                data.putString("GroupName",groupName)

                fragment.arguments = data
                return fragment
            }
            1 -> {
                val fragment : Fragment = ProfilesFragment()
                val data = Bundle()
                // This page uses the keys "GroupID" and "RES_NAME" instead of the detail page's
                // "GroupId" and "GroupName", so each key must match what the receiving fragment
                // reads.
                data.putString("GroupID",groupId)
                data.putString("GroupTypeId",groupTypeId)

                data.putString("RES_NAME",groupName)

                fragment.arguments = data
                return fragment
            }
            else -> {
                // Fallback detail page that carries no group name.
                val fragment = GroupsDetailFragment()
                val data = Bundle()
                data.putString("GroupId",groupId)
                data.putString("GroupTypeId",groupTypeId)


                fragment.arguments = data

                return fragment
            }
        }
    }

}
