/*
 * Turns each navigation action out of the group detail view pager into a NavDirections value that
 * a NavController can follow. The outer class and its argument-carrying data classes are private,
 * so the companion factories are the only way to get one. Actions without arguments reuse
 * ActionOnlyNavDirections. The others keep their values as properties and copy them into a fresh
 * Bundle under fixed key strings whenever arguments is read, and the destination finds each value
 * under that same key.
 */
package com.calvodex.uem.mdm.ui.groups.detail.viewpager

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

/**
 * The private constructor leaves the companion object as the only entry point; no instance of this
 * class is ever made.
 */
class GroupDetailViewPagerFragmentDirections private constructor() {
  /**
   * Being a data class, two directions built with equal groupTypeId and groupId compare equal.
   */
  private data class ActionGroupsDetailFragmentToAddMembersFragment(
    public val groupTypeId: String,
    public val groupId: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_groupsDetailFragment_to_addMembersFragment

    /**
     * A new Bundle is built on every read, so changing a returned bundle does not affect later
     * reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("groupTypeId", this.groupTypeId)
        result.putString("groupId", this.groupId)
        return result
      }
  }

  private data class ActionGroupsDetailFragmentToDeviceDetailsFragment(
    public val deviceId: String,
    public val deviceName: String,
    public val deviceType: String,
    public val deviceUserName: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_groupsDetailFragment_to_deviceDetailsFragment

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

  /**
   * Only this action takes a nullable argument and a non-String object.
   */
  private data class ActionGroupDetailsFragmentToFilterFragment(
    public val groupTypeId: String?,
    public val filterType: Int,
    public val deviceFilters: MDMFilters
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_groupDetailsFragment_to_filterFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null groupTypeId is still stored, as a null value under the "groupTypeId" key.
        result.putString("groupTypeId", this.groupTypeId)
        result.putInt("filterType", this.filterType)
        // The check runs on the class at runtime, each time arguments is read. Parcelable is
        // tested first, so if MDMFilters implemented both interfaces it would be parcelled rather
        // than serialized.
        if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
          result.putParcelable("deviceFilters", this.deviceFilters as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
          result.putSerializable("deviceFilters", this.deviceFilters as Serializable)
        } else {
          // When MDMFilters is neither Parcelable nor Serializable, building the direction still
          // works, but the exception is thrown later when arguments is read.
          throw UnsupportedOperationException(MDMFilters::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionGroupDetailViewPagerFragmentToProfileDetailFragment(
    public val profile: String,
    public val groupID: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_groupDetailViewPagerFragment_to_profileDetailFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("profile", this.profile)
        // This action uses the key "groupID" with a capital D, unlike the "groupId" key of the
        // other actions, so the receiving screen must read it under exactly this spelling.
        result.putString("groupID", this.groupID)
        return result
      }
  }

  private data class ActionGroupDetailViewPagerFragmentToProfileAssociationViewPagerFragment(
    public val groupOrDeviceName: String,
    public val groupId: String,
    public val sourcePoint: Int
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_groupDetailViewPagerFragment_to_profileAssociationViewPagerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("groupOrDeviceName", this.groupOrDeviceName)
        result.putString("groupId", this.groupId)
        // sourcePoint travels as a plain int, for example 2 is stored and read back as 2 under
        // "sourcePoint".
        result.putInt("sourcePoint", this.sourcePoint)
        return result
      }
  }

  public companion object {
    /**
     * Directions from ActionOnlyNavDirections carry only the action id and an empty argument
     * bundle.
     */
    public fun actionGroupsDetailFragmentToGroupEditorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupsDetailFragment_to_groupEditorFragment)

    public fun actionGroupsDetailFragmentToAddMembersFragment(groupTypeId: String, groupId:
        String): NavDirections =
        ActionGroupsDetailFragmentToAddMembersFragment(groupTypeId, groupId)

    public fun actionGroupsDetailFragmentToDeviceDetailsFragment(
      deviceId: String,
      deviceName: String,
      deviceType: String,
      deviceUserName: String
    ): NavDirections = ActionGroupsDetailFragmentToDeviceDetailsFragment(deviceId, deviceName,
        deviceType, deviceUserName)

    public fun actionNavigateGroupDetailToSignupEducationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigate_group_detail_to_signupEducationFragment)

    /**
     * Wraps the three values without checking them; a deviceFilters type that can't be bundled
     * only fails once arguments is read.
     */
    public fun actionGroupDetailsFragmentToFilterFragment(
      groupTypeId: String?,
      filterType: Int,
      deviceFilters: MDMFilters
    ): NavDirections = ActionGroupDetailsFragmentToFilterFragment(groupTypeId, filterType,
        deviceFilters)

    public fun actionGroupDetailViewPagerFragmentToProfileDetailFragment(profile: String, groupID: String): NavDirections =
        ActionGroupDetailViewPagerFragmentToProfileDetailFragment(profile, groupID)

    public fun actionGroupDetailViewPagerFragmentToProfileAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String,
      sourcePoint: Int
    ): NavDirections =
        ActionGroupDetailViewPagerFragmentToProfileAssociationViewPagerFragment(groupOrDeviceName,
        groupId, sourcePoint)
  }
}
