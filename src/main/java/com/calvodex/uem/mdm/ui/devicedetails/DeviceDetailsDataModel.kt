package com.calvodex.uem.mdm.ui.devicedetails

import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.uisdk.keyvaluelist.KeyValueListItem

/** One device's detail rows, in display order, with the model they were built from. */
data class DeviceDetailsDataModel(
    val rows: List<KeyValueListItem>,
    val model: MDMDeviceModel
)
