/*
 * Builds the navigation actions that leave the users screen. Two of the targets take no arguments.
 * The filter action packs its three values into a Bundle under fixed keys, which the receiving
 * screen reads back. The class's constructor is private, so these actions can only be created
 * through the companion functions.
 */
package com.calvodex.uem.mdm.ui.users

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import java.io.Serializable

class UsersFragmentDirections private constructor() {
  /**
   * Holds the filter arguments, and the Bundle is rebuilt each time arguments is read.
   */
  private data class ActionNavigationUsersToFilterFragment(
    public val groupTypeId: String?,
    public val filterType: Int,
    public val deviceFilters: MDMFilters
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigation_users_to_filterFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // A null groupTypeId is stored as a null string under this key.
        result.putString("groupTypeId", this.groupTypeId)
        result.putInt("filterType", this.filterType)
        // The MDMFilters type is checked by reflection at runtime. If it is neither Parcelable nor
        // Serializable, reading arguments throws instead of navigating.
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

  public companion object {
    public fun actionNavigationUsersToUserEditorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_users_to_userEditorFragment)

    public fun actionNavigationUsersToFilterFragment(
      groupTypeId: String?,
      filterType: Int,
      deviceFilters: MDMFilters
    ): NavDirections = ActionNavigationUsersToFilterFragment(groupTypeId, filterType, deviceFilters)

    public fun actionNavigateUsersToSignupEducationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigate_users_to_signupEducationFragment)
  }
}
