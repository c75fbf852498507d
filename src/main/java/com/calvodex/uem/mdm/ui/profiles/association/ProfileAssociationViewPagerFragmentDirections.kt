/*
 * Builds the navigation action that leads from the profile association pager to the filter screen.
 * The companion factory wraps the three values in a private NavDirections. Its actionId names the
 * navigation-graph action, and its arguments getter packs the values into a new Bundle on every
 * read. The private constructor leaves the factory as the only way to obtain an instance.
 */
package com.calvodex.uem.mdm.ui.profiles.association

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

class ProfileAssociationViewPagerFragmentDirections private constructor() {
    private data class ActionProfileAssociationViewPagerFragmentToFilterFragment(
        val groupTypeId: String?,
        val filterType: Int,
        val deviceFilters: MDMFilters
    ) : NavDirections {
        override val actionId: Int = R.id.action_profileAssociationViewPagerFragment_to_filterFragment
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // groupTypeId is nullable, and a null is stored as a null string under the key
                // rather than leaving the key out.
                result.putString("groupTypeId", this.groupTypeId)
                result.putInt("filterType", this.filterType)
                // The storage format for deviceFilters is chosen at run time from MDMFilters'
                // class, with Parcelable checked before Serializable. A class implementing both
                // goes in as Parcelable. If it implements neither, the exception is thrown each
                // time arguments is read, not when the action is created.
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
        fun actionProfileAssociationViewPagerFragmentToFilterFragment(
            groupTypeId: String?,
            filterType: Int,
            deviceFilters: MDMFilters
        ): NavDirections = ActionProfileAssociationViewPagerFragmentToFilterFragment(groupTypeId,
                filterType, deviceFilters)
    }
}
