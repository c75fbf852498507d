/*
 * Backs a screen that lists app-account instances, lets the user pick a default instance, and
 * refreshes user meta. Both instance calls run in viewModelScope and report through callbacks that
 * post to the shared list and progress LiveData, so either call replaces whatever the other
 * posted. User meta is refreshed first through MetaRepository; any failure other than the
 * no-internet error falls back to the MDM repository call. Each user meta path ends by posting
 * SUCCESS or FAILURE to userMetaStatus.
 */
package com.calvodex.uem.mdm.ui.maa

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.AppAccounts
import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.MAAInstanceItemParseModel
import com.calvodex.uem.framework.repository.appaccount.AppAccountRepository
import com.calvodex.uem.framework.repository.meta.MetaRepository
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.networkutil.data.UserMetaResponse
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.repository.MDMRepository
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class MAAInstanceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both instance calls post here, replacing the whole list; on failure an empty list is posted
     * rather than keeping the previous entries.
     */
    var list: MutableLiveData<MutableList<AppAccounts>> = MutableLiveData()
    /**
     * Starts as true, so a loading state shows before the first callback; both success and failure
     * of either instance call post false.
     */
    var progress: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Its value starts as null, so observers can tell "no result yet" from SUCCESS or FAILURE.
     * Every post uses ?., so a post is skipped if the field itself is ever set to null.
     */
    var userMetaStatus: MutableLiveData<UserMetaUpdateStatus?>? = MutableLiveData(null)

    enum class UserMetaUpdateStatus {
        SUCCESS,
        FAILURE
    }

    /**
     * Loads the instance list; the success callback hands APPACCOUNTS to observers and the failure
     * callback posts an empty list, so an observer always gets a list once the call ends.
     */
    fun getMAAInstances() {
        viewModelScope.launch {
            AppAccountRepository.getMAAInstances(
                apiResponseParser = object : APIResponseParser<MAAInstanceItemParseModel> {
                    override fun onSuccess(response: MAAInstanceItemParseModel) {
                        MDMLogger.info("MAA",
                            "MAA Instances Fetch Success")
                        TrackingService.addEvent("MAA", "MAA_Instances_Fetch_Success")
                        // postValue is used because the callback thread is not guaranteed to be
                        // the main thread; if several posts land before the main thread runs,
                        // observers receive only the last one.
                        list.postValue(response.APPACCOUNTS.toMutableList())
                        progress.postValue(false)
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        MDMLogger.error("MAA",
                            "MAA Instances Fetch Failed ${errorModel.serverError}")
                        TrackingService.addEvent("MAA", "MAA_Instances_Fetch_Failed")
                        list.postValue(ArrayList())
                        progress.postValue(false)
                    }

                }
            )
        }

    }

    /**
     * Sets appAccountId as the default instance. The response carries the updated accounts, which
     * replace the current list the same way a fetch does.
     */
    fun updateDefaultInstance(appAccountId: String) {
        viewModelScope.launch {
            AppAccountRepository.updateDefaultInstance(
                "Mdm_instance",
                appAccountId,
                apiResponseParser = object : APIResponseParser<MAAInstanceItemParseModel> {
                    override fun onSuccess(response: MAAInstanceItemParseModel) {
                        MDMLogger.info("MAA",
                            "MAA Instances Fetch Success")
                        // The success event always reports the code "200" as a fixed value, along
                        // with the "set_as_default" type.
                        TrackingService.addEventWithMap("MAA",
                            "MAA_UPDATE_DEFAULT_INSTANCE_SUCCESS",
                            hashMapOf("successCode" to "200", "type" to "set_as_default"))
                        list.postValue(response.APPACCOUNTS.toMutableList())
                        progress.postValue(false)
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        MDMLogger.error("MAA",
                            "MAA Instances Fetch Failed ${errorModel.toString()}")
                        // Unlike the fetch failure event, this one records the server error code
                        // and description taken from errorModel.serverError.
                        TrackingService.addEventWithMap("MAA", "MAA_UPDATE_DEFAULT_INSTANCE_FAILURE",
                            hashMapOf("errorCode" to errorModel.serverError.errorCode,
                                "type" to "set_as_default",
                                "errorMsg" to errorModel.serverError.apiErrorDescription))

                        list.postValue(ArrayList())
                        progress.postValue(false)
                    }

                }
            )
        }

    }

    // Fetches user meta through the MDM repository; used when the EMS user meta call fails
    internal fun updateUserMetaForMAAInstance() {
        val applicationContext = getApplication<Application>().applicationContext
        // Query parameters for getUserMeta; the request is limited to the "mdm" service, and an
        // empty map is passed as the third argument.
        val parameters: MutableMap<String, String> = HashMap()
        parameters["service"] = "mdm"
        viewModelScope.launch {
            MDMRepository.getInstance(applicationContext).getUserMeta(object :
                ApiResponse {
                override fun onFailure(errorHandler: ErrorHandler) {
                    MDMLogger.error("MAA",
                        "UserMetaFetchError " + errorHandler.actualError)
                    TrackingService.addEvent("MAA", "MAA_Instances_User_Details_Update_Failed",
                    )
                    userMetaStatus?.postValue(UserMetaUpdateStatus.FAILURE)
                }

                override fun onSuccess(apiResponse: SuccessResponse) {
                    MDMLogger.info("MAA",
                        "UserMetaFetchSuccess")
                    TrackingService.addEvent("MAA", "MAA_Instances_User_Details_Update_Success",
                    )
                    val userMetaResponse = UserMetaResponse()
                    try {
                        // The raw response is stored before it is parsed, so it stays persisted
                        // even if the parsing below throws.
                        MDMPersistenceHelper.getInstance()
                            .putString("UserMeta", apiResponse.actualMessage)
                        // JSONObject throws on malformed text. The catch below turns that, or any
                        // other exception from the update, into FAILURE instead of letting it
                        // escape the callback.
                        userMetaResponse.parseJSON(JSONObject(apiResponse.actualMessage))
                        AppStateHandler.updateUserMetaInfo(userMetaResponse)
                        userMetaStatus?.postValue(UserMetaUpdateStatus.SUCCESS)
                    } catch (e: Exception) {
                        MDMLogger.error("MAA", "UserMetaParseError $e")
                        userMetaStatus?.postValue(UserMetaUpdateStatus.FAILURE)
                    }
                }
            }, parameters, emptyMap())
        }
    }

    /**
     * Primary user meta refresh. Success needs a non-null roles value; a failure other than no
     * internet retries through updateUserMetaForMAAInstance, which posts the final status itself.
     */
    fun updateUserMetaWithEMSForMAAInstance() {
        viewModelScope.launch {
            MetaRepository.getUserMeta(object :
                APIResponseParser<UserMetaEMSAPIModel> {
                override fun onSuccess(response: UserMetaEMSAPIModel) {
                    // The let block ends with postValue, which returns Unit and is never null, so
                    // the elvis branch runs only when roles is null.
                    response.roles?.let {
                        AppStateHandler.updateUserMetaInfo(it)
                        userMetaStatus?.postValue(UserMetaUpdateStatus.SUCCESS)
                    } ?: kotlin.run {
                        MDMLogger.error(
                            "MAAInstanceViewModel::updateUserMetaWithEMSForMAAInstance",
                            "Response of EMSUserMeta is not parsable."
                        )
                        userMetaStatus?.postValue(UserMetaUpdateStatus.FAILURE)
                    }
                }

                override fun onFailure(errorModel: ErrorModel) {
                    // A missing connection would also make the MDM fallback fail, so that case
                    // posts FAILURE at once; any other error, such as a server error, triggers the
                    // fallback call.
                    if (errorModel != ErrorParser.noInternetError) {
                        updateUserMetaForMAAInstance()
                    } else {
                        MDMLogger.error(
                            "MAAInstanceViewModel::updateUserMetaWithEMSForMAAInstance",
                            "errorCode: ${errorModel.serverError.errorCode} errorMsg: ${errorModel.serverError.message}"
                        )
                        userMetaStatus?.postValue(UserMetaUpdateStatus.FAILURE)
                    }
                }
            }, 60000L)
        }
    }

}
