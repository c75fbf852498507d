/*
 * Shows a paged list of profiles for either a device or a group and lets the user open, select,
 * upgrade or disassociate them. onCreateView picks the target ID and ProfileSourcePoint from the
 * arguments, and onViewCreated builds a ProfilesViewModel and a paging adapter around them. It
 * then wires the back handling, the observers on the activity-scoped view models, the load-state
 * handling and the filter results. The current multi-selection lives in profileSet, which long
 * presses, back, pull-to-refresh and the action dialogs read and clear. Menu actions arrive
 * through providers registered by showActions and through groupsListViewModel.profileAction, while
 * filters come back from FilterViewModel and are kept on model.profileFilter and shown as chips.
 */
package com.calvodex.uem.mdm.ui.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.chip.Chip
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.network.networkutils.CustomSerializer
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentListWithSearchComponentBinding
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailPagerViewModel
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType
import com.calvodex.uem.mdm.ui.filter.FilterViewModel
import com.calvodex.uem.mdm.ui.groups.actions.GroupEditorViewModel
import com.calvodex.uem.mdm.ui.groups.detail.GroupsDetailViewModel
import com.calvodex.uem.mdm.ui.groups.detail.viewpager.GroupDetailViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.groups.list.GroupsViewModel
import com.calvodex.uem.mdm.ui.groups.members.detail.GroupInfoBottomSheetFragment
import com.calvodex.uem.mdm.ui.profiles.adapter.ProfilesPagingAdapter
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.R as UiSdkR
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ProfilesFragment : Fragment() {
    /**
     * Set to true only in the Error branch of the load-state listener and reset on Loading and
     * NotLoading; setEmptyViewValueAndHandleError reads it to pick the error empty state, so it
     * must be set before that call.
     */
    private var isProfileFetchError: Boolean = false

    private val className = "ProfilesFragment"

    private var _binding: FragmentListWithSearchComponentBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so every view access here must run
     * after the view exists.
     */
    private val binding get() = _binding!!

    private lateinit var listAdapter: ProfilesPagingAdapter

    /**
     * Holds the device ID when one was passed, otherwise the group ID (possibly empty). It is the
     * target of navigation, dialogs and the view model factory.
     */
    private lateinit var groupOrDeviceID: String

    /**
     * Empty when GROUP_TYPE_ID is missing from the arguments; passed on to the add-members screen
     * and to refreshGroupsList.
     */
    private lateinit var groupTypeId: String

    /**
     * Assigned inside the run block in onCreateView together with groupOrDeviceID, so both are
     * always set as a pair.
     */
    private lateinit var sourcePoint: ProfileSourcePoint

    /**
     * Read from the arguments on each access and empty when RES_NAME is absent; used as the title
     * for the association screen.
     */
    private val titleName
        get() = arguments?.getString(RES_NAME).orEmpty()

    private val groupsDetailViewModel: GroupsDetailViewModel by activityViewModels()

    private val groupsListViewModel: GroupsViewModel by activityViewModels()

    private val groupEditorViewModel: GroupEditorViewModel by activityViewModels()

    private val deviceDetailViewPagerViewModel: DeviceDetailPagerViewModel by activityViewModels()

    /**
     * Lazy, so it reads groupTypeId only on first access; touching it before onCreateView would
     * throw because the lateinit field is unset.
     */
    private val groupTypeEnum by lazy {
        MDMEnumTypes.GroupType.getGroupTypeByID(groupTypeId)
    }

    /**
     * The user's current selection; a set, so selecting the same profile twice keeps one entry,
     * judged by ProfileObject equality.
     */
    private val profileSet by lazy {
        mutableSetOf<ProfileObject>()
    }

    /**
     * Updated from the second value of each groupMeta emission that carries one.
     */
    private var currGroupDetail: GroupDetailModel? = null

    /**
     * Refers to the provider most recently built by showActions.
     */
    private var menuProvider: MenuProvider? = null

    private val filterViewModel: FilterViewModel by activityViewModels()

    /**
     * When true, the associate action in the empty view is hidden.
     */
    private var isSearchTriggered = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(inflater, container, false)
        // DEVICE_ID decides the mode: with DEVICE_ID "d1" the source is DEVICES and the ID is
        // "d1"; with DEVICE_ID missing or empty the source is GROUPS and the ID is GROUP_ID, or ""
        // if that is also missing.
        groupOrDeviceID = arguments?.getString(DEVICE_ID).orEmpty().run {
            if (isEmpty()) {
                sourcePoint = ProfileSourcePoint.GROUPS
                arguments?.getString(GROUP_ID).orEmpty()
            } else {
                sourcePoint = ProfileSourcePoint.DEVICES
                arguments?.getString(DEVICE_ID).orEmpty()
            }
        }
        groupTypeId = arguments?.getString(GROUP_TYPE_ID).orEmpty()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The model comes straight from the factory rather than a ViewModelProvider, so it is a
        // local of this call and is handed as a parameter to every helper below.
        val factory = ProfilesViewModelFactory(groupOrDeviceID, sourcePoint.id)
        val model = factory.create(ProfilesViewModel::class.java)

        // The upgrade button takes priority over a long press. A long press toggles the item:
        // remove returns false when the item was absent, and then it is added. A plain tap opens
        // the detail screen with the item serialized, or with "" if encoding returns null. Only a
        // group's profiles are upgraded (612); on a device the badge opens the detail.
        listAdapter = ProfilesPagingAdapter { (isLongClicked, toShowUpgradeBtn), item ->
            if (toShowUpgradeBtn && sourcePoint == ProfileSourcePoint.GROUPS) {
                // A badge tap upgrades just the tapped profile, wrapped in a one-item list.
                upgradeProfile(listOf(item), model)
            } else if (isLongClicked) {
                if (!profileSet.remove(item)) {
                    profileSet.add(item)
                }
                // The flag tracks whether anything is still selected: long press A gives {A} and
                // true; a second long press on A removes it, leaving an empty set and false, which
                // hides the actions.
                showActions(model, profileSet.isNotEmpty())
            } else {
                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupDetailViewPagerFragmentToProfileDetailFragment(
                        CustomSerializer.encodeToString(item) ?: "",
                        groupOrDeviceID
                    )
                )
            }
        }

        binding.itemList.adapter = listAdapter

        // Enabled from the start: a back press with a selection only clears the set and the
        // adapter's highlights, and only a press with nothing selected leaves the screen.
        val backHandler = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (profileSet.isNotEmpty()) {
                    profileSet.clear()
                    listAdapter.clearAllSelections()
                } else findNavController().navigateUp()
            }
        }

        // Bound to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backHandler)

        // Receives a menu item ID chosen elsewhere: filter_btn opens the filter screen,
        // upgrade_profile upgrades the selection, and any other non-null ID disassociates the
        // selection.
        groupsListViewModel.profileAction.observe(viewLifecycleOwner) {
            it?.let {
                when (it) {
                    R.id.filter_btn -> {
                        openFilterView(model)
                    }

                    R.id.upgrade_profile -> {
                        upgradeProfile(profileSet.toList(), model)
                    }

                    else -> {
                        disassociateProfiles(profileSet.toList(), model)
                    }
                }

                // Reset to null after handling, because LiveData redelivers its latest value to a
                // new observer and the same action would otherwise run again on the next view; the
                // null is then skipped by it?.let.
                groupsListViewModel.profileAction.value = null
            }
        }

        // Each PagingData emission replaces the adapter's data, tied to the view lifecycle.
        model.profiles.observe(viewLifecycleOwner) {
            listAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        // When groupsDetailViewModel reports 1, the activity menu is rebuilt and the actions are
        // registered again with the visibility matching the current selection.
        groupsDetailViewModel.fragmentShown.observe(viewLifecycleOwner) {
            if (it == 1) {
                requireActivity().invalidateMenu()
                showActions(model, profileSet.isNotEmpty())
            }
        }

        // When the device pager reports 2, the menu is rebuilt and the selection actions stay
        // hidden because false is passed.
        deviceDetailViewPagerViewModel.fragmentShown.observe(viewLifecycleOwner) {
            if (it == 2) {
                requireActivity().invalidateMenu()
                showActions(model, false)
            }
        }

        // collectLatest cancels the handling of an older meta value when a newer one arrives; a
        // null value is skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            groupsDetailViewModel.groupMeta.collectLatest { meta ->
                meta ?: return@collectLatest

                meta.second?.let {
                    currGroupDetail = it
                    model.updateGroupInfo(it)
                }

                // With no first value the actions are shown for the current selection; with a
                // first value the list is emptied instead.
                if (meta.first == null) {
                    showActions(model, profileSet.isNotEmpty())
                } else {
                    listAdapter.submitData(viewLifecycleOwner.lifecycle, PagingData.empty())
                }
            }
        }

        // Swipe-to-disassociate is attached only on a device's list and only for users with write
        // permission on group management.
        if (sourcePoint == ProfileSourcePoint.DEVICES && doesUserHasProfileActionPermission()) {
            initializeSwipeView(model)
        }

        // Decisions key on source.refresh, so only the initial and refresh loads change the empty
        // or error layouts.
        listAdapter.addLoadStateListener { loadState ->
            when (loadState.source.refresh) {
                is LoadState.Loading -> {
                    MDMLogger.info(className, "ProfileListLoading")
                    isProfileFetchError = false
                    toShowProgressIndicator(true)
                    toShowEmptyLayout(false)
                }

                is LoadState.NotLoading -> {
                    toShowProgressIndicator(false)
                    isProfileFetchError = false
                    // Both conditions are needed: a refresh that finishes with 0 items while
                    // append has not reached its end still counts as found, and the empty layout
                    // waits until paging has ended.
                    val noProfilesFound =
                        loadState.append.endOfPaginationReached && listAdapter.itemCount < 1
                    if (noProfilesFound) {
                        MDMLogger.error(className, "NoProfilesFound")
                        toShowEmptyLayout(true)
                        setEmptyViewValueAndHandleError()
                        binding.swipeRefreshLayout.isRefreshing = false
                        // The early return skips the list and clickability updates below, so this
                        // branch stops the refresh spinner itself.
                        return@addLoadStateListener
                    }

                    MDMLogger.info(className, "ProfilesFound")
                    TrackingService.addEvent("Profile", "Profile_List_Load_Success")
                    toShowEmptyLayout(false)
                    binding.itemList.visibility = View.VISIBLE
                    listAdapter.isItemClickable(true)
                }

                is LoadState.Error -> {
                    MDMLogger.error(className, "ProfileListError")
                    // The when subject is a property read rather than a local, so the branch
                    // cannot smart-cast it and the cast re-reads the same value.
                    val error = loadState.source.refresh as LoadState.Error
                    // If the error has no message, toString() logs the text "null".
                    TrackingService.addEventWithMap(
                        "Profile", "Profile_List_Load_Failure", hashMapOf(
                            "Error" to error.error.message.toString()
                        )
                    )

                    isProfileFetchError = true
                    toShowEmptyLayout(true)
                    toShowProgressIndicator(false)
                    binding.itemList.visibility = View.GONE
                    setEmptyViewValueAndHandleError()
                }
            }
            // Any load state stops the pull-to-refresh spinner.
            binding.swipeRefreshLayout.isRefreshing = false
        }

        // Pull-to-refresh reloads the list, drops the whole selection and registers the menu with
        // selection actions hidden, since isLongClick defaults to false.
        binding.swipeRefreshLayout.setOnRefreshListener {
            listAdapter.refresh()
            binding.swipeRefreshLayout.isRefreshing = false
            listAdapter.clearSelectedItems()
            profileSet.clear()
            showActions(model)
        }

        // A null result is ignored. With a profile filter, the filters are stored on the model first and
        // then applied. Otherwise the model's current filter is re-applied: chips are rebuilt and
        // the list is refreshed.
        viewLifecycleOwner.lifecycleScope.launch {
            filterViewModel.filterResult.collectLatest {
                it ?: return@collectLatest

                val (filterType, filters) = it

                if (filterType == FilterType.PROFILE) {
                    model.profileFilter = filters
                    applyFilters(model, filters)
                } else {
                    applyFilters(model, model.profileFilter)
                }
            }
        }
    }

    /**
     * Checks if the current user has write permission for profile actions.
     *
     * @return true if the user has write permission, false otherwise.
     */
    private fun doesUserHasProfileActionPermission() = UserPermission().checkPermission(
        UserPermission.Permission.WRITE, UserPermission.Module.MDM_GROUP_MGMT
    )

    /**
     * Initialize and attach a swipe view helper to the recycler view.
     */
    private fun initializeSwipeView(model: ProfilesViewModel) {
        // The swipe reports an adapter position; a position with no loaded item is ignored, and a
        // swiped profile is disassociated alone.
        val listener = object : OnSwipeListener {
            override fun onSwiped(position: Int) {
                listAdapter.getItemAtPosition(position)?.let {
                    disassociateProfiles(listOf(it), model)
                }
            }
        }

        // The helper gets the context, two colors, the disassociate drawable and the listener;
        // ItemTouchHelper then attaches it to the list.
        val callback = RecyclerSwipeViewHelper(
            requireContext(),
            null,
            ResourcesCompat.getColor(resources, R.color.white, null),
            R.drawable.ic_disassociate,
            ResourcesCompat.getColor(
                resources, UiSdkR.color.horizontal_progressBar_red, null
            ),
            listener
        )

        ItemTouchHelper(callback).attachToRecyclerView(binding.itemList)
    }

    /**
     * Builds and registers a new MenuProvider on each call. Upgrade and disassociate show only
     * when both flags are true: showActions(model, true) shows them, showActions(model) hides
     * them, and toShowActions set to false hides them whatever isLongClick is. findItem with ?.
     * ignores items absent from the current menu.
     */
    private fun showActions(
        model: ProfilesViewModel, isLongClick: Boolean = false, toShowActions: Boolean = true
    ) {
        val provider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.findItem(R.id.upgrade_profile)?.isVisible = toShowActions && isLongClick
                menu.findItem(R.id.disassociate_profile)?.isVisible = toShowActions && isLongClick
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Up is left to the activity; search, the filter and disassociate to the pager's
                // provider, which routes them through profileAction. Returning true consumes every
                // other selection.
                if (menuItem.itemId in listOf(android.R.id.home, R.id.search_btn, R.id.filter_btn, R.id.disassociate_profile)) return false
                // Every remaining item goes to handleMenuSelection with the model captured when
                // this provider was built.
                handleMenuSelection(model, menuItem)
                return true
            }
        }
        // Kept so the latest provider can be reached outside this call.
        menuProvider = provider
        // Only while resumed: a device pager keeps this tab's view while its Groups tab shows.
        requireActivity().addMenuProvider(provider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Opens the filter view to apply the desired filters.
     */
    private fun openFilterView(model: ProfilesViewModel) {
        // Each pager has its own navigation action to the filter screen, so the direction follows
        // sourcePoint; the current filter, or an empty MDMFilters, is passed as the starting
        // state.
        if (sourcePoint == ProfileSourcePoint.GROUPS) {
            findNavController().navigateSafely(
                GroupDetailViewPagerFragmentDirections.actionGroupDetailsFragmentToFilterFragment(
                    null, FilterType.PROFILE.id, model.profileFilter ?: MDMFilters()
                )
            )
        } else {
            findNavController().navigateSafely(
                DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToFilterFragment(
                    null, FilterType.PROFILE.id, model.profileFilter ?: MDMFilters()
                )
            )
        }
    }

    /**
     * Handles the menu item selection and performs the appropriate action.
     *
     * @param model Group profile view model.
     * @param menuItem The selected menu item.
     */
    private fun handleMenuSelection(model: ProfilesViewModel, menuItem: MenuItem) {
        // On a demo server every action except group_info shows the restriction popup, whose
        // callback leads to the signup education screen, and nothing else runs.
        if (AppStateHandler.isDemoServer() && menuItem.itemId != R.id.group_info) {
            CommonUtil.showDemoActionRestrictPopUp(requireActivity()) {
                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionNavigateGroupDetailToSignupEducationFragment()
                )
            }
            return
        }

        when (menuItem.itemId) {
            R.id.add_members -> {
                // Sets refreshAdapter before navigating, so observers of that flag can reload once
                // the user comes back.
                groupsListViewModel.refreshAdapter.value = true

                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToAddMembersFragment(
                        groupTypeId, groupOrDeviceID
                    )
                )
            }

            R.id.delete_group -> {
                val dialogManager = DialogManager.getInstance(
                    requireContext(), requireActivity(), MDMEnumTypes.DevicePlatformType.DEFAULT
                )
                // Declared before assignment so the success callback can refer to the dialog and
                // dismiss it.
                var dialog: CustomDialog? = null
                dialog = dialogManager.getDialog(
                    MDMEnumTypes.MDMAction.DELETE_GROUP.menuId,
                    groupOrDeviceID,
                    onActionClick = object : OnActionBtnClick {
                        override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                            dialog?.dismiss()
                            showMessage(
                                SharedRes.getLocalString(
                                    requireContext(), MDMFWResHub.strings.groups_delete_group_success
                                ),
                                SnackBarData.SUCCESS_RESPONSE
                            )
                            // After a delete the group list for this type is reloaded, and this
                            // screen is left since the group no longer exists.
                            groupsListViewModel.refreshGroupsList(groupTypeId)
                            findNavController().navigateUp()
                        }

                        override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                            showMessage(
                                SharedRes.getLocalString(
                                    requireContext(), MDMFWResHub.strings.groups_delete_group_failed
                                ),
                                SnackBarData.UNKNOWN_ERROR
                            )
                        }
                    })
                // When getDialog returns null nothing is shown.
                dialog?.show(parentFragmentManager, this::class.simpleName)
            }

            R.id.modify_group -> {
                // The editor reads its data from groupEditorViewModel, so the current group detail
                // is copied there before navigating; it may be null if no meta has arrived.
                groupEditorViewModel.groupInfo.value = groupsDetailViewModel.groupMeta.value?.second

                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToGroupEditorFragment()
                )
            }

            R.id.upgrade_profile -> {
                upgradeProfile(profileSet.toList(), model)
            }

            else -> {
                // Any other item ID, including group_info, opens the info sheet with the current
                // group detail, which may be null.
                GroupInfoBottomSheetFragment(groupsDetailViewModel.groupMeta.value?.second).show(
                    parentFragmentManager, this::class.simpleName
                )
            }
        }
    }

    /**
     * Disassociates the provided profiles from the group or device.
     *
     * @param profilesList The list of profiles to be disassociated.
     * @param model Group profile view model.
     */
    private fun disassociateProfiles(profilesList: List<ProfileObject>, model: ProfilesViewModel) {
        val dialogManager = DialogManager.getInstance(
            requireContext(), requireActivity(), MDMEnumTypes.DevicePlatformType.DEFAULT
        )

        // The device and group flows use different dialog IDs, chosen by where this list was
        // opened from.
        val menuId = if (sourcePoint == ProfileSourcePoint.DEVICES) DialogManager.DISASSOCIATE_DEVICE_PROFILES else DialogManager.DISASSOCIATE_GROUP_PROFILES

        val dialog = dialogManager.getDialogForProfileActions(
            menuId = menuId,
            profileObject = profilesList,
            onActionClick = object : OnActionBtnClick {
                override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                    showMessage(
                        SharedRes.getLocalString(
                            requireContext(), MDMFWResHub.strings.mdm_profiles_disassociate_profile_success
                        ),
                        SnackBarData.SUCCESS_RESPONSE
                    )
                    // On success the selection is cleared first, then the actions are hidden and
                    // the list reloaded, so no disassociated profile stays selected.
                    profileSet.clear()
                    listAdapter.clearAllSelections()
                    showActions(model)
                    listAdapter.refresh()
                }

                override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                    showMessage(
                        SharedRes.getLocalString(
                            requireContext(), MDMFWResHub.strings.mdm_profiles_disassociate_profile_failed
                        ),
                        SnackBarData.UNKNOWN_ERROR
                    )
                }
            },
            listOf(groupOrDeviceID)
        )
        // Shown with className as tag; a null dialog shows nothing.
        dialog?.show(parentFragmentManager, className)
    }

    /**
     * Upgrades the provided profiles.
     *
     * @param profile The list of profiles to be upgraded.
     * @param model Group profile view model.
     */
    private fun upgradeProfile(profile: List<ProfileObject>, model: ProfilesViewModel) {
        val dialogManager = DialogManager.getInstance(
            requireContext(), requireActivity(), MDMEnumTypes.DevicePlatformType.DEFAULT
        )
        // Uses UPGRADE_GROUP_PROFILES whatever the source point is.
        val dialog = dialogManager.getDialogForProfileActions(
            menuId = DialogManager.UPGRADE_GROUP_PROFILES,
            profileObject = profile,
            onActionClick = object : OnActionBtnClick {
                override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                    showMessage(
                        SharedRes.getLocalString(
                            requireContext(), MDMFWResHub.strings.mdm_profiles_upgrade_profile_success
                        ),
                        SnackBarData.SUCCESS_RESPONSE
                    )
                    // Same cleanup as after a disassociation: clear the selection, hide the
                    // actions, reload.
                    profileSet.clear()
                    listAdapter.clearAllSelections()
                    showActions(model)
                    listAdapter.refresh()
                }

                override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                    showMessage(
                        SharedRes.getLocalString(
                            requireContext(), MDMFWResHub.strings.mdm_profiles_upgrade_profile_failed
                        ),
                        SnackBarData.UNKNOWN_ERROR
                    )
                }
            },
            listOf(groupOrDeviceID)
        )
        dialog?.show(parentFragmentManager, className)
    }

    /**
     * Applies the specified filters to the profile list and refreshes it.
     *
     * @param model Group profile view model.
     * @param filters The filters to be applied to the profile list.
     */
    private fun applyFilters(model: ProfilesViewModel, filters: MDMFilters?) {
        // The chips are rebuilt from the filters given, then the list is reloaded.
        showFilterChips(model, filters)
        listAdapter.refresh()
    }

    /**
     * Shows filter chips based on the applied filters.
     *
     * @param model Group profile view model.
     * @param filters The applied filters.
     */
    private fun showFilterChips(model: ProfilesViewModel, filters: MDMFilters?) {
        // Old chips are removed first; only the platform name becomes a chip, so there is at most
        // one.
        clearAllChips()
        // Show Filters
        filters?.let {
            addChip(model, it.platform?.platformName)
        }
    }

    /**
     * Clears all filter chips.
     */
    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    /**
     * Clears the profile filter.
     *
     * @param model Group profile view model.
     */
    private fun removeFilter(model: ProfilesViewModel) {
        // Only clears the model's filter; removing the chip and reloading are left to the caller.
        model.profileFilter = null
    }

    /**
     * Adds a chip to the filter chips container.
     *
     * @param model Group profile view model.
     * @param text The text to be displayed on the chip.
     */
    private fun addChip(model: ProfilesViewModel, text: String?) {
        // A null, empty or "-" platform name adds no chip, e.g. a filter with no platform leaves
        // the chip row empty.
        if (text.isNullOrEmpty() || text == "-") return

        val chip = Chip(requireContext()).apply {
            background = ResourcesCompat.getDrawable(
                resources, R.drawable.filter_chip_background, null
            )
            // Every chip gets this fragment's ID as its view ID.
            id = this@ProfilesFragment.id
            this.text = text
            isCloseIconVisible = true
            isCheckable = false
            // A tap anywhere on the chip clears the filter, removes the chip and reloads the list.
            setOnClickListener {
                removeFilter(model)
                binding.filterChips.removeView(this)
                listAdapter.refresh()
            }
        }

        binding.filterChips.addView(chip)
    }

    /**
     * Toggles the visibility of the progress indicator and optional progress message.
     *
     * @param toShow If true, shows the progress indicator; otherwise hides it.
     * @param progressMsg Optional progress message to display.
     */
    private fun toShowProgressIndicator(
        toShow: Boolean, progressMsg: String? = null
    ) {
        binding.emptyView.progressCircular.visibility = if (toShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Without a message the text is hidden; every call in this class passes none.
        if (progressMsg != null) {
            binding.emptyView.progressText.visibility = View.VISIBLE
            binding.emptyView.progressText.text = progressMsg
        } else {
            binding.emptyView.progressText.visibility = View.GONE
        }
    }

    /**
     * Sets the empty view values and handles error states for profiles.
     */
    private fun setEmptyViewValueAndHandleError() {
        // Starts as PROFILES; a fetch error switches to FETCH_PROFILE_ERROR only while the network
        // is available, because the first matching when branch wins. Offline plus a fetch error
        // keeps PROFILES.
        var emptyData = EmptyData.PROFILES
        // Padding is in pixels, 60 on each side.
        binding.emptyView.imgEmpty.setPadding(60, 60, 60, 60)

        when {
            !CommonUtil.isNetworkAvailable() -> {
                emptyData = EmptyData.PROFILES
            }

            isProfileFetchError -> {
                emptyData = EmptyData.FETCH_PROFILE_ERROR
            }
        }

        // The associate action appears only for the plain empty state and only for users with
        // write permission; otherwise its earlier state is left as is.
        if (emptyData == EmptyData.PROFILES && UserPermission().checkPermission(
                UserPermission.Permission.WRITE, UserPermission.Module.MDM_GROUP_MGMT
            )
        ) {
            binding.emptyView.actionTitle.text =
                SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_associate_profile)
            binding.emptyView.actionTitle.visibility = if (!isSearchTriggered) View.VISIBLE else View.GONE

            binding.emptyView.actionTitle.setOnClickListener {
                // Outside demo mode the association pager opens through the direction of the
                // matching host pager; in demo mode the restriction popup leads to signup
                // education instead.
                if (!AppStateHandler.isDemoServer()) {
                    if (sourcePoint == ProfileSourcePoint.DEVICES) {
                        findNavController().navigateSafely(
                            DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToProfileAssociationViewPagerFragment(
                                titleName, groupOrDeviceID, sourcePoint.id
                            )
                        )
                    } else {
                        findNavController().navigateSafely(
                            GroupDetailViewPagerFragmentDirections.actionGroupDetailViewPagerFragmentToProfileAssociationViewPagerFragment(
                                titleName, groupOrDeviceID, sourcePoint.id
                            )
                        )
                    }
                } else {
                    CommonUtil.showDemoActionRestrictPopUp(requireActivity()) {
                        if (sourcePoint == ProfileSourcePoint.DEVICES) {
                            findNavController().navigateSafely(
                                DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToSignupEducationFragment()
                            )
                        } else {
                            findNavController().navigateSafely(
                                GroupDetailViewPagerFragmentDirections.actionNavigateGroupDetailToSignupEducationFragment()
                            )
                        }
                    }
                }

            }
        }

        // The image and topic always follow the chosen emptyData, in every branch above.
        binding.emptyView.imgEmpty.setImageResource(emptyData.image)
        binding.emptyView.txtTopic.text = getString(emptyData.topic)
    }

    /**
     * Toggles the visibility of the empty view layout.
     *
     * @param toShow If true, shows the empty view; otherwise hides it.
     */
    private fun toShowEmptyLayout(toShow: Boolean) {
        binding.emptyView.clEmptyLayout.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String, snackBarData: SnackBarData) {
        // apply sets errorMsg on the passed SnackBarData object itself, not on a copy, before the
        // snackbar is built on the root view.
        SnackBarBuilder.instance.buildSnackBarWithData(binding.root, snackBarData.apply {
            errorMsg = message
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // filterViewModel is activity-scoped and outlives this view, so its state is reset when
        // the view goes.
        filterViewModel.resetFilter()
    }

    /**
     * Argument keys read in onCreateView; a non-empty DEVICE_ID puts the screen in device mode,
     * otherwise GROUP_ID is used.
     */
    companion object {
        const val DEVICE_ID = "DeviceID"
        const val GROUP_ID = "GroupID"
        const val GROUP_TYPE_ID = "GroupTypeId"
        const val RES_NAME = "RES_NAME"
    }
}
