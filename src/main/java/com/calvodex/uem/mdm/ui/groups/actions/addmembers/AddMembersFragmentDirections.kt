/*
 * Builds the navigation action from the add-members screen to the filter screen. The companion
 * function wraps a nullable group type id, a filter type and a filter object in a private
 * NavDirections. That object reports the action's id and packs its values into a new Bundle each
 * time its arguments are read. The private constructor means callers use only the companion
 * function.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

class AddMembersFragmentDirections private constructor() {
    private data class ActionAddMembersFragmentToFilterFragment(
            val groupTypeId: String?,
            val filterType: Int,
            val deviceFilters: MDMFilters
    ) : NavDirections {
        /**
         * Navigation uses this id to find the filter screen's destination.
         */
        override val actionId: Int = R.id.action_addMembersFragment_to_filterFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Unlike AddMembersFragmentArgs, groupTypeId may be null here, and a null is
                // stored under its key rather than the key being left out.
                result.putString("groupTypeId", this.groupTypeId)
                result.putInt("filterType", this.filterType)
                // Parcelable is tested first, so a filter type implementing both interfaces is
                // stored as Parcelable. If it implements neither, the exception is raised when
                // arguments is read, not when the action is created.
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
        fun actionAddMembersFragmentToFilterFragment(
            groupTypeId: String?,
            filterType: Int,
            deviceFilters: MDMFilters
        ): NavDirections = ActionAddMembersFragmentToFilterFragment(groupTypeId, filterType,
                deviceFilters)
    }
}
