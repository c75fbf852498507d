/*
 * Builds the navigation actions that lead away from the groups list screen, each one pairing a
 * navigation action id with a Bundle of arguments for the destination. Routes with no arguments
 * return ActionOnlyNavDirections. Routes with arguments build one of the private data classes,
 * whose arguments getter packs the constructor values under fixed string keys. The receiving
 * destination must read the same key names.
 */
package com.calvodex.uem.mdm.ui.groups.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated, so callers reach the actions
 * only through the companion functions.
 */
class GroupsFragmentDirections private constructor() {
  companion object {
    /**
     * The parameters are passed straight through in the order groupId, groupTypeId, groupName, and
     * the matching Bundle keys use those names.
     */
    fun actionNavigationGroupsToGroupsDetailViewPagerFragment(
      groupId: String,
      groupTypeId: String,
      groupName: String
    ): NavDirections =
        ActionNavigationGroupsToGroupsDetailViewPagerFragment(groupId, groupTypeId, groupName)

    fun actionNavigationGroupsToGroupEditorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_groups_to_groupEditorFragment)

    fun actionNavigationGroupsToGroupFilterFragment(deviceFilters: MDMFilters): NavDirections =
        ActionNavigationGroupsToGroupFilterFragment(deviceFilters)

    /**
     * The order here is groupTypeId and then groupId, which is the reverse of the detail action,
     * so positional callers must not swap them.
     */
    fun actionNavigationGroupsToAddMembersFragment(groupTypeId: String, groupId: String):
        NavDirections = ActionNavigationGroupsToAddMembersFragment(groupTypeId, groupId)

    fun actionNavigateGroupsToSignupEducationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigate_groups_to_signupEducationFragment)

    fun actionNavigationGroupsToProfileAssociationViewPagerFragment(
      groupOrDeviceName: String,
      groupId: String,
      sourcePoint: Int
    ): NavDirections =
        ActionNavigationGroupsToProfileAssociationViewPagerFragment(groupOrDeviceName, groupId,
            sourcePoint)
  }

  /**
   * As a data class, two instances with equal arguments compare equal, and the action id is fixed
   * for every instance.
   */
  private data class ActionNavigationGroupsToGroupsDetailViewPagerFragment(
    val groupId: String,
    val groupTypeId: String,
    val groupName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_groups_to_groupsDetailViewPagerFragment

    /**
     * Each read builds a new Bundle, so changes made to one returned Bundle do not show up in
     * later reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("groupId", this.groupId)
      result.putString("groupTypeId", this.groupTypeId)
      result.putString("groupName", this.groupName)
      return result
    }
  }

  private data class ActionNavigationGroupsToGroupFilterFragment(
    val deviceFilters: MDMFilters
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_groups_to_groupFilterFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The check runs against the declared class MDMFilters, not the runtime object. Parcelable
      // is tested first, so a type that implements both interfaces is stored with putParcelable.
      if (Parcelable::class.java.isAssignableFrom(MDMFilters::class.java)) {
        result.putParcelable("deviceFilters", this.deviceFilters as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(MDMFilters::class.java)) {
        result.putSerializable("deviceFilters", this.deviceFilters as Serializable)
      } else {
        // The exception is thrown only when arguments is read, not when the action is built.
        throw UnsupportedOperationException(MDMFilters::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionNavigationGroupsToAddMembersFragment(
    val groupTypeId: String,
    val groupId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_groups_to_addMembersFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("groupTypeId", this.groupTypeId)
      result.putString("groupId", this.groupId)
      return result
    }
  }

  private data class ActionNavigationGroupsToProfileAssociationViewPagerFragment(
    val groupOrDeviceName: String,
    val groupId: String,
    val sourcePoint: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_navigation_groups_to_profileAssociationViewPagerFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("groupOrDeviceName", this.groupOrDeviceName)
      result.putString("groupId", this.groupId)
      // sourcePoint is stored with putInt, so the destination must read it as an Int under this
      // key.
      result.putInt("sourcePoint", this.sourcePoint)
      return result
    }
  }
}
