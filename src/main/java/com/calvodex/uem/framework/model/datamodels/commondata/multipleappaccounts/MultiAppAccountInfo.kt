package com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts

import kotlinx.serialization.Serializable

/** The organisation's default app account, when it has one. */
@Serializable
data class MultiAppAccountInfo(
    var defaultInstance: AppAccounts? = null
)
