/*
 * Maps integer ids to the two profile sources; any unknown id falls back to GROUPS.
 */
package com.calvodex.uem.mdm.ui.profiles.pagingsource

enum class ProfileSourcePoint(val id: Int) {
    DEVICES(0),
    GROUPS(1);

    companion object {
        fun fromId(id: Int): ProfileSourcePoint = values().find { it.id == id } ?: GROUPS
    }
}
