/*
 * Turns parsed device models into list rows for the device list and for search results, shortening
 * long text with an ellipsis. Both methods build a ListItemDetails from the device name, a
 * subtitle, the platform image and a background from CommonUtil. Each also attaches a Bundle that
 * carries the device type value and a user name.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Bundle

import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.search.SearchSectionListItem

object DeviceUtil {
    /**
     * Builds the list item details for the given devices.
     */
    fun populateDevicesList(devicesList: List<MDMDeviceModel>): MutableList<DeviceListDetails> {
        // Each device becomes one row in input order, so an empty input gives an empty list.
        var populateList = mutableListOf<DeviceListDetails>()
        devicesList.forEachIndexed { _, i ->
            var deviceName = i.deviceName
            var userName = i.username
            var modelName = i.deviceModelName
            // Names over 25 characters keep their first 24 plus one ellipsis, so a 30-character
            // name ends up 25 characters long. User and model names are cut the same way above 15,
            // keeping 14.
            if (deviceName.length > 25)
                deviceName = deviceName.substring(0, 24) + "…"
            if (userName.length > 15)
                userName = userName.substring(0, 14) + "…"
            if (modelName.length > 15)
                modelName = modelName.substring(0, 14) + "…"
            val details = DeviceListDetails(
                ListItemDetails(
                    deviceName,
                    "$userName | $modelName",
                    CommonUtil.getDeviceImage(i.platformType),
                    listItemDetailId = i.deviceId,
                    iconBg = CommonUtil.getBackgroundImg()
                ), i.deviceType, userName, Bundle().apply {
                    putString("deviceType", i.deviceType.deviceTypeValue)
                    // The bundle gets the shortened user name, the same one shown in the subtitle.
                    putString("deviceUserName", userName)
                })
            populateList.add(details)
        }
        return populateList
    }

    /**
     * Builds at most [limit] search items; [secondaryTextKey] selects the field shown as subtitle.
     */
    fun populateSearchItems(devicesList: List<MDMDeviceModel>, limit: Int = devicesList.size, secondaryTextKey: String? = null): ArrayList<SearchSectionListItem> {
        val populateList = arrayListOf<SearchSectionListItem>()
        // count holds how many rows were added so far. Returning from the lambda skips only the
        // current device, but once count equals limit every later device is skipped too, so the
        // list holds the first limit devices. A limit of 0 gives an empty list.
        var count = 0
        devicesList.forEach { item ->
            if (count == limit) return@forEach
            var deviceName = item.deviceName
            var userName = item.username
            var modelName = item.deviceModelName
            if (deviceName.length > 25)
                deviceName = deviceName.substring(0, 24) + "…"

            // With no key, the subtitle is the shortened user and model names. With serial_number,
            // email or imei it is that field, unshortened, and any other key shows the full user
            // name.
            var secondaryText: String = when {
                secondaryTextKey.isNullOrEmpty() -> {
                    if (userName.length > 15)
                        userName = userName.substring(0, 14) + "…"
                    if (modelName.length > 15)
                        modelName = modelName.substring(0, 14) + "…"
                    "$userName | $modelName"
                }

                else -> {
                    when (secondaryTextKey) {
                        "serial_number" -> item.serialNo
                        "email" -> item.userEmail
                        "imei" -> item.imeiNo
                        else -> userName
                    }
                }
            }
            val details = SearchSectionListItem(
                listItem = ListItemDetails(
                    deviceName,
                    secondaryText,
                    CommonUtil.getDeviceImage(item.platformType),
                    listItemDetailId = item.deviceId,
                    iconBg = CommonUtil.getBackgroundImg()
                ),
                extraBundle = Bundle().apply {
                    putString("deviceType", item.deviceType.deviceTypeValue)
                    // userName is shortened only when secondaryTextKey is null or empty, so
                    // otherwise the bundle carries the full name.
                    putString("deviceUserName", userName)
                }
            )
            populateList.add(details)
            count++
        }
        return populateList
    }
}
