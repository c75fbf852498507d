/*
 * Runs the device search screen, which shows recent searches, grouped results for a typed query,
 * or a paged device list for one category, plus four filter chips (platform, device type, owned
 * by, group). Typed text goes through SearchTextWatcher, which posts a delayed Runnable that calls
 * searchViewModel.searchDevices. The view model's LiveData observers then decide which of three
 * lists is visible and feed the four paging adapters. Filter choices are stored in
 * searchViewModel.filters and selection positions, so chips can be rebuilt from that state when
 * the view is recreated. Every filter change reruns searchDevices with the current query.
 */
package com.calvodex.uem.mdm.ui.search

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FilterGroupListViewBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.actionslist.ActionsListBottomSheetFragment
import com.calvodex.uem.mdm.ui.devices.DeviceGroup
import com.calvodex.uem.mdm.ui.devices.DeviceListPagingAdapter
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.search.CommonListLoadAdapter
import com.calvodex.uem.uisdk.search.CommonSearchAdapter
import com.calvodex.uem.uisdk.search.CommonSearchFragment
import com.calvodex.uem.uisdk.search.FilterBottomSheetFragment
import com.calvodex.uem.uisdk.search.SearchSectionListItem
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SearchFragment : CommonSearchFragment() {
    private var deviceTypeChip: Chip? = null
    private var ownedByChip: Chip? = null
    private var _groupBinding: FilterGroupListViewBinding? = null
    /**
     * Throws if read before the group chip is tapped, because _groupBinding is only assigned at
     * that point. Each tap that opens the sheet replaces it with a newly inflated layout.
     */
    private val groupBinding get() = _groupBinding!!
    private var groupChip: Chip? = null
    private var platformChip: Chip? = null
    private var groupFragment: FilterBottomSheetFragment? = null
    /**
     * Assigned only when a group load returns at least one group. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupAdapter: GroupAdapter
    private lateinit var searchAdapter: CommonSearchAdapter
    private lateinit var devicesAdapter: DeviceListPagingAdapter
    private lateinit var emailAdapter: DeviceListPagingAdapter
    private lateinit var serialNumberAdapter: DeviceListPagingAdapter
    private lateinit var imeiAdapter: DeviceListPagingAdapter
    /**
     * Kept so that the helper built for the previously shown paging adapter can be detached before
     * a new one is attached.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    val searchViewModel: SearchViewModel by viewModels()
    /**
     * Stays null until the menu is created in onCreateMenu, so every use goes through a safe call.
     */
    var searchView: SearchView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four paging adapters are created again on every onViewCreated, and the LiveData
        // observers below then resubmit paging data into them.
        devicesAdapter = DeviceListPagingAdapter(true)
        emailAdapter = DeviceListPagingAdapter(true)
        serialNumberAdapter = DeviceListPagingAdapter(true)
        imeiAdapter = DeviceListPagingAdapter(true)

        // Only the devices adapter has this listener, and it acts only when the query is empty,
        // which is the filter-only paged list. A refresh that is loading shows progress. A
        // finished refresh with zero items and no further pages shows the FILTER_DEVICE empty
        // view. A refresh error shows the same empty view.
        devicesAdapter.addLoadStateListener { loadState ->
            if (searchViewModel.searchQuery.value.isNullOrEmpty()) {
                if (loadState.source.refresh is LoadState.Loading) {
                    setProgressViewVisibility(true)
                } else {
                    if (loadState.source.refresh is LoadState.NotLoading) {
                        // If pagination has not reached its end, more pages may still come, so the
                        // empty view is hidden even when the count is currently zero.
                        if (loadState.source.append.endOfPaginationReached) {
                            if (devicesAdapter.itemCount == 0) {
                                setEmptyViewValue(getString(EmptyData.FILTER_DEVICE.topic), EmptyData.FILTER_DEVICE.image, 60)
                                setProgressViewVisibility(false)
                                setUpKeyValueView(null, null)
                            } else {
                                setEmptyViewVisibility(false)
                            }
                        } else {
                            setEmptyViewVisibility(false)
                        }

                    } else if (loadState.source.refresh is LoadState.Error) {
                        setEmptyViewValue(getString(EmptyData.FILTER_DEVICE.topic), EmptyData.FILTER_DEVICE.image, 60)
                        setProgressViewVisibility(false)
                    }
                }
            }
        }
        // Restores saved recent searches into the view model before the recent adapter receives
        // that list below.
        getRecentSearchFromSharedPref()
        // Recent entries that carry secondary text open device details directly. Any other entry,
        // such as a typed query saved by the Runnable below, is put back into the search view and
        // submitted again.
        setRecentSearchAdapter(CommonSearchAdapter({ itemValue ->
            if (itemValue.listItem != null && itemValue.listItem?.secondaryText != null) {
                openDeviceDetailsViewWith(itemValue)
            } else {
                searchView?.setQuery(itemValue.listItem?.primaryText, true)
            }
        }))
        // To set the recent search list
        getRecentSearchAdapter().setList(searchViewModel.recentSearch)
        // Setting the recent search recycler view
        binding.recentSearchView.adapter = getRecentSearchAdapter()

        // The first lambda handles a tapped result: it records the result as a recent search,
        // refreshes the recent list and opens details. The second lambda handles "view more" for a
        // row: it switches to the paged view and picks that row's adapter.
        searchAdapter = CommonSearchAdapter({ itemValue ->
            //Add to the recent searches list and openDeviceDetailsView with given data
            searchViewModel.addRecentSearch(itemValue)
            getRecentSearchAdapter().notifyDataSetChanged()
            openDeviceDetailsViewWith(itemValue)
        }, { position -> //On view more click
            searchRecyclerPagingView()
            // Must run after searchRecyclerPagingView, because with a non-empty query that method
            // leaves the paged view's adapter unchanged.
            binding.searchRecyclerPagingView.adapter = getPagingAdapter(position)
        })
        binding.searchRecyclerView.adapter = searchAdapter
        // Hides the keyboard as soon as the user starts dragging the result list.
        binding.searchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtil.hideKeyboardOnActivity(requireActivity())
                }
            }
        })
        //   Adding the Static Chips
        addStaticChips()

        // LongRef is a mutable holder, so the Runnable and SearchTextWatcher share the same
        // last-edit timestamp. The Handler runs the Runnable on the main thread.
        val lastTextEdit = Ref.LongRef()
        val handler: Handler = Handler(Looper.getMainLooper())
        var editTextFinishEdit = Runnable {
            // Searches only if more than 750 ms have passed since the stored edit time. Example:
            // with an edit stored at 10000, a run at 10800 passes because 10800 > 10750. If a
            // later edit stored 10500, the same run is skipped because 10800 is not greater than
            // 11250.
            if (System.currentTimeMillis() > lastTextEdit.element + 1000 - 250) {
                // Shows progress, drops the previous query, and then searches with the current
                // text. Non-blank text is also saved as a recent search with the history icon.
                searchViewModel.progress.postValue(true)
                searchViewModel.clearSearchQuery()
                searchViewModel.searchDevices(searchView?.query)
                searchView?.query?.let {
                    if (!it.isNullOrBlank()) {
                        searchViewModel.addRecentSearch(
                            SearchSectionListItem(
                                listItem =
                                ListItemDetails(
                                    it.toString(), null, R.drawable.device_history_icon
                                )
                            )
                        )
                        getRecentSearchAdapter().notifyDataSetChanged()
                    }
                }
            }
        }
        //  Add menu provider
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.common_search_menu, menu)

                // The search view is wired up only when the search item exists and has an action
                // view.
                if (menu.findItem(R.id.search_btn) != null && menu.findItem(R.id.search_btn).actionView != null) {
                    val menuItem = menu.findItem(R.id.search_btn)
                    searchView = menuItem.actionView as SearchView
                    // Setting isIconified to false opens the search view expanded instead of as an
                    // icon.
                    searchView?.isIconified = false
                    searchView?.findViewById<ImageView>(androidx.appcompat.R.id.search_button)
                        ?.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_search, null)
                        )
                    // Retrieves reference to search text field
                    val searchEditText: EditText? = searchView?.findViewById(androidx.appcompat.R.id.search_src_text)
                    searchView?.queryHint = requireContext().getText(R.string.android_mdm_devices_search_devices)
                    searchEditText?.hint = getString(R.string.search)
                    // Puts a previously entered query back into the field, for example when this
                    // view is created again while the view model still holds the query.
                    if (!searchViewModel.searchQuery.value.isNullOrEmpty()) {
                        searchEditText?.text = Editable.Factory.getInstance().newEditable(searchViewModel.searchQuery.value)
                    }

                        // Passes the same shared timestamp and Runnable, with a 1000 ms delay that
                        // matches the check inside the Runnable.
                        searchEditText?.addTextChangedListener(
                            SearchTextWatcher(handler, editTextFinishEdit, this@SearchFragment, lastTextEdit, 1000)
                        )
                    // Closing the search clears all four filters and the query, returns to recent
                    // searches and hides the keyboard. Returning true tells SearchView that the
                    // close was handled, so its default close behaviour is skipped.
                    searchView?.setOnCloseListener {
                        clearFilterSelectedValue()
                        searchViewModel.clearSearchQuery()
                        recentSearchView()
                        activity?.let { CommonUtil.hideKeyboardOnActivity(it) }
                        true
                    }
                }
            }

            // Returns true for every menu item, so each selection counts as handled here.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return true
            }
        }, viewLifecycleOwner)

        // Acts only while a query is set. While the result list is null or empty, the progress
        // state is applied and the SEARCH_DEVICE empty view is set. Once results exist, the empty
        // view is hidden.
        searchViewModel.progress.observe(viewLifecycleOwner) { it ->
            if (!searchViewModel.searchQuery.value.isNullOrEmpty()) {
                if (searchViewModel.searchList.value.isNullOrEmpty()) {
                    setProgressViewVisibility(it)
                    setEmptyViewValue(getString(EmptyData.SEARCH_DEVICE.topic), EmptyData.SEARCH_DEVICE.image, 60)

                } else {
                    setEmptyViewVisibility(false)
                }
            }
        }

        // A non-empty query shows the grouped result list. This throws if searchList has no value
        // yet. An empty query shows recent searches when no filter is set, and the devices paged
        // list when a filter is set.
        searchViewModel.searchQuery.observe(viewLifecycleOwner) { it ->
            if (!it.isNullOrEmpty()) {
                searchRecyclerView()
                searchAdapter.setList(searchViewModel.searchList.value!!)
            } else {
                searchViewModel.filters?.let {
                    if (it.isEmpty()) {
                        recentSearchView()
                    } else {
                        searchRecyclerPagingView()
                    }
                }
            }
        }
        // Only a non-empty list ends progress. An empty list leaves progress on for the progress
        // observer to show alongside the empty view.
        searchViewModel.searchList.observe(viewLifecycleOwner) { it ->
            searchAdapter.setList(it)
            if (it.isNotEmpty()) {
                searchViewModel.progress.postValue(false)
            }
        }

        // Paging data is bound to the view lifecycle, so submission stops when the view is
        // destroyed.
        searchViewModel.devices.observe(viewLifecycleOwner) { it ->
            devicesAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        searchViewModel.emailDevices.observe(viewLifecycleOwner) {
            emailAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        searchViewModel.serialNumberDevices.observe(viewLifecycleOwner) {
            serialNumberAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        searchViewModel.imeiDevices.observe(viewLifecycleOwner) {
            imeiAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    /**
     * Needs the item's detail id and primary text, plus an extraBundle. A missing key in the
     * bundle becomes an empty string, but a missing bundle or listItem makes the !! throw.
     */
    private fun openDeviceDetailsViewWith(itemValue: SearchSectionListItem) {
        findNavController().navigateSafely(
            SearchFragmentDirections.actionSearchFragmentToDeviceDetailsFragment(
                itemValue.listItem?.listItemDetailId!!,
                itemValue.listItem?.primaryText!!,
                itemValue.extraBundle?.getString("deviceType", "")!!,
                itemValue.extraBundle?.getString("deviceUserName", "")!!
            )
        )
    }

    /**
     * The header shows the "recent searches" title with a clear action, and it appears only when
     * recent searches exist. Clear empties both the in-memory list and the saved copy.
     */
    private fun recentSearchView() {
        setUpKeyValueView(R.string.mdm_search_view_recent_searches, R.string.android_mdm_filter_clear)
        binding.searchKeyValue.clSearchKeyValue.isVisible = !searchViewModel.recentSearch.isNullOrEmpty()
        binding.searchKeyValue.valueTextView.setOnClickListener {
            searchViewModel.clearRecentSearches()
            SearchUtils.clearRecentSearchFromSharedPref()
            binding.searchKeyValue.clSearchKeyValue.isVisible = false
        }
        setEmptyViewVisibility(false)
        binding.recentSearchView.isVisible = !searchViewModel.recentSearch.isNullOrEmpty()
        binding.searchRecyclerView.isVisible = false
        binding.searchRecyclerPagingView.isVisible = false
    }

    /**
     * Shows only the grouped result list and removes the header.
     */
    private fun searchRecyclerView() {
        setUpKeyValueView(null, null)
        binding.recentSearchView.isVisible = false
        binding.searchRecyclerPagingView.isVisible = false
        binding.searchRecyclerView.isVisible = true
    }

    /**
     * With an empty query, which is the filter-only case, the devices adapter is attached here.
     * With a query, the caller attaches the category adapter instead.
     */
    private fun searchRecyclerPagingView() {
        if (searchViewModel.searchQuery.value.isNullOrEmpty()) {
            setUpKeyValueView(null, null)
            binding.searchRecyclerPagingView.adapter = setCommonAdapter(devicesAdapter, R.string.mdm_device_list_devices)
        } else {
            setEmptyViewVisibility(false)
        }

        binding.recentSearchView.isVisible = false
        binding.searchRecyclerView.isVisible = false
        binding.searchRecyclerPagingView.isVisible = true
    }

    /**
     * Chooses the paged adapter from the VIEW_MORE_KEY value of the tapped row. "search", an
     * unknown value or a missing value falls back to the devices list. If reading the row throws,
     * for example for a position outside the list, the error is logged and the devices adapter is
     * returned without setting up the header or swipe.
     */
    private fun getPagingAdapter(position: Int): ConcatAdapter {
        //Default adapter with devices list
        try {
            return when (searchViewModel.searchList.value?.get(position)?.extraBundle?.getString(VIEW_MORE_KEY)) {
                "search" -> {
                    setCommonAdapter(devicesAdapter, R.string.mdm_device_list_devices)
                }

                "email" -> {
                    setCommonAdapter(emailAdapter, R.string.mdm_search_view_email)
                }

                "serial_number" -> {
                    setCommonAdapter(serialNumberAdapter, R.string.mdm_search_view_serial_Number)
                }

                "imei" -> {
                    setCommonAdapter(imeiAdapter, R.string.mdm_search_view_imei)
                }

                else -> {                                   //Default adapter with devices list
                    setCommonAdapter(devicesAdapter, R.string.mdm_device_list_devices)
                }
            }
        } catch (e: Exception) {
            MDMLogger.error("SearchFragment", "getPagingAdapter", e)
            return devicesAdapter.withLoadStateFooter(CommonListLoadAdapter { devicesAdapter.retry() })
        }
    }

    /**
     * Sets the header title, shows the header, adds swipe actions, and wraps the adapter with a
     * load-state footer whose retry reloads that same adapter.
     */
    private fun setCommonAdapter(adapter: DeviceListPagingAdapter, id: Int): ConcatAdapter {
        setUpKeyValueView(id, null)
        binding.searchKeyValue.clSearchKeyValue.isVisible = true
        initializeSwipeViewWithAction(adapter)
        return adapter.withLoadStateFooter(CommonListLoadAdapter { adapter.retry() })
    }

    /**
     * Swipe actions are added only for users with action write permission. Otherwise the paged
     * list has no swipe helper attached.
     */
    private fun initializeSwipeViewWithAction(adapter: DeviceListPagingAdapter) {
        if (CommonUtil.isUserWithActionWritePermission()) {
            MDMLogger.info("", "SwipeViewEnabledForUserWithWritePermission")
            val callback: ItemTouchHelper.Callback = RecyclerSwipeViewHelper(
                context = requireContext(),
                leftText = requireContext().getString(R.string.mdm_actions_actions),
                colorId = ResourcesCompat.getColor(resources, R.color.white, null),
                leftIcon = R.drawable.actions,
                colorLeftBg = ResourcesCompat.getColor(resources, R.color.swipe_view_color, null),
                onSwipeListener = object : OnSwipeListener {
                    override fun onSwiped(position: Int) {
                        // Gives haptic feedback before the actions sheet opens. The check that
                        // follows skips negative positions, such as RecyclerView.NO_POSITION.
                        CommonUtil.performHaptic(view, 1)
                        if (position >= 0) {
                            ActionsListBottomSheetFragment.newInstance(
                                adapter.getListItemAtPosition(position).listItemDetails.listItemDetailId,
                                CommonUtil.getPlatformFromIconBg(adapter.getListItemAtPosition(position).listItemDetails.icon),
                                adapter.getListItemAtPosition(position).listItemDetails.primaryText
                            ).show(parentFragmentManager, ACTIONS_TAG)
                        }
                    }
                }
            )
            // One helper acts on the adapter shown: the one attached for an earlier adapter leaves.
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper = ItemTouchHelper(callback).apply { attachToRecyclerView(binding.searchRecyclerPagingView) }
        }
    }


    /**
     * Loads from storage only when the in-memory list is empty, so the saved entries are not added
     * twice when the view is recreated.
     */
    private fun getRecentSearchFromSharedPref() {
        if (searchViewModel.recentSearch.isEmpty()) {
            val savedList = SearchUtils.getRecentSearches()
            if (savedList.isNotEmpty()) {
                searchViewModel.addRecentSearch(savedList)
            }
        }
    }

    /**
     * Builds the chips from the filter state already held in the view model. This lets a recreated
     * view show the current selections, each labelled and themed as selected or unselected, before
     * the chips are added in the order platform, device type, owned by, group.
     */
    private fun addStaticChips() {

        // Platform Chip
        val platformLabel = requireContext().getString(R.string.mdm_platform)
        var deviceLabel = platformLabel
        val platformValue = searchViewModel.filters.platform
        if (platformChip != null && platformValue != null) {
            deviceLabel = SearchUtils.mapStringValuePlatformTypes(requireContext(), platformValue)
        }
        platformChip = newChips(labelSelect = deviceLabel)
        setThemeWhenSelectedWith(platformChip, platformValue != null)

        // Tapping a position other than the selected one selects it. Its bundle is flagged, the
        // previous position is unflagged, the position is stored, the text is mapped to a platform
        // filter and the search reruns. Example: with position 1 selected, tapping 2 moves the
        // flag to 2, and tapping 2 again clears the filter.
        platformChip?.setOnClickListener {
            val label = requireContext().getString(R.string.mdm_platform)
            createBottomSheetForFilter(
                displayText = label,
                itemList = searchViewModel.platformList,
                onClickAtPosition = { position ->
                    if (searchViewModel.platformSelectPos == null || searchViewModel.platformSelectPos != position) { //  Chip is not checked
                        // The bundle is created when missing so the selection flag can be stored
                        // on this item.
                        if (searchViewModel.platformList[position].extrasBundle == null) {
                            searchViewModel.platformList[position].extrasBundle = Bundle()
                        }
                        searchViewModel.platformList[position].extrasBundle?.putBoolean("FilterSelectedBundle", true)
                        // Runs before platformSelectPos is overwritten, so this still unflags the
                        // item that was selected before.
                        searchViewModel.platformSelectPos?.let {
                            searchViewModel.platformList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                        }
                        searchViewModel.platformSelectPos = position
                        val selectedValue = searchViewModel.platformList[position].primaryText
                        val deviceType = MDMEnumTypes.DevicePlatformType.setPlatformType(selectedValue)
                        searchViewModel.filters.platform = deviceType
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                        platformChip?.text = selectedValue
                        setThemeWhenSelectedWith(platformChip)
                    } else {
                        clearPlatformFilter()
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                    }
                },
                bottomSheetTag = "platformTypeChipSheet",
                popupImage = EmptyData.SEARCH_DEVICE.image
            )
        }

        // Device Type Chip
        val deviceTypeLabel = requireContext().getString(R.string.mdm_device_type)
        var deviceTypeValue = deviceTypeLabel
        val deviceSelectValue = searchViewModel.filters.deviceType
        if (deviceSelectValue != null) {
            deviceTypeValue = SearchUtils.mapStringValueDeviceType(requireContext(), deviceSelectValue)
        }
        deviceTypeChip = newChips(labelSelect = deviceTypeValue)
        setThemeWhenSelectedWith(deviceTypeChip, deviceSelectValue != null)
        // Uses the same select-or-toggle-off rules as the platform chip, applied to the device
        // type list, selection position and filter.
        deviceTypeChip?.setOnClickListener {
            val label = requireContext().getString(R.string.mdm_device_type)
            createBottomSheetForFilter(
                displayText = label,
                itemList = searchViewModel.deviceTypeList,
                onClickAtPosition = { position ->
                    if (searchViewModel.deviceTypeSelectPos == null || searchViewModel.deviceTypeSelectPos != position) {
                        if (searchViewModel.deviceTypeList[position].extrasBundle == null) {
                            searchViewModel.deviceTypeList[position].extrasBundle = Bundle()
                        }
                        searchViewModel.deviceTypeList[position].extrasBundle?.putBoolean("FilterSelectedBundle", true)
                        searchViewModel.deviceTypeSelectPos?.let {
                            searchViewModel.deviceTypeList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                        }
                        searchViewModel.deviceTypeSelectPos = position
                        val selectedValue = searchViewModel.deviceTypeList[position].primaryText
                        val deviceType = MDMEnumTypes.DeviceType.setDeviceType(selectedValue)
                        searchViewModel.filters.deviceType = deviceType
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                        deviceTypeChip?.text = selectedValue
                        setThemeWhenSelectedWith(deviceTypeChip)
                    } else {
                        clearDeviceTypeFilter()
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                    }
                },
                bottomSheetTag = "deviceTypeChipSheet"
            )
        }

        //Owned By
        val ownedByLabel = requireContext().getString(R.string.mdm_filter_view_owned_by)
        var ownedByValue = ownedByLabel
        val ownedByItemValue = searchViewModel.filters.ownedBy
        if (ownedByItemValue != null) {
            ownedByValue = SearchUtils.mapStringValueOwnedBy(requireContext(), ownedByItemValue)
        }
        ownedByChip = newChips(labelSelect = ownedByValue)
        setThemeWhenSelectedWith(ownedByChip, ownedByItemValue != null)
        // Uses the same select-or-toggle-off rules as the platform chip, applied to the owned-by
        // list, selection position and filter.
        ownedByChip?.setOnClickListener {
            val label = requireContext().getString(R.string.mdm_filter_view_owned_by)
            createBottomSheetForFilter(
                displayText = label,
                itemList = searchViewModel.ownedByList,
                onClickAtPosition = { position ->
                    if (searchViewModel.ownedBySelectPos == null || searchViewModel.ownedBySelectPos != position) {
                        if (searchViewModel.ownedByList[position].extrasBundle == null) {
                            searchViewModel.ownedByList[position].extrasBundle = Bundle()
                        }
                        searchViewModel.ownedByList[position].extrasBundle?.putBoolean("FilterSelectedBundle", true)
                        searchViewModel.ownedBySelectPos?.let {
                            searchViewModel.ownedByList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                        }
                        searchViewModel.ownedBySelectPos = position
                        val selectedText = searchViewModel.ownedByList[position].primaryText
                        val ownedTypeWorkType = MDMEnumTypes.DeviceOwnedBy.setOwnedBy(selectedText)
                        searchViewModel.filters.ownedBy = ownedTypeWorkType
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                        ownedByChip?.text = selectedText
                        setThemeWhenSelectedWith(ownedByChip)
                    } else {
                        clearOwnedByFilter()
                        searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                    }
                },
                bottomSheetTag = "ownedByChipSheet"
            )
        }

        //Group Filters
        val groupLabel = requireContext().getString(R.string.mdm_filter_view_group)
        var groupValue = groupLabel
        val groupValueSelected = searchViewModel.filters.group
        if (groupValueSelected != null) {
            // A selected group without a name keeps the default label.
            groupValue = groupValueSelected.name ?: groupLabel
        }
        groupChip = newChips(labelSelect = groupValue)
        if (groupValueSelected != null) {
            // The close icon marks that a group is selected. clearGroupFilter puts the dropdown
            // icon back.
            groupChip?.setCloseIconResource(R.drawable.ic_close)
        }
        setThemeWhenSelectedWith(groupChip, groupValueSelected != null)
        // The group chip works as a toggle. If a group is set, tapping it clears the group and
        // searches again. Otherwise it inflates a fresh list layout, shows progress, sets up the
        // empty view, starts loading the groups and opens the sheet.
        groupChip?.setOnClickListener {
            if (searchViewModel.filters.group != null) {
                clearGroupFilter()
                searchViewModel.searchDevices(searchViewModel.searchQuery.value)
            } else {
                _groupBinding = FilterGroupListViewBinding.bind(layoutInflater.inflate(R.layout.filter_group_list_view, null, false))
                groupBinding.emptyView.progressCircular.visibility = View.VISIBLE//  ProgressBar is visible until the groups are loaded
                setGroupEmptyView()
                addGroupFilter()
                groupFragment = FilterBottomSheetFragment(requireContext().getString(R.string.mdm_filter_view_group), groupBinding.root, null, false)
                groupFragment?.show(parentFragmentManager, "groupChipSheet")
            }
        }

        platformChip?.let { addChip(it) }
        deviceTypeChip?.let { addChip(it) }
        ownedByChip?.let { addChip(it) }
        groupChip?.let { addChip(it) }
    }

    /**
     * The list is passed to the repository call through GroupFilterResponse and is read once the
     * call returns inside lifecycleScope. An empty result shows the empty layout and hides the
     * group search box.
     */
    private fun addGroupFilter() {
        val groupList = ArrayList<DeviceGroup>()
        lifecycleScope.launch {
            MDMRepository.getInstance(requireContext()).getMDMGroupsForFilter(GroupFilterResponse(groupList), emptyMap(), emptyMap())
            if (groupList.size == 0) {
                groupBinding.emptyView.progressCircular.visibility = View.GONE
                groupBinding.emptyView.clEmptyLayout.visibility = View.VISIBLE
                groupBinding.searchGroup.visibility = View.GONE
            } else {
                groupAdapter = GroupAdapter(requireContext(), R.layout.mdm_list_view_layout, groupList)
                // Picking a group sets the filter, shows the group name on the checked chip with a
                // close icon, searches again and dismisses the sheet.
                groupBinding.listView.setOnItemClickListener { _, _, position, _ ->
                    val groupMember = groupAdapter.getItem(position)
                    searchViewModel.filters.group = groupMember
                    groupChip?.text = groupMember?.name
                    groupChip?.isChecked = true
                    searchViewModel.searchDevices(searchViewModel.searchQuery.value)
                    groupChip?.setCloseIconResource(R.drawable.ic_close)
                    setThemeWhenSelectedWith(groupChip)
                    groupFragment?.dismiss()
                }
                groupBinding.listView.adapter = groupAdapter
                // The group search box's query text changes go to GroupQueryTextListener, which is
                // given this fragment.
                groupBinding.searchGroup.setOnQueryTextListener(GroupQueryTextListener(this@SearchFragment))
                groupBinding.emptyView.progressCircular.visibility = View.GONE
                groupBinding.emptyView.clEmptyLayout.visibility = View.GONE
            }
        }
    }

    /**
     * chipStatus defaults to true, so a call with only the chip applies the selected colours.
     * False restores a transparent background and the default text colour.
     */
    private fun setThemeWhenSelectedWith(chip: Chip?, chipStatus: Boolean = true) {
        if (chip != null) {
            if (chipStatus) {
                chip.setChipBackgroundColorResource(R.color.colorPrimary)

                chip.setTextColor(chip.resources.getColor(R.color.primary))
            } else {
                chip.setChipBackgroundColorResource(android.R.color.transparent)
                chip.setTextColor(chip.resources.getColor(com.calvodex.uem.uisdk.R.color.text_primary))
            }
        }
    }

    /**
     * Each clear method does nothing when its filter is already unset. None of them reruns the
     * search.
     */
    private fun clearFilterSelectedValue() {
        clearPlatformFilter()
        clearDeviceTypeFilter()
        clearOwnedByFilter()
        clearGroupFilter()
    }

    /**
     * Resets the chip label, the filter value, the theme, and the selection flag and position, so
     * the next tap on any item counts as a new selection.
     */
    private fun clearPlatformFilter() {
        if (searchViewModel.filters.platform != null) {
            platformChip?.text = requireContext().getString(R.string.mdm_platform)
            searchViewModel.filters.platform = null
            setThemeWhenSelectedWith(platformChip, false)
            searchViewModel.platformSelectPos?.let {
                if (searchViewModel.platformList[it].extrasBundle != null) {
                    searchViewModel.platformList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                }
                searchViewModel.platformSelectPos = null
            }
        }
    }

    private fun clearDeviceTypeFilter() {
        if (searchViewModel.filters.deviceType != null) {
            deviceTypeChip?.text = requireContext().getString(R.string.mdm_device_type)
            searchViewModel.filters.deviceType = null
            setThemeWhenSelectedWith(deviceTypeChip, false)
            searchViewModel.deviceTypeSelectPos?.let {
                if (searchViewModel.deviceTypeList[it].extrasBundle != null) {
                    searchViewModel.deviceTypeList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                }
                searchViewModel.deviceTypeSelectPos = null
            }
        }
    }

    private fun clearOwnedByFilter() {
        if (searchViewModel.filters.ownedBy != null) {
            ownedByChip?.text = requireContext().getString(R.string.mdm_filter_view_owned_by)
            searchViewModel.filters.ownedBy = null
            setThemeWhenSelectedWith(ownedByChip, false)
            searchViewModel.ownedBySelectPos?.let {
                if (searchViewModel.ownedByList[it].extrasBundle != null) {
                    searchViewModel.ownedByList[it].extrasBundle?.putBoolean("FilterSelectedBundle", false)
                }
                searchViewModel.ownedBySelectPos = null
            }
        }
    }

    /**
     * Group has no selection position to reset. Only the filter, the label, the theme and the icon
     * change.
     */
    private fun clearGroupFilter() {
        if (searchViewModel.filters.group != null) {
            groupChip?.text = requireContext().getString(R.string.mdm_filter_view_group)
            searchViewModel.filters.group = null
            setThemeWhenSelectedWith(groupChip, false)
            groupChip?.setCloseIconResource(R.drawable.arrow_drop_down)
        }
    }

    /**
     * Without a network, this sets the topic of the EmptyData.NETWORK entry to the group-fetch
     * error before that entry's image and topic are shown.
     */
    private fun setGroupEmptyView() {
        val emptyList = if (CommonUtil.isNetworkAvailable()) EmptyData.GROUP_FILTER else {
            EmptyData.NETWORK.also { it.topic = R.string.android_mdm_error_unable_to_fetch_groups }
        }
        groupBinding.emptyView.imgEmpty.setImageResource(emptyList.image)
        groupBinding.emptyView.imgEmpty.setPadding(60, 60, 60, 60)
        groupBinding.emptyView.txtTopic.setText(emptyList.topic)
    }

    /**
     * Landscape shows the search title in the action bar, and portrait leaves the title empty. The
     * cast throws if the context is not an AppCompatActivity.
     */
    private fun setToolbarTitle(configuration: Int = Configuration.ORIENTATION_PORTRAIT) {
        val appCompatActivity: AppCompatActivity = context as AppCompatActivity
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            appCompatActivity.supportActionBar?.title = resources.getString(R.string.android_mdm_devices_search_devices)
        } else appCompatActivity.supportActionBar?.title = ""
    }

    /**
     * The title is applied on every resume, using the current orientation.
     */
    override fun onResume() {
        super.onResume()
        setToolbarTitle(resources.configuration.orientation)
    }

    /**
     * Writes recent searches to storage only when the list is non-empty and has been marked as
     * added to. The flag is reset, and the saved copy is cleared and replaced with the whole list.
     */
    override fun onPause() {
        super.onPause()
        searchViewModel.recentSearch.run {
            if (this.isNotEmpty() && searchViewModel.getRecentSearchAdded()) {
                searchViewModel.setRecentSearchAdded(false)
                SearchUtils.clearRecentSearchFromSharedPref()
                SearchUtils.saveRecentSearches(this)
            }
        }
        CommonUtil.hideKeyboardOnActivity(requireActivity())
    }

    /**
     * Runs when the host handles the configuration change itself instead of being recreated. It
     * keeps the title in step with the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setToolbarTitle(newConfig.orientation)
    }

    /**
     * ACTIONS_TAG is the fragment tag for the swipe actions sheet. VIEW_MORE_KEY is the bundle key
     * that getPagingAdapter reads from a result row.
     */
    companion object {
        const val ACTIONS_TAG = "ACTIONS_TAG"
        const val VIEW_MORE_KEY = "VIEW_MORE_KEY"
    }
}
