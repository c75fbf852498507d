/*
 * Builds the navigation action from the members list to the filter screen, packing a group type
 * id, a filter type and the device filters into the action's argument bundle. The class can't be
 * instantiated; callers use the companion function, which returns the action as a NavDirections.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters

import java.io.Serializable

class MembersListFragmentDirections private constructor() {
    private data class ActionMembersListFragmentToFilterFragment(
        val groupTypeId: String? = null,
        val filterType: Int,
        val deviceFilters: MDMFilters
    ) : NavDirections {
        override val actionId: Int = R.id.action_membersListFragment_to_filterFragment

        /**
         * The bundle is rebuilt on each read. MDMFilters is stored as Parcelable when it
         * implements that interface, else as Serializable. If neither holds, reading arguments
         * throws UnsupportedOperationException rather than failing when the action is built.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("groupTypeId", this.groupTypeId)
            result.putInt("filterType", this.filterType)
            if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                result.putParcelable("deviceFilters", this.deviceFilters as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                result.putSerializable("deviceFilters", this.deviceFilters as Serializable)
            } else {
                throw UnsupportedOperationException(MDMFilters::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionMembersListFragmentToFilterFragment(
            groupTypeId: String? = null,
            filterType: Int,
            deviceFilters: MDMFilters
        ): NavDirections = ActionMembersListFragmentToFilterFragment(
            groupTypeId,
            filterType,
            deviceFilters
        )
    }
}
