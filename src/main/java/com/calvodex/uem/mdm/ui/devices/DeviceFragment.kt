/*
 * Shows the device list as a paged RecyclerView fed by a repository paging stream that is built
 * once per fragment and cached in its lifecycle scope, so the view can be rebuilt without
 * reloading. A load-state listener switches between progress, list and an empty view whose image
 * and text depend on network state and on whether the last refresh failed. The total count arrives
 * through a callback from the paging source and drives the action bar title. Swiping a row opens
 * an actions sheet for users with write permission, and the app bar menu navigates to search,
 * privacy or instance selection.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.ItemTouchHelper
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentDeviceBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.actionslist.ActionsListBottomSheetFragment
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper

/**
 * The device list, the bottom navigation's first screen: the server's devices page by page, with
 * the total in the title. A row opens the device's details and a swipe its actions; search and
 * filtering live on the search screen.
 */
class DeviceFragment : Fragment() {

    /**
     * Serves as both the log tag and the tag under which the actions sheet is shown.
     */
    private val className = "DeviceFragment"
    private var _binding: FragmentDeviceBinding? = null
    private val binding get() = _binding!!
    /**
     * Recreated in every onViewCreated; the swipe handler and load-state listener read the current
     * one.
     */
    private lateinit var listAdapter: DeviceListPagingAdapter
    /**
     * Set on a refresh error and cleared when a new refresh starts; it decides between the
     * fetch-error and no-devices empty views.
     */
    private var isDevicesFetchError = false
    /**
     * Keeps the latest total, so a count posted while no view exists is delivered when the next
     * view starts observing.
     */
    private val devicesCount = MutableLiveData<Int>()

    /**
     * Built once per fragment, so the loaded pages outlive the view while the details screen is on
     * top.
     */
    private val devices by lazy {
        MDMRepository.getInstance(requireContext()).getDevices(SearchFilterModel(), object : CallbackInt {
            override fun count(count: Int) {
                // The paging source reports from a background thread.
                devicesCount.postValue(count)
            }
        }).cachedIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = DeviceListPagingAdapter()
        binding.recyclerView.adapter = listAdapter
        // Each new view observes the same cached stream, and submitData is bound to the view
        // lifecycle so paging stops with the view.
        devices.observe(viewLifecycleOwner) { listAdapter.submitData(viewLifecycleOwner.lifecycle, it) }
        // A switched customer makes the loaded devices stale.
        if (CustomerUtil.didCustomerChange == true) {
            // Resetting the flag only after the refresh gives one refresh per customer switch, not
            // one per view creation.
            listAdapter.refresh()
            CustomerUtil.resetCustomerChange()
        }

        listAdapter.addLoadStateListener {
            // Only the paging source's own refresh state drives the UI; append and prepend errors
            // are not handled here.
            when (val refresh = it.source.refresh) {
                is LoadState.Loading -> {
                    isDevicesFetchError = false
                    toShowProgressIndicator(true)
                    toShowEmptyLayout(false)
                }

                is LoadState.NotLoading -> {
                    toShowProgressIndicator(false)
                    // The empty view shows only when paging has ended with nothing loaded: a first
                    // page with zero devices and no further pages shows it, while a page still
                    // loading does not.
                    if (it.append.endOfPaginationReached && listAdapter.itemCount < 1) {
                        MDMLogger.info(className, "NoDevicesFound")
                        toShowEmptyLayout(true)
                        setEmptyViewValueAndHandleError()
                    } else {
                        TrackingService.addEvent("MDM", "Device_List_Load_Success")
                        toShowEmptyLayout(false)
                        listAdapter.isItemClickable(true)
                    }
                }

                is LoadState.Error -> {
                    MDMLogger.error(className, "DevicesListError ${refresh.error.message}")
                    TrackingService.addEventWithMap("MDM", "Device_List_Load_Failure", hashMapOf("Error" to refresh.error.message.toString()))
                    isDevicesFetchError = true
                    toShowProgressIndicator(false)
                    toShowEmptyLayout(true)
                    setEmptyViewValueAndHandleError()
                }
            }
            // Any load-state change stops the pull-to-refresh spinner, including the one that
            // follows a completed swipe refresh.
            binding.refreshLayout.isRefreshing = false
        }
        // A manual pull refreshes the same paging source instead of rebuilding the stream.
        binding.refreshLayout.setOnRefreshListener { listAdapter.refresh() }

        devicesCount.observe(viewLifecycleOwner) {
            (requireActivity() as AppCompatActivity).supportActionBar?.title =
                getString(R.string.mdm_device_list_devices) + if (it > 0) " ($it)" else ""
            CommonUtil.trackDeviceRange(it)
        }

        // The account chooser shows the instance being worked in, where the organisation has several.
        binding.maaChooseAccount.visibility = if (MAAUtil.isMAAEnabled()) View.VISIBLE else View.GONE
        // Falls back to the choose-account prompt when no current instance is set.
        binding.maaChooseAccount.text = MAAUtil.getCurrentInstance()?.APPACCOUNT_NAME ?: getString(R.string.maa_choose_account)
        binding.maaChooseAccount.setOnClickListener {
            findNavController().navigateSafely(DeviceFragmentDirections.actionNavigationDevicesToMaaInstanceSelectionFragment())
        }

        // Bound to the view lifecycle at RESUMED, so the menu is added on resume and removed when
        // the view pauses or is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clearing first drops items other providers may have put in the activity menu
                // before this one is inflated.
                menu.clear()
                menuInflater.inflate(R.menu.devices_list_appbar_menu, menu)
                menu.findItem(R.id.maaInstanceSelectionFragment).isVisible = MAAUtil.isMAAEnabled()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Unknown items return false before any navigation, leaving them to other
                // handlers.
                findNavController().navigateSafely(
                    when (menuItem.itemId) {
                        R.id.search_btn -> DeviceFragmentDirections.actionNavigationDevicesToSearchFragment()
                        R.id.privacyAndSecurityFragment -> DeviceFragmentDirections.actionNavigationDevicesToPrivacyAndSecurityFragment()
                        R.id.maaInstanceSelectionFragment -> DeviceFragmentDirections.actionNavigationDevicesToMaaInstanceSelectionFragment()
                        else -> return false
                    }
                )
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        initializeSwipeView()
    }

    private fun initializeSwipeView() {
        // Actions are offered only to admins who may act on devices.
        if (!CommonUtil.isUserWithActionWritePermission()) return
        ItemTouchHelper(
            RecyclerSwipeViewHelper(
                requireContext(),
                getString(R.string.mdm_actions_actions),
                ResourcesCompat.getColor(resources, R.color.white, null),
                R.drawable.actions,
                ResourcesCompat.getColor(resources, R.color.swipe_view_color, null),
                object : OnSwipeListener {
                    override fun onSwiped(position: Int) {
                        // A negative position means the row is no longer bound; such swipes are
                        // ignored.
                        if (position < 0) return
                        CommonUtil.performHaptic(view, 1)
                        // The sheet gets the row's item id, a platform inferred from its icon
                        // background, and its display name.
                        val item = listAdapter.getListItemAtPosition(position).listItemDetails
                        ActionsListBottomSheetFragment.newInstance(
                            item.listItemDetailId,
                            CommonUtil.getPlatformFromIconBg(item.icon),
                            item.primaryText
                        ).show(parentFragmentManager, className)
                    }
                }
            )
        ).attachToRecyclerView(binding.recyclerView)
    }

    /**
     * A failed fetch shows the fetch error, or the network one when offline; otherwise no devices
     * are enrolled.
     */
    private fun setEmptyViewValueAndHandleError() {
        // Network is checked first, so being offline shows the network view even when the refresh
        // failed for another reason.
        val emptyData = when {
            !CommonUtil.isNetworkAvailable() -> EmptyData.NETWORK
            isDevicesFetchError -> EmptyData.FETCH_ERROR
            else -> EmptyData.GROUP_DEVICE
        }
        binding.emptyViewDevice.imgEmpty.setPadding(60, 60, 60, 60)
        binding.emptyViewDevice.imgEmpty.setImageResource(emptyData.image)
        // FETCH_ERROR's own topic is replaced with a device-list message; the other entries keep
        // theirs.
        binding.emptyViewDevice.txtTopic.text =
            getString(if (emptyData == EmptyData.FETCH_ERROR) R.string.unable_to_fetch_devices else emptyData.topic)
    }

    private fun toShowProgressIndicator(toShow: Boolean) {
        binding.emptyViewDevice.progressCircular.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    private fun toShowEmptyLayout(toShow: Boolean) {
        // The list and the empty layout are always shown one at a time, never both.
        binding.refreshLayout.visibility = if (toShow) View.GONE else View.VISIBLE
        binding.emptyViewDevice.clEmptyLayout.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
