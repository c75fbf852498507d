package com.calvodex.uem.mdm.ui.search

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.ui.devices.DeviceGroup
import org.json.JSONObject
import java.util.ArrayList

/**
 * Parsed groups are appended to the caller's list; existing entries are kept, so repeated
 * successes accumulate.
 */
class GroupFilterResponse(private val groupsList: ArrayList<DeviceGroup>) : ApiResponse {
    /**
     * This method will be called after request successfully completes.
     * Can parse the required data from the response here.
     *
     * @param apiResponse actual json response from the API call
     */
    override fun onSuccess(apiResponse: SuccessResponse) {
        try {
            val actualObject = JSONObject(apiResponse.actualMessage)
            val groupsArray = actualObject.optJSONArray("groups")
            // A missing or non-array "groups" entry gives zero iterations, and the success event
            // is still tracked.
            val jsonArrayLength = groupsArray?.length() ?: 0
            for (i in 0 until jsonArrayLength) {
                val group = DeviceGroup(
                    CommonUtil.convertStringToLong(
                        groupsArray!!.getJSONObject(i).getString("group_id")
                    ),
                    groupsArray!!.getJSONObject(i).getString("name")
                )
                // A bad entry ends parsing at that point: groups added before it stay in the list
                // and the success event is not sent.
                groupsList.add(group)
            }
            TrackingService.addEvent("MDM", "device_group_fetch_success")
        } catch (exception: Exception) {
            // Parse errors are only logged, so the caller sees no failure.
            MDMLogger.error(
                this@GroupFilterResponse.javaClass.name,
                "Exception while parsing groups filter",
                exception
            )
        }
    }

    /**
     * This method will be called when request failed to execute.
     * Can display error message to the user for these cases.
     *
     * @param errorHandler various error cases can be identified and
     * User-friendly error message can be retrieved from here.
     */
    override fun onFailure(errorHandler: ErrorHandler) {
        // The list is left untouched on failure.
        MDMLogger.error("Failed", "Failed to fetch group filters: " + errorHandler.actualError)
        TrackingService.addEventWithMap(
            "MDM", "device_group_fetch_failed",
            hashMapOf(
                "Error" to errorHandler.errorDescription,
                "Actual Error" to errorHandler.actualError
            )
        )
    }
}
