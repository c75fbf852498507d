/*
 * Carries two required strings, a group or device name and a group id, into the association view
 * pager destination. toBundle and toSavedStateHandle write both values under fixed keys.
 * fromBundle and fromSavedStateHandle read the same keys back and throw IllegalArgumentException
 * when a key is absent or holds null. The key strings therefore have to match across all four
 * methods.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class GroupAssociationViewPagerFragmentArgs(
    val groupOrDeviceName: String,
    val groupId:String
) : NavArgs {
    /**
     * Example: GroupAssociationViewPagerFragmentArgs("Sales", "42").toBundle() maps
     * groupOrDeviceName to "Sales" and groupId to "42", and fromBundle on that bundle returns an
     * equal instance because data class equality compares both fields.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupOrDeviceName", this.groupOrDeviceName)
        result.putString("groupId", this.groupId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("groupOrDeviceName", this.groupOrDeviceName)
        result.set("groupId", this.groupId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupAssociationViewPagerFragmentArgs {
            // The class loader is set before any read, so parcelled values in the bundle are
            // resolved with the loader that loaded this class.
            bundle.setClassLoader(GroupAssociationViewPagerFragmentArgs::class.java.getClassLoader())
            val __groupOrDeviceName : String?
            if (bundle.containsKey("groupOrDeviceName")) {
                __groupOrDeviceName = bundle.getString("groupOrDeviceName")
                // A key that is present but mapped to null fails on its own, with a message that
                // differs from the one for a missing key.
                if (__groupOrDeviceName == null) {
                    throw IllegalArgumentException("Argument \"groupOrDeviceName\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no fallback value, so a missing name stops construction before groupId
                // is checked.
                throw IllegalArgumentException("Required argument \"groupOrDeviceName\" is missing and does not have an android:defaultValue")
            }
            val __groupId : String?
            if (bundle.containsKey("groupId")) {
                __groupId = bundle.getString("groupId")
                if (__groupId == null) {
                    throw IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue")
            }
            // Both checks have passed, so both locals are smart-cast to non-null String here.
            return GroupAssociationViewPagerFragmentArgs(__groupOrDeviceName, __groupId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                GroupAssociationViewPagerFragmentArgs {
            val __groupOrDeviceName : String?
            if (savedStateHandle.contains("groupOrDeviceName")) {
                // contains is checked first so that a key stored with null can be told apart from
                // a key that was never set.
                __groupOrDeviceName = savedStateHandle["groupOrDeviceName"]
                if (__groupOrDeviceName == null) {
                    throw IllegalArgumentException("Argument \"groupOrDeviceName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupOrDeviceName\" is missing and does not have an android:defaultValue")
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
            // The result is built the same way as in fromBundle, so both sources yield equal
            // arguments for the same stored values.
            return GroupAssociationViewPagerFragmentArgs(__groupOrDeviceName, __groupId)
        }
    }
}
