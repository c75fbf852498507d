/*
 * Loads the device list for Paging, 20 devices per request, with the offset as page key. load
 * turns the filter and search settings into query parameters and sends the list request through
 * MDMRepository. It then reads two locals that the response callback fills in: the JSON body on
 * success, or an exception on failure. The devices are parsed, passed raw to listDetailsCallback,
 * turned into rows by DeviceUtil.populateDevicesList and returned with the next offset. getCount
 * reports the server's total to callbackInt.
 */
package com.calvodex.uem.mdm.ui.devices

import android.content.Context

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.zoho.apptics.analytics.AppticsApiTracker

import org.json.JSONObject

class DevicesPagingDataSource(
    val applicationContext: Context,
    private val searchFilterValue: SearchFilterModel,
    private val callbackInt: CallbackInt?,
    private val listDetailsCallback: ((List<MDMDeviceModel>) -> Unit)? = null,

    ) : PagingSource<Int, DeviceListDetails>() {

    private val className = "DevicePagingDataSource"
    /**
     * Refreshing always restarts from offset 0, whatever position the list was at.
     */
    override fun getRefreshKey(state: PagingState<Int, DeviceListDetails>): Int? {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DeviceListDetails> { return try {
        // Start at offset 0 if undefined.
        val offset = params.key ?: 0
        val url = hashMapOf<String, String>() // part of url
        var jsonObject = JSONObject()
        url["exclude_removed"] = "true"
        url["service"] = "mdm"
        // pagination
        url["offset"] = offset.toString()
        url["limit"] = "20"
        // filter
        searchFilterValue.filters?.let {
            it.deviceType?.let { deviceType -> url["device_type"] = deviceType.deviceTypeID }
            it.platform?.let { platformType -> url["platform"] = platformType.platformID }
            it.ownedBy?.let { ownedBy -> url["owned_by"] = ownedBy.ownedByID }
            it.group?.let { group ->
                url["group_id"] = group.id.toString()
            }
        }
        // search

        if (searchFilterValue.searchString.isNullOrEmpty().not()){
            // The search key itself becomes the parameter name. It is added only when both key and
            // string are non-null and the string is not empty.
            searchFilterValue.searchKey?.let {
                searchFilterValue.searchString?.let { searchString->
                    url[it] = searchString
                }
            }
        }
        var exception: Exception? = null
        val trackingID = AppticsApiTracker.startTrackApi(2142034120257,Enums.RequestMethod.GET.requestMethod.value)

        MDMRepository.getInstance(applicationContext).sendRequestForList(url, mapOf(), object :
            ApiResponse {
            override fun onSuccess(apiResponse: SuccessResponse) {

                AppticsApiTracker.endTrackApi(trackingID,apiResponse.statusCode)
                MDMLogger.info(className, "DeviceFetchSuccess")
                jsonObject = JSONObject(apiResponse.actualMessage)
                getCount(jsonObject)
            }

            override fun onFailure(errorHandler: ErrorHandler) {
                AppticsApiTracker.endTrackApi(trackingID,errorHandler.errorCode)

                MDMLogger.info(className, "DeviceFetchFailed" + errorHandler.actualError)
                exception = Exception(errorHandler.actualError)
            }
        })
        // These checks read what the callback stored, so they rely on onSuccess or onFailure
        // having run before sendRequestForList returns.
        if (exception!=null) {
            listDetailsCallback?.invoke(emptyList())
            return LoadResult.Error(exception!!)
        }
        val mdmDeviceModel = MDMDeviceModel()
        val devicesList = mdmDeviceModel.parseJSON(jsonObject.toString())
        val populateList = DeviceUtil.populateDevicesList(devicesList)
        listDetailsCallback?.invoke(devicesList)
        LoadResult.Page(
            data = populateList,
            prevKey = null, // Only paging forward.
            nextKey = if (offset + 20 < jsonObject.optJSONObject("metadata")
                    ?.optString("total_record_count")?.toInt() ?: 0) {
                offset + 20
            } else {
                null
            }
        )

    } catch (e: Exception) {
        listDetailsCallback?.invoke(emptyList())
        LoadResult.Error(e)
    } }

    fun getCount(json: JSONObject){
        try {
            // If metadata is absent, optString yields an empty string and the JSONObject
            // constructor throws, so the catch reports a count of 0.
            val metadata=JSONObject(json.optString("metadata"))
            callbackInt?.count(metadata.optString("total_record_count", "0").toInt())
        }catch (e:Exception){
            callbackInt?.count(0)
        }
    }
}
