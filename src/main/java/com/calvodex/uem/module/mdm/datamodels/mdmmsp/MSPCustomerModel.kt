/*
 * Turns a JSON text with a "customers" array into a list of customer models, logging and
 * swallowing every parse error. parseJSON is called on any instance but builds fresh instances for
 * the results, leaving the receiver's fields untouched. On failure the caller gets whatever was
 * parsed so far, possibly an empty list, never an exception.
 */
package com.calvodex.uem.module.mdm.datamodels.mdmmsp

import com.calvodex.uem.framework.log.LogMaster
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

class MSPCustomerModel {
    var customerId = "-" // Customer id of uem
    var customerName = "-" // Name of the Customer
    var customerEmail = "-" // Email of the Customer
    var customerManagedDevices = 0 // Managed devices of the Customer

    private val tag = "MSPCustomerModel"

    /**
     * Returns a new mutable list each call; entries are never null even though the element type
     * allows it.
     */
    fun parseJSON(jsonString: String): MutableList<MSPCustomerModel?> {
        val customers: MutableList<MSPCustomerModel?> = ArrayList<MSPCustomerModel?>()
        try {
            val jsonObject = Json.decodeFromString<JsonObject>(jsonString)
            var customerArray: JsonArray
            try {
                // A missing "customers" key gives null, which fails the cast just as a non-array
                // value does; both return the empty list.
                customerArray = jsonObject.get("customers") as JsonArray
            } catch (ex: Exception) {
                LogMaster.error(tag, "ParseErr-MDMCustomerData\n$ex")
                return customers
            }
            for (element in customerArray) {
                try {
                    val singleCustomer = element as JsonObject
                    val customerModel = MSPCustomerModel()

                    // Absent keys yield an empty string, not the "-" default the fields start
                    // with.
                    customerModel.customerId =
                        if (singleCustomer.containsKey("customer_id")) singleCustomer["customer_id"]!!.jsonPrimitive.content else ""
                    customerModel.customerName =
                        if (singleCustomer.containsKey("customer_name")) singleCustomer["customer_name"]!!.jsonPrimitive.content else ""
                    customerModel.customerEmail =
                        if (singleCustomer.containsKey("customer_email")) singleCustomer["customer_email"]!!.jsonPrimitive.content else ""
                    // jsonPrimitive.int throws on non-integer content such as "12.5" or "many",
                    // which ends the loop below.
                    customerModel.customerManagedDevices =
                        if (singleCustomer.containsKey("device_count")) singleCustomer["device_count"]!!.jsonPrimitive.int else 0
                    customers.add(customerModel)

                } catch (exception: Exception) {
                    LogMaster.error(tag, "ParseErr-MDMCustomerData\n${exception}")
                    // Breaking on the first bad element drops every later customer, even valid
                    // ones, while keeping those already added.
                    break
                }
            }

        } catch (exception: Exception) {
            // Malformed JSON or a non-object root lands here, returning an empty list.
            LogMaster.error(tag, "ParseErr-MDMCustomerListData\n${exception}")
        }
        return customers
    }
}
