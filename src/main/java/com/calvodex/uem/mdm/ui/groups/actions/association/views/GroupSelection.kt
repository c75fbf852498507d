/*
 * Shows one page of a two-page group association screen as a paged list of groups, with selection,
 * search and filter chips. The arguments flag decides whether the page lists available or
 * associated groups. The page reads and writes shared state in an activity-scoped
 * GroupAssociationViewModel: selected groups, filters and search queries. Tapping a row toggles
 * that group's membership in the selection, and the adapter redraws from the selectedGroup
 * LiveData. Filter results arrive through FilterViewModel and are stored for the matching page,
 * but only that page applies them. Load-state callbacks switch between the list, a progress
 * spinner and an empty or error view.
 */
package com.calvodex.uem.mdm.ui.groups.actions.association.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import com.google.android.material.chip.Chip
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.debounce.DebouncingQueryTextListener
import com.calvodex.uem.framework.localisation.resources.SharedRes
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentListWithSearchComponentBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.mdm.ui.filter.FilterType
import com.calvodex.uem.mdm.ui.filter.FilterViewModel
import com.calvodex.uem.mdm.ui.groups.actions.association.GroupAssociationViewModel
import com.calvodex.uem.mdm.ui.groups.actions.association.views.adapter.GroupAssociationAdapter
import com.calvodex.uem.mdm.ui.groups.actions.association.GroupAssociationViewPagerFragmentDirections
import com.calvodex.uem.module.mdm.MDMFWResHub
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class GroupSelection : Fragment() {

    /**
     * Set in onCreateView; the binding getter throws on any access while this is null.
     */
    private var _binding: FragmentListWithSearchComponentBinding? = null
    private val binding get() = _binding!!
    private val className = "GroupSelection"
    private lateinit var adapter: GroupAssociationAdapter
    /**
     * Set on a refresh error and cleared on loading or success, so the empty view can choose the
     * fetch-error variant over the plain no-groups one.
     */
    private var isGroupFetchError = false
    /**
     * Records whether a non-empty query was sent, so collapsing the search view clears the query
     * only when there is one to clear.
     */
    internal var isSearchTriggered = false
    /**
     * Scoped to the activity, so both pages share one instance along with its filters, queries and
     * selection.
     */
    internal val viewModel: GroupAssociationViewModel by activityViewModels()
    private val filterViewModel by activityViewModels<FilterViewModel>()
    /**
     * Kept so showMenu can remove this page's provider before it adds a new one.
     */
    private var menuProvider: MenuProvider? = null

    companion object {
        const val IS_AVAILABLE_GROUP = "IS_AVAILABLE_GROUP"
    }

    /**
     * With no arguments the page defaults to available groups; if arguments exist but lack the
     * key, getBoolean yields false and the page lists associated groups.
     */
    internal fun isAvailableGroup(): Boolean {
        return if (arguments != null) {
            requireArguments().getBoolean(IS_AVAILABLE_GROUP)
        } else {
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the shared view model before leaving, so the selection and filters are not
        // carried into the next visit.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.resetValues()
            findNavController().navigateUp()
        }

        // A null group is ignored. Otherwise the group is removed if it is already selected and
        // added if it is not.
        adapter = GroupAssociationAdapter { cap ->
            cap?.let {
                if (viewModel.containsGroup(cap)) {
                    viewModel.removeGroup(cap)
                } else {
                    viewModel.addGroup(cap)
                }
            }
        }

        // Position 0 is the available page and 1 the associated page. Each instance redraws chips
        // for the visible page's filter and calls showMenu again when the page changes.
        viewModel.fragmentShown.observe(viewLifecycleOwner) { position ->
            if (position == 0 && viewModel.availableFilter != null) {
                showFilterChips(viewModel.availableFilter)
            } else if (position == 1 && viewModel.associatedFilter != null) {
                showFilterChips(viewModel.associatedFilter)
            } else clearAllChips()

            showMenu()
        }

        binding.itemList.adapter = adapter
        // Both pages observe both lists, and the arguments flag decides which stream feeds this
        // adapter.
        viewModel.available.observe(viewLifecycleOwner) {
            if (isAvailableGroup()) adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        viewModel.associated.observe(viewLifecycleOwner) {
            if (!isAvailableGroup()) adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        // Pushes the current selection into the adapter so row checked states follow the shared
        // view model.
        viewModel.selectedGroup.observe(viewLifecycleOwner) {
            it?.let {
                adapter.updateGroups(it)
            }
        }

        // Restores stored filters on view creation. When both are set, the associated filter's
        // chips remain, because each call clears the chips first. Each call also refreshes the
        // adapter.
        viewModel.availableFilter?.let {
            applyFilters(it)
        }
        viewModel.associatedFilter?.let {
            applyFilters(it)
        }

        // Apply the filters returned from the filter screen.
        viewLifecycleOwner.lifecycleScope.launch {
            filterViewModel.filterResult.collectLatest {
                it?.let {
                    val filterType = it.first
                    val filter = it.second
                    // Every page stores the result for its type, but only the page of that type
                    // reapplies it; a null filter is ignored, and other filter types are dropped.
                    when (filterType) {
                        FilterType.AVAILABLE_GROUP -> {
                            filter?.let { filters ->
                                viewModel.availableFilter = filters
                                if (isAvailableGroup()) applyFilters(viewModel.availableFilter)
                            }
                        }

                        FilterType.ASSOCIATED_GROUP -> {
                            filter?.let { filters ->
                                viewModel.associatedFilter = filters
                                if (!isAvailableGroup()) applyFilters(viewModel.associatedFilter)
                            }
                        }

                        else -> {

                        }
                    }
                }
            }
        }

        // Uses the source refresh state, so only the initial or pull-to-refresh load drives the
        // spinner and the empty or error views.
        adapter.addLoadStateListener { loadState ->
            if (loadState.source.refresh is LoadState.Loading) {
                MDMLogger.info(className, "GroupListLoading")
                isGroupFetchError = false
                toShowProgressIndicator(true)
                toShowEmptyLayout(false)
            } else if (loadState.source.refresh is LoadState.NotLoading) {
                toShowProgressIndicator(false)
                isGroupFetchError = false
                // The list counts as empty only when appending has finished and no rows arrived. A
                // load that ends early with zero items stays on the success branch.
                if (loadState.append.endOfPaginationReached && adapter.itemCount < 1) {
                    MDMLogger.error(className, "NoGroupsFound")
                    toShowEmptyLayout(true)
                    setEmptyViewValueAndHandleError()
                } else {
                    MDMLogger.info(className, "GroupsFound")
                    TrackingService.addEvent(
                        "Group",
                        "Group_List_Load_Success"
                    )
                    toShowEmptyLayout(false)
                    binding.itemList.visibility = View.VISIBLE
                }
            } else if (loadState.source.refresh is LoadState.Error) {
                MDMLogger.error(className, "GroupListError")
                TrackingService.addEventWithMap(
                    "Group",
                    "Group_List_Load_Failure",
                    hashMapOf("Error" to (loadState.source.refresh as LoadState.Error).error.message.toString())
                )
                // Flagged before setEmptyViewValueAndHandleError runs, so that call picks the
                // fetch-error content unless the network is down.
                isGroupFetchError = true
                toShowEmptyLayout(true)
                toShowProgressIndicator(false)
                binding.itemList.visibility = View.GONE
                setEmptyViewValueAndHandleError()
            }
            // Runs for every state, so a pull-to-refresh spinner always stops after any load-state
            // change.
            binding.swipeRefreshLayout.isRefreshing = false
        }

        filterViewModel.filterResult
    }

    /**
     * Replaces this page's provider. Only the page on show offers search, so it acts on the list
     * in view.
     */
    private fun showMenu() {
        menuProvider?.let { requireActivity().removeMenuProvider(it) }
        menuProvider = null
        // For example, with fragmentShown at 1, the available page expects 0 and returns with no
        // provider attached. Only the associated page then offers search.
        if (viewModel.fragmentShown.value != (if (isAvailableGroup()) 0 else 1)) return
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Clears items left by other providers before inflating, so the search and
                    // filter items are not duplicated.
                    menu.clear()
                    menuInflater.inflate(R.menu.search_filter_menu, menu)

                    // Hide filter button
                    val filterItem = menu.findItem(R.id.filter_btn)
                    filterItem.isVisible = false

                    //Search
                    val searchItem = menu.findItem(R.id.search_btn)
                    val searchView = searchItem.actionView as SearchView
                    val textField: EditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
                    textField.hint = SharedRes.getLocalString(MDMFWResHub.strings.mdmfw_group_search_groups).toString(requireContext())

                    // Expanding is always allowed. Collapsing drops the active query for this page
                    // only when a search was sent.
                    menu.findItem(R.id.search_btn).setOnActionExpandListener(
                        object : MenuItem.OnActionExpandListener {
                            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                                return true
                            }

                            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                                if (isSearchTriggered) {
                                    viewModel.clearSearchQuery(isAvailableGroup())
                                }
                                return true
                            }
                        }
                    )

                    // Query changes are debounced against this lifecycle. A non-empty query sets
                    // the page's search, and an empty one clears it.
                    searchView.setOnQueryTextListener(DebouncingQueryTextListener(lifecycle) { query ->
                        query?.let {
                            if (it.isNotEmpty()) {
                                isSearchTriggered = true
                                viewModel.setSearchQuery(isAvailableGroup(), it)
                            } else {
                                isSearchTriggered = false
                                viewModel.clearSearchQuery(isAvailableGroup())
                            }
                        }
                    })
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

                    when (menuItem.itemId) {
                        // Opens the filter screen with this page's filter type and its current
                        // filter, or a fresh MDMFilters if none is set. The result returns through
                        // filterResult.
                        R.id.filter_btn -> {
                            val directions = GroupAssociationViewPagerFragmentDirections.actionProfileAssociationViewPagerFragmentToFilterFragment(
                                groupTypeId = null,
                                filterType = if (isAvailableGroup()) FilterType.AVAILABLE_GROUP.id else FilterType.ASSOCIATED_GROUP.id,
                                deviceFilters = if (isAvailableGroup()) viewModel.availableFilter ?: MDMFilters() else viewModel.associatedFilter ?: MDMFilters()
                            )
                            findNavController().navigateSafely(directions)
                            return true
                        }
                    }
                    return false
                }
            }.also { menuProvider = it },
            viewLifecycleOwner
        )
    }

    /**
     * Redraws the chips and then refreshes the adapter so the paging source reloads under the new
     * filter.
     */
    internal fun applyFilters(filters: MDMFilters?) {
        showFilterChips(filters)
        adapter.refresh()
    }

    /**
     * Only the platform name is turned into a chip. Other fields of MDMFilters produce no chip.
     */
    private fun showFilterChips(filters: MDMFilters?) {
        clearAllChips()
        filters?.let {

            //apply platform filter
            addChip(it.platform?.platformName)
        }
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    private fun removeFilter() {
        // Clears only the filter of this page's type in the shared view model.
        if (isAvailableGroup()) viewModel.availableFilter = null
        else viewModel.associatedFilter = null
    }

    private fun addChip(chipText: String?) {
        // Skips null, empty and "-" values, so an unset platform adds no chip.
        if (chipText.isNullOrEmpty() || chipText == "-") return
        val chip = Chip(requireContext())
        chip.background = ResourcesCompat.getDrawable(resources, 2131099790, null)
        chip.id = id
        chip.text = chipText
        chip.isCloseIconVisible = true
        chip.isCheckable = false
        // Tapping the chip clears the page's filter, removes the chip and refreshes the list, so
        // the data reloads with no filter.
        chip.setOnClickListener {
            removeFilter()
            binding.filterChips.removeView(chip)
            adapter.refresh()
        }
        binding.filterChips.addView(chip)
    }

    private fun setEmptyViewValueAndHandleError() {
        var emptyData = EmptyData.GROUPS
        binding.emptyView.imgEmpty.setPadding(60, 60, 60, 60)
        // Content is chosen in priority order: no network first, then a fetch error, and otherwise
        // the plain no-groups state.
        if (!CommonUtil.isNetworkAvailable()) {
            emptyData = EmptyData.NETWORK
        } else if (isGroupFetchError) {
            emptyData = EmptyData.FETCH_GROUP_ERROR
        }
        binding.emptyView.imgEmpty.setImageResource(emptyData.image)
        binding.emptyView.txtTopic.text = getString(emptyData.topic)
    }

    private fun toShowEmptyLayout(toShow: Boolean) {
        if (toShow) {
            binding.emptyView.clEmptyLayout.visibility = View.VISIBLE
        } else {
            binding.emptyView.clEmptyLayout.visibility = View.GONE
        }
    }

    private fun toShowProgressIndicator(toShow: Boolean) {
        if (toShow) {
            binding.emptyView.progressCircular.visibility = View.VISIBLE
        } else {
            binding.emptyView.progressCircular.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared filter result when this view is torn down.
        filterViewModel.resetFilter()
    }
}
