/*
 * Carries the two string arguments, profile and groupID, for the profile detail screen and
 * converts them between a Bundle, a SavedStateHandle and this typed object. The sender builds the
 * object and calls toBundle or toSavedStateHandle. The receiver rebuilds it with fromBundle or
 * fromSavedStateHandle. Both readers use the same two keys and throw IllegalArgumentException on a
 * missing or null value.
 */
package com.calvodex.uem.mdm.ui.profiles.detail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ProfileDetailFragmentArgs(
  val profile: String,

  val groupID: String
) : NavArgs {
  /**
   * Writes both values under the keys fromBundle reads, so a round trip gives back an equal
   * object.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("profile", this.profile)
    result.putString("groupID", this.groupID)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("profile", this.profile)
    result.set("groupID", this.groupID)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProfileDetailFragmentArgs {
      // Points the bundle at this class's class loader before any value is read from it.
      bundle.classLoader = ProfileDetailFragmentArgs::class.java.classLoader
      val __profile : String?
      if (bundle.containsKey("profile")) {
        // A key can be present but hold null, for example after putString("profile", null), so
        // containsKey alone does not prove a usable value.
        __profile = bundle.getString("profile")
        if (__profile == null) {
          throw IllegalArgumentException("Argument \"profile\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"profile\" is missing and does not have an android:defaultValue")
      }
      val __groupID : String?
      if (bundle.containsKey("groupID")) {
        __groupID = bundle.getString("groupID")
        if (__groupID == null) {
          throw IllegalArgumentException("Argument \"groupID\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupID\" is missing and does not have an android:defaultValue")
      }
      // Reached only when both values are present and non-null; profile is checked first, so a
      // bundle missing both reports profile.
      return ProfileDetailFragmentArgs(__profile, __groupID)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProfileDetailFragmentArgs {
      val __profile : String?
      if (savedStateHandle.contains("profile")) {
        // Unlike fromBundle, no class loader is set here; the value is read through the handle's
        // generic get as String?.
        __profile = savedStateHandle["profile"]
        if (__profile == null) {
          throw IllegalArgumentException("Argument \"profile\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"profile\" is missing and does not have an android:defaultValue")
      }
      val __groupID : String?
      if (savedStateHandle.contains("groupID")) {
        __groupID = savedStateHandle["groupID"]
        if (__groupID == null) {
          throw IllegalArgumentException("Argument \"groupID\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupID\" is missing and does not have an android:defaultValue")
      }
      return ProfileDetailFragmentArgs(__profile, __groupID)
    }
  }
}
