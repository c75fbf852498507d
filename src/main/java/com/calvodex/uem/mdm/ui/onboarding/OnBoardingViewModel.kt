/*
 * Loads product meta and then user meta for onboarding. Each request first goes through
 * MetaRepository; any failure other than ErrorParser.noInternetError falls back to the matching
 * MDMRepository call. Every success or failure posts an Event holding a pair to prodMetaDetails or
 * userMetaDetails. One side of the pair is null: either the details with a null error, or null
 * with the error. getUserMeta needs the ProductMetaDetails from the product step and carries it
 * into the UserMetaWrapper unchanged, so callers read prodMetaDetails before asking for user meta.
 */
package com.calvodex.uem.mdm.ui.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.constants.APIVersion
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.framework.repository.meta.MetaRepository
import com.calvodex.uem.framework.repository.meta.model.productmeta.ProductMetaDCAPIModel
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.data.ProductMetaDetails
import com.calvodex.uem.mdm.helper.networkutil.data.UserMetaResponse
import com.calvodex.uem.mdm.helper.networkutil.data.UserMetaWrapper
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.livedata.Event
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Every request runs in viewModelScope, so it is cancelled when the ViewModel is cleared. The
 * Application is used only to get an applicationContext for MDMRepository and CustomerUtil.
 */
class OnBoardingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as null, so observers see no Event until a request ends. postValue hands the value to
     * the main thread, and of several posts made before that thread runs, only the last one is
     * delivered.
     */
    val prodMetaDetails = MutableLiveData<Event<Pair<ProductMetaDetails?, ErrorHandler?>>?>(null)
    /**
     * The Boolean in UserMetaWrapper is true when the EMS path answered and false when the legacy
     * path did.
     */
    val userMetaDetails = MutableLiveData<Event<Pair<UserMetaWrapper?, ErrorHandler?>>?>(null)

    /**
     * Built on first use and then shared as params by both legacy requests.
     */
    private val mdmParams by lazy { hashMapOf<String, String>("service" to "mdm") }

    /**
     * The 60_000 timeout is given to the EMS call only; the legacy fallback passes no timeout.
     */
    fun getProdMeta() {
        viewModelScope.launch {
            MetaRepository.getProductMeta(
                APIVersion.EMS_API,
                object : APIResponseParser<ProductMetaDCAPIModel> {
                    override fun onSuccess(response: ProductMetaDCAPIModel) {
                        TrackingService.addEvent("Authentication", "Emsapi_Product_Meta_Success")

                        // Null server fields become empty strings or false. A missing productCode
                        // reaches checkIsMsp as an empty string.
                        val prodMetaDetails = ProductMetaDetails().apply {
                            editionInfo = response.productEdition ?: ""
                            licenseType = response.licenseType ?: ""
                            buildNo = response.buildNumber ?: ""
                            isECCloudUser = response.isDCCloud ?: false
                            isLicenseExpired = response.isLicenseExpired ?: false
                            isMultipleAppAccount = response.isMaaEnabled ?: false
                            isCustomerMSP = Utilities.checkIsMsp(response.productCode ?: "")
                        }

                        // Only the EMS path calls saveServerData, and it runs before the Event is
                        // posted; the legacy success path below never calls it.
                        prodMetaDetails.saveServerData(prodMetaDetails.isCustomerMSP, prodMetaDetails.isMultipleAppAccount)
                        // this@OnBoardingViewModel is needed because the local val prodMetaDetails
                        // shadows the LiveData field.
                        this@OnBoardingViewModel.prodMetaDetails.postValue(Event(prodMetaDetails to null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        TrackingService.addEventWithMap(
                            "Authentication",
                            "Emsapi_Product_Meta_Failure",
                            hashMapOf(
                                "error" to errorModel.serverError.actualError
                            )
                        )
                        // Fall back to the legacy MDM API unless there is no network connection
                        when (errorModel) {
                            // The when matches by equality with ErrorParser.noInternetError. That
                            // one error is converted to an ErrorHandler and posted with no retry.
                            // Every other ErrorModel value goes to the else branch.
                            ErrorParser.noInternetError -> this@OnBoardingViewModel.prodMetaDetails.postValue(Event(null to ErrorParser.toErrorHandler(errorModel)))
                            else -> {
                                TrackingService.addEvent("Authentication", "Emsapi_Prod_Meta_To_MDM_Prod_Meta_Redirection")
                                // The legacy call launches its own coroutine and posts to the same
                                // prodMetaDetails LiveData, so observers cannot tell which API
                                // answered except by the data.
                                getMDMLegacyProdMeta()
                            }
                        }
                    }
                },
                timeout = 60_000
            )

        }
    }

    private fun getMDMLegacyProdMeta() {
        // The application context is used, which lives as long as the process rather than any
        // screen.
        val context = getApplication<Application>().applicationContext
        viewModelScope.launch {
            MDMRepository.getInstance(context).getProductMeta(
                object : ApiResponse {
                    override fun onSuccess(apiResponse: SuccessResponse) {
                        TrackingService.addEvent("Authentication", "MDM_Api_Product_Meta_Success")
                        val prodDetails = ProductMetaDetails()
                        try {
                            // If either building the JSONObject or parseJSON throws, the catch
                            // posts a fixed ErrorHandler. The exception itself is neither posted
                            // nor tracked.
                            prodDetails.parseJSON(JSONObject(apiResponse.actualMessage))
                            this@OnBoardingViewModel.prodMetaDetails.postValue(Event(prodDetails to null))
                        } catch (e: Exception) {
                            this@OnBoardingViewModel.prodMetaDetails.postValue(
                                Event(
                                    null to ErrorHandler(
                                        errorDescription = "Internal error, Please try again later or contact support.",
                                        actualError = "Error in parsing prod meta"
                                    )
                                )
                            )
                        }
                    }

                    // No further fallback exists here, so the repository's ErrorHandler is posted
                    // as received.
                    override fun onFailure(errorHandler: ErrorHandler) {
                        TrackingService.addEvent("Authentication", "MDM_Api_Product_Meta_Failure")
                        this@OnBoardingViewModel.prodMetaDetails.postValue(Event(null to errorHandler))
                    }
                },
                params = mdmParams,
                headers = emptyMap()
            )

        }
    }

    /**
     * productMetaDetails is not read here. It is only passed through to the UserMetaWrapper on
     * either path, so one Event carries both metas.
     */
    fun getUserMeta(productMetaDetails: ProductMetaDetails) {
        viewModelScope.launch {
            MetaRepository.getUserMeta(
                object : APIResponseParser<UserMetaEMSAPIModel> {
                    override fun onSuccess(response: UserMetaEMSAPIModel) {
                        TrackingService.addEvent("Authentication", "Emsapi_User_Meta_Success")
                        val userMetaDetails = UserMetaResponse().apply {
                            // toMutableList copies each role list. A missing roles object or
                            // missing list becomes an empty list, so read, write and admin are
                            // never null here.
                            read = response.roles?.read?.toMutableList() ?: mutableListOf()
                            write = response.roles?.write?.toMutableList() ?: mutableListOf()
                            admin = response.roles?.admin?.toMutableList() ?: mutableListOf()
                        }
                        this@OnBoardingViewModel.userMetaDetails.postValue(Event(UserMetaWrapper(true, userMetaDetails, productMetaDetails) to null))
                    }

                    override fun onFailure(errorModel: ErrorModel) {
                        TrackingService.addEventWithMap(
                            "Authentication",
                            "Emsapi_User_Meta_Failure",
                            hashMapOf(
                                "error" to errorModel.serverError.actualError
                            )
                        )
                        // Fall back to the legacy MDM API unless there is no network connection
                        when (errorModel) {
                            // As on the product side, a lost connection ends the flow with an
                            // error Event instead of trying the legacy user meta call.
                            ErrorParser.noInternetError -> userMetaDetails.postValue(Event(null to ErrorParser.toErrorHandler(errorModel)))
                            else -> {
                                TrackingService.addEvent("Authentication", "Emsapi_User_Meta_To_MDM_User_Meta_Redirection")
                                // The same productMetaDetails is forwarded so the legacy success
                                // can still build a full UserMetaWrapper.
                                getMDMLegacyUserMeta(productMetaDetails)
                            }
                        }
                    }
                },
                timeout = 60_000
            )
        }
    }

    private fun getMDMLegacyUserMeta(productMetaDetails: ProductMetaDetails) {
        val context = getApplication<Application>().applicationContext
        viewModelScope.launch {
            MDMRepository.getInstance(context).getUserMeta(
                object : ApiResponse {
                    override fun onSuccess(apiResponse: SuccessResponse) {
                        TrackingService.addEvent("Authentication", "MDM_User_Meta_Success")
                        // Only the legacy path stores the raw text under "UserMeta". It does so
                        // before parsing, so a response that then fails to parse is still saved.
                        MDMPersistenceHelper.getInstance().putString("UserMeta", apiResponse.actualMessage)
                        val userMetaDetails = UserMetaResponse()
                        try {
                            userMetaDetails.parseJSON(JSONObject(apiResponse.actualMessage))
                            // false here marks the legacy source, against true on the EMS path.
                            this@OnBoardingViewModel.userMetaDetails.postValue(Event(UserMetaWrapper(false, userMetaDetails, productMetaDetails) to null))
                        } catch (e: Exception) {
                            // The generic message mirrors the product meta parse failure; only
                            // actualError differs.
                            this@OnBoardingViewModel.userMetaDetails.postValue(
                                Event(
                                    null to ErrorHandler(
                                        errorDescription = "Internal error, Please try again later or contact support.",
                                        actualError = "Error in parsing user meta"
                                    )
                                )
                            )
                        }
                    }

                    override fun onFailure(errorHandler: ErrorHandler) {
                        // The tracked map carries the legacy ErrorHandler's actualError before the
                        // same handler is posted to observers.
                        TrackingService.addEventWithMap(
                            "Authentication",
                            "MDM_User_Meta_Failure",
                            hashMapOf(
                                "Error" to errorHandler.actualError
                            )
                        )
                        this@OnBoardingViewModel.userMetaDetails.postValue(Event(null to errorHandler))
                    }

                },
                params = mdmParams,
                headers = emptyMap()
            )
        }
    }

    /**
     * Login goes on once the customer list is fetched, or has failed: the customer from user meta
     * then stays the current one.
     */
    fun getCustomerDetails(proceedToLogin: () -> Unit) {
        val context = getApplication<Application>().applicationContext
        // proceedToLogin is called only from inside the lambda handed to CustomerUtil, so login
        // waits until CustomerUtil invokes that lambda.
        CustomerUtil.getCustomerDetails(
            context,
            scope = viewModelScope
        ) {
            proceedToLogin()
        }
    }
}
