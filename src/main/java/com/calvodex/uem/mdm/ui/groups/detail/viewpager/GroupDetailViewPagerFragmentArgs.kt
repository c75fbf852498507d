/*
 * Reads the group detail pager's three string arguments out of a navigation Bundle into a typed
 * value. fromBundle rejects the Bundle outright if any one key is absent or holds null.
 */
package com.calvodex.uem.mdm.ui.groups.detail.viewpager

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for the group detail pager, under the keys GroupsFragmentDirections writes.
 * All three are required and non-null.
 */
data class GroupDetailViewPagerFragmentArgs(
    val groupId: String,
    val groupTypeId: String,
    val groupName: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupDetailViewPagerFragmentArgs {
            bundle.setClassLoader(GroupDetailViewPagerFragmentArgs::class.java.classLoader)
            // Each lookup yields a non-null string or throws with the key's name, e.g. a Bundle
            // without groupName fails on "groupName".
            val required = { key: String ->
                bundle.getString(key)
                    ?: throw IllegalArgumentException("Required argument \"$key\" is missing or null")
            }
            return GroupDetailViewPagerFragmentArgs(required("groupId"), required("groupTypeId"), required("groupName"))
        }
    }
}
