/*
 * Serializable holder of three string fields, each defaulting to empty so keys missing from the
 * input still decode.
 */
package com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts

import kotlinx.serialization.Serializable

@Serializable
data class CurrentInstance(

    var MDM_ENCODED_ID:String="",

    var ENCODED_ID:String="",

    var APPACCOUNT_NAME:String=""

)
