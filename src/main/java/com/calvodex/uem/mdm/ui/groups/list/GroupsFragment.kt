/*
 * Shows a paged list of groups: either all groups, or only the groups tied to one device when a
 * DEVICE_ID argument is given, and that mode decides tap navigation, swipe action, empty-view
 * action and toolbar title. The adapter's load states switch between progress, list, empty and
 * error layouts. Activity-scoped view models connect this screen to the actions, editor, filter
 * and device pager screens: they carry one-shot refresh flags, the group count and the active
 * filter. A long press adds or removes a group in groupsSet and rebuilds the action menu. The
 * device id is given to the view model in onCreateView and reset in onDestroyView.
 */
package com.calvodex.uem.mdm.ui.groups.list

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.chip.Chip
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentDeviceBinding
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailPagerViewModel
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.groups.actions.GroupEditorViewModel
import com.calvodex.uem.mdm.ui.groups.actions.list.GroupActionsFragment
import com.calvodex.uem.mdm.ui.groups.actions.list.GroupActionsViewModel
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * One instance serves both modes; deviceId being empty or not is checked again at each
 * mode-dependent step rather than stored.
 */
class GroupsFragment : Fragment() {

    private var _binding: FragmentDeviceBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * activityViewModels scopes these to the host activity, so the filter, refresh flags and
     * device id outlive this fragment's view and are shared with sibling fragments.
     */
    internal val viewModel by activityViewModels<GroupsViewModel>()
    private val actionsViewModel by activityViewModels<GroupActionsViewModel>()
    internal val groupEditorViewModel by activityViewModels<GroupEditorViewModel>()
    private val deviceDetailViewPagerViewModel by activityViewModels<DeviceDetailPagerViewModel>()
    internal lateinit var listAdapter: GroupsListPagingAdapter
    /**
     * Set by the load-state listener and read by setEmptyViewValueAndHandleError, so it must be
     * updated before that call to pick the fetch-error visuals.
     */
    private var isGroupsFetchError = false
    private val className = "GroupsFragment"
    /**
     * Ids of long-pressed groups; while non-empty, back press clears the selection instead of
     * leaving, and the delete action is offered.
     */
    internal val groupsSet: MutableSet<String> by lazy { mutableSetOf<String>() }


    /**
     * An empty string means the full group list; a non-empty value means the list is scoped to
     * that device.
     */
    internal val deviceId: String
        get() {
            return arguments?.getString(DEVICE_ID) ?: ""
        }

    private val deviceName: String
        get() {
            return arguments?.getString(DEVICE_NAME) ?: ""
        }


    /**
     * When true, the empty view hides its create or associate button.
     */
    internal var isSearchTriggered = false
    internal var searchView: SearchView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeviceBinding.inflate(layoutInflater)
        // Set before onViewCreated starts observing viewModel.groups; onDestroyView clears it
        // again so a later full-list instance does not stay scoped to this device.
        viewModel.setValueForDeviceId(deviceId)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A long press toggles selection; a plain tap opens group details only in full-list mode
        // and does nothing in device mode.
        listAdapter = GroupsListPagingAdapter { isLongPressed, mdmGroup ->
            if (isLongPressed) {
                // Example: long press on "g1" with an empty set adds it and calls
                // showActions(true); a second long press removes it, the set is empty, and
                // showActions(false) follows. A null groupId counts as not present, and the let
                // then skips adding, so the set is unchanged.
                if (mdmGroup.groupId !in groupsSet) {
                    // Add the groupId to the selected set
                    mdmGroup.groupId?.let { groupsSet.add(it) }
                } else {
                    // Remove the groupId from the selected set
                    mdmGroup.groupId.let { groupsSet.remove(it) }
                }
                // Update the UI based on the selection
                showActions(groupsSet.isNotEmpty())
            } else {
                if (deviceId.isEmpty()) {
                    findNavController().navigateSafely(
                        GroupsFragmentDirections.actionNavigationGroupsToGroupsDetailViewPagerFragment(
                            mdmGroup.groupId.orEmpty(),
                            mdmGroup.groupType.orEmpty(),
                            mdmGroup.name.orEmpty()
                        )
                    )
                }
            }
        }

        // When the shared pager reports position 1, the activity menu is invalidated and rebuilt
        // with all actions hidden.
        deviceDetailViewPagerViewModel.fragmentShown.observe(viewLifecycleOwner) {
            val pagerPosition: Int = it ?: 0
            if (pagerPosition == 1) {
                requireActivity().invalidateMenu()
                showActions(false, false)
            }
        }
        // Bound to the view lifecycle so it is removed with the view; because the callback stays
        // enabled, the no-selection case must call navigateUp itself.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    if (groupsSet.isNotEmpty()) {
                        groupsSet.clear()
                        listAdapter.clearAllSelections()
                    } else
                        findNavController().navigateUp()
                }

            }
        )
        // After a customer switch the stored filter and chips belong to the previous customer, so
        // they are dropped and the list reloaded; resetting the flag makes this run once per
        // switch. Since removeFilter nulls groupFilter, the restore step below then does nothing.
        if (CustomerUtil.didCustomerChange == true) {
            removeFilter()
            clearAllChips()
            listAdapter.refresh()
            CustomerUtil.resetCustomerChange()

        }
        // Restores the chip for a filter kept in the activity-scoped view model after the view is
        // recreated.
        viewModel.groupFilter?.let { filters -> applyFilters(filters) }

        // Only full-list mode sets up its menu here; in device mode the pager observer above
        // handles it.
        if (deviceId.isEmpty())
            showActions(groupsSet.isNotEmpty())

        binding.recyclerView.adapter = listAdapter

        // submitData is tied to the view lifecycle, so the adapter stops collecting this
        // PagingData when the view is destroyed.
        viewModel.groups.observe(viewLifecycleOwner, {
            it?.let { pagingData ->
                listAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            }
        })
        /**
         * Add listener on the adapter to get the state and update the UI
         * depending on the current state
         */
        listAdapter.addLoadStateListener { loadState ->
            when (val refresh = loadState.source.refresh) {
                is LoadState.Loading -> {
                    // Clears the error flag as soon as a new load starts so a past failure does
                    // not colour the next empty view.
                    MDMLogger.info(className, "GroupsListLoading")
                    isGroupsFetchError = false
                    toShowProgressIndicator(true)
                    toShowEmptyLayout(false)
                }
                is LoadState.NotLoading -> {
                    toShowProgressIndicator(false)
                    isGroupsFetchError = false
                    // Empty is shown only when appending has reached its end with no items.
                    // Example: a refresh returning zero items with endOfPaginationReached true
                    // shows the empty layout; zero items with more pages pending keeps the list
                    // visible.
                    if (loadState.append.endOfPaginationReached && listAdapter.itemCount < 1) {
                        MDMLogger.info(className, "NoGroupsFound")
                        toShowEmptyLayout(true)
                        setEmptyViewValueAndHandleError()

                    } else {
                        MDMLogger.info(className, "GroupsFound")
                        TrackingService.addEvent("Group", "Group_List_Load_Success")
                        toShowEmptyLayout(false)
                        binding.recyclerView.visibility = VISIBLE
                        listAdapter.isItemClickable(true)
                    }
                }
                is LoadState.Error -> {
                    MDMLogger.info(className, "GroupsListError")
                    TrackingService.addEventWithMap(
                        "Group", "Group_List_Load_Failure",
                        hashMapOf(Pair("Error", refresh.error.message.toString()))
                    )
                    // Set before setEmptyViewValueAndHandleError so the error image and topic are
                    // chosen.
                    isGroupsFetchError = true
                    toShowEmptyLayout(true)
                    toShowProgressIndicator(false)
                    binding.recyclerView.visibility = GONE
                    setEmptyViewValueAndHandleError()
                }
            }
            // Runs after every state, so a pull-to-refresh spinner always stops once the adapter
            // reports any new load state.
            binding.refreshLayout.isRefreshing = false
        }

        // One-shot signal from the actions screen: resetting it to null stops a recreated view
        // from refreshing again on the stale true value.
        actionsViewModel.refreshAdapter.observe(viewLifecycleOwner) {
            if (it == true) {
                listAdapter.refresh()
                actionsViewModel.refreshAdapter.value = null
            }
        }

        // The title is left alone in device mode. Example: a count of 5 gives the count-formatted
        // title, a count of 0 the plain one.
        viewModel.groupsCount.observe(viewLifecycleOwner) {
            if (deviceId.isEmpty()) {
                if (it > 0) {
                    (requireActivity() as AppCompatActivity).supportActionBar?.title =
                        SharedRes.getLocalString(
                            requireContext(),
                            MDMFWResHub.strings.mdmfw_group_groups_with_count,
                            listOf(it)
                        )
                } else {
                    (requireActivity() as AppCompatActivity).supportActionBar?.title =
                        SharedRes.getLocalString(
                            requireContext(),
                            MDMFWResHub.strings.mdmfw_group_groups
                        )
                }
            }
        }

        viewModel.refreshAdapter.observe(viewLifecycleOwner) {
            if (it == true) {
                listAdapter.refresh()
                viewModel.refreshAdapter.value = null
            }
        }

        // Collected in the view's lifecycleScope. The snackbar text depends on
        // mode: association in device mode, creation otherwise.
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished handleCreateGroupResult when a newer value
            // arrives.
            groupEditorViewModel.refreshData.collectLatest { handleCreateGroupResult(it) }
        }
        // The flag is reset before the snackbar is built so a recreated view does not replay the
        // success message.
        groupEditorViewModel.showToastForGroupModify.observe(viewLifecycleOwner) {
            if (it?.first == true) {
                listAdapter.refresh()
                groupEditorViewModel.resetGroupToast()
                showMessage(
                    SharedRes.getLocalString(
                        requireContext(),
                        MDMFWResHub.strings.mdmfw_group_modify_group_success
                    ),
                    SnackBarData.SUCCESS_RESPONSE
                )
            }
        }
        // The key must match the one the filter screen sets. Android 13 and above use the typed
        // getParcelable; older versions use the untyped get with a safe cast, so a wrong type
        // yields null. A null result clears the stored filter and all chips.
        setFragmentResultListener("GroupFilterFragment_REQUEST_KEY") { _, bundle ->
            val filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "Filters",
                    MDMFilters::class.java
                )
            } else {
                (
                        bundle.get("Filters") as? MDMFilters
                        )
            }
            viewModel.groupFilter = filters
            applyFilters(filters)
        }

        // Must run after listAdapter is assigned, since swipe callbacks read items from it.
        initializeSwipeView()

        // Rebuilds the empty-view text before reloading so it reflects the current network and
        // error state.
        binding.refreshLayout.setOnRefreshListener {
            this.setEmptyViewValueAndHandleError()
            listAdapter.refresh()
        }
    }

    /**
     * toShowDeleteAction follows whether any group is selected; passing false for toShowAllActions
     * is how the pager observer hides the actions.
     */
    internal fun showActions(toShowDeleteAction: Boolean, toShowAllActions: Boolean = true) {
        // Registered against viewLifecycleOwner, so the provider is removed when the view is
        // destroyed, and while it is not resumed (a device pager showing another tab).
        requireActivity().addMenuProvider(
            createActionsMenuProvider(
                toShowAllActions = toShowAllActions,
                this,
                toShowDeleteAction = toShowDeleteAction
            ),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }


    /**
     * Full-list mode gets a labelled swipe that opens the actions sheet for the group; device mode
     * gets an unlabelled remove swipe that starts disassociating that one group.
     */
    private fun initializeSwipeView() {
        val itemTouchHelper = ItemTouchHelper(
            if (deviceId.isEmpty()) {
                RecyclerSwipeViewHelper(
                    requireContext(),
                    getString(R.string.mdm_actions_actions),
                    ResourcesCompat.getColor(
                        resources, R.color.white, null
                    ),
                    R.drawable.actions,
                    ResourcesCompat.getColor(
                        resources, R.color.swipe_view_color, null
                    ),
                    onSwipeListener = object : OnSwipeListener {
                        override fun onSwiped(position: Int) {
                            // A position with no loaded item or a null groupId yields null, and
                            // the swipe then opens nothing.
                            listAdapter.getListItemAtPosition(position)?.groupId?.let {
                                GroupActionsFragment.newInstance(it)
                                    .show(parentFragmentManager, this@GroupsFragment::class.simpleName)
                            }
                        }
                    }
                )
            } else {
                RecyclerSwipeViewHelper(
                    requireContext(),
                    null,
                    ResourcesCompat.getColor(
                        resources, R.color.white, null
                    ),
                    R.drawable.ic_remove,
                    ResourcesCompat.getColor(
                        resources,
                        com.calvodex.uem.uisdk.R.color.horizontal_progressBar_red, null
                    ),
                    onSwipeListener = object : OnSwipeListener {
                        override fun onSwiped(position: Int) {
                            listAdapter.getListItemAtPosition(position)?.groupId?.let {
                                initDisassociateGroup(listOf(it))
                            }
                        }
                    }
                )
            }
        )

        // Attaching needs the binding, so this is only valid once the view exists.
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }




    /**
     * Opens a confirmation dialog for removing the given groups from this device. Success shows a
     * snackbar, reloads the list and clears any selection; failure only shows a snackbar and keeps
     * the selection. If the dialog factory returns null, nothing is shown.
     */
    internal fun initDisassociateGroup(groupsIDs: List<String>) {
        DialogManager.getInstance(
            requireContext(), requireActivity(),
            MDMEnumTypes.DevicePlatformType.DEFAULT
        )
            .getDialogForProfileActions(
                DialogManager.DISASSOCIATE_DEVICE_GROUPS,
                groupsIDs,
                object : OnActionBtnClick {
                    // Clearing both groupsSet and the adapter's selection keeps the two in step;
                    // clearing only one would leave rows marked with no ids behind them.
                    override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                        showMessage(
                            SharedRes.getLocalString(
                                requireContext(),
                                MDMFWResHub.strings.mdm_profiles_disassociate_group_success
                            ),
                            SnackBarData.SUCCESS_RESPONSE
                        )
                        listAdapter.refresh()
                        groupsSet.clear()
                        listAdapter.clearAllSelections()
                    }

                    override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                        showMessage(
                            SharedRes.getLocalString(
                                requireContext(),
                                MDMFWResHub.strings.mdm_profiles_disassociate_group_failed
                            ),
                            SnackBarData.UNKNOWN_ERROR
                        )

                    }
                }, listOf(deviceId)
            )
            ?.show(parentFragmentManager, this::class.simpleName)

    }


    /**
     * The filter itself is not passed to the adapter; callers store it in viewModel.groupFilter
     * first, as the fragment-result listener does.
     */
    private fun applyFilters(groupTypeFilter: MDMFilters?) {
        showFilterChips(groupTypeFilter)
        listAdapter.refresh()
    }

    private fun showFilterChips(groupTypeFilter: MDMFilters?) {
        clearAllChips()
        // Only the group type's name becomes a chip, so at most one chip is shown.
        groupTypeFilter?.groupType?.groupName?.let {
            addChip(it)
        }
    }

    private fun addChip(chipText: String?) {
        // Null, empty or "-" names produce no chip.
        if (!chipText.isNullOrEmpty() && chipText != "-") {
            val chip = Chip(requireContext()).apply {
                background =
                    ResourcesCompat.getDrawable(resources, 2131099790, null)
                text = chipText
                isCloseIconVisible = true
                isCheckable = false
                // Tapping the chip clears the stored filter, removes the chip and reloads, undoing
                // the filter in one step.
                setOnClickListener {
                    removeFilter()
                    binding.filterChips.removeView(this)
                    listAdapter.refresh()
                }
            }
            binding.filterChips.addView(chip)
        }
    }

    private fun removeFilter() {
        viewModel.groupFilter = null
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    private fun toShowProgressIndicator(toShow: Boolean, progressMsg: String? = null) {
        binding.emptyViewDevice.progressCircular.visibility = if (toShow) {
            VISIBLE
        } else {
            GONE
        }
        // Without a message the text line is hidden, so text from an earlier call never lingers.
        progressMsg?.let {
            binding.emptyViewDevice.progressText.apply {
                visibility = VISIBLE
                text = it
            }
        } ?: run {
            binding.emptyViewDevice.progressText.visibility = GONE
        }
    }

    /**
     * GROUPS is the default; FETCH_GROUP_ERROR is chosen only when the network is available and
     * the last load failed, so offline gets the plain empty visuals.
     */
    private fun setEmptyViewValueAndHandleError() {
        var emptyData = EmptyData.GROUPS
        binding.emptyViewDevice.imgEmpty.setPadding(60, 60, 60, 60)

        if (!CommonUtil.isNetworkAvailable()) {
            emptyData = EmptyData.GROUPS
        } else if (isGroupsFetchError) {
            emptyData = EmptyData.FETCH_GROUP_ERROR
        }

        // The create or associate button is set up only for the plain empty state and only for
        // users with write permission on group management.
        if (emptyData == EmptyData.GROUPS && UserPermission().checkPermission(
                UserPermission.Permission.WRITE,
                UserPermission.Module.MDM_GROUP_MGMT
            )
        ) {
            binding.emptyViewDevice.actionTitle.text = if (deviceId.isEmpty()) {
                SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_create_group)
            } else {
                getString(R.string.mdm_device_associate_group)
            }
            binding.emptyViewDevice.actionTitle.visibility =
                if (!isSearchTriggered) VISIBLE else GONE
            binding.emptyViewDevice.actionTitle.setOnClickListener {
                // On a demo server the action is replaced by a restriction popup whose
                // continuation leads to the signup education screen of the current mode.
                if (!AppStateHandler.isDemoServer()) {
                    findNavController().navigateSafely(
                        if (deviceId.isEmpty()) {
                            GroupsFragmentDirections.actionNavigationGroupsToGroupEditorFragment()
                        } else {
                            DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToGroupAssociationViewPagerFragment(
                                deviceName,
                                deviceId
                            )
                        }
                    )

                } else {
                    CommonUtil.showDemoActionRestrictPopUp(requireActivity()) {
                        findNavController().navigateSafely(
                            if (deviceId.isEmpty()) {
                                GroupsFragmentDirections.actionNavigateGroupsToSignupEducationFragment()
                            } else {
                                DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToSignupEducationFragment()
                            }
                        )
                    }
                }
            }
        }
        // Image and topic are set in every branch, replacing whatever an earlier call left.
        binding.emptyViewDevice.imgEmpty.setImageResource(emptyData.image)
        binding.emptyViewDevice.txtTopic.text = getString(emptyData.topic)
    }

    /**
     * Exactly one of the list container and the empty layout is visible.
     */
    private fun toShowEmptyLayout(toShow: Boolean) {
        binding.refreshLayout.visibility = if (!toShow) VISIBLE else GONE
        binding.emptyViewDevice.clEmptyLayout.visibility = if (!toShow) GONE else VISIBLE
    }

    /**
     * The message is written onto the passed SnackBarData before the snackbar is built from it.
     */
    internal fun showMessage(message: String, snackBarData: SnackBarData) {
        snackBarData.errorMsg = message
        SnackBarBuilder.instance.buildSnackBarWithData(binding.root, snackBarData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset here because the view model outlives this view and would otherwise keep the device
        // scope.
        viewModel.resetDeviceIdValue()
    }

    /**
     * Argument keys read by the deviceId and deviceName getters.
     */
    companion object {
        const val DEVICE_ID = "DeviceId"
        const val DEVICE_NAME = "DeviceName"
    }
}
