/*
 * Carries the single navigation argument groupTypeId into the members list screen, converting it
 * to and from a Bundle or a SavedStateHandle under the same key. Both readers reject a missing
 * key, and a key stored with a null value, with IllegalArgumentException. A value written by
 * toBundle or toSavedStateHandle therefore always reads back.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MembersListFragmentArgs(
    val groupTypeId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupTypeId", this.groupTypeId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("groupTypeId", this.groupTypeId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MembersListFragmentArgs {
            // The class loader is set on the bundle before reading so its contents are unpacked
            // with this app's classes.
            bundle.classLoader = MembersListFragmentArgs::class.java.classLoader
            val __groupTypeId : String?
            if (bundle.containsKey("groupTypeId")) {
                __groupTypeId = bundle.getString("groupTypeId")
                if (__groupTypeId == null) {
                    throw IllegalArgumentException("Argument \"groupTypeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }
            return MembersListFragmentArgs(__groupTypeId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MembersListFragmentArgs {
            val __groupTypeId : String?
            if (savedStateHandle.contains("groupTypeId")) {
                __groupTypeId = savedStateHandle["groupTypeId"]
                if (__groupTypeId == null) {
                    throw IllegalArgumentException("Argument \"groupTypeId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }
            return MembersListFragmentArgs(__groupTypeId)
        }
    }
}
