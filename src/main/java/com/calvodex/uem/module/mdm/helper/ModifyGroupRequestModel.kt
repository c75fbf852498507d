/*
 * Serializable request body holding a group's name and description, keyed by property names.
 */
package com.calvodex.uem.module.mdm.helper

import kotlinx.serialization.Serializable

@Serializable
data class ModifyGroupRequestModel(
    val name: String,
    val description: String
)
