/*
 * Reads user metadata from a server JSON object. It stores customer, icon, name and email values
 * through persistence helpers. It then sorts mapped role names into read, write and admin lists by
 * substring. The lists are never cleared, so repeated calls append to earlier results.
 */
package com.calvodex.uem.mdm.helper.networkutil.data

import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import org.json.JSONArray
import org.json.JSONObject

class UserMetaResponse {

    var roles = JSONArray()
    var read: MutableList<String> = ArrayList()
    var write: MutableList<String> = ArrayList()
    var admin: MutableList<String> = ArrayList()

    fun parseJSON(json: JSONObject) {
        try {
            if (CommonUtil.isMSPCompatible()) {
                // Under MSP compatibility, a missing "customer_id" makes !! throw and an empty
                // array makes getString(0) throw. The catch then skips every later step.
                val customerIDArray = json.optJSONArray("customer_id")!!
                CustomerUtil.setCurrentCustomer(customerIDArray.getString(0))
                val customerID = customerIDArray.getString(0)
                CustomerUtil.storeCustomerIdAsCustomerInfo(customerID)
            }
            if (json.has("user_icon")) {
                MDMPersistenceHelper.getInstance().putString("UserIcon", json.optString("user_icon", ""))
            }
            // optString without a fallback stores "" when the key is missing.
            MDMPersistenceHelper.getInstance().putString("user_name", json.optString("user_name"))
            MDMPersistenceHelper.getInstance().putString("email_id", json.optString("email_id"))
            if (json.optJSONArray("mapped_roles") != null) {
                roles = json.optJSONArray("mapped_roles")!!
                val length = roles.length()
                // One role can land in several lists. For example, "ReadWrite" goes to both read
                // and write, while a name without any of the three words goes nowhere.
                for (i in 0 until length) {
                    if (roles.getString(i) != null) {
                        if (roles.getString(i).contains("Read")) {
                            read.add(roles.getString(i))
                        }
                    }
                    if (roles.getString(i) != null) {
                        if (roles.getString(i).contains("Write")) write.add(roles.getString(i))
                    }
                    if (roles.getString(i) != null) {
                        if (roles.getString(i).contains("Admin")) admin.add(roles.getString(i))
                    }
                }
            }
        } catch (e: Exception) {
            MDMLogger.info("PermissionResponseParse-Exception", e.toString())
        }
    }

}
