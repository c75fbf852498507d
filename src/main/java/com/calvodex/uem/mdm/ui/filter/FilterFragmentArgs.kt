/*
 * Converts the filter screen's three navigation arguments between this data class and two Android
 * containers, Bundle and SavedStateHandle. Every writer and reader uses the same three keys,
 * groupTypeId, filterType and deviceFilters, so the key strings must match across all four
 * methods. MDMFilters is stored as Parcelable when its class implements that interface, otherwise
 * as Serializable, and the code throws when neither applies. All three keys are required on read.
 * groupTypeId may hold null, while filterType and deviceFilters reject null.
 */
package com.calvodex.uem.mdm.ui.filter

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

data class FilterFragmentArgs(
    val groupTypeId: String?,
    val filterType: Int,
    val deviceFilters: MDMFilters
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupTypeId", this.groupTypeId)
        result.putInt("filterType", this.filterType)
        // Parcelable is checked before Serializable, so a type implementing both is always stored
        // as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.putParcelable("deviceFilters", this.deviceFilters as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result.putSerializable("deviceFilters", this.deviceFilters as Serializable)
        } else {
            // This is thrown only when MDMFilters implements neither interface, because the check
            // is made on the class and not on the instance.
            throw UnsupportedOperationException(MDMFilters::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["groupTypeId"] = this.groupTypeId
        // The Int is autoboxed into the handle and is read back as Int? by fromSavedStateHandle.
        result["filterType"] = this.filterType
        if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result["deviceFilters"] = this.deviceFilters as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
            result["deviceFilters"] = this.deviceFilters as Serializable
        } else {
            throw UnsupportedOperationException(MDMFilters::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FilterFragmentArgs {
            val groupTypeId: String?
            bundle.classLoader = FilterFragmentArgs::class.java.classLoader
            if (bundle.containsKey("groupTypeId")) {
                // The key must be present, but its value may be null because groupTypeId is
                // nullable.
                groupTypeId = bundle.getString("groupTypeId")
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }

            val filterType: Int
            if (bundle.containsKey("filterType")) {
                // containsKey is checked first because getInt returns 0 for a missing key, which
                // could not be told apart from a real 0.
                filterType = bundle.getInt("filterType")
            } else {
                throw IllegalArgumentException("Required argument \"filterType\" is missing and does not have an android:defaultValue")
            }

            if (!bundle.containsKey("deviceFilters")) {
                throw IllegalArgumentException("Required argument \"deviceFilters\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(MDMFilters::class.java) && !Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                throw UnsupportedOperationException(MDMFilters::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // The cast is to nullable MDMFilters, so a stored null reaches the explicit null
                // check instead of failing in the cast.
                val deviceFilters = bundle.get("deviceFilters") as MDMFilters?
                if (deviceFilters == null) {
                    throw IllegalArgumentException("Argument \"deviceFilters\" is marked as non-null but was passed a null value.")
                } else {
                    return FilterFragmentArgs(groupTypeId, filterType, deviceFilters)
                }
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FilterFragmentArgs {
            val groupTypeId: String?
            if (savedStateHandle.contains("groupTypeId")) {
                groupTypeId = savedStateHandle["groupTypeId"] as String?
            } else {
                throw IllegalArgumentException("Required argument \"groupTypeId\" is missing and does not have an android:defaultValue")
            }

            val filterType: Int
            if (savedStateHandle.contains("filterType")) {
                // SavedStateHandle holds boxed values, so filterType is read as Int? and an entry
                // that is present but null is rejected.
                filterType = savedStateHandle["filterType"] as Int?
                    ?: throw IllegalArgumentException("Argument \"filterType\" of type integer does not support null values")
            } else {
                throw IllegalArgumentException("Required argument \"filterType\" is missing and does not have an android:defaultValue")
            }

            if (!savedStateHandle.contains("deviceFilters")) {
                throw IllegalArgumentException("Required argument \"deviceFilters\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(MDMFilters::class.java) && !Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
                throw UnsupportedOperationException(MDMFilters::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // A stored value of some other type makes this cast throw ClassCastException
                // rather than IllegalArgumentException.
                val deviceFilters = savedStateHandle["deviceFilters"] as MDMFilters?
                if (deviceFilters == null) {
                    throw IllegalArgumentException("Argument \"deviceFilters\" is marked as non-null but was passed a null value")
                } else {
                    return FilterFragmentArgs(groupTypeId, filterType, deviceFilters)
                }
            }
        }
    }
}
