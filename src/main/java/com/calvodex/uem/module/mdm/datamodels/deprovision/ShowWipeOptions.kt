/*
 * Holds four serializable wipe option flags, each defaulting to false when absent from the input.
 */
package com.calvodex.uem.module.mdm.datamodels.deprovision

import kotlinx.serialization.Serializable

@Serializable
data class ShowWipeOptions(
    val wipe_but_retain_esim:Boolean=false,
    val wipe_but_retain_mdm:Boolean=false,
    val wipe_lock_pin:Boolean=false,
    val wipe_sd_card:Boolean=false
)
