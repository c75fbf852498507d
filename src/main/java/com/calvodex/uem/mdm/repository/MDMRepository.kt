/*
 * Builds each request URL from the current server and an endpoint, then hands it to
 * MDMNetworkHandler through the private send. The public calls differ only in base path (mdm or
 * mdmV1), path segments, HTTP method and body. The server is read from AppStateHandler on every
 * call, so signing in or switching to the demo server affects the next request without a new
 * repository. getInstance creates a new instance on each call; no state is held beyond the
 * context.
 */
package com.calvodex.uem.mdm.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import com.calvodex.uem.framework.helper.Enums
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.network.apimodels.CommonAPIModels
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.networkutil.MDMNetworkHandler
import com.calvodex.uem.mdm.ui.devices.CallbackInt
import com.calvodex.uem.mdm.ui.devices.DeviceListDetails
import com.calvodex.uem.mdm.ui.devices.DevicesPagingDataSource
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.module.mdm.apimodels.MdmApiModels
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.network.APIEndpoints

/**
 * The app's own requests to the signed-in account's management server. Each one goes through
 * MDMNetworkHandler (auth token, User-Agent, X-Customer, Mdm_instance) and reports the raw answer
 * to its ApiResponse before the call returns; the caller parses it.
 */
class MDMRepository private constructor(private val context: Context) {

    /** The session's server: the signed-in account's (set at start and at sign-in) or the demo server. */
    fun getMDMServerURL(): String = AppStateHandler.serverURL

    /** The device list, paged by DevicesPagingDataSource with the filter's search and filters. */
    fun getDevices(
        searchFilter: SearchFilterModel,
        callbackInt: CallbackInt?,
        listDetailsCallback: ((List<MDMDeviceModel>) -> Unit)? = null
    ): LiveData<PagingData<DeviceListDetails>> = Pager(
        pagingSourceFactory = { DevicesPagingDataSource(context, searchFilter, callbackInt, listDetailsCallback) },
        config = PagingConfig(pageSize = 20, enablePlaceholders = false)
    ).liveData

    /** One page of the device list; query carries paging, filters and search. */
    suspend fun sendRequestForList(query: Map<String, String>, headers: Map<String, String>, apiResponse: ApiResponse) =
        send(mdm() + MdmApiModels.MDM_DEVICES, query, headers, apiResponse)

    /**
     * One device's details, on the v1 base (the device list uses the non-v1 base). For deviceId
     * "42" the URL is mdmV1() + MDM_DEVICES + "/42".
     */
    suspend fun sendRequestForMDMDetailView(
        deviceId: String, params: Map<String, String>, headers: Map<String, String>, apiResponse: ApiResponse
    ) = send(mdmV1() + "${MdmApiModels.MDM_DEVICES}/$deviceId", params, headers, apiResponse)

    /** {"actions": [{"name", "is_enabled"}]} for the device. */
    suspend fun getMDMApplicableActions(
        deviceId: String, params: Map<String, String>, headers: Map<String, String>, apiResponse: ApiResponse
    ) = send(mdmV1() + "${MdmApiModels.MDM_DEVICES}/$deviceId/${APIEndpoints.MDM_ACTIONS}", params, headers, apiResponse)

    /** The device's latest command: {"command_name", "status_code"}. */
    suspend fun getMDMRecentCommand(
        deviceId: String, apiResponse: ApiResponse,
        params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + MdmApiModels.getRecentCommandApiModel(deviceId).endpoint, params, headers, apiResponse)

    /** An action on devices named in the body (deprovision). */
    suspend fun postMDMAction(
        mdmAction: MDMEnumTypes.MDMAction, params: Map<String, String>, headers: Map<String, String>,
        apiResponse: ApiResponse, jsonBody: String
    ) = send(
        mdm() + "${MdmApiModels.MDM_DEVICES}/${APIEndpoints.MDM_ACTIONS}/${mdmAction.endpoint}",
        params, headers, apiResponse, Enums.RequestMethod.POST, jsonBody
    )

    /** An action on one device. */
    suspend fun postMDMAction(
        mdmAction: MDMEnumTypes.MDMAction, deviceId: String, params: Map<String, String>,
        headers: Map<String, String>, apiResponse: ApiResponse, jsonBody: String
    ) = send(
        mdmV1() + "${MdmApiModels.MDM_DEVICES}/$deviceId/${APIEndpoints.MDM_ACTIONS}/${mdmAction.endpoint}",
        params, headers, apiResponse, Enums.RequestMethod.POST, jsonBody
    )

    /** The device's command history: {"commands": [...]}. */
    suspend fun getMDMCommandHistory(
        deviceId: String, apiResponse: ApiResponse,
        params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + "${MdmApiModels.MDM_DEVICES}/$deviceId/${APIEndpoints.MDM_COMMANDHISTORY}", params, headers, apiResponse)

    /** The device's located positions: {"locations": [{latitude, longitude, located_time}]}. */
    suspend fun getMDMLocations(
        deviceId: String, apiResponse: ApiResponse,
        params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + "${MdmApiModels.MDM_DEVICES}/$deviceId/${APIEndpoints.MDM_LOCATIONS}", params, headers, apiResponse)

    /** The groups the device filter offers: {"groups": [{group_id, name}]}. */
    suspend fun getMDMGroupsForFilter(apiResponse: ApiResponse, params: Map<String, String>, headers: Map<String, String>) =
        send(mdmV1() + APIEndpoints.MDM_ALL_GROUPS, params, headers, apiResponse)

    /** The enrollment templates: {"templates": [{template_id, template_name}]}. */
    suspend fun getEnrollmentTemplates(
        apiResponse: ApiResponse, params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + MdmApiModels.getEnrollmentTemplateListApiModel().endpoint, params, headers, apiResponse)

    /**
     * One template's details; getEnrollmentTemplateDetailsApiModel puts templateId into the
     * endpoint, which is appended to the v1 base.
     */
    suspend fun getEnrollmentTemplateDetails(
        templateId: String, apiResponse: ApiResponse,
        params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + MdmApiModels.getEnrollmentTemplateDetailsApiModel(templateId).endpoint, params, headers, apiResponse)

    /**
     * PRODUCT_META on the v1 base. params and headers default to empty, so callers may pass only
     * the response listener.
     */
    suspend fun getProductMeta(
        apiResponse: ApiResponse, params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + APIEndpoints.PRODUCT_META, params, headers, apiResponse)

    /**
     * USER_PERMISSION on the v1 base; the raw answer goes to apiResponse for the caller to parse.
     */
    suspend fun getUserMeta(
        apiResponse: ApiResponse, params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + APIEndpoints.USER_PERMISSION, params, headers, apiResponse)

    /** The MSP's customers: {"customers": [{customer_id, customer_name, customer_email, device_count}]}. */
    suspend fun getMSPCustomerInfo(
        apiResponse: ApiResponse, params: Map<String, String> = emptyMap(), headers: Map<String, String> = emptyMap()
    ) = send(mdmV1() + APIEndpoints.MDM_MSP_CUSTOMERS.removePrefix("/"), params, headers, apiResponse)

    /**
     * Base for the device list and the bulk action by body, recomputed from the current server on
     * every call.
     */
    private fun mdm() = CommonAPIModels.APIVersionModel.appendMdmVersionWithServerURL(getMDMServerURL())

    /**
     * Base for the per-device, template, metadata, group and customer calls. getMSPCustomerInfo
     * strips a leading slash from its endpoint before appending it here, while every other
     * endpoint is appended as given.
     */
    private fun mdmV1() = CommonAPIModels.APIVersionModel.appendMdmV1VersionWithServerURL(getMDMServerURL())

    /**
     * Every request ends here. The method is GET with an empty body unless a method and JSON body
     * are passed, as only the two postMDMAction overloads do with POST. params and headers are
     * forwarded untouched.
     */
    private suspend fun send(
        url: String, params: Map<String, String>, headers: Map<String, String>, apiResponse: ApiResponse,
        httpMethod: Enums.RequestMethod = Enums.RequestMethod.GET, jsonBody: String = ""
    ) = MDMNetworkHandler.getInstance(context).sendNetworkRequest(httpMethod, url, params, headers, apiResponse, jsonBody)

    companion object {
        // Prefers the application context so that an Activity passed in is not held; falls back to
        // the given context when applicationContext is null.
        fun getInstance(context: Context): MDMRepository = MDMRepository(context.applicationContext ?: context)
    }
}
