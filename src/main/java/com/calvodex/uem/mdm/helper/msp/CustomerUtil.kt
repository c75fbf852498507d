/*
 * Keeps the selected MSP customer and the customer list in process-wide state, with the list
 * persisted as a JSON string under the "msp_customer_info" key and re-parsed on every read.
 * getCustomerDetails either fetches the list over the network and stores the raw response, or uses
 * the stored copy directly. Both paths then resolve the current customer ID against the stored
 * list and pass the match, with the total count, to the callback. customerListLoaded decides
 * whether the next call goes to the network, and deleteCustomerDetailsFromLocalStorage clears it
 * together with the selection and the stored list.
 */
package com.calvodex.uem.mdm.helper.msp

import android.content.Context
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.module.mdm.datamodels.mdmmsp.MSPCustomerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CustomerUtil {

    /**
     * Three states: null after resetCustomerChange, otherwise the last value passed to
     * didCustomerChange.
     */
    var didCustomerChange: Boolean? = null
    var customer: MSPCustomerModel? = null
    /**
     * Becomes true only after a successful network fetch; it is the default for fetchLiveData, so
     * while it is false each getCustomerDetails call goes to the network.
     */
    var customerListLoaded = false
    /**
     * -1 means no explicit selection, in which case fetchCustomerDetailsAsInfoModel marks the
     * first customer as selected.
     */
    var currentCustomerIndex = -1

    fun setCurrentCustomer(customer: MSPCustomerModel) {
        CustomerUtil.customer = customer
    }

    /**
     * Caches the first stored customer, so later calls return it even after storage changes.
     */
    private fun getCurrentCustomer(): MSPCustomerModel? {
        if (customer == null) {
            val customersList = fetchCustomerDetailsFromLocalStorage()
            if (customersList.isNotEmpty()) {
                setCurrentCustomer(customersList[0])
                return customersList[0]
            }
        }
        return customer
    }

    /**
     * Only the ID is set on the new model, so callers go through getCustomerInfoFromCustomerId to
     * get the full stored record.
     */
    fun setCurrentCustomer(customerId: String) {
        customer = MSPCustomerModel().apply {
            this.customerId = customerId
        }
    }

    fun getCurrentCustomerId(): String {
        // "ALL" is returned only when no customer is set and the stored list is empty.
        return getCurrentCustomer()?.customerId ?: "ALL"
    }

    fun updateCustomerDetailsToLocalStorage(customerDetails: String) {
        MDMPersistenceHelper.getInstance().putString(
            "msp_customer_info",
            customerDetails
        )
    }

    fun deleteCustomerDetailsFromLocalStorage() {
        customer = null
        customerListLoaded = false
        currentCustomerIndex = -1
        MDMPersistenceHelper.getInstance().putString("msp_customer_info", "")
    }

    private fun fetchCustomerDetailsFromLocalStorage() : List<MSPCustomerModel> {
        val customerInfo = MDMPersistenceHelper.getInstance().getString("msp_customer_info", "")
        // Null entries from the parser are dropped, so indexes refer only to parsed customers.
        return MSPCustomerModel().parseJSON(customerInfo).filterNotNull()
    }

    fun fetchCustomerDetailsAsInfoModel(): List<MSPCustomerInfo> {
        val customersList = fetchCustomerDetailsFromLocalStorage()
        val list = mutableListOf<MSPCustomerInfo>()

        for((index, customer) in customersList.withIndex()) {
            val customerInfo = MSPCustomerInfo(customer, customersList.size)

            // With three customers, -1 selects index 0 and 2 selects index 2; an index past the
            // end selects none.
            if(currentCustomerIndex == -1) {
                if (index == 0) {
                    customerInfo.isCustomerSelected = true
                }
            } else {
                customerInfo.isCustomerSelected = false
                if (index == currentCustomerIndex) {
                    customerInfo.isCustomerSelected = true
                }
            }

            list.add(customerInfo)
        }

        return list
    }

    fun getCustomerDetails(
        context: Context,
        scope: CoroutineScope,
        fetchLiveData: Boolean = !customerListLoaded,
        data: (Pair<MSPCustomerInfo, ErrorHandler?>) -> Unit,
    ) {
        if (fetchLiveData) {
            MDMLogger.info("Fetch MSP Customer", "Customer Fetch From Network Initiated")
            scope.launch {
                withContext(Dispatchers.IO) {
                    MDMRepository.getInstance(context).getMSPCustomerInfo(
                        object : ApiResponse {
                            override fun onFailure(errorHandler: ErrorHandler) {
                                // This placeholder, with a count of 0, reaches the callback only
                                // when no list has loaded before.
                                val customerInfo = MSPCustomerInfo(MSPCustomerModel().apply { customerName = "Customer" }, 0)
                                // Fall back to the stored list when one was loaded before
                                if (customerListLoaded) {
                                    // Re-enters with fetchLiveData set to false, so it reads the
                                    // stored list instead of retrying the network.
                                    getCustomerDetails(context, scope, false, data)
                                } else {
                                    data.invoke(Pair(customerInfo, errorHandler))
                                }
                            }

                            override fun onSuccess(apiResponse: SuccessResponse) {
                                // The response body is stored unparsed; the lookups below parse it
                                // back out of storage.
                                updateCustomerDetailsToLocalStorage(apiResponse.actualMessage)
                                val availableCustomer = getCustomerInfoFromCustomerId(getCurrentCustomerId())
                                // When the stored list is empty, the lookup returns null and data
                                // is not invoked.
                                availableCustomer?.let {
                                    data.invoke(Pair(MSPCustomerInfo(it, getTotalCustomersCount()), null))
                                }
                                // Set after the callback, so a callback that calls
                                // getCustomerDetails again with the default argument still goes to
                                // the network.
                                customerListLoaded = true
                            }
                        }
                    )
                }
            }
        } else {
            MDMLogger.info("Fetch MSP Customer", "Customer Fetch From Local Storage Initiated")
            // Resolves the customer the same way as the success path; with an empty list nothing
            // is invoked.
            val availableCustomer = getCustomerInfoFromCustomerId(getCurrentCustomerId())
            availableCustomer?.let {
                data.invoke(Pair(MSPCustomerInfo(it, getTotalCustomersCount()), null))
            }
        }
    }

    /**
     * Example: ID "ALL" with stored customers A and B matches neither, so A is returned.
     */
    fun getCustomerInfoFromCustomerId(customerId: String): MSPCustomerModel? {
        val customersList = fetchCustomerDetailsFromLocalStorage()
        for (customerInfo in customersList) {
            if (customerId == customerInfo.customerId) {
                return customerInfo
            }
        }

        // No match: use the first stored customer, if any
        return if (customersList.isNotEmpty()) {
            customersList[0]
        } else {
            null
        }
    }

    fun getTotalCustomersCount() : Int {
        return fetchCustomerDetailsFromLocalStorage().size
    }

    @Throws(JSONException::class)
    fun storeCustomerIdAsCustomerInfo(customerId: String) {
        val jsonArray = JSONArray()
        val individualCustomerJsonObject = JSONObject()
        individualCustomerJsonObject.put("customer_id", customerId)
        jsonArray.put(individualCustomerJsonObject)

        val mainCustomerJsonObject = JSONObject()
        mainCustomerJsonObject.put("customers", jsonArray)

        updateCustomerDetailsToLocalStorage(mainCustomerJsonObject.toString())
    }

    fun handleMSPLogout() {
        // Only the loaded flag is cleared; the selected customer and the stored list stay, so the
        // next default fetch goes to the network.
        customerListLoaded = false
        CommonUtil.revertMSPCompatibleChanges()
    }

    /**
     * Returns the value just set, so the result is never null.
     */
    fun didCustomerChange(didChange: Boolean): Boolean? {
        this.didCustomerChange = didChange
        return this.didCustomerChange
    }

    fun resetCustomerChange() {
        didCustomerChange = null
    }
}
