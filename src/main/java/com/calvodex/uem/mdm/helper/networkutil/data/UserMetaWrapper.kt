package com.calvodex.uem.mdm.helper.networkutil.data

/**
 * Bundles user and product metadata with an isEMSAPI flag.
 */
data class UserMetaWrapper(val isEMSAPI: Boolean, val userMetaResponse: UserMetaResponse,
        val productMetaDetails: ProductMetaDetails)
