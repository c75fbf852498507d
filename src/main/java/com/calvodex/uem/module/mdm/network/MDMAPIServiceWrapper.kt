/*
 * Forwards an MDM demo request to the shared APIServiceWrapper. It turns the MDMDemoDetails into a
 * map body through MDMUtilities and passes url, params, headers and apiResponse through unchanged.
 * Being suspend, it must be called from a coroutine.
 */
package com.calvodex.uem.module.mdm.network

import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.network.APIServiceWrapper
import com.calvodex.uem.module.mdm.demo.MDMDemoDetails
import com.calvodex.uem.module.mdm.helper.MDMUtilities

object MDMAPIServiceWrapper {

    suspend fun sendDemoRequestForMDM(
        url: String, demoDetails: MDMDemoDetails,
        apiResponse: ApiResponse, params: Map<String, String>, headers: Map<String, String>
    ) {
        APIServiceWrapper.sendDemoRequest(
            url,
            MDMUtilities.getContentAsMapForMDMDemo(demoDetails),
            apiResponse,
            params,
            headers
        )
    }

}
