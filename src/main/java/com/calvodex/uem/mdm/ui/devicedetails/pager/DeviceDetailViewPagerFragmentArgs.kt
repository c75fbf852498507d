/*
 * Carries the four required string navigation arguments of the device detail pager screen and
 * converts them to and from a Bundle or a SavedStateHandle. The two writers store each property
 * under a key spelled exactly like its name, and the two readers look up those same four keys to
 * rebuild the object. A key renamed in a writer but not in its reader makes that reader throw.
 * Readers stop at the first key that is absent or holds null.
 */
package com.calvodex.uem.mdm.ui.devicedetails.pager

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * All four properties are non-null, so every instance has a value for each key once it is built.
 */
data class DeviceDetailViewPagerFragmentArgs(
  val deviceId: String,
  val deviceName: String,
  val deviceType: String,
  val deviceUserName: String
) : NavArgs {
  /**
   * The returned Bundle holds exactly the four keys fromBundle expects, so passing it straight to
   * fromBundle yields an equal instance.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("deviceId", this.deviceId)
    result.putString("deviceName", this.deviceName)
    result.putString("deviceType", this.deviceType)
    result.putString("deviceUserName", this.deviceUserName)
    return result
  }

  /**
   * Uses the same key strings as toBundle, so fromSavedStateHandle can read the handle back.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["deviceId"] = this.deviceId
    result["deviceName"] = this.deviceName
    result["deviceType"] = this.deviceType
    result["deviceUserName"] = this.deviceUserName
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DeviceDetailViewPagerFragmentArgs {
      // Sets the class loader before any value is read, so any unparceling that the reads trigger
      // uses the loader of this class.
      bundle.classLoader = DeviceDetailViewPagerFragmentArgs::class.java.classLoader
      // Each argument has two failure cases with different messages. A bundle with "deviceId"
      // mapped to null throws the non-null message. A bundle lacking "deviceId" throws the
      // missing-argument message.
      val __deviceId : String?
      if (bundle.containsKey("deviceId")) {
        __deviceId = bundle.getString("deviceId")
        if (__deviceId == null) {
          throw IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceId\" is missing and does not have an android:defaultValue")
      }
      // Checked only after deviceId has passed, so a bundle missing both keys reports deviceId.
      val __deviceName : String?
      if (bundle.containsKey("deviceName")) {
        __deviceName = bundle.getString("deviceName")
        if (__deviceName == null) {
          throw IllegalArgumentException("Argument \"deviceName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceName\" is missing and does not have an android:defaultValue")
      }
      val __deviceType : String?
      if (bundle.containsKey("deviceType")) {
        __deviceType = bundle.getString("deviceType")
        if (__deviceType == null) {
          throw IllegalArgumentException("Argument \"deviceType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceType\" is missing and does not have an android:defaultValue")
      }
      val __deviceUserName : String?
      if (bundle.containsKey("deviceUserName")) {
        __deviceUserName = bundle.getString("deviceUserName")
        if (__deviceUserName == null) {
          throw IllegalArgumentException("Argument \"deviceUserName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceUserName\" is missing and does not have an android:defaultValue")
      }
      // Reached only when all four values were present and non-null, so they can be passed as
      // non-null Strings.
      return DeviceDetailViewPagerFragmentArgs(__deviceId, __deviceName, __deviceType, __deviceUserName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DeviceDetailViewPagerFragmentArgs {
      val __deviceId : String?
      if (savedStateHandle.contains("deviceId")) {
        // The indexed get infers String from the declared type, and a stored null is caught on the
        // next line.
        __deviceId = savedStateHandle["deviceId"]
        if (__deviceId == null) {
          throw IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceId\" is missing and does not have an android:defaultValue")
      }
      val __deviceName : String?
      if (savedStateHandle.contains("deviceName")) {
        __deviceName = savedStateHandle["deviceName"]
        if (__deviceName == null) {
          throw IllegalArgumentException("Argument \"deviceName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceName\" is missing and does not have an android:defaultValue")
      }
      val __deviceType : String?
      if (savedStateHandle.contains("deviceType")) {
        __deviceType = savedStateHandle["deviceType"]
        if (__deviceType == null) {
          throw IllegalArgumentException("Argument \"deviceType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceType\" is missing and does not have an android:defaultValue")
      }
      val __deviceUserName : String?
      if (savedStateHandle.contains("deviceUserName")) {
        __deviceUserName = savedStateHandle["deviceUserName"]
        if (__deviceUserName == null) {
          throw IllegalArgumentException("Argument \"deviceUserName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceUserName\" is missing and does not have an android:defaultValue")
      }
      // As in fromBundle, this line is reached only after all four checks pass.
      return DeviceDetailViewPagerFragmentArgs(__deviceId, __deviceName, __deviceType, __deviceUserName)
    }
  }
}
