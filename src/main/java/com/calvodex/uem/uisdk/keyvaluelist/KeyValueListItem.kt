package com.calvodex.uem.uisdk.keyvaluelist

/**
 * One row of a details list: a key with its value, or a section header (key and value null).
 */
data class KeyValueListItem(
    val key: String?,
    val value: String?,
    val header: String?
)
