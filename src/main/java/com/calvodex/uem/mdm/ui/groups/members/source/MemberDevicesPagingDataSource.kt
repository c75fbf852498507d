/*
 * Loads devices page by page for a group-members list through the Paging library, using the record
 * offset as the page key. Each load builds a query map holding the offset, a fixed limit of 20,
 * the optional filters and the search text. It then calls the callback-based repository and
 * suspends on a CompletableDeferred until the listener returns either a model or an error. A
 * successful load reports the total record count through the count lambda. It then maps every
 * non-null device into a shortened ListItemModel.
 */
package com.calvodex.uem.mdm.ui.groups.members.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.devices.DeviceListModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.repository.MDMRepository
import com.calvodex.uem.uisdk.dto.ListItemModel
import kotlinx.coroutines.CompletableDeferred
import java.io.IOException
import java.util.HashMap

/**
 * count is invoked with the server's total record count on every successful load; searchString and
 * filters only narrow the query when non-null.
 */
class MemberDevicesPagingDataSource(
    private val count: (Int) -> Unit,
    private val searchString: String? = null,
    private val filters: MDMFilters? = null
) :
    PagingSource<Int, ListItemModel>() {
    /**
     * Used only as the log tag for MDMLogger calls.
     */
    private val className = "DevicePagingDataSource"
    /**
     * Always 0, so a refresh reloads from the first offset whatever the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<Int, ListItemModel>): Int? {
        return 0

    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ListItemModel> {
        try {
            // The key is a record offset; the initial load has no key and starts at 0.
            val position: Int = params.key ?: 0
            val filterMap: HashMap<String, String> = HashMap()
            filterMap["exclude_removed"] = "true"
            filterMap["service"] = "mdm"
            filterMap["offset"] = position.toString()
            // The page size of 20 must match the step used when computing nextKey below.
            filterMap["limit"] = "20"
            filters?.let { filteredData ->
                filteredData.deviceType?.let {
                    filterMap["device_type"] = it.deviceTypeID
                }
                filteredData.platform?.let {
                    filterMap["platform"] = it.platformID
                }
                filteredData.unassignedDeviceType?.let {
                    filterMap["device_group_unassigned"] = it
                }
            }
            // A null or empty search string adds no search parameter.
            searchString?.takeIf { it.isNotEmpty() }
                ?.let { filterMap["search"] = it }

            // Make suspendable API call and wait for the listener to deliver the result
            val deferredResult =
                CompletableDeferred<Pair<DeviceListModel?, ErrorModel?>>()
            // Each callback completes the deferred with exactly one side of the pair set, which
            // the await below inspects.
            val deviceListModelDataListener = object : APIResponseParser<DeviceListModel> {
                override fun onFailure(errorModel: ErrorModel) {
                    MDMLogger.info(className,"DeviceFetchFailedForMembers"+errorModel.serverError.actualError)
                    deferredResult.complete(Pair(null, errorModel))
                }

                override fun onSuccess(response: DeviceListModel) {
                    MDMLogger.info(className,"DeviceFetchSuccess")
                    deferredResult.complete(Pair(response, null))
                }
            }
            MDMRepository.getDevicesList(
                filterMap,
                emptyMap(),
                deviceListModelDataListener
            )
            val deviceListResult = deferredResult.await()
            // Any error model ends the load as an Error carrying the server's actual error text.
            if (deviceListResult.second != null){
                return LoadResult.Error(Exception(deviceListResult.second?.serverError?.actualError))
            }
            val totalRecordCount =
                deviceListResult.first?.metadata?.totalRecordCount?.let { Utilities.toCheckedInt(it) } ?: 0
            count(totalRecordCount)
            // Example: at position 20 with a total of 45, 40 < 45 gives next key 40; at position
            // 40, 60 is not < 45, so paging stops.
            val nextKey = if (position + 20 < totalRecordCount) position + 20 else null
            val listItems = deviceListResult.first?.devices?.filterNotNull()?.map {
                // A username of 30 or more characters is cut to 30 and given an ellipsis, as are
                // the model at 25 and the device name at 30.
                val userInfo: String =
                    (it.user?.userName?.take(30) ?: "").let { username ->
                        if (username.length == 30) "$username…" else username
                    }
                val modelNumber = (it.model?.take(25) ?: "").let { model ->
                    if (model.length == 25) "$model…" else model
                }
                val id = it.deviceId ?: ""
                val deviceName = (it.deviceName?.take(30) ?: "").let { name ->
                    if (name.length == 30) "$name…" else name
                }

                val secondaryInfo = "$userInfo | $modelNumber"

                // Devices without a platform type use the DEFAULT image.
                val deviceImage = CommonUtil.getDeviceImage(it.platformTypeEnum ?: MDMEnumTypes.DevicePlatformType.DEFAULT)
                val backgroundImg = CommonUtil.getBackgroundImg()

                ListItemModel(
                    id = id,
                    primaryInfo = deviceName,
                    secondaryInfo = secondaryInfo,
                    backgroundImg = backgroundImg,
                    icon = deviceImage
                )
            } ?: emptyList()
            // prevKey is null, so paging only moves forward from the refresh offset.
            return LoadResult.Page(listItems, null, nextKey)
        }catch (io:IOException){
            return LoadResult.Error(io)
        }catch (e:Exception){
            return LoadResult.Error(e)
        }
    }
}
