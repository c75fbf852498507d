/*
 * Carries the group type id and group id into the add-members screen and rebuilds them from the
 * two containers navigation hands over. toBundle and toSavedStateHandle write both strings under
 * the keys "groupTypeId" and "groupId". fromBundle and fromSavedStateHandle read those same keys
 * back. Writers and readers must agree on the key names, because a read that finds a key missing
 * or holding null throws IllegalArgumentException instead of falling back to a default.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AddMembersFragmentArgs(
        val groupTypeId: String,
        val groupId: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupTypeId", this.groupTypeId)
        result.putString("groupId", this.groupId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("groupTypeId", this.groupTypeId)
        result.set("groupId", this.groupId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddMembersFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read, so
            // anything unparcelled from the bundle is resolved against the app's classes.
            bundle.classLoader = AddMembersFragmentArgs::class.java.classLoader
            val __groupTypeId : String?
            if (bundle.containsKey("groupTypeId")) {
                __groupTypeId = bundle.getString("groupTypeId")
                // containsKey alone does not prove a usable value, since a key stored with null
                // passes it. For example, a bundle holding groupTypeId = null fails here instead
                // of yielding an object with a null field.
                if (__groupTypeId == null) {
                    throw IllegalArgumentException("Argument \"groupTypeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }
            // groupId is only checked after groupTypeId has passed, so a bundle missing both keys
            // reports groupTypeId.
            val __groupId : String?
            if (bundle.containsKey("groupId")) {
                __groupId = bundle.getString("groupId")
                if (__groupId == null) {
                    throw IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue")
            }
            return AddMembersFragmentArgs(__groupTypeId,
                    __groupId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddMembersFragmentArgs {
            // Applies the same present-and-non-null rules as fromBundle, in the same order, to a
            // SavedStateHandle, which needs no class loader step.
            val __groupTypeId : String?
            if (savedStateHandle.contains("groupTypeId")) {
                __groupTypeId = savedStateHandle["groupTypeId"]
                if (__groupTypeId == null) {
                    throw IllegalArgumentException("Argument \"groupTypeId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }
            val __groupId : String?
            if (savedStateHandle.contains("groupId")) {
                __groupId = savedStateHandle["groupId"]
                if (__groupId == null) {
                    throw IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue")
            }
            return AddMembersFragmentArgs(__groupTypeId,
                    __groupId)
        }
    }
}
