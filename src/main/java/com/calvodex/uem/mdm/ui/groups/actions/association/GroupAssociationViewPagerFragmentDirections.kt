/*
 * Builds the navigation action that leads from the association view pager to the filter screen.
 * The companion factory wraps the three values in a private NavDirections. That object rebuilds
 * its argument bundle each time the arguments are read and reports a fixed action resource id.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

/**
 * The private constructor stops instances from being made, so directions are obtained only through
 * the companion factory.
 */
class GroupAssociationViewPagerFragmentDirections private constructor() {
    private data class ActionProfileAssociationViewPagerFragmentToFilterFragment(
        val groupTypeId: String?,
        val filterType: Int,
        val deviceFilters: MDMFilters
    ) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            // groupTypeId is nullable and is stored as a null string when absent.
            result.putString("groupTypeId", this.groupTypeId)
            result.putInt("filterType", this.filterType)
            // Parcelable is checked before Serializable. If MDMFilters implements neither, reading
            // arguments throws UnsupportedOperationException when navigation runs, not when the
            // directions object is built.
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

        override val actionId: Int =
            R.id.action_profileAssociationViewPagerFragment_to_filterFragment
    }

    companion object {
        fun actionProfileAssociationViewPagerFragmentToFilterFragment(
            groupTypeId: String?,
            filterType: Int,
            deviceFilters: MDMFilters
        ): NavDirections =
            ActionProfileAssociationViewPagerFragmentToFilterFragment(groupTypeId, filterType,
                deviceFilters)
    }
}
