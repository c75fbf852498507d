/*
 * Builds the group detail app bar menu for a GroupsDetailFragment and routes item taps back to it.
 * onCreateMenu clears and inflates the menu, then shows either the multi-select removal actions or
 * the single-select actions. The single-select actions depend on MDM_GROUP_MGMT and
 * MDM_CONFIGURATION write permissions and on the current group's isEditable and isDeletable flags,
 * and their titles depend on the group type. Typed search text flows through a query listener into
 * the fragment's view model and its isSearchTriggered flag. onMenuItemSelected sends filter taps
 * to the filter screen or to the shared groups list view model, depending on the page shown, and
 * hands most other items to the fragment.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.uem.framework.debounce.DebouncingQueryTextListener
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType
import com.calvodex.uem.mdm.ui.groups.detail.viewpager.GroupDetailViewPagerFragmentDirections
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.commonutils.UiUtils

class GroupsDetailMenuProvider(
    private val isLongClick: Boolean,
    private val detailFragment: GroupsDetailFragment
) : MenuProvider {

    /**
     * Runs each time the menu is created; clearing first stops items from being inflated twice
     * when the host invalidates the menu.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.clear()
        menuInflater.inflate(R.menu.group_detail_appbar_menu, menu)

        if(isLongClick){
            // Multi-selection mode only offers removing the selected members
            menu.setGroupVisible(R.id.singleSelectAction, false)
            menu.setGroupVisible(R.id.multiSelectActionGroups, true)

            // Device groups hide remove_users and relabel remove_devices, and every other group
            // type does the reverse, so only one of the two remove items is left for display.
            if(detailFragment.groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                menu.findItem(R.id.remove_users).isVisible = false

                menu.findItem(R.id.remove_devices).title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.common_remove_from_group), detailFragment.requireActivity())
            }else {
                menu.findItem(R.id.remove_devices).isVisible = false

                menu.findItem(R.id.remove_users).title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_groups_unassign_user), detailFragment.requireActivity())
            }

        } else {
            menu.setGroupVisible(R.id.singleSelectAction, true)
            menu.setGroupVisible(R.id.multiSelectActionGroups, false)

            menu.findItem(R.id.group_info).apply {
                isVisible = true
                title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_groups_groupdetail_groupinfo),detailFragment.requireActivity())
            }

            // Without group management write permission, none of modify, add, associate or delete
            // is changed here, so each keeps the visibility given by the freshly inflated menu.
            if (UserPermission().checkPermission(UserPermission.Permission.WRITE, UserPermission.Module.MDM_GROUP_MGMT)) {
                if (detailFragment.currGroupDetail?.isEditable == true) {
                    menu.findItem(R.id.modify_group).apply {
                        isVisible = true
                        title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_update_group_details),detailFragment.requireActivity())
                    }
                    menu.findItem(R.id.add_members).apply {
                        isVisible = true
                    }
                    // Associating a profile also needs configuration write permission, and it is
                    // only offered for editable groups.
                    if (UserPermission().checkPermission(UserPermission.Permission.WRITE, UserPermission.Module.MDM_CONFIGURATION)) {
                        menu.findItem(R.id.associate_profile).apply {
                            isVisible = true
                            title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_profiles_associate),detailFragment.requireActivity())
                        }
                    }
                } else {
                    menu.findItem(R.id.modify_group).isVisible = false
                    menu.findItem(R.id.add_members).isVisible = false
                }
                // A null currGroupDetail counts as not deletable, just as it counts as not
                // editable above; the delete title is tinted with action_failed.
                if (detailFragment.currGroupDetail?.isDeletable == true) {
                    menu.findItem(R.id.delete_group).apply {
                        isVisible = true
                        title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_delete_group),detailFragment.requireActivity(), R.color.action_failed)
                    }
                } else {
                    menu.findItem(R.id.delete_group).isVisible = false
                }
            }
            // The add_members title is set whether or not the item was made visible above: device
            // groups get the add-to-group label and all other types get the assign-user label.
            if (detailFragment.groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                menu.findItem(R.id.add_members).apply {
                    title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.common_addtogroup_button),detailFragment.requireActivity())
                }
            } else {
                menu.findItem(R.id.add_members).apply {
                    title = UiUtils.getSpannableTitle(detailFragment.getString(R.string.mdm_assign_user),detailFragment.requireActivity())
                }
            }

            menu.findItem(R.id.search_btn).isVisible = true

            menu.findItem(R.id.filter_btn).isVisible = true

            // The search item's action view must be an appcompat SearchView or the cast throws.
            // Its inner EditText is found by appcompat's search_src_text id so that the hint can
            // match the group type.
            val searchView = menu.findItem(R.id.search_btn).actionView as SearchView
            val searchTextView = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            val searchBtnText = if (detailFragment.groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                SharedRes.getLocalString(
                    detailFragment.requireContext(),
                    MDMFWResHub.strings.mdm_search_device
                )
            } else {
                SharedRes.getLocalString(
                    detailFragment.requireContext(),
                    MDMFWResHub.strings.mdm_search_user
                )
            }
            searchTextView.hint = searchBtnText

            menu.findItem(R.id.search_btn)
                .setOnActionExpandListener(SearchMenuItemListener(detailFragment))

            // The listener is bound to the fragment lifecycle. A null key is ignored, an empty key
            // clears the search and resets isSearchTriggered, and any other text becomes the view
            // model's search query.
            searchView.setOnQueryTextListener(
                DebouncingQueryTextListener(

                    detailFragment.lifecycle
                ) { searchKey ->
                    searchKey?.run {
                        if (this.isNotEmpty()) {
                            detailFragment.isSearchTriggered = true
                            detailFragment.viewModel.setSearchQuery(this)
                        } else {
                            detailFragment.isSearchTriggered = false
                            detailFragment.viewModel.clearSearchQuery()
                        }
                    }
                }
            )
        }
    }

    /**
     * Returns true when the tap is consumed here, and false only for home.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.filter_btn) {
            // fragmentShown holds the index of the visible pager page. A null value is not 0, so
            // it also takes the view model path below.
            val fragmentIndex = detailFragment.viewModel.fragmentShown.value
            // Only the first page opens the filter screen; other pages receive the action through the shared view model
            if (fragmentIndex != 0) {
                // Setting profileAction to the filter item id lets observers of the shared view
                // model respond to the filter tap.
                detailFragment.groupsListViewModel.profileAction.value = menuItem.itemId
                return true
            } else {
                // Passes the group type id, the GROUP_DETAIL filter type and the current filter,
                // or an empty MDMFilters when none is set yet.
                detailFragment.findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupDetailsFragmentToFilterFragment(
                        detailFragment.groupTypeId, FilterType.GROUP_DETAIL.id, detailFragment.viewModel.mdmFilter ?: MDMFilters()
                    )
                )
                return true
            }
        } else if (menuItem.itemId == R.id.search_btn) {
            // Consumed with no further work, because search input is handled by the query
            // listener.
            return true
        } else if (menuItem.itemId == android.R.id.home) {
            // Up is left to the activity, which navigates back.
            return false
        } else {
            // Every remaining item, such as group info, modify, delete or the remove actions, is
            // handled by the fragment.
            detailFragment.handleMenuSelection(menuItem)
            return true
        }
    }
}
