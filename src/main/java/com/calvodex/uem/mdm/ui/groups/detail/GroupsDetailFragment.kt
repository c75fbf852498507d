/*
 * Shows the members of one device or user group as a paged list, with long-press selection, filter
 * chips, swipe-to-remove and an empty view that changes with the load result. onCreateView reads
 * the group id and type from the arguments and gives the id to the activity-scoped
 * GroupsDetailViewModel. onViewCreated then builds MembersPagingAdapter, maps its load states onto
 * the progress, empty and list views, and collects the filter and group-meta flows through handler
 * objects that call back into this fragment's internal members. memberSet holds the current
 * selection and is read by showActions, the back callback and the remove dialogs, so each path
 * that finishes or resets an action clears it and then rebuilds the menu.
 */
package com.calvodex.uem.mdm.ui.groups.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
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
import com.calvodex.uem.mdm.databinding.FragmentListWithSearchComponentBinding
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterViewModel
import com.calvodex.uem.mdm.ui.groups.actions.GroupEditorViewModel
import com.calvodex.uem.mdm.ui.groups.detail.viewpager.GroupDetailViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.groups.list.GroupsViewModel
import com.calvodex.uem.mdm.ui.groups.members.detail.GroupInfoBottomSheetFragment
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.mdm.ui.users.detail.UserInfoBottomSheetFragment
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.Member
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import com.calvodex.uem.uisdk.search.CommonListLoadAdapter
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GroupsDetailFragment : Fragment() {

    /**
     * Activity-scoped, so it is shared with the other pages of the same activity and outlives this
     * fragment's view; it is internal so the handler and menu provider objects can reach it.
     */
    internal val viewModel by activityViewModels<GroupsDetailViewModel>()
    /**
     * Receives the current group info before the editor opens and reports the edit result back
     * through showToastForGroupModify.
     */
    private val groupEditorViewModel by activityViewModels<GroupEditorViewModel>()
    /**
     * Setting refreshAdapter to true is how this screen asks the group list to reload after any
     * change; profileAction receives the menu id for the profile actions.
     */
    internal val groupsListViewModel by activityViewModels<GroupsViewModel>()
    /**
     * Its filterResult flow reaches applyFilters through FilterResultHandler, and it is reset in
     * onDestroyView.
     */
    private val filterViewModel by activityViewModels<FilterViewModel>()
    /**
     * Set in onCreateView; the binding getter throws if it is read before that.
     */
    private var _binding: FragmentListWithSearchComponentBinding? = null
    /**
     * Kept so showActions can remove the previous provider before adding a new one, leaving one
     * provider from this fragment registered at a time.
     */
    private var menuProvider: MenuProvider? = null
    /**
     * Kept so a repeated initializeSwipeView call can detach the earlier helper from the list.
     */
    private var swipeHelper: ItemTouchHelper? = null
    /**
     * Set from the arguments in onCreateView and is the empty string when the argument is missing.
     */
    lateinit var groupId: String
    lateinit var groupTypeId: String
    /**
     * Set by the load state listener and read by setEmptyViewValueAndHandleError, so the empty
     * view can show a fetch error page instead of the "no members" page.
     */
    private var isGroupMemberFetchError = false
    /**
     * The long-press selection. A member is in it at most once, going by Member's equality, and
     * the remove actions build their id lists from it.
     */
    private val memberSet by lazy { mutableSetOf<Member>() }
    /**
     * The first read must come after groupTypeId is set in onCreateView, or the lateinit property
     * throws; the result is cached for the life of the fragment after that.
     */
    internal val groupTypeEnum by lazy {
        MDMEnumTypes.GroupType.getGroupTypeByID(groupTypeId)
    }
    lateinit var membersPagingAdapter: MembersPagingAdapter
    /**
     * Used as the log tag and as the tag for the remove dialogs.
     */
    private val className = GroupsDetailFragment::class.java.simpleName
    var currGroupDetail: GroupDetailModel? = null
    private val binding: FragmentListWithSearchComponentBinding
        get() = _binding!!

    var isSearchTriggered = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(layoutInflater)
        // The default covers a missing key and the elvis covers a null arguments bundle, so
        // groupId always ends up as a String.
        groupId = arguments?.getString(GROUP_ID, "") ?: ""
        // Gives the id to the shared view model before onViewCreated starts observing it.
        viewModel.setGroupId(groupId)
        groupTypeId = arguments?.getString(GROUP_TYPE_ID, "") ?: ""
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner and loading text stay up until the adapter's first load state arrives.
        toShowProgressIndicator(true, getString(R.string.loading))
        // A back press with a selection only clears it, and a second press navigates up.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            true
        ) {
            // The callback is tied to viewLifecycleOwner, so it is removed together with the view
            // and never navigates for a destroyed view.
            if (memberSet.isNotEmpty()) {
                memberSet.clear()
                membersPagingAdapter.clearAllSelections()
                showActions()
            } else {
                findNavController().navigateUp()
            }
        }
        // A long click toggles a member. For example, long-pressing A and then B gives {A, B} and
        // the selection menu; long-pressing A again leaves {B}; long-pressing B empties the set
        // and brings back the default menu. A short click opens details instead.
        membersPagingAdapter = MembersPagingAdapter(groupTypeEnum) { isLongClick, member ->
            if (isLongClick) {
                if (memberSet.contains(member))
                    memberSet.remove(member)
                else
                    memberSet.add(member)
                if (memberSet.isNotEmpty()) {
                    showActions(true)
                } else {
                    showActions()
                }
            } else {
                // Device groups open device details, with empty strings for missing fields; other
                // group types open the user bottom sheet for the member's userId.
                if (groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                    findNavController().navigateSafely(
                        GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToDeviceDetailsFragment(
                            member.deviceId ?: "",
                            member.deviceName ?: "",
                            member.modelType ?: "",
                            member.user?.userName ?: ""
                        )
                    )
                } else {
                    val bottomSheet = UserInfoBottomSheetFragment(member.userId)
                    bottomSheet.show(parentFragmentManager, "UserInfoBottomSheet")
                }
            }
        }
        binding.apply {
            // The footer's retry button calls the adapter's retry, which repeats the failed page
            // load.
            itemList.adapter =
                membersPagingAdapter.withLoadStateFooter(footer = CommonListLoadAdapter {
                    membersPagingAdapter.retry()
                })

            // When fragmentShown emits 0, the menu is invalidated and rebuilt, and the selection
            // menu is kept if members are still selected.
            viewModel.fragmentShown.observe(viewLifecycleOwner) {
                if (it == 0) {
                    requireActivity().invalidateMenu()
                    showActions(memberSet.isNotEmpty())
                }
            }
            // Only the source refresh state picks the view. Loading shows the spinner, NotLoading
            // hides it and chooses between the empty view and the list, and Error shows the error
            // page with the list hidden.
            membersPagingAdapter.addLoadStateListener { loadState ->
                if (loadState.source.refresh is LoadState.Loading) {
                    MDMLogger.info(className, "GroupMemberListLoading")
                    isGroupMemberFetchError = false
                    toShowProgressIndicator(true)
                    toShowEmptyLayout(false)
                } else if (loadState.source.refresh is LoadState.NotLoading) {
                    toShowProgressIndicator(false)
                    isGroupMemberFetchError = false
                    // The empty view appears only when appending has also finished. For example, 0
                    // items with endOfPaginationReached gives the empty page, while 0 items with
                    // more pages possible still shows the list.
                    if (loadState.append.endOfPaginationReached && membersPagingAdapter.itemCount < 1) {
                        MDMLogger.info(className, "NoGroupMemberFound")
                        toShowEmptyLayout(true)
                    } else {
                        MDMLogger.info(className, "GroupMemberFound")
                        TrackingService.addEvent("Group", "Group_Detail_Load_Success")
                        toShowEmptyLayout(false)
                        itemList.visibility = View.VISIBLE
                    }
                } else if (loadState.source.refresh is LoadState.Error) {
                    MDMLogger.info(className, "GroupMemberListError")
                    TrackingService.addEventWithMap(
                        "Group",
                        "Group_Detail_Load_Failure",
                        hashMapOf("Error" to (loadState.source.refresh as LoadState.Error).error.message.toString())
                    )
                    // This flag must be set before toShowEmptyLayout(true), because that call
                    // reads it to choose the error page.
                    isGroupMemberFetchError = true
                    toShowEmptyLayout(true)
                    toShowProgressIndicator(false)
                    itemList.visibility = View.GONE
                }
            }
            // On a demo server the add-members action is replaced by a restriction popup whose
            // callback leads to the signup education screen.
            binding.emptyView.actionTitle.setOnClickListener {
                if (!AppStateHandler.isDemoServer()) {
                    findNavController().navigateSafely(
                        GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToAddMembersFragment(
                            groupTypeId, groupId
                        )
                    )
                } else {
                    val activity = requireActivity()
                    CommonUtil.showDemoActionRestrictPopUp(activity) {
                        findNavController().navigateSafely(
                            GroupDetailViewPagerFragmentDirections
                                .actionNavigateGroupDetailToSignupEducationFragment()
                        )

                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels a handler call that is still suspended when a newer filter
                // result arrives, so only the latest filter is applied.
                filterViewModel.filterResult.collectLatest(FilterResultHandler(this@GroupsDetailFragment)::invoke)
            }

            // A manual refresh reloads the members and drops any selection, because selected items
            // may no longer be in the new data.
            swipeRefreshLayout.setOnRefreshListener {

                swipeRefreshLayout.isRefreshing = true
                toShowProgressIndicator(true, getString(R.string.loading))
                membersPagingAdapter.refresh()
                // Clears the adapter's selection and memberSet, then rebuilds the menu.
                membersPagingAdapter.clearSelectedItems()
                memberSet.clear()
                showActions()

            }

            viewLifecycleOwner.lifecycleScope.launch {
                // Keeps the group detail, rebuilds the menu and allows swipe-to-remove.
                viewModel.groupMeta.collectLatest(GroupDetailResultHandler(this@GroupsDetailFragment)::invoke)
            }
            viewModel.clearSearchQuery()
            // Null values are ignored; each non-null PagingData replaces what the adapter shows.
            viewModel.membersList.observe(viewLifecycleOwner) {
                if (it != null) {
                    membersPagingAdapter.submitData(lifecycle, it)
                }
            }
            // The value is a pair of success flag and group name. Only a true flag acts: it
            // reloads the members, clears the toast value, asks the group list to refresh and
            // pushes the new name to groupName.
            groupEditorViewModel.showToastForGroupModify.observe(viewLifecycleOwner) {
                if (it != null) {
                    val (success, name) = it
                    if (success == true) {
                        membersPagingAdapter.refresh()
                        groupEditorViewModel.resetGroupToast()
                        groupsListViewModel.refreshAdapter.value = true
                        viewModel.groupName.value = name
                        showMessage(
                            getString(R.string.request_submit_msg),
                            SnackBarData.SUCCESS_RESPONSE
                        )
                    }
                }
            }
        }
    }

    /**
     * Called from FilterResultHandler. It rebuilds the chips for the given filter and then reloads
     * the member list.
     */
    internal fun applyFilters(groupTypeFilter: MDMFilters?) {
        showFilterChips(groupTypeFilter)
        membersPagingAdapter.refresh()
    }

    /**
     * All chips are removed first, so the chips always match the latest filter, and a null filter
     * leaves none.
     */
    private fun showFilterChips(groupTypeFilter: MDMFilters?) {
        clearAllChips()
        groupTypeFilter?.let {
            addChip(704, it.group?.name)
            addChip(705, it.user?.userType)
            addChip(701, it.platform?.platformName)
            addChip(702, it.deviceType?.deviceTypeValue)
            addChip(703, it.ownedBy?.ownedByValue)
            addChip(706, it.unassignedDeviceType)
        }
    }

    private fun addChip(id: Int, chipText: String?) {
        // Null, empty and "-" values get no chip, so unset filter fields stay hidden.
        if (chipText.isNullOrEmpty() || chipText == "-") return
        val chip = Chip(requireContext()).apply {
            background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.ripple_effect_corner_radius,
                null
            )
            // The chip keeps its filter id so its click handler can tell removeFilter which field
            // to clear.
            this.id = id
            text = chipText
            isCloseIconVisible = true
            isCheckable = false
            // A click clears the field on viewModel.mdmFilter, not on the filter that built the
            // chips, and removes only this chip view.
            setOnClickListener {
                removeFilter(id)
                binding.filterChips.removeView(it)
            }
        }
        binding.filterChips.addView(chip)
    }

    // The chip ids match the ones given in showFilterChips
    private fun removeFilter(id: Int) {
        // If mdmFilter is null the safe calls do nothing, and an id outside 701–706 clears no
        // field.
        when (id) {
            701 -> viewModel.mdmFilter?.platform = null
            702 -> viewModel.mdmFilter?.deviceType = null
            703 -> viewModel.mdmFilter?.ownedBy = null
            704 -> viewModel.mdmFilter?.group = null
            705 -> viewModel.mdmFilter?.user = null
            706 -> viewModel.mdmFilter?.unassignedDeviceType = null
        }
        viewModel.clearSearchQuery()
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    /**
     * With isLongClick true, GroupsDetailMenuProvider builds the selection menu. The provider is
     * bound to viewLifecycleOwner, so it also goes away when the view is destroyed.
     */
    internal fun showActions(isLongClick: Boolean = false) {
        menuProvider?.let { requireActivity().removeMenuProvider(it) }
        menuProvider = GroupsDetailMenuProvider(isLongClick, this)
        requireActivity().addMenuProvider(menuProvider!!, viewLifecycleOwner)
    }

    internal fun handleMenuSelection(menuItem: MenuItem) {
        // On a demo server every item except group_info is blocked, and the popup offers the
        // signup education screen.
        if (AppStateHandler.isDemoServer() && menuItem.itemId != R.id.group_info) {
            val activity = requireActivity()
            CommonUtil.showDemoActionRestrictPopUp(activity) {
                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections
                        .actionNavigateGroupDetailToSignupEducationFragment()
                )
            }
            return
        }
        // The delete_group callbacks capture this variable to dismiss the dialog. It is assigned
        // before the dialog is shown, so it is set by the time a result comes back.
        var customDialog: CustomDialog? = null
        // Shared by remove_users and remove_devices. On success it empties memberSet and the
        // adapter selection, rebuilds the default menu, reloads the group meta and members, and
        // asks the group list to refresh.
        val onclickListener = object : OnActionBtnClick {
            override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                showMessage(getString(R.string.members_removed_msg), SnackBarData.SUCCESS_RESPONSE)
                memberSet.clear()
                membersPagingAdapter.clearAllSelections()
                showActions()
                viewModel.getGroupMeta(groupId)
                membersPagingAdapter.refresh()
                groupsListViewModel.refreshAdapter.value = true
            }

            override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                showMessage(getString(R.string.some_error_occurred), SnackBarData.UNKNOWN_ERROR)
            }

        }
        // Any item not matched below, including group_info, opens GroupInfoBottomSheetFragment
        // with the current group detail.
        when (menuItem.itemId) {
            R.id.add_members -> {
                // The group list is flagged for refresh before leaving, since members may be added
                // on the next screen.
                groupsListViewModel.refreshAdapter.value = true
                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToAddMembersFragment(
                        groupTypeId, groupId
                    )
                )
            }

            R.id.modify_group -> {
                // Hands the group detail (the second part of the groupMeta pair) to the editor
                // before navigating, so the editor opens with the current values.
                groupEditorViewModel.groupInfo.value = viewModel.groupMeta.value?.second
                findNavController().navigateSafely(
                    GroupDetailViewPagerFragmentDirections.actionGroupsDetailFragmentToGroupEditorFragment()
                )
            }

            R.id.delete_group -> {
                // The dialog gets a one-element list holding this group's id. On success the
                // screen navigates up and then flags the group list for refresh.
                customDialog = DialogManager.getInstance(
                    requireContext(), requireActivity(), MDMEnumTypes.DevicePlatformType.DEFAULT
                ).getDialog(
                    MDMEnumTypes.MDMAction.DELETE_GROUP.menuId, listOf(groupId), object :
                        OnActionBtnClick {
                        override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                            customDialog?.dismiss()
                            findNavController().navigateUp()
                            groupsListViewModel.refreshAdapter.value = true
                            showMessage(
                                getString(R.string.request_submit_msg),
                                SnackBarData.SUCCESS_RESPONSE
                            )
                        }

                        override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                            customDialog?.dismiss()
                            showMessage(
                                getString(R.string.some_error_occurred),
                                SnackBarData.UNKNOWN_ERROR
                            )
                        }
                    }, null
                )
                customDialog?.show(parentFragmentManager, this::class.simpleName)
            }

            // Each selected member becomes its deviceId in a device group or its userId otherwise,
            // with "" when the id is missing; remove_devices builds the same list and differs only
            // in the dialog type.
            R.id.remove_users ->
                customDialog = DialogManager.getInstance(
                    requireContext(),
                    requireActivity(),
                    MDMEnumTypes.DevicePlatformType.DEFAULT
                ).getDialog(
                    DialogManager.REMOVE_USERS,
                    memberSet.map { member ->
                        if (groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) member.deviceId
                            ?: "" else member.userId ?: ""
                    },
                    onclickListener,
                    groupId
                )?.apply { show(this@GroupsDetailFragment.parentFragmentManager, className) }

            R.id.remove_devices ->
                customDialog = DialogManager.getInstance(
                    requireContext(),
                    requireActivity(),
                    MDMEnumTypes.DevicePlatformType.DEFAULT
                ).getDialog(
                    DialogManager.REMOVE_DEVICES,
                    memberSet.map { member ->
                        if (groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) member.deviceId
                            ?: "" else member.userId ?: ""
                    },
                    onclickListener,
                    groupId
                )?.apply { show(this@GroupsDetailFragment.parentFragmentManager, className) }


            R.id.associate_profile -> {
                // The group name comes from the arguments, and a localized label is used when it
                // is absent.
                findNavController().navigateSafely(GroupDetailViewPagerFragmentDirections.actionGroupDetailViewPagerFragmentToProfileAssociationViewPagerFragment(
                    arguments?.getString(GROUP_NAME)
                        ?: SharedRes.getLocalString(
                            requireContext(),
                            MDMFWResHub.strings.mdm_associate_profile
                        ),
                    groupId,
                    ProfileSourcePoint.GROUPS.id
                ))
            }

            // Only the menu id is stored, for whatever observes profileAction to act on.
            R.id.disassociate_profile, R.id.upgrade_profile -> groupsListViewModel.profileAction.value =
                menuItem.itemId

            else -> GroupInfoBottomSheetFragment(
                viewModel.groupMeta.value?.second
            ).show(parentFragmentManager, GroupsDetailFragment::class.java.simpleName)

        }
    }

    /**
     * Builds a left swipe with a red background and a remove icon. A swipe looks up the item at
     * that position and opens the DELETE_GROUP_MEMBER dialog with the group id and that item's id.
     */
    internal fun initializeSwipeView() {
        val swipeController = RecyclerSwipeViewHelper(
            context = requireContext(),
            leftText = null,
            colorId = ResourcesCompat.getColor(
                resources,
                R.color.white, null
            ),
            leftIcon = R.drawable.ic_remove,
            colorLeftBg = ResourcesCompat.getColor(
                resources,
                com.calvodex.uem.uisdk.R.color.horizontal_progressBar_red, null
            ),
            onSwipeListener =
            object : OnSwipeListener {
                override fun onSwiped(position: Int) {
                    val removeItem = membersPagingAdapter.getItemAtPosition(position)
                    // getItemAtPosition can return null, for example for a position with no loaded
                    // item; then no dialog is opened.
                    if (removeItem != null) {
                        DialogManager.getInstance(
                            requireContext(),
                            requireActivity(),
                            MDMEnumTypes.DevicePlatformType.DEFAULT
                        ).getDialog(
                            MDMEnumTypes.MDMAction.DELETE_GROUP_MEMBER.menuId,
                            groupId,
                            object : OnActionBtnClick {
                                override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                                    showMessage(
                                        getString(R.string.request_submit_msg),
                                        SnackBarData.SUCCESS_RESPONSE
                                    )
                                    // After a removal both the group meta and the member pages are
                                    // reloaded, and the group list is asked to refresh.
                                    viewModel.getGroupMeta(groupId)
                                    membersPagingAdapter.refresh()
                                    groupsListViewModel.refreshAdapter.value = true
                                }

                                override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                                    showMessage(
                                        getString(R.string.some_error_occurred),
                                        SnackBarData.UNKNOWN_ERROR
                                    )
                                }
                            },
                            removeItem.id
                        )?.apply {
                            show(
                                this@GroupsDetailFragment.parentFragmentManager,
                                this@GroupsDetailFragment::class.java.simpleName
                            )
                        }
                    }
                }
            }
        )
        // Each group meta result calls this again, so the previous helper is detached first.
        swipeHelper?.attachToRecyclerView(null)
        swipeHelper = ItemTouchHelper(swipeController).apply { attachToRecyclerView(binding.itemList) }
    }

    internal fun showMessage(
        message: String,
        snackBarData: SnackBarData,
    ) {
        // errorMsg is written into the passed SnackBarData instance itself, so the message is
        // whatever this call last set. A page coming back into the pager is not attached yet, and
        // a snackbar needs a parent, so it is shown once the view is.
        val root = binding.root
        root.post {
            SnackBarBuilder.instance.buildSnackBarWithData(root, snackBarData.apply {
                errorMsg = message
            })
        }
    }

    /**
     * The network check comes first, so offline shows the network page even after a fetch error.
     * Otherwise a fetch error gives FETCH_ERROR for device groups and FETCH_USERS_ERROR for other
     * types. With neither, the "no members" page is filled in for the group type.
     */
    private fun setEmptyViewValueAndHandleError() {
        var data: EmptyData = EmptyData.EMPTY_GROUP_MEMBERS
        binding.emptyView.imgEmpty.setPadding(60, 60, 60, 60)
        if (!CommonUtil.isNetworkAvailable()) {
            data = EmptyData.NETWORK
        } else if (isGroupMemberFetchError) {
            data = if (groupTypeEnum == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                EmptyData.FETCH_ERROR
            } else {
                EmptyData.FETCH_USERS_ERROR
            }
        }
        // Only the no-members case gets an add action; its label, topic and image follow the group
        // type.
        if (data == EmptyData.EMPTY_GROUP_MEMBERS) {
            // Only USER_GROUP gets the user texts and image, so every other type, not just
            // DEVICE_GROUP, gets the device ones.
            if (groupTypeEnum == MDMEnumTypes.GroupType.USER_GROUP) {
                binding.emptyView.actionTitle.setText(
                    SharedRes.getLocalString(
                        requireContext(),
                        MDMFWResHub.strings.mdmfw_group_action_add_users
                    )
                )
                data.apply {
                    topic = R.string.no_users_available
                    image = R.drawable.empty_users
                }
            } else {
                binding.emptyView.actionTitle.setText(
                    SharedRes.getLocalString(
                        requireContext(),
                        MDMFWResHub.strings.mdmfw_group_action_add_devices
                    )
                )
                data.apply {
                    topic = R.string.no_devices_available
                    image = R.drawable.empty_devices
                }
            }
            binding.emptyView.actionTitle.visibility = View.VISIBLE
        }
        // The image and topic are set after every branch, so they always come from the EmptyData
        // that was chosen.
        binding.emptyView.imgEmpty.setImageResource(data.image)
        binding.emptyView.txtTopic.text = getString(data.topic)

    }

    /**
     * This also drives the swipe layout's refresh spinner. A message shows the progress text and
     * returns early, while a null message hides the text.
     */
    private fun toShowProgressIndicator(toShow: Boolean, progressMsg: String? = null) {
        binding.swipeRefreshLayout.isRefreshing = toShow
        binding.emptyView.progressCircular.isVisible = toShow
        progressMsg?.let {
            binding.emptyView.progressText.isVisible = true
            binding.emptyView.progressText.text = it
            return
        }
        binding.emptyView.progressText.isVisible = false
    }

    /**
     * The content is filled in only when the layout is shown; hiding it leaves the last content in
     * place.
     */
    private fun toShowEmptyLayout(toShow: Boolean) {
        binding.emptyView.clEmptyLayout.isVisible = toShow
        if (toShow) {
            setEmptyViewValueAndHandleError()
        }
    }

    /**
     * Argument keys read in onCreateView and handleMenuSelection.
     */
    companion object {

        const val GROUP_ID = "GroupId"
        const val GROUP_NAME = "GroupName"
        const val GROUP_TYPE_ID = "GroupTypeId"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the activity-scoped filter state when the view is destroyed, since
        // filterViewModel outlives this fragment.
        filterViewModel.resetFilter()
    }
}
