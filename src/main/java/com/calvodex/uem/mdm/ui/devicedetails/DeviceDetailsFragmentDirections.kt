/*
 * Builds the navigation step from the device details pager to the recent-activities screen. The
 * companion factory wraps the device id and name in a private data class, which supplies the
 * nav-graph action id and packs both values into a Bundle.
 */
package com.calvodex.uem.mdm.ui.devicedetails

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R

class DeviceDetailsFragmentDirections private constructor() {
  companion object {
    fun actionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(deviceId: String,
        deviceName: String): NavDirections = ActionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(deviceId, deviceName)
  }

  /**
   * As a data class, two directions with the same id and name compare equal.
   */
  private data class ActionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(
    val deviceId: String,
    val deviceName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_deviceDetailsViewPagerFragment_to_recentActivitiesFragment

    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read, so changing one returned Bundle never affects
        // later reads.
        val result = Bundle()
        result.putString("deviceId", this.deviceId)
        result.putString("deviceName", this.deviceName)
        return result
      }
  }
}
