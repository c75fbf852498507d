/*
 * One device the deprovision request failed for; absent fields decode as empty strings.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import kotlinx.serialization.Serializable

@Serializable
data class Failurelist(
    val device_name: String = "",
    val errormsg: String = "",
    val resource_id: String = ""
)
