/*
 * Carries a total record count, read as text from the total_record_count key and left null when
 * the key is absent.
 */
package com.calvodex.uem.module.mdm.datamodels.devicemgmt.metadata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Metadata(
    @SerialName("total_record_count") val totalRecordCount: String? = null
)
