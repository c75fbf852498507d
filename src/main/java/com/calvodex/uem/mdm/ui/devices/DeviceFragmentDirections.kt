/*
 * Builds the navigation requests used to leave the devices screen. Instances come only from the
 * companion factory functions, because the outer constructor and the argument-carrying classes are
 * private. Callers hand the result to a NavController. Actions with arguments pack them into a
 * Bundle under fixed string keys, which the destination must read back with the same keys and
 * types. The remaining actions carry only an action id.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R

class DeviceFragmentDirections private constructor() {
  /**
   * As a data class, two requests with equal ids, names, type and user name compare equal.
   */
  private data class ActionNavigationDevicesToDeviceDetailsFragment(
    public val deviceId: String,
    public val deviceName: String,
    public val deviceType: String,
    public val deviceUserName: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigation_devices_to_deviceDetailsFragment

    /**
     * A new Bundle is built each time the property is read, so changing one returned Bundle does
     * not affect later reads. For example, deviceId "42" is stored under the key "deviceId".
     */
    public override val arguments: Bundle
      get() {
      val result = Bundle()
      result.putString("deviceId", this.deviceId)
      result.putString("deviceName", this.deviceName)
      result.putString("deviceType", this.deviceType)
      result.putString("deviceUserName", this.deviceUserName)
      return result
    }
  }

  private data class ActionNavigationDevicesToGroupAssociationViewPagerFragment(
    public val groupOrDeviceName: String,
    public val groupId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigation_devices_to_groupAssociationViewPagerFragment

    public override val arguments: Bundle
      get() {
      val result = Bundle()
      result.putString("groupOrDeviceName", this.groupOrDeviceName)
      result.putString("groupId", this.groupId)
      return result
    }
  }

  /**
   * sourcePoint is stored with putInt while the other values use putString, so the destination
   * must read it as an int.
   */
  private data class ActionNavigationDevicesToProfileAssociationViewPagerFragment(
    public val groupOrDeviceName: String,
    public val groupId: String,
    public val sourcePoint: Int
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigation_devices_to_profileAssociationViewPagerFragment

    public override val arguments: Bundle
      get() {
      val result = Bundle()
      result.putString("groupOrDeviceName", this.groupOrDeviceName)
      result.putString("groupId", this.groupId)
      result.putInt("sourcePoint", this.sourcePoint)
      return result
    }
  }

  companion object {
    /**
     * The four arguments are all Strings, so passing them in the wrong order still compiles.
     * Callers must keep the order id, name, type, user name.
     */
    public fun actionNavigationDevicesToDeviceDetailsFragment(
      deviceId: String,
      deviceName: String,
      deviceType: String,
      deviceUserName: String
    ): NavDirections = ActionNavigationDevicesToDeviceDetailsFragment(deviceId, deviceName,
        deviceType, deviceUserName)

    /**
     * An ActionOnlyNavDirections carries just the id and an empty argument Bundle.
     */
    public fun actionNavigationDevicesToSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_devices_to_searchFragment)

    public fun actionNavigationDevicesToPrivacyAndSecurityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_devices_to_privacyAndSecurityFragment)

    public fun actionNavigationDevicesToMaaInstanceSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_devices_to_maaInstanceSelectionFragment)

    public fun actionNavigationDevicesToProfileAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String,
      sourcePoint: Int
    ): NavDirections = ActionNavigationDevicesToProfileAssociationViewPagerFragment(groupOrDeviceName,
        groupId, sourcePoint)

    public fun actionNavigationDevicesToGroupAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String
    ): NavDirections = ActionNavigationDevicesToGroupAssociationViewPagerFragment(groupOrDeviceName,
        groupId)
  }
}
