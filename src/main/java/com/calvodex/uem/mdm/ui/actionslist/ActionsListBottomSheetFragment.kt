/*
 * Loads the device's applicable actions through ActionsListViewModel and lists them in
 * ActionsListAdapter, with an empty state and a refresh button. A row tap records actionPosition
 * and, outside the demo server, opens Locate or an association screen. A dialog action's outcome
 * comes back through OnActionBtnClick; on success, followCommand watches the device's recent
 * commands and updates the recorded row. Every main-thread Handler created along the way is kept
 * so onDestroyView can drop its pending posts.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.databinding.FragmentActionsListBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.InAppRatingActions
import com.calvodex.uem.mdm.helper.InAppRatingAndReview
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.LocationFetchResponse
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapsUtility
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.googlemaps.GoogleMapViewActivity
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.osmmaps.OSMMapViewActivity
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailViewPagerFragmentDirections
import com.calvodex.uem.mdm.ui.devices.DeviceFragmentDirections
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.emptydataobserver.EmptyDataObserver
import org.json.JSONObject

/**
 * The actions of one device: the ones the server finds applicable, plus profile and group
 * association where the role allows. A row opens its dialog (ActionsListAdapter); once the command
 * is accepted the row shows progress until the device has run it, then the command's result.
 * Locate opens the map, the association rows open the association screens.
 */
class ActionsListBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Valid only from onCreateView on; the fragment does not release it.
     */
    private lateinit var binding: FragmentActionsListBinding
    private val viewModel: ActionsListViewModel by viewModels()
    private lateinit var listAdapter: ActionsListAdapter
    private lateinit var deviceId: String
    private lateinit var deviceName: String
    private lateinit var platformType: MDMEnumTypes.DevicePlatformType
    /**
     * Row of the last tapped action. The dialog callbacks carry no position, so their success or
     * failure is applied to this row. It is -1 until a row is tapped.
     */
    private var actionPosition = -1
    /**
     * Handlers created by lastLocation and followCommand; kept so that their pending posts are
     * removed together when the view goes.
     */
    private val handlers = mutableListOf<Handler>()

    companion object {
        private const val DEVICE_ID = "DeviceId"
        private const val PLATFORM_TYPE = "PlatformType"
        private const val DEVICE_NAME = "DeviceName"

        // Arguments go in a Bundle so they survive the fragment being recreated. The platform is
        // stored by enum name and read back with valueOf.
        fun newInstance(
            deviceId: String,
            platformType: MDMEnumTypes.DevicePlatformType,
            deviceName: String
        ) = ActionsListBottomSheetFragment().apply {
            arguments = bundleOf(DEVICE_ID to deviceId, PLATFORM_TYPE to platformType.name, DEVICE_NAME to deviceName)
        }
    }

    /**
     * A theme without its own background; the rounded background is set on the root view in
     * onCreateView.
     */
    override fun getTheme(): Int = R.style.NoBackgroundDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentActionsListBinding.inflate(inflater, container, false).apply {
            root.setBackgroundResource(R.drawable.rounded_corner)
            bottomSheetController.setBackgroundResource(R.drawable.grey_bg_indicator)
        }
        // A missing id or name becomes an empty string.
        deviceId = requireArguments().getString(DEVICE_ID).orEmpty()
        deviceName = requireArguments().getString(DEVICE_NAME).orEmpty()
        // The platform argument must be present and a valid enum name; newInstance always stores
        // platformType.name.
        platformType = MDMEnumTypes.DevicePlatformType.valueOf(requireArguments().getString(PLATFORM_TYPE)!!)

        // The adapter opens each row's dialog itself; the two listeners receive only the tap and
        // the command's outcome.
        listAdapter = ActionsListAdapter(requireActivity(), parentFragmentManager, deviceId, platformType, false,
            object : OnClickAction {
                override fun onClicked(position: Int) {
                    actionPosition = position
                    // On the demo server the position is still recorded, but Locate and the
                    // association screens are not opened.
                    if (!AppStateHandler.isDemoServer()) openScreenOfAction(listAdapter.getItemAt(position).itemDetails.itemId)
                }
            },
            object : OnActionBtnClick {
                // The row is found from actionPosition, not from itemId; itemId decides only
                // whether the rating prompt is considered.
                override fun onActionSuccess(itemId: Int, jsonObjectString: String) = followCommand(actionPosition, itemId)

                override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                    // A rejected command marks the same recorded row as failed, without starting
                    // progress.
                    listAdapter.failureResponse(actionPosition)
                }
            })
        binding.recyclerView.adapter = listAdapter
        // The observer is registered on the adapter, so it is told each time the action list
        // changes.
        EmptyDataObserver(binding.emptyViewActions.emptyLayout, binding.recyclerView, binding.actionsTitleTv, false).also {
            it.text(deviceName)
            listAdapter.registerAdapterDataObserver(it)
        }
        binding.emptyViewActions.txtTopic.text = getString(com.calvodex.uem.mdm.R.string.mdm_error_no_actions_available)
        binding.emptyViewActions.imgEmpty.setImageResource(EmptyData.ACTIVITIES.image)

        // While loading, the progress view replaces the empty message, so "no actions" is not
        // shown during a fetch.
        viewModel.progress.observe(viewLifecycleOwner) {
            binding.emptyViewActions.progressLayout.visibility = if (it) View.VISIBLE else View.GONE
            binding.emptyViewActions.clEmptyLayout.visibility = if (it) View.GONE else View.VISIBLE
        }
        viewModel.actionsList.observe(viewLifecycleOwner) { listAdapter.setList(it) }
        // Refresh reruns the same fetch; the new list reaches the adapter through the actionsList
        // observer.
        binding.refresh.setOnClickListener { viewModel.getDeviceApplicableActions(deviceId) }
        viewModel.getDeviceApplicableActions(deviceId)
        return binding.root
    }

    /** Locate and the association rows open their screens; the other rows have dialogs. */
    private fun openScreenOfAction(itemId: Int) {
        // Item ids other than these three do nothing here; their dialogs come from the adapter.
        when (itemId) {
            // Locate waits for the last location before opening a map. A failed fetch still opens
            // the map, with an empty JSON object.
            MDMEnumTypes.MDMAction.LOCATE_DEVICE.menuId -> lastLocation { location ->
                val mapActivity = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS)
                    GoogleMapViewActivity::class.java else OSMMapViewActivity::class.java
                // The location travels as JSON text, so the map activity receives "{}" when the
                // fetch failed.
                startActivity(
                    Intent(requireContext(), mapActivity)
                        .putExtra("deviceName", deviceName)
                        .putExtra("platformType", platformType.platformID)
                        .putExtra("deviceId", deviceId)
                        .putExtra("locationData", location.toString())
                )
                dismiss()
            }
            ASSOCIATE_PROFILE -> {
                // Both the device-list and the detail-pager directions are passed to
                // navigateSafely in turn, so the sheet can be opened from either screen.
                findNavController().navigateSafely(
                    DeviceFragmentDirections.actionNavigationDevicesToProfileAssociationViewPagerFragment(deviceName, deviceId, ProfileSourcePoint.DEVICES.id)
                )
                findNavController().navigateSafely(
                    DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToProfileAssociationViewPagerFragment(
                        deviceName, deviceId, ProfileSourcePoint.DEVICES.id
                    )
                )
                dismiss()
            }
            ASSOCIATE_GROUPS -> {
                // Same two-direction pattern as profile association, for the group association
                // screen.
                findNavController().navigateSafely(DeviceFragmentDirections.actionNavigationDevicesToGroupAssociationViewPagerFragment(deviceName, deviceId))
                findNavController().navigateSafely(
                    DeviceDetailViewPagerFragmentDirections.actionDeviceDetailsViewPagerFragmentToGroupAssociationViewPagerFragment(deviceName, deviceId)
                )
                dismiss()
            }
        }
    }

    /**
     * The device's last location (empty where none is known), on the main thread: the map opens on
     * it, as the overview's Open in Maps does.
     */
    private fun lastLocation(open: (JSONObject) -> Unit) {
        // Recorded so that a post still pending when the view is destroyed is removed in
        // onDestroyView.
        val handler = Handler(Looper.getMainLooper()).also { handlers += it }
        MapsUtility.getLastLocation(requireContext(), deviceId, object : LocationFetchResponse {
            // The fetch runs on an IO coroutine, so open is posted to the main looper before it
            // starts an activity.
            override fun onFetchSuccessListener(location: JSONObject) { handler.post { open(location) } }

            // The failure is not shown to the user; the map opens with no location.
            override fun onFetchFailureListener(error: ErrorHandler) { handler.post { open(JSONObject()) } }
        })
    }

    /**
     * The row shows progress while the device runs the accepted command, then its result; a rated
     * action's success counts towards the in-app rating prompt.
     */
    private fun followCommand(position: Int, itemId: Int) {
        // The row shows progress at once and keeps it until the callback below reports a status.
        listAdapter.startProgress(position)
        // A handler of its own: the command's end clears this command's posts only.
        val handler = Handler(Looper.getMainLooper()).also { handlers += it }
        // The same handler goes to RecentCommandsHandler, so the command's posts are removed with
        // the others when the view goes.
        RecentCommandsHandler(requireContext(), handler).checkAndCallRecentCommands(deviceId) { status ->
            handler.post {
                // For example, a status equal to SUCCESS.actionStatusCode counts as success; any
                // other code, including an error code, counts as failure.
                val success = status == MDMEnumTypes.MDMActionHistory.SUCCESS.actionStatusCode
                if (success) listAdapter.successResponse(position) else listAdapter.failureResponse(position)
                CommonUtil.performHaptic(view, if (success) 1 else 2)
                // isAdded is checked because the prompt needs the activity and fragment manager,
                // and the device may report after the sheet is gone. Only actions listed in
                // InAppRatingActions count toward the prompt.
                if (success && isAdded && InAppRatingActions.entries.any { it.actionId == itemId }) {
                    InAppRatingAndReview.incrementActionCounter()
                    InAppRatingAndReview.checkAndShowInAppRating(requireActivity(), itemId, parentFragmentManager)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Removes the location and command posts still pending, so they do not run against a
        // destroyed view.
        handlers.forEach { it.removeCallbacksAndMessages(null) }
        super.onDestroyView()
    }
}

/**
 * Menu ids of the two association rows. They share a when with LOCATE_DEVICE.menuId, which is
 * matched first, so they must differ from it.
 */
internal const val ASSOCIATE_PROFILE = 614
internal const val ASSOCIATE_GROUPS = 615
