/*
 * Holds the latest filter choice as a StateFlow of a FilterType and MDMFilters pair, which
 * setFilterResult publishes and resetFilter clears back to null.
 */
package com.calvodex.uem.mdm.ui.filter

import androidx.lifecycle.ViewModel
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.Pair

class FilterViewModel : ViewModel() {

    private val _filterResult = MutableStateFlow<Pair<FilterType, MDMFilters>?>(null)
    val filterResult: StateFlow<Pair<FilterType, MDMFilters>?> = _filterResult.asStateFlow()

    fun setFilterResult(filterType: FilterType, filter: MDMFilters) {
        _filterResult.value = Pair(filterType, filter)
    }

    fun resetFilter() {
        // Null means that no result is pending for collectors.
        _filterResult.value = null
    }
}
