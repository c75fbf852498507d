/*
 * Applies a filter result only when it is tagged for the group detail screen; a null pair, another
 * filter type or a null filter is ignored.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType

class FilterResultHandler(private val fragment: GroupsDetailFragment) {

    suspend operator fun invoke(filter: Pair<FilterType?, MDMFilters?>?) {
        filter?.let {
            if (it.first == FilterType.GROUP_DETAIL) {
                it.second?.let { appliedFilter ->
                    // Stores the newly selected filter, then applies it
                    fragment.viewModel.mdmFilter =
                        appliedFilter
                    fragment.applyFilters(fragment.viewModel.mdmFilter)
                }
            }
        }
    }
}
