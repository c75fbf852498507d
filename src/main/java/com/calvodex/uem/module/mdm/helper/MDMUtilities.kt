/*
 * Builds request data for the demo flow from what the register form collected.
 */
package com.calvodex.uem.module.mdm.helper

import com.calvodex.uem.module.mdm.demo.MDMDemoDetails

/**
 * phone_number joins dial code and number with no separator, e.g. "+1" and "234" give "+1234"; the
 * other values pass through as entered.
 */
object MDMUtilities {

    /** The demo request's fields under the keys the demo request body carries. */
    fun getContentAsMapForMDMDemo(demoDetails: MDMDemoDetails): Map<String, *> = mapOf(
        "email" to demoDetails.email,
        "phone_number" to demoDetails.dialCode + demoDetails.phoneNumber,
        "country" to demoDetails.country,
        "state" to demoDetails.state,
        "no_of_devices" to demoDetails.numberOfDevices,
        "preferred_date" to demoDetails.preferredDate,
        "preferred_time" to demoDetails.preferredTime
    )
}
