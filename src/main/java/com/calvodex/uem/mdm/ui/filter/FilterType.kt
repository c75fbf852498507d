/*
 * Maps integer filter ids to FilterType constants, and falls back to ADD_MEMBER_LIST when no
 * constant has the given id.
 */
package com.calvodex.uem.mdm.ui.filter

enum class FilterType(val id : Int){

    GROUP_DETAIL(0),
    PROFILE(1),
    ADD_MEMBER_LIST(2),
    ASSOCIATED_PROFILE(3),
    AVAILABLE_PROFILE(4),
    ASSOCIATED_GROUP(5),
    AVAILABLE_GROUP(6),
    USER(7);

    companion object{
        fun fromId(id: Int): FilterType{
            val type = entries.find { it.id == id }
            return type ?: ADD_MEMBER_LIST
        }
    }
}
