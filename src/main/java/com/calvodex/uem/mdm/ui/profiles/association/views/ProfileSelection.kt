/*
 * Shows one paged list of profiles, either the available or the associated set depending on a
 * fragment argument, and lets the user toggle profiles in or out of a shared selection. Two
 * instances share the activity-scoped ProfileAssociationViewModel and FilterViewModel, and the
 * view model's fragmentShown value decides which instance owns the search and filter menu. Filters
 * come back from the filter screen through FilterViewModel.filterResult. Each instance stores the
 * filter for its own page, redraws its platform chip and refreshes the paging adapter. A
 * load-state listener then switches between the progress indicator, the list and an empty or error
 * layout.
 */
package com.calvodex.uem.mdm.ui.profiles.association.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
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
import com.calvodex.uem.mdm.ui.profiles.association.ProfileAssociationViewModel
import com.calvodex.uem.mdm.ui.profiles.association.ProfileAssociationViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.profiles.association.views.adapter.ProfileAssociationAdapter
import com.calvodex.uem.module.mdm.MDMFWResHub
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ProfileSelection : Fragment() {

    /**
     * Log tag passed to every MDMLogger call in this fragment.
     */
    private val className = "AvailableProfile"
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    private var _binding: FragmentListWithSearchComponentBinding? = null

    private val viewModel: ProfileAssociationViewModel by activityViewModels()
    private val filterViewModel: FilterViewModel by activityViewModels()
    private lateinit var adapter: ProfileAssociationAdapter
    /**
     * Set by the load-state listener and read by setEmptyViewValueAndHandleError to pick the error
     * message instead of the plain empty one.
     */
    private var isProfileFetchError: Boolean = false
    /**
     * Kept so showMenu can remove the previous provider before it adds a new one.
     */
    private var menuProvider: MenuProvider? = null
    /**
     * Becomes true once a non-empty query has been sent, so collapsing the search clears the query
     * only when one was actually applied.
     */
    var isSearchTriggered: Boolean = false

    // Treated as the available list unless the argument is explicitly false
    private fun isAvailableProfile() = !(arguments?.getBoolean(IS_AVAILABLE_PROFILE) == false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentListWithSearchComponentBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered against viewLifecycleOwner, so the callback goes away with the view; it
        // resets the shared view model before leaving the screen.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.resetValues()
                    findNavController().navigateUp()
                }
            })

        // Clicking a row toggles that profile in the shared selection: it is removed if already
        // present, otherwise added. Null items are ignored.
        adapter = ProfileAssociationAdapter {
            it?.let {
                if (viewModel.containsProfile(it)) {
                    viewModel.removeProfile(it)
                } else {
                    viewModel.addProfile(it)
                }
            }
        }
        // Per the mapping in showMenu, 0 means the available page is on show and 1 the associated
        // page. For example, a value of 0 with availableFilter set draws that filter's chip. A
        // null value, any other value, or a missing filter clears the chips. The menu is
        // re-evaluated on every change.
        viewModel.fragmentShown.observe(viewLifecycleOwner) {
            if (it != null && it == 0 && viewModel.availableFilter != null) {
                showFilterChips(viewModel.availableFilter)
            } else if (it != null && it == 1 && viewModel.associatedFilter != null) {
                showFilterChips(viewModel.associatedFilter)
            } else {
                clearAllChips()
            }
            showMenu()
        }
        binding.itemList.adapter = adapter

        // Both lists are observed, but each instance submits only the one matching its page.
        viewModel.getAvailable().observe(viewLifecycleOwner) {
            if (isAvailableProfile()) {
                adapter.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }
        viewModel.getAssociated().observe(viewLifecycleOwner) {
            if (!isAvailableProfile()) {
                adapter.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }
        // Pushes the current selection into the adapter whenever it changes.
        viewModel.selectedProfile.observe(viewLifecycleOwner) {
            it?.let { profiles ->
                adapter.updateProfiles(profiles)
            }
        }

        // Restores stored filters when the view is recreated. If both are set, each call clears
        // the chips first, so the associated filter's chip is the one left showing, and the
        // adapter is refreshed twice.
        viewModel.availableFilter?.let {
            applyFilters(it)
        }
        viewModel.associatedFilter?.let {
            applyFilters(it)
        }

        // The result comes back through the activity-scoped FilterViewModel, so both pages receive
        // it. The type and this page decide which filter is updated. A null result or a null filter is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            filterViewModel.filterResult.collectLatest {
                it?.let {
                    if (it.first == FilterType.AVAILABLE_PROFILE && isAvailableProfile()) {
                        it.second?.let { filter ->
                            viewModel.availableFilter = filter
                            applyFilters(viewModel.availableFilter)
                        }
                    } else if (it.first == FilterType.ASSOCIATED_PROFILE && !isAvailableProfile()) {
                        it.second?.let { filter ->
                            viewModel.associatedFilter = filter
                            applyFilters(viewModel.associatedFilter)
                        }
                    }
                }
            }
        }


        // Only the source refresh state is inspected. Append and prepend loading do not toggle the
        // progress indicator.
        adapter.addLoadStateListener { loadState ->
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
                    // The empty layout appears only when paging has reached the end and the
                    // adapter holds no items. For example, 0 items at the end shows the empty
                    // view, while 0 items with more pages pending falls through and shows the
                    // list.
                    if (loadState.append.endOfPaginationReached) {
                        if (adapter.itemCount < 1) {
                            MDMLogger.error(className, "NoProfilesFound")
                            toShowEmptyLayout(true)
                            setEmptyViewValueAndHandleError()
                            binding.swipeRefreshLayout.isRefreshing = false
                            // The early return skips the shared isRefreshing reset below, which is
                            // why it is done just above.
                            return@addLoadStateListener
                        }
                    }
                    MDMLogger.info(className, "ProfilesFound")
                    TrackingService.addEvent("Profile", "Profile_List_Load_Success")
                    toShowEmptyLayout(false)
                    binding.itemList.visibility = View.VISIBLE
                }

                is LoadState.Error -> {
                    MDMLogger.error(className, "ProfileListError")
                    // A null error message is recorded as the string "null", because toString is
                    // called on the nullable message.
                    TrackingService.addEventWithMap(
                        "Profile", "Profile_List_Load_Failure",
                        hashMapOf("Error" to ((loadState.source.refresh as LoadState.Error).error.message.toString()))
                    )
                    isProfileFetchError = true
                    toShowEmptyLayout(true)
                    toShowProgressIndicator(false)
                    binding.itemList.visibility = View.GONE
                    setEmptyViewValueAndHandleError()
                }
            }
            // Stops the swipe-to-refresh spinner after any refresh state change.
            binding.swipeRefreshLayout.isRefreshing = false
        }

        filterViewModel.filterResult
    }


    /**
     * Replaces this page's provider. Only the page on show offers search and filter, so they act on
     * the list in view.
     */
    private fun showMenu() {
        menuProvider?.let { requireActivity().removeMenuProvider(it) }
        menuProvider = null
        // A hidden page returns here with no provider, so only the visible page contributes menu
        // items.
        if (viewModel.fragmentShown.value != (if (isAvailableProfile()) 0 else 1)) return
        menuProvider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Empties the menu as it stands before inflating the search and filter items.
                menu.clear()
                menuInflater.inflate(R.menu.search_filter_menu, menu)
                val searchView = menu.findItem(R.id.search_btn).actionView as SearchView
                // Looks up the SearchView's inner text field by the AppCompat id so that its hint
                // can be localised.
                val searchTextView = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
                searchTextView.hint =
                    SharedRes.getLocalString(MDMFWResHub.strings.mdm_search_profile).toString(
                        requireContext()
                    )
                menu.findItem(R.id.search_btn)
                    .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

                        // Returning true lets the collapse go ahead. The query is cleared only if
                        // a non-empty search was sent.
                        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                            if (isSearchTriggered) {
                                viewModel.clearSearchQuery(isAvailableProfile())
                            }
                            return true
                        }

                    })

                // The debounced listener is bound to the fragment's lifecycle. Non-empty text sets
                // this page's query, empty text clears it, and null text is ignored.
                searchView.setOnQueryTextListener(
                    DebouncingQueryTextListener(
                        this@ProfileSelection.lifecycle
                    ) { newText ->
                        newText?.let {
                            if (it.isNotEmpty()) {
                                isSearchTriggered = true
                                viewModel.setSearchQuery(isAvailableProfile(), newText)
                            } else {
                                isSearchTriggered = false
                                viewModel.clearSearchQuery(isAvailableProfile())
                            }
                        }
                    }
                )

            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.filter_btn -> {
                        // Opens the filter screen with this page's FilterType id and its current
                        // filter, or a fresh MDMFilters if none is stored. The result returns
                        // through filterResult.
                        findNavController().navigateSafely(
                            ProfileAssociationViewPagerFragmentDirections.actionProfileAssociationViewPagerFragmentToFilterFragment(
                                null,
                                if (isAvailableProfile()) FilterType.AVAILABLE_PROFILE.id else FilterType.ASSOCIATED_PROFILE.id,
                                if (isAvailableProfile()) viewModel.availableFilter
                                    ?: MDMFilters() else viewModel.associatedFilter
                                    ?: MDMFilters()
                            )
                        )
                        return true
                    }
                }
                return false
            }

        }
        // Tied to viewLifecycleOwner, so the provider is also removed when the view is destroyed.
        requireActivity().addMenuProvider(menuProvider!!, viewLifecycleOwner)
    }

    /**
     * Redraws the chips for the given filter and refreshes the paging adapter, which reloads the
     * list.
     */
    private fun applyFilters(filter: MDMFilters?) {
        showFilterChips(filter)
        adapter.refresh()
    }

    /**
     * Only the platform name of the filter is shown as a chip. A null filter or platform leaves
     * the chip group empty.
     */
    private fun showFilterChips(filter: MDMFilters?) {
        clearAllChips()
        filter?.let { itFilter ->
            addChip(itFilter.platform?.platformName)
        }
    }

    private fun clearAllChips() {
        binding.filterChips.removeAllViews()
    }

    private fun removeFilter() {
        if (isAvailableProfile()) {
            viewModel.availableFilter = null
        } else {
            viewModel.associatedFilter = null
        }
    }

    private fun addChip(text: String?) {
        // Null, empty and "-" values produce no chip.
        if (!text.isNullOrEmpty() && text != "-") {
            val chip = Chip(requireContext())
            chip.background = ResourcesCompat.getDrawable(
                resources,
                com.calvodex.uem.mdm.R.drawable.overlay_background, null
            )
            chip.id = id
            chip.text = text
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            // Tapping the chip drops this page's stored filter, removes the chip and refreshes the
            // list.
            chip.setOnClickListener {
                removeFilter()
                binding.filterChips.removeView(chip)
                adapter.refresh()
            }
            binding.filterChips.addView(chip)
        }
    }

    /**
     * A missing network connection takes priority over a fetch error, and a fetch error takes
     * priority over the plain no-profiles message.
     */
    private fun setEmptyViewValueAndHandleError() {
        var emptyData: EmptyData = EmptyData.PROFILES
        binding.emptyView.imgEmpty.setPadding(60, 60, 60, 60)
        if (!CommonUtil.isNetworkAvailable()) {
            emptyData = EmptyData.NETWORK
        } else if (isProfileFetchError) {
            emptyData = EmptyData.FETCH_PROFILE_ERROR
        }
        binding.emptyView.imgEmpty.setImageResource(emptyData.image)
        binding.emptyView.txtTopic.text = getString(emptyData.topic)
    }

    private fun toShowEmptyLayout(toShow: Boolean) {
        binding.emptyView.clEmptyLayout.isVisible = toShow
    }

    private fun toShowProgressIndicator(toShow: Boolean) {
        binding.emptyView.progressCircular.isVisible = toShow
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls resetFilter on the shared FilterViewModel each time this view is torn down.
        filterViewModel.resetFilter()
    }

    companion object {
        /**
         * Argument key read by isAvailableProfile. It holds a Boolean, where false selects the
         * associated list.
         */
        const val IS_AVAILABLE_PROFILE = "IS_AVAILABLE_PROFILE"
    }
}
