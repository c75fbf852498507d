/*
 * Lets the user pick devices or users for a group from a paged, searchable and filterable list.
 * Each pick is written into the activity-scoped GroupEditorViewModel's membersList. onCreateView
 * sets the title by group type. onViewCreated builds the chooser view model, wires search (a menu
 * on phones, an in-layout search view on tablets), the filter screen's result, the filter chips,
 * and the adapter's load states to the progress, empty and error views. A HashSet of selected IDs,
 * seeded from membersList, is shared with the adapter and drives the title count and the Done
 * button.
 */
package com.calvodex.uem.mdm.ui.groups.members.list

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.activityViewModels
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
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType
import com.calvodex.uem.mdm.ui.groups.actions.GroupEditorViewModel
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.dto.ListItemModel
import com.calvodex.uem.uisdk.search.CommonListLoadAdapter
import com.calvodex.uem.uisdk.tablet.TabletUtils

class MembersListFragment : Fragment() {

    /**
     * Built in onViewCreated with a factory keyed to the group type and scoped to this fragment.
     * It holds the search query, the current filter and the paged items.
     */
    lateinit var viewModel: MemberChooserViewModel
    private lateinit var membersListAdapter: MembersListAdapter
    private val args: MembersListFragmentArgs by navArgs()
    /**
     * Gets scoped to Android activity.
     */
    private val listViewModel: GroupEditorViewModel by activityViewModels()
    private var _binding: FragmentMemberChooserBinding? = null
    /**
     * The !! throws if this is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Set only by the tablet search listener. The phone menu provider keeps its own flag of the
     * same name.
     */
    private var isSearchTriggered = false
    /**
     * True only while the source refresh is in an Error state. It is reset on Loading and
     * NotLoading.
     */
    private var isMemberFetchError = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMemberChooserBinding.inflate(layoutInflater)
        // Any group type other than DEVICE_GROUP gets the "add users" title. The cast requires the
        // host to be an AppCompatActivity.
        if (MDMEnumTypes.GroupType.getGroupTypeByID(args.groupTypeId) == MDMEnumTypes.GroupType.DEVICE_GROUP) {
            (context as AppCompatActivity).supportActionBar?.title = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_add_devices)
        } else {
            (context as AppCompatActivity).supportActionBar?.title = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_action_add_users)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null membersList gives an empty set. The same set instance goes to the adapter and is
        // changed on each click, so the adapter sees the current selection.
        val membersSetData = listViewModel.membersList.value?.map {
            it.id
        }?.toHashSet() ?: hashSetOf()

        val groupType = MDMEnumTypes.GroupType.getGroupTypeByID(args.groupTypeId)
        // ViewModelProvider(this) scopes the chooser model to this fragment, so search and filter
        // state survive configuration changes.
        viewModel = ViewModelProvider(
            this,
            MemberChooserViewModelFactory(groupType)
        )[MemberChooserViewModel::class.java]

        // Hide done button in tablet.
        if (TabletUtils.isTablet(resources)) {
            binding.doneBtn.visibility = View.GONE
        }

        binding.doneBtn.setOnClickListener {
            // Done leaves membersList as the clicks built it, so the editor receives the
            // selection.
            findNavController().navigateUp()
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // In case the user presses the back button, the selected membersList are not required.
            listViewModel.membersList.value = null
            // The callback is bound to viewLifecycleOwner, so it is removed when this view is
            // destroyed and does not clear the list on later screens.
            findNavController().navigateUp()
        }

        if (!TabletUtils.isTablet(resources)) {
            requireActivity().addMenuProvider(object : MenuProvider {
                // Records whether a non-empty query is active, so collapsing the search view only
                // clears the query when something was actually searched.
                var isSearchTriggered: Boolean = false
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Clears any items already in the menu before inflating the search and filter
                    // menu, so only these actions show while this fragment is visible.
                    menu.clear()
                    menuInflater.inflate(R.menu.search_filter_menu, menu)
                    val searchBar = (menu.findItem(R.id.search_btn).actionView) as SearchView
                    val editText = searchBar.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
                    editText.hint = if (groupType == MDMEnumTypes.GroupType.USER_GROUP) SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_search_users)
                    else SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_search_device)
                    menu.findItem(R.id.search_btn).setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

                        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                            if (isSearchTriggered) {
                                viewModel.clearSearchQuery()
                            }
                            return true
                        }
                    })
                    // Changes are debounced against the fragment lifecycle. Null text is ignored,
                    // non-empty text becomes the query, and empty text clears it.
                    searchBar.setOnQueryTextListener(DebouncingQueryTextListener(this@MembersListFragment.lifecycle) { text: String? ->
                        text?.let {
                            if (text.isNotEmpty()) {
                                isSearchTriggered = true
                                viewModel.searchQuery.value = text
                            } else {
                                isSearchTriggered = false
                                viewModel.clearSearchQuery()
                            }
                        }
                    })
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                    when (menuItem.itemId) {
                        R.id.filter_btn -> {
                            // Opens the filter screen with the group id, the ADD_MEMBER_LIST
                            // filter type and the current filter. A fresh MDMFilters is sent when
                            // none is set yet.
                            findNavController().navigateSafely(
                                MembersListFragmentDirections.actionMembersListFragmentToFilterFragment(
                                    groupType.groupId,
                                    FilterType.ADD_MEMBER_LIST.id,
                                    viewModel.mdmFilter ?: MDMFilters()
                                )
                            )
                            // Returning true consumes the filter click. Returning false lets other
                            // menu providers handle other items.
                            true
                        }

                        else -> {
                            false
                        }
                    }
            }, viewLifecycleOwner)

        } else {
            // On tablets the search view is in the layout rather than the menu. Non-empty
            // text is pushed as the query, and an empty query clears the current search.
            binding.membersSearch.let {
                val searchText = it.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
                searchText.hint = if (groupType == MDMEnumTypes.GroupType.USER_GROUP) SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_search_users)
                else SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_search_device)
                it.setOnQueryTextListener(
                    DebouncingQueryTextListener(this@MembersListFragment.lifecycle)
                    { text ->
                        text?.let {
                            if (text.isNotEmpty()) {
                                isSearchTriggered = true
                                viewModel.searchQuery.value = text
                            } else {
                                isSearchTriggered = false
                                viewModel.clearSearchQuery()
                            }
                        }
                    }
                )
            }
        }

        // A click toggles the item's ID in the set and mirrors the change in membersList. For
        // example, with {a} selected, clicking b gives {a, b} and appends b; clicking a then gives
        // {b} and drops a from the list.
        membersListAdapter = MembersListAdapter(
            membersSetData,
            onItemClicked = { item ->
                if (membersSetData.contains(item.id)) {
                    membersSetData.remove(item.id)
                    removeMembersFromList(item)
                } else {
                    membersSetData.add(item.id)
                    addMembersToList(item)
                }
                // Show the selection count in the action bar title.
                val (singularTitle, pluralTitle) = if (groupType == MDMEnumTypes.GroupType.DEVICE_GROUP) {
                    // Pairs the plain title with the plural resource. With a non-empty set the
                    // title shows the count, for example the plural for 2. When the set is empty
                    // it falls back to the plain title.
                    MDMFWResHub.strings.mdmfw_group_action_add_devices to MDMFWResHub.plurals.mdmfw_groups_devices_selection
                } else {
                    MDMFWResHub.strings.mdmfw_group_action_add_users to MDMFWResHub.plurals.mdmfw_groups_users_selection
                }
                if (membersSetData.isNotEmpty()) {
                    (context as AppCompatActivity).supportActionBar?.title =
                        SharedRes.getPluralString(requireContext(), pluralTitle, membersSetData.size)
                } else {
                    (context as AppCompatActivity).supportActionBar?.title = SharedRes.getLocalString(requireContext(), singularTitle)
                }
                validateFields(membersSetData)
            },
        )

        // Shrink the FAB extended while scrolling list to see the members.
        binding.itemsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down (dy > 0) shrinks the extended Done button, and scrolling up
                // extends it. The isExtended checks avoid repeating the animation on every scroll
                // event.
                if (dy > 0 && binding.doneBtn.isExtended) {
                    binding.doneBtn.shrink()
                } else if (dy < 0 && !binding.doneBtn.isExtended) {
                    binding.doneBtn.extend()
                }
            }
        })

        // This is replaced by a footer-wrapped adapter each time listItems emits.
        binding.itemsList.adapter = membersListAdapter

        membersListAdapter.addLoadStateListener {
            // Only the source refresh state drives the screen. Append and prepend failures are
            // left to the footer.
            when (val refresh = it.source.refresh) {
                is LoadState.NotLoading -> {
                    isMemberFetchError = false
                    showProgressIndicator(false)
                    // The empty message shows only when no more pages can load and the adapter
                    // holds no items. If more pages remain, the list stays visible even if nothing
                    // has arrived yet.
                    if (it.append.endOfPaginationReached) {
                        if (membersListAdapter.itemCount < 1) {
                            if (groupType == MDMEnumTypes.GroupType.USER_GROUP) {
                                handleError(EmptyData.USERS)
                            } else {
                                handleError(EmptyData.GROUP_DEVICE)
                            }
                            // handleError, with its default argument, has already shown the error
                            // layout and hidden the list. These calls repeat that.
                            makeRecyclerViewVisible(false)
                            showErrorLayout(true)
                        } else {
                            showErrorLayout(false)
                            makeRecyclerViewVisible(true)
                            makeRecyclerViewClickable(true)
                            // The tablet search container appears only once a load has finished
                            // without error.
                            checkAndShowSearchLayoutForTablet()
                        }
                    } else {
                        showErrorLayout(false)
                        makeRecyclerViewVisible(true)
                        makeRecyclerViewClickable(true)
                        checkAndShowSearchLayoutForTablet()
                    }
                }

                is LoadState.Loading -> {
                    isMemberFetchError = false
                    showProgressIndicator(true)
                    showErrorLayout(false)
                    // Clicks are blocked during a refresh, so the selection cannot change against
                    // items being replaced. List visibility is left unchanged here.
                    makeRecyclerViewClickable(false)
                }

                is LoadState.Error -> {
                    isMemberFetchError = true
                    showProgressIndicator(false)
                    showErrorLayout(true)
                    makeRecyclerViewVisible(false)
                    if (groupType == MDMEnumTypes.GroupType.USER_GROUP) {
                        handleError(EmptyData.FETCH_USERS_ERROR)
                    } else {
                        handleError(EmptyData.FETCH_ERROR)
                    }
                }
            }
        }

        viewModel.listItems.observe(viewLifecycleOwner) {
            // Each new PagingData re-wraps the adapter with a load-state footer whose retry calls
            // membersListAdapter.retry(). The data is submitted against the view lifecycle.
            binding.itemsList.adapter = membersListAdapter.withLoadStateFooter(
                footer = CommonListLoadAdapter { membersListAdapter.retry() }
            )
            membersListAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        viewModel.itemCount.observe(viewLifecycleOwner) {
            // A null count is ignored. A count above zero shows the total text, and zero hides it.
            if (it != null) {
                if (it > 0) {
                    binding.itemsCount.visibility = View.VISIBLE
                    binding.itemsCount.text = SharedRes.getLocalString(requireContext(), MDMFWResHub.strings.mdmfw_group_members_list_total_placeholder, listOf(it.toString()))
                } else binding.itemsCount.visibility = View.GONE
            }
        }

        // On API 33 and later the typed getParcelable is used. Older versions fall back to get
        // with a safe cast, so a missing or wrong-typed value yields null. A null result is still
        // stored; it clears all chips and refreshes the list.
        setFragmentResultListener("FilterFragment_REQUEST_KEY") { _: String, bundle: Bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("Filters", MDMFilters::class.java)
            } else {
                bundle.get("Filters") as? MDMFilters
            }.let {
                viewModel.mdmFilter = it
                applyFilters(it)
            }
        }

        // Runs once at start, so Done starts disabled when nothing was preselected.
        validateFields(membersSetData)
    }

    private fun validateFields(membersSetData: HashSet<String>) {

        // Done is enabled only with at least one selected ID. It is tinted with the primary colour
        // when enabled and the hint colour when disabled.
        val isValid = membersSetData.isNotEmpty()

        binding.doneBtn.isEnabled = isValid

        binding.doneBtn.setBackgroundColor(
            if (isValid) ResourcesCompat.getColor(
                resources,
                R.color.colorPrimary,
                null
            ) else ResourcesCompat.getColor(resources, R.color.textHintColor, null)
        )
    }

    private fun applyFilters(groupTypeFilter: MDMFilters?) {
        showFilterChips(groupTypeFilter)
        // Rebuilds the chips first, then reloads the paged list from its first page.
        membersListAdapter.refresh()
    }

    private fun showFilterChips(groupTypeFilter: MDMFilters?) {
        // Clearing first keeps exactly one chip per set field. The chip ids 701 to 706 are the
        // same keys removeFilter uses to null the matching field.
        clearAllChips()
        groupTypeFilter?.let {
            addChip(704, groupTypeFilter.group?.name)
            addChip(705, groupTypeFilter.user?.userType)
            addChip(701, groupTypeFilter.platform?.platformName)
            addChip(702, groupTypeFilter.deviceType?.deviceTypeValue)
            addChip(703, groupTypeFilter.ownedBy?.ownedByValue)
            addChip(706, groupTypeFilter.unassignedDeviceType)
        }
    }

    private fun addChip(id: Int, chipText: String?) {
        // Null, empty and "-" values get no chip.
        if (!chipText.isNullOrEmpty() && chipText != "-") {
            // Create a new chip item
            Chip(requireContext()).apply {
                background =
                    ResourcesCompat.getDrawable(resources, R.drawable.all_round_border, null)
                this.id = id
                text = chipText
                isCloseIconVisible = true // Allow users to dismiss the chip
                isCheckable = false
                // A click anywhere on the chip drops its filter field and removes only that chip
                // from the group.
                setOnClickListener {
                    removeFilter(id)
                    binding.filterChips.removeView(this)
                }
                // Add this chip to our chip group
                binding.filterChips.addView(this)
            }
        }
    }

    private fun removeFilter(id: Int) {
        // Changes the stored filter object in place. If mdmFilter is null, nothing changes.
        when (id) {
            701 -> viewModel.mdmFilter?.platform = null
            702 -> viewModel.mdmFilter?.deviceType = null
            703 -> viewModel.mdmFilter?.ownedBy = null
            704 -> viewModel.mdmFilter?.group = null
            705 -> viewModel.mdmFilter?.user = null
            706 -> viewModel.mdmFilter?.unassignedDeviceType = null
        }
        // No adapter refresh is made here. Only viewModel.clearSearchQuery() is called after the
        // field is cleared.
        viewModel.clearSearchQuery()
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    private fun removeMembersFromList(listItemModel: ListItemModel) {
        // Builds a new list without the item's ID. If membersList is null, nothing is written.
        val currentMembersList = listViewModel.membersList.value?.filter {
            it.id != listItemModel.id
        }?.toMutableList()
        if (currentMembersList != null) {
            listViewModel.membersList.value = currentMembersList
        }
    }

    private fun addMembersToList(listItemModel: ListItemModel) {
        // The existing list is changed in place and then reassigned, so observers are notified.
        // Duplicates do not arise while the set and the list agree, because add is only reached
        // for IDs missing from the set.
        val currentMembersList = listViewModel.membersList.value ?: mutableListOf()
        currentMembersList.add(listItemModel)
        listViewModel.membersList.value = currentMembersList
    }

    private fun makeRecyclerViewVisible(toShow: Boolean) {
        binding.itemsList.visibility =
            if (toShow) View.VISIBLE else View.GONE
    }

    private fun checkAndShowSearchLayoutForTablet() {
        binding.searchContainer.visibility =
            if (TabletUtils.isTablet(resources)) View.VISIBLE else View.GONE
    }

    private fun makeRecyclerViewClickable(toShow: Boolean) {
        // Passes the flag to the adapter, which decides whether item clicks are acted on.
        membersListAdapter.areItemsClickable(toShow)
    }

    private fun showProgressIndicator(toShow: Boolean, progressMsg: Int = R.string.mdm_common_loading) {
        binding.emptyView.progressLayout.visibility = if (toShow) View.VISIBLE else View.GONE
        // The text is set even when hiding. It defaults to the common loading string.
        binding.emptyView.progressText.text = getString(progressMsg)
    }

    private fun showErrorLayout(toShow: Boolean) {
        binding.emptyView.clEmptyLayout.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    /**
     * By default it shows the error layout and hides the list. Passing false does the reverse.
     */
    private fun handleError(error: EmptyData, hideRecyclerView: Boolean = true) {

        binding.emptyView.apply {

            showErrorLayout(hideRecyclerView)

            imgEmpty.setPadding(60, 60, 60, 60)

            // No network overrides the given error. For example, FETCH_ERROR while offline shows
            // the NETWORK image and topic instead.
            if (!CommonUtil.isNetworkAvailable()) {

                imgEmpty.setImageResource(EmptyData.NETWORK.image)
                txtTopic.text = getString(EmptyData.NETWORK.topic)

            } else {

                imgEmpty.setImageResource(error.image)
                txtTopic.text = getString(error.topic)

            }

        }

        makeRecyclerViewVisible(!hideRecyclerView)
    }
}
