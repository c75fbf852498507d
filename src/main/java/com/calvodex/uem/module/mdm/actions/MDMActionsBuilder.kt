/*
 * Builds JSON request body strings for device actions from plain Kotlin values.
 */
package com.calvodex.uem.module.mdm.actions

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object MDMActionsBuilder {
    enum class WIPE_TYPE(val id: Int) {
        CORPORATE_WIPE(1),
        COMPLETE_WIPE(2)
    }

    enum class WIPE_REASON(val id: Int) {
        REPAIR(1),
        IN_STOCK(2),
        RETIRE(3)
    }

    fun getDeviceIdsAsJSONArrayString(deviceIds: List<String>): String {
        // Yields an object such as {"device_ids":["a","b"]}, not a bare array.
        return Json.encodeToString(DeviceIds(deviceIds))
    }

    fun getFetchLocationBodyParamString(sendNotification : Boolean? = false) : String {
        return buildJsonObject {
            // A null argument is written as JSON null, so the notify_location key is always
            // present.
            put("notify_location", sendNotification)
        }.toString()
    }

}
