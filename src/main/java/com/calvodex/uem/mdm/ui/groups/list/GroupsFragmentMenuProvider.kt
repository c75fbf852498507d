/*
 * Builds the app bar menu for the groups list and handles its items, acting directly on the
 * fragment it is given. onCreateMenu inflates the menu and sets which of the create, delete and
 * disassociate actions are visible. That choice depends on the two flags, the user's write
 * permission on group management and whether a device id is set. It then wires the search view to
 * the fragment's view model through a debounced listener. onMenuItemSelected sends filter and
 * create to navigation, and sends disassociate and delete to actions on the fragment's selected
 * group set, which it empties after a successful delete. Within this file, instances are built
 * only by createActionsMenuProvider.
 */
package com.calvodex.uem.mdm.ui.groups.list

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.uem.framework.debounce.DebouncingQueryTextListener
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.commonutils.UiUtils

/**
 * When toShowAllActions is false, create and delete stay hidden; toShowDeleteAction swaps create
 * for delete only when the user has write permission and no device id is set.
 */
private class GroupsFragmentMenuProvider(
    private val toShowAllActions: Boolean,
    private val groupsFragment: GroupsFragment,
    private val toShowDeleteAction: Boolean,
) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first keeps a rebuilt menu from holding duplicate items, because inflate adds
        // to whatever the menu already contains.
        menu.clear()
        menuInflater.inflate(R.menu.group_list_appbar_menu, menu)

        if (toShowAllActions) {
            // Without write permission on group management, create and delete are hidden, and
            // disassociate keeps the visibility it was inflated with.
            if (
                UserPermission().checkPermission(
                    UserPermission.Permission.WRITE,
                    UserPermission.Module.MDM_GROUP_MGMT
                )
            ) {
                // With a device id set, only disassociate is offered, whatever toShowDeleteAction
                // says.
                if (groupsFragment.deviceId.isNotEmpty()) {
                    menu.findItem(R.id.create_group).isVisible = false
                    menu.findItem(R.id.delete_group).isVisible = false
                    menu.findItem(R.id.disassociate_group).isVisible = true
                } else {
                    // Delete and create exclude each other here: toShowDeleteAction true shows
                    // delete and hides create, and false does the reverse.
                    if (toShowDeleteAction) {
                        menu.findItem(R.id.delete_group).run {
                            this.isVisible = true
                            this.title = UiUtils.getSpannableTitle(
                                groupsFragment.getString(R.string.mdm_delete_group_moreoptions),
                                groupsFragment.requireActivity()
                            )
                        }
                        menu.findItem(R.id.create_group).isVisible = false
                    } else {
                        menu.findItem(R.id.create_group).run {
                            this.isVisible = true
                            this.title = UiUtils.getSpannableTitle(
                                groupsFragment.getString(R.string.mdm_create_group_menu),
                                groupsFragment.requireActivity()
                            )
                        }
                        menu.findItem(R.id.delete_group).isVisible = false
                    }
                }
            } else {
                menu.findItem(R.id.create_group).isVisible = false
                menu.findItem(R.id.delete_group).isVisible = false
            }
        } else {
            menu.findItem(R.id.create_group).isVisible = false
            menu.findItem(R.id.delete_group).isVisible = false
        }
        // The cast requires the search item's action view to be a SearchView; the view is stored
        // on the fragment and read back in the next lines.
        groupsFragment.searchView =
            menu.findItem(R.id.search_btn).actionView as SearchView
        // search_src_text is the appcompat SearchView's inner text field, and casting it to
        // EditText lets the hint be set on it directly.
        val etSearch =
            groupsFragment.searchView?.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
        etSearch.hint = SharedRes.getLocalString(MDMFWResHub.strings.mdmfw_group_search_groups)
            .toString(groupsFragment.requireContext())
        menu.findItem(R.id.search_btn).setOnActionExpandListener(object :
            MenuItem.OnActionExpandListener {
            // Returning true lets the search item expand as normal.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // The query is cleared on collapse only when isSearchTriggered shows that the last
                // debounced query was non-empty.
                if (groupsFragment.isSearchTriggered) {
                    groupsFragment.viewModel.clearSearchQuery()
                }
                return true
            }
        })
        // Queries arrive debounced and tied to the fragment lifecycle. A null query is ignored,
        // and an empty one clears the search and resets the flag, so typing "ab" and then deleting
        // both letters ends with clearSearchQuery.
        groupsFragment.searchView?.setOnQueryTextListener(DebouncingQueryTextListener(
            groupsFragment.lifecycle
        ) { query ->
            if (query != null) {
                if (query.isNotEmpty()) {
                    groupsFragment.isSearchTriggered = true
                    groupsFragment.viewModel.setSearchQuery(query)
                } else {
                    groupsFragment.isSearchTriggered = false
                    groupsFragment.viewModel.clearSearchQuery()
                }
            }
        })
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.filter_btn -> {
                // Passes the current filter as the navigation argument, or an empty MDMFilters
                // when none is set.
                groupsFragment.findNavController().navigateSafely(
                    GroupsFragmentDirections.actionNavigationGroupsToGroupFilterFragment(
                        groupsFragment.viewModel.groupFilter ?: MDMFilters()
                    )
                )
            }

            R.id.create_group -> {
                // On a demo server a restriction pop-up is shown, and its callback navigates to
                // sign-up education; the group editor is reached only when the server is not a
                // demo server.
                if (AppStateHandler.isDemoServer()) {
                    CommonUtil.showDemoActionRestrictPopUp(groupsFragment.requireActivity()) {
                        groupsFragment.findNavController().navigateSafely(
                            GroupsFragmentDirections.actionNavigateGroupsToSignupEducationFragment()
                        )
                    }
                } else {
                    groupsFragment.findNavController().navigateSafely(
                        GroupsFragmentDirections.actionNavigationGroupsToGroupEditorFragment()
                    )
                }
            }

            R.id.disassociate_group -> {
                // Passes a copied list of the current selection; the set itself is not cleared
                // here.
                groupsFragment.initDisassociateGroup(groupsFragment.groupsSet.toList())
            }

            R.id.delete_group -> {

                // With nothing selected, delete does nothing but is still reported as handled.
                if (groupsFragment.groupsSet.isNotEmpty()) {
                    // The dialog receives the DEFAULT platform type, the delete-group action id
                    // and a copied list of the selected groups; its callbacks below run the steps
                    // that follow a delete.
                    val dialog =
                        DialogManager.getInstance(
                            groupsFragment.requireContext(),
                            groupsFragment.requireActivity(),
                            MDMEnumTypes.DevicePlatformType.DEFAULT
                        )
                            .getDialog(
                                MDMEnumTypes.MDMAction.DELETE_GROUP.menuId,
                                groupsFragment.groupsSet.toList(),
                                object : OnActionBtnClick {
                                    override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                                        groupsFragment.showMessage(
                                            SharedRes.getLocalString(
                                                groupsFragment.requireContext(),
                                                MDMFWResHub.strings.mdmfw_group_action_delete_group_success
                                            ), SnackBarData.SUCCESS_RESPONSE
                                        )
                                        // The list reloads, then the selection is emptied in both
                                        // the fragment's set and the adapter, and
                                        // showActions(false) runs last, once nothing is selected.
                                        groupsFragment.listAdapter.refresh()
                                        groupsFragment.groupsSet.clear()
                                        groupsFragment.listAdapter.clearAllSelections()
                                        groupsFragment.showActions(false)
                                    }

                                    override fun onActionFailed(
                                        itemId: Int,
                                        errorHandler: ErrorHandler?
                                    ) {
                                        // On failure the selection and the list are left
                                        // unchanged.
                                        groupsFragment.showMessage(
                                            SharedRes.getLocalString(
                                                groupsFragment.requireContext(),
                                                MDMFWResHub.strings.mdmfw_group_action_delete_group_failed
                                            ),
                                            SnackBarData.UNKNOWN_ERROR
                                        )
                                    }
                                }, null)
                    // getDialog may return null, in which case nothing is shown; the fragment's
                    // class name is used as the fragment manager tag.
                    dialog?.show(
                        groupsFragment.parentFragmentManager,
                        groupsFragment::class.simpleName
                    )
                }
            }

            else -> return false
        }

        // Items matched above are reported as handled.
        return true
    }
}

/**
 * Only this function lets code outside the file obtain the provider, typed as a plain
 * MenuProvider.
 */
internal fun createActionsMenuProvider(
    toShowAllActions: Boolean,
    groupsFragment: GroupsFragment,
    toShowDeleteAction: Boolean,
): MenuProvider = GroupsFragmentMenuProvider(toShowAllActions, groupsFragment, toShowDeleteAction)
