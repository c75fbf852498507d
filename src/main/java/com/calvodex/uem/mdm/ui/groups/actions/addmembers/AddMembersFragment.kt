/*
 * Lets the user pick devices or users to add to a group, using an AddMembersViewModel built for
 * the group id from the navigation args. Tapping a row in the paged member list adds or removes
 * its id in a set of selected ids. That set drives the action bar title and whether the done
 * button is enabled, and pressing done sends it to viewModel.addMembersToGroup. Paging load states
 * switch the screen between a progress view, an empty or error layout and the list. Search goes
 * through a debounced listener, inline on tablets or in an options menu on phones, where a filter
 * item opens a filter screen whose result returns as removable chips.
 */
package com.calvodex.uem.mdm.ui.groups.actions.addmembers

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.calvodex.uem.framework.debounce.DebouncingQueryTextListener
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.localisation.getPluralString
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentMemberChooserBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.groups.members.list.MembersListAdapter
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType
import com.calvodex.uem.uisdk.search.CommonListLoadAdapter
import com.calvodex.uem.uisdk.tablet.TabletUtils
import com.calvodex.uem.mdm.ui.filter.FilterType

class AddMembersFragment : Fragment() {
    private var _binding: FragmentMemberChooserBinding? = null
    /**
     * Valid only between onCreateView and the view's destruction; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!
    private lateinit var membersListAdapter: MembersListAdapter
    internal lateinit var viewModel: AddMembersViewModel

    private val args: AddMembersFragmentArgs by navArgs()
    private var isSearchTriggered = false
    private var isMemberFetchError = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMemberChooserBinding.inflate(layoutInflater)

        // Any group type other than DEVICE_GROUP gets the "add users" title.
        val groupType = GroupType.getGroupTypeByID(args.groupTypeId)

        if (groupType == GroupType.DEVICE_GROUP) {
            (context as AppCompatActivity).supportActionBar?.title =
                SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_add_devices)
        } else {
            (context as AppCompatActivity).supportActionBar?.title =
                SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_action_add_users)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Holds the ids of the selected members; it is created anew on each onViewCreated, so a
        // recreated view starts with nothing selected.
        val membersSetData: HashSet<String> = HashSet()
        // These starting values are overwritten in the item click handler before they are ever
        // used for the title.
        var groupTitle = MDMFWResHub.strings.mdmfw_group_action_add_users
        var pluralGroupTitle = MDMFWResHub.plurals.mdmfw_groups_users_selection
        val groupType = GroupType.getGroupTypeByID(args.groupTypeId)
        val viewModelFactory = AddMembersViewModelFactory(args.groupId)
        // Must run before the observers and listeners below, since they all reach into viewModel.
        viewModel = ViewModelProvider(this, viewModelFactory).get(AddMembersViewModel::class.java)
        binding.doneBtn.setOnClickListener {
            showProgressIndicator(true)
            // The progress indicator also makes the done button unclickable, so a second tap can't
            // fire while the request is running.
            viewModel.addMembersToGroup(membersSetData)
        }
        // The pair's second value marks success; on failure, its first value may carry a server
        // error used for the message.
        viewModel.memberAddResponse.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.second) {
                    showProgressIndicator(false)
                    showMessage(getString(R.string.mdm_group_members_added_success))
                    // Delays leaving the screen by 1.5 seconds so the success snackbar can be seen
                    // first.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Skips navigation if the view is already gone by then, for example after
                        // the user pressed Back during the delay.
                        if (this@AddMembersFragment.view != null) findNavController().navigateUp()
                    }, 1500)
                    return@observe
                }
                // Uses the server's error description when present, otherwise the generic server
                // error string.
                val errorMsg =
                    it.first?.serverError?.apiErrorDescription
                        ?: getString(R.string.mdm_error_server_error)
                showProgressIndicator(false)
                showMessage(errorMsg, true)
            }
        }
        binding.itemsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scrolling down (dy > 0) shrinks the extended done button and scrolling up
                // extends it again, each only when it isn't already in that form.
                if (dy > 0 && binding.doneBtn.isExtended) binding.doneBtn.shrink() else if (dy < 0 && !binding.doneBtn.isExtended) binding.doneBtn.extend()
            }
        })
        // Tablets use the SearchView inside the layout; phones get search and filter from the
        // activity's options menu instead.
        if (TabletUtils.isTablet(resources)) {
            binding.membersSearch.apply {
                val searchEditText = findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
                searchEditText.hint =
                    if (groupType == GroupType.USER_GROUP) requireContext().getString(R.string.mdm_users_search_users)
                    else requireContext().getString(R.string.android_mdm_devices_search_devices)
                this.setOnQueryTextListener(
                    DebouncingQueryTextListener(
                        this@AddMembersFragment.lifecycle
                    ) { newText ->
                        newText?.let {
                            // Empty text is ignored, so clearing the box leaves the last query in
                            // searchQuery.
                            if (it.isNotEmpty()) {
                                isSearchTriggered = true
                                viewModel.searchQuery.value = it
                            }
                        }
                    }
                )
            }
        } else {
            // Tied to viewLifecycleOwner, so the menu is removed when this fragment's view is
            // destroyed.
            requireActivity().addMenuProvider(object : MenuProvider {
                // This flag belongs to the menu provider and shadows the fragment's field; the
                // phone search and collapse listeners below set and read this one.
                var isSearchTriggered = false

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Clears whatever items are already in the menu so that only the search and
                    // filter items from this menu resource are shown.
                    menu.clear()
                    menuInflater.inflate(R.menu.search_filter_menu, menu)
                    val searchItem = menu.findItem(R.id.search_btn)
                    val searchView = searchItem.actionView as SearchView
                    val searchEditText =
                        searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
                    searchEditText.hint =
                        if (groupType == GroupType.USER_GROUP) getString(R.string.mdm_users_search_users)
                        else getString(R.string.android_mdm_devices_search_devices)
                    menu.findItem(R.id.search_btn)
                        .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                                return true
                            }

                            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                                // A search is cleared on collapse only if a non-empty query was
                                // entered, so expanding and closing search without typing doesn't
                                // touch the list.
                                if (isSearchTriggered) {
                                    viewModel.clearSearchQuery()
                                }
                                return true
                            }
                        })
                    searchView.setOnQueryTextListener(
                        DebouncingQueryTextListener(this@AddMembersFragment.lifecycle) { newText ->
                            newText?.let {
                                if (it.isNotEmpty()) {
                                    isSearchTriggered = true
                                    viewModel.searchQuery.value = it
                                }
                            }
                        }
                    )
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.filter_btn -> {
                            // Passes the current view model filter, or an empty MDMFilters when
                            // none is set, so the filter screen always receives a value.
                            findNavController().navigateSafely(
                                AddMembersFragmentDirections.actionAddMembersFragmentToFilterFragment(
                                    groupTypeId = groupType.groupId,
                                    filterType = FilterType.ADD_MEMBER_LIST.id,
                                    deviceFilters = viewModel.mdmFilter ?: MDMFilters()
                                )
                            )
                            true
                        }

                        else -> false
                    }
                }
            }, viewLifecycleOwner)
        }
        // The same set is handed to the adapter and changed here, so the adapter, the title and
        // the done button all work from one selection.
        membersListAdapter = MembersListAdapter(membersSetData, onItemClicked = {
            if (membersSetData.contains(it.id)) membersSetData.remove(it.id)
            else membersSetData.add(it.id)
            if (groupType == GroupType.DEVICE_GROUP) {
                groupTitle = MDMFWResHub.strings.mdmfw_group_action_add_devices
                pluralGroupTitle = MDMFWResHub.plurals.mdmfw_groups_devices_selection
            } else {
                groupTitle = MDMFWResHub.strings.mdmfw_group_action_add_users
                pluralGroupTitle = MDMFWResHub.plurals.mdmfw_groups_users_selection
            }
            if (membersSetData.isNotEmpty()) {
                (context as AppCompatActivity).supportActionBar?.title =
                    SharedRes.getPluralString(
                        requireContext(),
                        pluralGroupTitle,
                        membersSetData.size
                    )
            } else {
                (context as AppCompatActivity).supportActionBar?.title =
                    SharedRes.getLocalString(requireContext(), groupTitle)
            }
            validateFields(membersSetData)
        })
        binding.itemsList.adapter = membersListAdapter

        membersListAdapter.addLoadStateListener { loadCombinedStates ->
            // Paging may post a state change that arrives after Back took the view away.
            if (this@AddMembersFragment.view == null) return@addLoadStateListener
            // The return inside this local function only leaves updateFragmentState, so
            // validateFields below still runs after the empty-state branch.
            fun updateFragmentState(state: LoadState) {
                when (state) {
                    is LoadState.Loading -> {
                        // Show Loading progress
                        showProgressIndicator(true)
                        showErrorLayout(false)
                        makeRecyclerViewClickable(false)
                        // Reset here so a retry after a failed load no longer counts as an error.
                        isMemberFetchError = false
                    }

                    is LoadState.Error -> {
                        // Hide Progress
                        this.isMemberFetchError = true
                        showProgressIndicator(false)
                        // Show Error layout
                        showErrorLayout(true)
                        makeRecyclerViewVisible(false)
                        // Show the fetch error if initial load or refresh fails.
                        if (groupType == GroupType.USER_GROUP) handleError(
                            EmptyData.FETCH_USERS_ERROR
                        )
                        else handleError(EmptyData.FETCH_ERROR)
                    }

                    // Make recycler view clickable and visible
                    is LoadState.NotLoading -> {
                        // Hide Progress
                        isMemberFetchError = false
                        showProgressIndicator(false)
                        // An empty list is reported only once paging has reached its end, so a
                        // list whose first page has not yet arrived doesn't flash the empty state.
                        if (loadCombinedStates.append.endOfPaginationReached) {
                            // For example, a search with no matches ends pagination with zero
                            // items and shows the USERS or GROUP_DEVICE empty view.
                            if (membersListAdapter.itemCount < 1) {
                                // Show Error Layout
                                if (groupType == GroupType.USER_GROUP) handleError(EmptyData.USERS)
                                else handleError(EmptyData.GROUP_DEVICE)
                                makeRecyclerViewVisible(false)
                                showErrorLayout(true)
                                validateFields(membersSetData)
                                return
                            }
                        }
                        showErrorLayout(false)
                        makeRecyclerViewVisible(true)
                        makeRecyclerViewClickable(true)
                        // After a successful load, the search container is shown on tablets and
                        // hidden on phones.
                        checkAndShowSearchLayoutForTablet()
                    }
                }
            }
            // Only the source refresh state drives the screen; append failures show up in the load
            // state footer attached below.
            updateFragmentState(loadCombinedStates.source.refresh)
            validateFields(membersSetData)
        }

        viewModel.listItems.observe(viewLifecycleOwner) {
            // withLoadStateFooter wraps the adapter in a ConcatAdapter with a footer, and this
            // wrapper is rebuilt on each new PagingData emission. The footer's retry calls
            // membersListAdapter.retry().
            binding.itemsList.adapter = membersListAdapter.withLoadStateFooter(
                CommonListLoadAdapter { // retry method to attempt to reload the data
                    membersListAdapter.retry()
                }
            )
            // Passing the view's lifecycle stops the submitted data from being collected once the
            // view is destroyed.
            membersListAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        viewModel.itemCount.observe(viewLifecycleOwner) {
            it?.let {
                // The count label appears with the first non-null value and is never hidden again
                // here.
                binding.itemsCount.isVisible = true
                binding.itemsCount.text = getString(R.string.mdm_groups_members_count, it.toString())
            }
        }

        // The key and the "Filters" entry must match what the filter screen puts in its result
        // bundle.
        setFragmentResultListener("FilterFragment_REQUEST_KEY") { _, bundle ->
            val filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("Filters", MDMFilters::class.java)
            } else {
                bundle["Filters"] as? MDMFilters
            }
            // A null result clears the stored filter, which removes every chip and still refreshes
            // the list.
            viewModel.mdmFilter = filters
            applyFilters(pGroupTypeFilter = filters)
        }
    }

    /**
     * One selected id enables the button with colorPrimary; zero disables it and paints it in
     * textHintColor.
     */
    private fun validateFields(membersSetData: HashSet<String>) {
        val isListValuesEmpty = membersSetData.isEmpty()
        binding.doneBtn.isEnabled = !isListValuesEmpty
        binding.doneBtn.setBackgroundColor(
            if (!isListValuesEmpty) ResourcesCompat.getColor(
                resources,
                R.color.colorPrimary,
                null
            )
            else ResourcesCompat.getColor(resources, R.color.textHintColor, null)
        )
    }

    private fun applyFilters(pGroupTypeFilter: MDMFilters?) {
        // Chips are rebuilt from the filter before the adapter reloads, so the chips already match
        // the request being made.
        showFilterChips(pGroupTypeFilter)
        membersListAdapter.refresh()
    }

    private fun showFilterChips(
        groupTypeFilter: MDMFilters?
    ) {
        // Removing all chips first keeps a re-applied filter from adding the same chips twice.
        clearAllChips()
        // Chip ids: 701 platform, 702 device type, 703 owned by, 704 group, 705 user, 706 unassigned device type
        groupTypeFilter?.let {
            // Each chip is added only when its field has a usable value, so a filter with only a
            // platform set shows one chip, id 701.
            addChip(704, it.group?.name)
            addChip(705, it.user?.userType)
            addChip(701, it.platform?.platformName)
            addChip(702, it.deviceType?.deviceTypeValue)
            addChip(703, it.ownedBy?.ownedByValue)
            addChip(706, it.unassignedDeviceType)
        }
    }

    private fun addChip(
        id: Int,
        chipText: String?,
    ) {
        // "-" marks a filter value that is not defined
        if (!chipText.isNullOrEmpty() && chipText != "-") {
            val chip = Chip(requireContext()).apply {
                background = ResourcesCompat.getDrawable(resources, R.drawable.chip_background, null)
                // Using the filter's chip id as the view id lets removeFilter map a tapped chip
                // back to the field it clears.
                this.id = id
                text = chipText
                isCloseIconVisible = true
                isCheckable = false
                setOnClickListener {
                    // The filter field is cleared before the chip view is removed, so the stored
                    // filter and the visible chips stay in step.
                    removeFilter(id)
                    binding.filterChips.removeView(this)
                }
            }
            binding.filterChips.addView(chip)
        }
    }

    /**
     * Edits the stored filter in place; nothing happens to it when viewModel.mdmFilter is null,
     * and ids outside 701 to 706 change no field.
     */
    private fun removeFilter(chipId: Int) {
        when (chipId) {
            701 -> {
                viewModel.mdmFilter?.platform = null
            }

            702 -> {
                viewModel.mdmFilter?.deviceType = null
            }

            703 -> {
                viewModel.mdmFilter?.ownedBy = null
            }

            704 -> {
                viewModel.mdmFilter?.group = null
            }

            705 -> {
                viewModel.mdmFilter?.user = null
            }

            706 -> {
                viewModel.mdmFilter?.unassignedDeviceType = null
            }
        }
        // Runs for every chip tap, even when no filter field was changed.
        viewModel.clearSearchQuery()
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    private fun makeRecyclerViewVisible(shouldMakeVisible: Boolean) {
        binding.itemsList.isVisible = shouldMakeVisible
    }

    private fun checkAndShowSearchLayoutForTablet() {
        binding.searchContainer.isVisible = TabletUtils.isTablet(resources)
    }

    private fun makeRecyclerViewClickable(shouldMakeClickable: Boolean) {
        // Turned off while a refresh is loading, so rows can't be toggled until the new page is
        // shown.
        membersListAdapter.areItemsClickable(shouldMakeClickable)
    }

    private fun showProgressIndicator(
        toShow: Boolean,
        progressMsg: Int = R.string.mdm_common_loading
    ) {
        // Hiding the progress also makes the done button clickable again, whatever its enabled
        // state.
        binding.doneBtn.isClickable = !toShow
        binding.emptyView.progressLayout.isVisible = toShow
        // The text is set even when hiding, which leaves the default loading text in place for the
        // next time.
        binding.emptyView.progressText.text = getString(progressMsg)
    }

    private fun showErrorLayout(toShow: Boolean) {
        binding.emptyView.clEmptyLayout.isVisible = toShow
    }

    private fun showMessage(message: String, isError: Boolean = false) {
        // errorMsg is set on the chosen SnackBarData value itself before the snackbar is built
        // from it.
        val snackType = if (isError) SnackBarData.UNKNOWN_ERROR.apply { errorMsg = message }
        else SnackBarData.SUCCESS_RESPONSE.apply { errorMsg = message }
        SnackBarBuilder.instance.buildSnackBarWithData(binding.root, snackType)
    }

    private fun handleError(error: EmptyData, hideRecyclerView: Boolean = true) {
        val emptyView = binding.emptyView
        // With the default hideRecyclerView of true, the error layout is shown and the list is
        // hidden; false does the opposite.
        showErrorLayout(hideRecyclerView)
        emptyView.imgEmpty.setPadding(60, 60, 60, 60)
        // When no network is available, the NETWORK image and topic are shown instead of the
        // requested error.
        if (!CommonUtil.isNetworkAvailable()) {
            emptyView.imgEmpty.setImageResource(EmptyData.NETWORK.image)
            emptyView.txtTopic.text = getString(EmptyData.NETWORK.topic)
        } else {
            emptyView.imgEmpty.setImageResource(error.image)
            emptyView.txtTopic.text = getString(error.topic)
        }
        makeRecyclerViewVisible(!hideRecyclerView)
    }
}
