/*
 * Holds product and license flags read from a server JSON object. parseJSON fills each field,
 * using a default when its key is absent. It then passes the MSP and MAA flags to saveServerData
 * for storage.
 */
package com.calvodex.uem.mdm.helper.networkutil.data

import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import org.json.JSONObject

class ProductMetaDetails {
    var isCustomerMSP = false
    var isECCloudUser = false
    var prodCode: String? = null
    var editionInfo: String = ""
    var licenseType: String = ""
    var buildNo: String = ""
    var isLicenseExpired = false
    var isMultipleAppAccount = false

    /**
     * optBoolean and optString do not throw on missing keys, so the catch mostly covers failures
     * in saveServerData. Fields assigned before a failure keep their new values.
     */
    fun parseJSON(jsonObject: JSONObject) {
        try {
            isCustomerMSP = jsonObject.optBoolean("is_msp", false)
            isECCloudUser = jsonObject.optBoolean("isdccloud", false)
            editionInfo = jsonObject.optString("edition_info", "")
            licenseType = jsonObject.optString("license_type", "")
            buildNo = jsonObject.optString("build_number", "")
            isLicenseExpired = jsonObject.optBoolean("is_license_expired", false)
            isMultipleAppAccount = jsonObject.optBoolean("is_maa_enabled", false)
            // Runs only after every parsed field is set.
            saveServerData(isCustomerMSP, isMultipleAppAccount)
        } catch (e: Exception) {
            MDMLogger.info("ExceptionInParsingProductMeta" + e, e.message ?: "")
        }
    }

    /**
     * Stores the MSP flag under "is_user_msp" and forwards the MAA flag to MAAUtil.
     */
    internal fun saveServerData(isMSP: Boolean, isMAA: Boolean) {
        val persistenceHelper = MDMPersistenceHelper.getInstance()
        persistenceHelper.putBoolean("is_user_msp", isMSP)
        (MAAUtil.setMAAEnabled(isMAA))
    }
}
