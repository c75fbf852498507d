/*
 * Reads the device id, name, user name and type from its arguments and asks DeviceDetailsViewModel
 * for the details once per view model. The view model's LiveData drive the rows, the progress,
 * whether the last-location title and map link show, and the located time. The map link is set
 * only after rows arrive, using the model's platform, and it passes the last location JSON to the
 * chosen map activity. The binding exists only between onCreateView and onDestroyView.
 */
package com.calvodex.uem.mdm.ui.devicedetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentDeviceDetailsBinding
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.googlemaps.GoogleMapViewActivity
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.osmmaps.OSMMapViewActivity
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.adapter.ItemViewHolder
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.keyvaluelist.KeyValueListItem
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * The device pager's overview tab: the device's detail rows from the server, its last location
 * with the way to the map, and the way to its recent activities.
 */
class DeviceDetailsFragment : Fragment() {

    private var _binding: FragmentDeviceDetailsBinding? = null
    /**
     * Reading binding outside onCreateView to onDestroyView throws, because _binding is null
     * there.
     */
    private val binding get() = _binding!!
    private val viewModel: DeviceDetailsViewModel by viewModels()
    /**
     * Read from the arguments on every access rather than cached; a missing value becomes an empty
     * string.
     */
    private val deviceId get() = requireArguments().getString("DeviceId").orEmpty()
    private val deviceName get() = requireArguments().getString("DeviceName").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeviceDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.deviceName.text = deviceName
        // A missing user name sets null text, which shows as empty.
        binding.userNameTv.text = requireArguments().getString("DeviceUserName")
        val rowsAdapter = DetailRowsAdapter()
        binding.detailsList.adapter = rowsAdapter

        viewModel.progress.observe(viewLifecycleOwner) {
            binding.emptyView.progressCircular.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.deviceDetailsList.observe(viewLifecycleOwner) { details ->
            rowsAdapter.rows = details.rows
            // A failed fetch leaves no rows.
            binding.emptyView.clEmptyLayout.visibility = if (details.rows.isEmpty()) View.VISIBLE else View.GONE
            // Returning here leaves the device icon and map link unset when there are no rows.
            if (details.rows.isEmpty()) {
                binding.emptyView.imgEmpty.setImageResource(EmptyData.FETCH_ERROR.image)
                binding.emptyView.txtTopic.setText(R.string.android_mdm_error_empty_device_det)
                return@observe
            }
            val platform = details.model.platformType
            binding.deviceTypeIcon.setImageResource(CommonUtil.getDeviceImage(platform))
            // The listener is replaced on every update, so the map always uses the latest model's
            // platform.
            binding.txtOpenMap.setOnClickListener { openMap(platform) }
        }
        viewModel.isThumbnail.observe(viewLifecycleOwner) {
            // Title and map link always show or hide together.
            binding.lastLocationTitle.visibility = if (it) View.VISIBLE else View.GONE
            binding.txtOpenMap.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.locationData.observe(viewLifecycleOwner) { location ->
            // The newest position comes first.
            val locatedTime = location.optJSONArray("locations")?.optJSONObject(0)?.optString("located_time")
            // A first entry with located_time gives the title, then ": " and the readable time. An
            // entry without the field still gets the suffix, converted from an empty string,
            // because optString returns "". With no array or no first entry, the title stands
            // alone.
            binding.lastLocationTitle.text = getString(R.string.android_mdm_details_last_location) +
                    (locatedTime?.let { ": " + CommonUtil.convertEpochToReadableTimeStamp(it) } ?: "")
        }
        binding.viewActivitiesTv.setOnClickListener {
            findNavController().navigateSafely(
                DeviceDetailsFragmentDirections.actionDeviceDetailsViewPagerFragmentToRecentActivitiesFragment(deviceId, deviceName)
            )
        }

        // Fetched only while the view model holds no details. A view recreated after rotation or
        // on return to this tab reuses the loaded rows.
        if (viewModel.deviceDetailsList.value == null) {
            // The rows depend on the device type the list showed.
            viewModel.deviceType = MDMEnumTypes.DeviceType.setDeviceType(requireArguments().getString("DeviceType").orEmpty())
            viewModel.getDeviceDetails(deviceId)
        }
    }

    /** The Google map where Play services are present, the OpenStreetMap one otherwise. */
    private fun openMap(platform: MDMEnumTypes.DevicePlatformType) {
        // The same selection as the actions sheet's Locate: a SUCCESS result from Play services
        // gives the Google map, any other gives OpenStreetMap.
        val mapActivity = if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS
        ) GoogleMapViewActivity::class.java else OSMMapViewActivity::class.java
        // If no location has loaded yet, locationData.value is null, and toString sends the text
        // "null".
        startActivity(
            Intent(requireContext(), mapActivity)
                .putExtra("deviceId", deviceId)
                .putExtra("deviceName", deviceName)
                .putExtra("platformType", platform.platformID)
                .putExtra("locationData", viewModel.locationData.value.toString())
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view be collected while the fragment itself
        // stays alive.
        _binding = null
    }

    /** Section headers and key/value rows, each in the common list row. */
    private class DetailRowsAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        /**
         * Each assignment replaces the whole list and redraws every row; there is no diffing.
         */
        var rows: List<KeyValueListItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder.from(parent)

        /**
         * A row with a header is drawn as a header only. Otherwise it shows key and value, with a
         * missing or empty value shown as "-"; for example, key "Model" with a null value shows
         * "Model" and "-".
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val row = rows[position]
            holder.bind(
                if (row.header != null) ListItemDetails(row.header!!)
                else ListItemDetails(row.key.orEmpty(), row.value.orEmpty().ifEmpty { "-" })
            )
        }

        /**
         * One list row per entry, headers included.
         */
        override fun getItemCount() = rows.size
    }
}
