package com.calvodex.uem.mdm.ui.devices

import android.os.Bundle
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.dto.ListItemDetails

/** One device row: what the row shows, and what opening the device's details needs. */
data class DeviceListDetails(
    val listItemDetails: ListItemDetails,
    val deviceType: MDMEnumTypes.DeviceType,
    val deviceUserName: String,
    val extraBundle: Bundle? = null
)
