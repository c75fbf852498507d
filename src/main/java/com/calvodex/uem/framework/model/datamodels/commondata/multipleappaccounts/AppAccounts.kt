/*
 * A mutable holder decoded into MAAInstanceItemParseModel's list and into
 * MultiAppAccountInfo.defaultInstance. Every field is a String except the isDefault flag.
 */
package com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts

import kotlinx.serialization.Serializable

/**
 * One app account (instance) of the organisation. Property names are the serialized keys; absent keys
 * decode as empty strings and false.
 */
@Serializable
class AppAccounts {
    var ENCODED_ID: String = ""
    var APPACCOUNT_NAME: String = ""
    var DESCRIPTION: String = ""
    var MANAGED_DEVICES: String = ""
    var CREATED_TIME: String = ""
    var LOGO_URL: String = ""
    var isDefault: Boolean = false
}
