/*
 * Holds the three navigation arguments for the profile association pager screen and converts them
 * to and from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write every field
 * under fixed string keys. fromBundle and fromSavedStateHandle read the same keys back and throw
 * IllegalArgumentException when any key is absent or a non-null value is null. A round trip
 * through either container therefore gives an equal instance, as long as the key strings stay
 * identical in all four methods.
 */
package com.calvodex.uem.mdm.ui.profiles.association

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ProfileAssociationViewPagerFragmentArgs(
    val groupOrDeviceName: String,
    val groupId: String,
    val sourcePoint: Int
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // These key names are the contract with fromBundle; renaming one here without renaming it
        // there makes fromBundle throw for a missing argument.
        result.putString("groupOrDeviceName", this.groupOrDeviceName)
        result.putString("groupId", this.groupId)
        result.putInt("sourcePoint", this.sourcePoint)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // These are written with the same keys fromSavedStateHandle checks, so its output can be
        // passed straight back to that method.
        result["groupOrDeviceName"] = this.groupOrDeviceName
        result["groupId"] = this.groupId
        result["sourcePoint"] = this.sourcePoint
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileAssociationViewPagerFragmentArgs {
            bundle.setClassLoader(ProfileAssociationViewPagerFragmentArgs::class.java.classLoader)
            // Each string argument is rejected in two cases: the key is absent, or the key is
            // present but its value is null. The Kotlin field is non-null, so both cases are
            // treated as errors.
            val __groupOrDeviceName : String?
            if (bundle.containsKey("groupOrDeviceName")) {
                __groupOrDeviceName = bundle.getString("groupOrDeviceName")
                if (__groupOrDeviceName == null) {
                    throw IllegalArgumentException("Argument \"groupOrDeviceName\" is marked as non-null but was passed a null value.")
                }
            } else {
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
            val __sourcePoint : Int
            if (bundle.containsKey("sourcePoint")) {
                // Unlike the string keys, this value is never null-checked. Bundle.getInt returns
                // 0 when the stored value is not an Int, so a String stored under "sourcePoint"
                // yields sourcePoint = 0 rather than an exception.
                __sourcePoint = bundle.getInt("sourcePoint")
            } else {
                throw IllegalArgumentException("Required argument \"sourcePoint\" is missing and does not have an android:defaultValue")
            }
            return ProfileAssociationViewPagerFragmentArgs(__groupOrDeviceName, __groupId,
                    __sourcePoint)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ProfileAssociationViewPagerFragmentArgs {
            // Mirrors fromBundle but reads through the handle's untyped get, so each value comes
            // back nullable and is checked explicitly.
            val __groupOrDeviceName : String?
            if (savedStateHandle.contains("groupOrDeviceName")) {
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
            // The value is Int? here because a SavedStateHandle can hold null under a key. A
            // stored null is rejected instead of being turned into 0.
            val __sourcePoint : Int?
            if (savedStateHandle.contains("sourcePoint")) {
                __sourcePoint = savedStateHandle["sourcePoint"]
                if (__sourcePoint == null) {
                    throw IllegalArgumentException("Argument \"sourcePoint\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sourcePoint\" is missing and does not have an android:defaultValue")
            }
            return ProfileAssociationViewPagerFragmentArgs(__groupOrDeviceName, __groupId,
                    __sourcePoint)
        }
    }
}
