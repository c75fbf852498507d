/*
 * Mutable holder pairing search text with filters; searchKey defaults to "search".
 */
package com.calvodex.uem.mdm.ui.search

import com.calvodex.uem.mdm.ui.devices.MDMFilters

data class SearchFilterModel(
    var searchString: String? = null,
    var filters: MDMFilters? = null,
    var searchKey: String = "search"
)
