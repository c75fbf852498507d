/*
 * Builds the NavDirections used to leave the device detail pager screen. Each companion factory
 * wraps its arguments in a private data class. That class's actionId points at a navigation action
 * in R.id, and its arguments getter packs the values into a Bundle under fixed string keys. Those
 * keys must match the argument names the destination expects. Because these are data classes, two
 * directions built from equal values compare equal.
 */
package com.calvodex.uem.mdm.ui.devicedetails.pager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

/**
 * The constructor is private, so callers only reach these directions through the companion
 * functions.
 */
class DeviceDetailViewPagerFragmentDirections private constructor() {
  private data class ActionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(
    public val deviceId: String,
    public val deviceName: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_deviceDetailsViewPagerFragment_to_recentActivitiesFragment

    /**
     * This is a getter, so every read builds a new Bundle, and editing a returned Bundle never
     * changes this object.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deviceId", this.deviceId)
        result.putString("deviceName", this.deviceName)
        return result
      }
  }

  private data class ActionDeviceDetailsViewPagerFragmentToProfileAssociationViewPagerFragment(
    public val groupOrDeviceName: String,
    public val groupId: String,
    public val sourcePoint: Int
  ) : NavDirections {
    public override val actionId: Int = R.id.action_deviceDetailsViewPagerFragment_to_profileAssociationViewPagerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("groupOrDeviceName", this.groupOrDeviceName)
        result.putString("groupId", this.groupId)
        // sourcePoint goes in with putInt, so the receiver must read it as an Int rather than a
        // String.
        result.putInt("sourcePoint", this.sourcePoint)
        return result
      }
  }

  private data class ActionDeviceDetailsViewPagerFragmentToGroupAssociationViewPagerFragment(
    public val groupOrDeviceName: String,
    public val groupId: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_deviceDetailsViewPagerFragment_to_groupAssociationViewPagerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("groupOrDeviceName", this.groupOrDeviceName)
        result.putString("groupId", this.groupId)
        return result
      }
  }

  private data class ActionDeviceDetailsViewPagerFragmentToFilterFragment(
    public val groupTypeId: String?,
    public val filterType: Int,
    public val deviceFilters: MDMFilters
  ) : NavDirections {
    public override val actionId: Int = R.id.action_deviceDetailsViewPagerFragment_to_filterFragment

    /**
     * The suppression covers the casts below. Only the branch that matches the runtime class check
     * runs, so the failing cast is never reached.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // groupTypeId may be null, and putString then stores a null value, so the key exists even
        // when no group type is given.
        result.putString("groupTypeId", this.groupTypeId)
        result.putInt("filterType", this.filterType)
        // Parcelable is checked first, so a type implementing both interfaces goes in through
        // putParcelable. If neither check passes, every read of arguments throws instead of
        // returning a Bundle.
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
  }

  /**
   * Each factory is declared to return NavDirections, which keeps the private classes hidden from
   * callers.
   */
  public companion object {
    public fun actionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(
      deviceId: String,
      deviceName: String
    ): NavDirections =
        ActionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(deviceId, deviceName)

    public fun actionDeviceDetailsViewPagerFragmentToProfileAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String,
      sourcePoint: Int
    ): NavDirections =
        ActionDeviceDetailsViewPagerFragmentToProfileAssociationViewPagerFragment(groupOrDeviceName,
            groupId, sourcePoint)

    public fun actionDeviceDetailsViewPagerFragmentToGroupAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String
    ): NavDirections =
        ActionDeviceDetailsViewPagerFragmentToGroupAssociationViewPagerFragment(groupOrDeviceName,
            groupId)

    /**
     * This action carries no arguments, so it uses ActionOnlyNavDirections with only the action id
     * and needs no private class.
     */
    public fun actionDeviceDetailsViewPagerFragmentToSignupEducationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_deviceDetailsViewPagerFragment_to_signupEducationFragment)

    public fun actionDeviceDetailsViewPagerFragmentToFilterFragment(
      groupTypeId: String?,
      filterType: Int,
      deviceFilters: MDMFilters
    ): NavDirections = ActionDeviceDetailsViewPagerFragmentToFilterFragment(groupTypeId, filterType,
        deviceFilters)
  }
}
