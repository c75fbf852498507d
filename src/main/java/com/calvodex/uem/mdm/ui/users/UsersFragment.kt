/*
 * Shows a paged, searchable and filterable list of users, with swipe actions and an empty or error
 * view in place of the list. Paging data comes from the activity-scoped UsersViewModel and goes
 * into UsersListPagingAdapter, whose refresh load state drives the progress, empty and list views.
 * The search box, the filter screen's result and the filter chips all write to UsersViewModel
 * (searchQuery, userFilter) and then refresh the adapter. The load-state listener sets
 * isUsersFetchError before it calls setEmptyViewValueAndHandleError, which reads that flag to
 * choose between the empty and the error content.
 */
package com.calvodex.uem.mdm.ui.users

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.chip.Chip
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.debounce.DebouncingQueryTextListener
import com.calvodex.uem.framework.helper.Utilities
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentDeviceBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType
import com.calvodex.uem.mdm.ui.users.action.UserActionsFragment
import com.calvodex.uem.mdm.ui.users.action.UserEditorViewModel
import com.calvodex.uem.mdm.ui.users.detail.UserInfoBottomSheetFragment
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.commonutils.UiUtils
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper

class UsersFragment : Fragment() {

    private val className = this::class.java.simpleName
    private var _binding: FragmentDeviceBinding? = null
    /**
     * Both view models are scoped to the activity, so the stored filter, search query and editor
     * state outlive this fragment's view while the user visits the filter or editor screens.
     */
    private val viewModel: UsersViewModel by activityViewModels()
    private val userEditorViewModel: UserEditorViewModel by activityViewModels()
    private lateinit var listAdapter: UsersListPagingAdapter
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Set only by the load-state listener; true only after the latest refresh failed.
     */
    private var isUsersFetchError = false
    /**
     * True while a non-empty query is active. Collapsing the search item clears the query only
     * when this is set, and it hides the create action in the empty view.
     */
    internal var isSearchTriggered: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the fragment attaches the returned root itself.
        _binding = FragmentDeviceBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built each time the view is created. Tapping a row opens the user's
        // detail sheet in the parent fragment manager.
        listAdapter = UsersListPagingAdapter{selectedUser ->
            UserInfoBottomSheetFragment(userDetailModel = selectedUser).show(
                parentFragmentManager,
                "UserInfoBottomSheet"
            )
        }
        // A switched customer makes the current filter and list stale
        if (CustomerUtil.didCustomerChange == true) {
            removeFilter()
            clearAllChips()
            listAdapter.refresh()
            // Resetting the flag makes this clean-up run only once per customer switch.
            CustomerUtil.resetCustomerChange()
        }
        // Restores the chip for a filter kept in the view model when the view is rebuilt, and
        // reloads the list.
        viewModel.userFilter?.let { applyFilters(it) }
        binding.recyclerView.adapter = listAdapter

        viewModel.users.observe(viewLifecycleOwner) { pagingData ->
            listAdapter.submitData(lifecycle, pagingData)
        }
        // Only the source refresh state is examined. A finished refresh counts as empty only when
        // append has also reached its end and the adapter holds zero items; in any other case the
        // list is shown.
        listAdapter.addLoadStateListener {
            when (it.source.refresh) {
                is LoadState.Loading -> {
                    MDMLogger.info(className, "UsersListLoading")
                    isUsersFetchError = false
                    toShowProgressIndicator(true)
                    toShowEmptyLayout(false)
                }

                is LoadState.NotLoading -> {
                    toShowProgressIndicator(false)
                    isUsersFetchError = false
                    if (it.append.endOfPaginationReached) {
                        val isListEmpty = listAdapter.itemCount < 1
                        if (isListEmpty) {
                            MDMLogger.info(className, "NoUsersFound")
                            toShowEmptyLayout(true)
                            setEmptyViewValueAndHandleError()
                            binding.refreshLayout.isRefreshing = false
                            // Returning early skips the success event and the line that stops the
                            // refresh spinner further down, so the spinner is stopped here.
                            return@addLoadStateListener
                        }
                    }
                    MDMLogger.info(className, "UsersFound")
                    TrackingService.addEvent("Users", "Users_List_Load_Success")
                    toShowEmptyLayout(false)
                    binding.recyclerView.visibility = View.VISIBLE
                    listAdapter.isItemClickable(true)
                }

                is LoadState.Error -> {
                    // The safe cast pulls out the error message; a null message is logged as
                    // "null".
                    MDMLogger.error(className, "UsersListError ${it.source.refresh.let { state ->
                        (state as? LoadState.Error)?.error?.message}}")
                    TrackingService.addEventWithMap("Users", "Users_List_Load_Failure", hashMapOf("Error" to (it.source.refresh.let { state ->
                        (state as? LoadState.Error)?.error?.message}).toString()))
                    isUsersFetchError = true
                    toShowEmptyLayout(true)
                    toShowProgressIndicator(false)
                    binding.recyclerView.visibility = View.GONE
                    setEmptyViewValueAndHandleError()
                }
            }
            // Runs for every branch, Loading included, so the pull-to-refresh spinner stops as
            // soon as loading begins and the progress indicator takes over.
            binding.refreshLayout.isRefreshing = false
        }
        // Tied to viewLifecycleOwner, so the provider is removed when this view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clears any items already in the menu, then reuses the group list menu with its
                // delete item hidden.
                menu.clear()
                menuInflater.inflate(R.menu.group_list_appbar_menu, menu)
                menu.findItem(R.id.delete_group).isVisible = false

                // The create-user item appears only with write permission on the enrollment
                // module.
                if (UserPermission.instance
                        .checkPermission(
                            UserPermission.Permission.WRITE,
                            UserPermission.Module.MDM_ENROLLMENT
                        )
                ) {
                    val createDeviceGroup = menu.findItem(R.id.create_group)
                    createDeviceGroup.isVisible = true
                    createDeviceGroup.title =
                        UiUtils.getSpannableTitle(getLocalString(MDMFWResHub.strings.mdm_create_user),requireActivity())
                } else {
                    menu.findItem(R.id.create_group).isVisible = false
                }
                val searchItem = menu.findItem(R.id.search_btn)
                // Assumes the item's action view is an appcompat SearchView; any other type throws
                // here.
                val searchView = searchItem.actionView as SearchView
                val editText =
                    searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
                editText.hint =
                    SharedRes.getLocalString(MDMFWResHub.strings.mdmfw_group_search_users)
                        .toString(requireContext())
                menu.findItem(R.id.search_btn)
                    .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                            return true
                        }

                        // Clears the query only when a search is active, which avoids a needless
                        // reload on collapse.
                        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                            if (isSearchTriggered) {
                                viewModel.clearSearchQuery()
                            }
                            return true
                        }
                    })
                // Queries are debounced and bound to this fragment's lifecycle. A null query is
                // ignored, an empty one clears the search, and any other one sets the view model's
                // query and marks the search as active.
                searchView.setOnQueryTextListener(DebouncingQueryTextListener(
                    viewLifecycle = this@UsersFragment.lifecycle
                )
                { query ->
                    query?.let {
                        if (it.isNotEmpty()) {
                            isSearchTriggered = true
                            viewModel.searchQuery.value = query
                        } else {
                            isSearchTriggered = false
                            viewModel.clearSearchQuery()
                        }
                    }
                })
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.filter_btn) {
                    // Passes the current filter, or an empty MDMFilters, so the filter screen
                    // opens with the earlier selection.
                    findNavController().navigateSafely(
                        UsersFragmentDirections.actionNavigationUsersToFilterFragment(
                            groupTypeId = MDMEnumTypes.GroupType.USER_GROUP.groupId,
                            filterType = FilterType.USER.id,
                            deviceFilters = viewModel.userFilter ?: MDMFilters()
                        )
                    )
                } else if (menuItem.itemId == R.id.create_group) {
                    // On the demo server the popup's callback resets the editor state and goes to
                    // the signup education screen instead of the editor.
                    if (AppStateHandler.isDemoServer) {
                        CommonUtil.showDemoActionRestrictPopUp(requireActivity()){
                            userEditorViewModel.reset()
                            findNavController().navigateSafely(
                                UsersFragmentDirections.actionNavigateUsersToSignupEducationFragment())
                        }
                    }
                    else{
                       findNavController().navigateSafely(
                        UsersFragmentDirections.actionNavigationUsersToUserEditorFragment()
                    )}
                }
                return true
            }
        }, viewLifecycleOwner)

        // A positive count is added in parentheses after the label, e.g. 12 gives "label(12)";
        // zero or less shows the bare label.
        viewModel.usersCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                (requireActivity() as AppCompatActivity).supportActionBar?.title =
                    SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_users_count) + "(" + it + ")";
            } else
                (requireActivity() as AppCompatActivity).supportActionBar?.title =
                    SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_users_count)
        }

        // A one-shot signal: setting it back to null after the refresh keeps the retained true
        // value from refreshing again when the view is rebuilt and observes it once more.
        viewModel.refreshAdapter.observe(viewLifecycleOwner) {
            if (it == true) {
                listAdapter.refresh()
                viewModel.refreshAdapter.value = null
            }
        }

        initializeSwipeView()

        // API 33 and later use the typed getParcelable. Older versions look the key up untyped,
        // and the safe cast turns any other type into null. A null result clears the stored filter
        // and its chips.
        setFragmentResultListener("FilterFragment_REQUEST_KEY") { _, bundle ->
                val filterSelection = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getParcelable("Filters", MDMFilters::class.java)
                } else {
                    bundle["Filters"] as? MDMFilters
                }
            viewModel.userFilter = filterSelection
                applyFilters(filterSelection)
            }
            // Resets the empty-view content before the reload so a past error does not linger.
            binding.refreshLayout.setOnRefreshListener {
                setEmptyViewValueAndHandleError()
                listAdapter.refresh()
            }
        // Lets the editor screens ask for a reload; nulling the value makes each request count
        // once.
        userEditorViewModel.refreshAdapter.observe(viewLifecycleOwner) {
            if (it == true) {
                listAdapter.refresh()
                userEditorViewModel.refreshAdapter.value = null
            }
        }
        }

    /**
     * Swiping a row opens the actions sheet for that user instead of removing the row.
     */
    private fun initializeSwipeView() {
        val itemTouchHelperCallback = RecyclerSwipeViewHelper(
            requireContext(),
            getString(R.string.mdm_actions_actions),
            ResourcesCompat.getColor(resources, R.color.white, null),
            R.drawable.actions,
            ResourcesCompat.getColor(resources, R.color.swipe_view_color, null),
            object : OnSwipeListener {
                override fun onSwiped(position: Int) {
                    // A position without a loaded item, such as a placeholder, does nothing.
                    listAdapter.getListItemAtPosition(position)?.let {
                        userEditorViewModel.setUserDetailModel(it)
                        // The second argument is true when deviceCount is null or converts to 0,
                        // e.g. deviceCount 3 gives false. A null userId is passed as an empty
                        // string. The sheet's callback reloads the list only when it reports a
                        // change.
                        UserActionsFragment.newInstance(
                            it.userId ?: "",
                            (it.deviceCount?.let { count -> Utilities.toCheckedInt(count) == 0 } == true || it.deviceCount == null),
                            with(CommonUtil) { it.domainName.isADUserGroup() }) { shouldRefresh ->
                            if (shouldRefresh) {
                                listAdapter.refresh()
                            }
                        }
                            .show(parentFragmentManager, this@UsersFragment::class.simpleName)
                    }
                }
            }
        )
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Refreshes so the adapter reloads with the stored filter.
     */
    private fun applyFilters(filter: MDMFilters?) {
        showFilterChips(filter)
        listAdapter.refresh()
    }

    /**
     * Clears the chips first so repeated calls never stack duplicates; only the filter's user type
     * gets a chip.
     */
    private fun showFilterChips(filters: MDMFilters?) {
        clearAllChips()
        filters?.user?.let{ user ->
            addChip(user.userType)
        }
    }

    private fun addChip(chipText: String?) {
        // A null, empty or "-" user type gets no chip.
        if (chipText.isNullOrEmpty() || chipText == "-")
            return

        val chip = Chip(requireContext())
        chip.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_filter_chip, null)
        chip.text = chipText
        chip.isCloseIconVisible = true
        chip.isCheckable = false
        // The stored filter and this chip are cleared, then the list is reloaded.
        chip.setOnClickListener {
            removeFilter()
            binding.filterChips.removeView(chip)
            listAdapter.refresh()
        }
        binding.filterChips.addView(chip)
    }

    private fun removeFilter() {
        viewModel.userFilter = null
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    /**
     * Picks the empty-view content from network state and the fetch-error flag, and may show a
     * create-user action.
     */
    private fun setEmptyViewValueAndHandleError() {
        var emptyLayout = EmptyData.USERS
        // Padding is given in raw pixels, not dp.
        binding.emptyViewDevice.imgEmpty.setPadding(60, 60, 60, 60)

        // Offline keeps the plain empty content even when the fetch failed; the error content
        // appears only when a network is present and the flag is set.
        if (!CommonUtil.isNetworkAvailable())
            emptyLayout = EmptyData.USERS
        else if (isUsersFetchError)
            emptyLayout = EmptyData.FETCH_USERS_ERROR

        // The create action is set up only for the plain empty content and with write permission
        // on group management, which is a different module from the one that gates the menu item.
        if (emptyLayout == EmptyData.USERS
            && UserPermission().checkPermission(
                UserPermission.Permission.WRITE,
                UserPermission.Module.MDM_GROUP_MGMT
            )){
            binding.emptyViewDevice.actionTitle.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdm_create_user)
            // Hidden during a search, so an empty search result does not offer to create a user.
            binding.emptyViewDevice.actionTitle.visibility = if (isSearchTriggered) View.GONE else View.VISIBLE
            binding.emptyViewDevice.actionTitle.setOnClickListener {
                if (AppStateHandler.isDemoServer) {
                    CommonUtil.showDemoActionRestrictPopUp(requireActivity()){
                        findNavController().navigateSafely(
                            UsersFragmentDirections.actionNavigateUsersToSignupEducationFragment())
                    }
                }
                else{
                    findNavController().navigateSafely(UsersFragmentDirections.actionNavigationUsersToUserEditorFragment())
                }
            }
        }
        binding.emptyViewDevice.imgEmpty.setImageResource(emptyLayout.image)
        binding.emptyViewDevice.txtTopic.text = getString(emptyLayout.topic)
    }

    /**
     * Without a message the text line is hidden, so only the spinner's visibility changes.
     */
    private fun toShowProgressIndicator(toShow: Boolean, progressMsg: String? = null) {
        binding.emptyViewDevice.progressCircular.visibility =
            if (toShow) View.VISIBLE else View.GONE
        progressMsg?.let {
            binding.emptyViewDevice.progressText.visibility = View.VISIBLE
            binding.emptyViewDevice.progressText.text = it
        } ?: kotlin.run {
            binding.emptyViewDevice.progressText.visibility = View.GONE
        }
    }

    private fun toShowEmptyLayout(toShow: Boolean) {
        binding.emptyViewDevice.clEmptyLayout.visibility = if (toShow) View.VISIBLE else View.GONE
    }
}
