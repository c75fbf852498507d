/*
 * Builds the directions for leaving search for the device detail pager. The companion factory
 * wraps four strings in a private data class. Its actionId names the navigation action, and its
 * arguments getter packs the strings into a fresh Bundle under fixed keys on each read.
 */
package com.calvodex.uem.mdm.ui.search

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R

/**
 * The search screen's exit: a found device opens the device detail pager with the same four
 * arguments the device list passes.
 */
class SearchFragmentDirections private constructor() {
  /**
   * A data class, so two directions built from equal values compare equal.
   */
  private data class ActionSearchFragmentToDeviceDetailsFragment(
    val deviceId: String,
    val deviceName: String,
    val deviceType: String,
    val deviceUserName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_searchFragment_to_deviceDetailsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deviceId", this.deviceId)
        result.putString("deviceName", this.deviceName)
        result.putString("deviceType", this.deviceType)
        result.putString("deviceUserName", this.deviceUserName)
        return result
      }
  }

  companion object {
    fun actionSearchFragmentToDeviceDetailsFragment(
      deviceId: String,
      deviceName: String,
      deviceType: String,
      deviceUserName: String
    ): NavDirections = ActionSearchFragmentToDeviceDetailsFragment(deviceId, deviceName, deviceType, deviceUserName)
  }
}
