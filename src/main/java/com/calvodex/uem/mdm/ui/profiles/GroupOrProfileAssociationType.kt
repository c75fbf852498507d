/*
 * Maps each association scope to the string sent as its API value.
 */
package com.calvodex.uem.mdm.ui.profiles

enum class GroupOrProfileAssociationType(val apiValue: String) {
    ASSOCIATED("associated"), ALL("all")
}
