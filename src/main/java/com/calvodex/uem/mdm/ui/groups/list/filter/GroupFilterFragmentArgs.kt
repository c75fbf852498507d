/*
 * Carries the single required argument of the group filter screen, an MDMFilters stored under the
 * key "deviceFilters", and moves it in and out of a Bundle or a SavedStateHandle. Writing picks
 * Parcelable if MDMFilters implements it, then Serializable, and otherwise throws
 * UnsupportedOperationException; reading applies the same check. A missing key or a null value is
 * rejected with IllegalArgumentException, so a built instance holds non-null filters.
 */
package com.calvodex.uem.mdm.ui.groups.list.filter

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.calvodex.uem.mdm.ui.devices.MDMFilters

import java.io.Serializable

data class GroupFilterFragmentArgs(
    val deviceFilters: MDMFilters
) : NavArgs {
    /**
     * Each cast below is reached only after the isAssignableFrom check for the same interface,
     * which is why the warning about casting MDMFilters to it is suppressed.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the class, not on the instance, so every call takes the same
        // branch.
        if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.putParcelable("deviceFilters", this.deviceFilters as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.putSerializable("deviceFilters", this.deviceFilters as Serializable)
        } else {
            throw UnsupportedOperationException(MDMFilters::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.set("deviceFilters", this.deviceFilters as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.set("deviceFilters", this.deviceFilters as Serializable)
        } else {
            throw UnsupportedOperationException(MDMFilters::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupFilterFragmentArgs {
            // Without the app's class loader, the bundle could fail to recreate the stored
            // MDMFilters when it unparcels it, raising ClassNotFoundException.
            bundle.setClassLoader(GroupFilterFragmentArgs::class.java.classLoader)
            val __deviceFilters : MDMFilters?
            if (bundle.containsKey("deviceFilters")) {
                if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java) ||
                    Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                    __deviceFilters = bundle.get("deviceFilters") as MDMFilters?
                } else {
                    throw UnsupportedOperationException(MDMFilters::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is told apart from an absent key, and each
                // case gets its own message.
                if (__deviceFilters == null) {
                    throw IllegalArgumentException("Argument \"deviceFilters\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"deviceFilters\" is missing and does not have an android:defaultValue")
            }
            return GroupFilterFragmentArgs(__deviceFilters)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                GroupFilterFragmentArgs {
            val __deviceFilters : MDMFilters?
            if (savedStateHandle.contains("deviceFilters")) {
                if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java) ||
                    Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                    __deviceFilters = savedStateHandle.get<MDMFilters?>("deviceFilters")
                } else {
                    throw UnsupportedOperationException(MDMFilters::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__deviceFilters == null) {
                    throw IllegalArgumentException("Argument \"deviceFilters\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"deviceFilters\" is missing and does not have an android:defaultValue")
            }
            return GroupFilterFragmentArgs(__deviceFilters)
        }
    }
}
