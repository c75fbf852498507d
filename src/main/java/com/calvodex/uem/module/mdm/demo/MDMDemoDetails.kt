package com.calvodex.uem.module.mdm.demo

/**
 * A request for a product demo, as the demo register form collects it: where to reach the
 * requester, how many devices they manage and when the demo suits them.
 */
data class MDMDemoDetails(
    val email: String,
    val dialCode: String,
    val phoneNumber: String,
    val country: String,
    val state: String,
    val numberOfDevices: String,
    val preferredDate: String,
    val preferredTime: String
)
