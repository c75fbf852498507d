/*
 * Shows a filter form for a device or user list and returns the edited filters to the screen that
 * opened it. The nav args' group type id and filter type decide which dropdown fields are shown,
 * and the MDMFilters passed in the args prefill them. Apply turns the field texts into a new
 * MDMFilters and then navigates up. For ADD_MEMBER_LIST and USER the result goes out as a fragment
 * result under REQUEST_KEY; for other types it goes to the activity-scoped FilterViewModel. The
 * view binding is only valid between onCreateView and onDestroyView.
 */
package com.calvodex.uem.mdm.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentFilterBinding
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class FilterFragment : Fragment() {

    private var _binding: FragmentFilterBinding? = null
    /**
     * Throws if read after onDestroyView, because _binding is nulled there; only use it inside the
     * view lifecycle.
     */
    private val binding get() = _binding!!
    private val filterFragmentArgs by navArgs<FilterFragmentArgs>()
    /**
     * Scoped to the activity, so a result stored here outlives this fragment being popped and can
     * be read by the fragment it returns to.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()

    /**
     * Recomputed on every read from the raw id in the nav args.
     */
    private val filterType: FilterType
        get() = FilterType.fromId(filterFragmentArgs.filterType)

    /**
     * These lateinit lists and adapters are set only in the onViewCreated branch that needs them;
     * for example, deviceTypeList exists only for device groups, and reading it in another branch
     * throws.
     */
    private lateinit var platformList: ArrayList<String>
    private lateinit var deviceTypeList: ArrayList<String>
    private lateinit var unassignedDeviceTypeList: ArrayList<String>
    private lateinit var platformAdapter: ArrayAdapter<String>
    private lateinit var deviceTypeAdapter: ArrayAdapter<String>
    private lateinit var unassignedDeviceTypeAdapter: ArrayAdapter<String>
    private lateinit var groupTypeAdapter: ArrayAdapter<String>

    companion object {
        // The receiving fragment must listen on this same key, and the bundle carries the filters
        // under "Filters".
        const val REQUEST_KEY = "FilterFragment_REQUEST_KEY"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentFilterBinding.inflate(inflater, container, false)

        var toolbar = (requireActivity() as AppCompatActivity).supportActionBar
        toolbar?.setTitle(getString(R.string.mdm_common_filters))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A var because the Apply listener replaces it with the newly built filters; the nav args
        // themselves are unchanged.
        var filters = filterFragmentArgs.deviceFilters

        // Device groups on GROUP_DETAIL or ADD_MEMBER_LIST get platform, device type and
        // unassigned fields; the other fields stay hidden.
        if (filterFragmentArgs.groupTypeId == MDMEnumTypes.GroupType.DEVICE_GROUP.groupId && (filterType == FilterType.GROUP_DETAIL || filterType == FilterType.ADD_MEMBER_LIST)) {
            binding.selectPlatform.visibility = View.VISIBLE
            binding.selectDeviceType.visibility = View.VISIBLE
            binding.selectUnassignedDeviceType.visibility = View.VISIBLE
            platformList = ArrayList<String>().apply {
                add(requireContext().getString(R.string.mdm_platform_type_android))
                add(requireContext().getString(R.string.mdm_platform_type_ios))
                add(requireContext().getString(R.string.mdm_platform_type_windows))
                add(requireContext().getString(R.string.mdm_platform_type_chrome))
            }

            platformAdapter = ArrayAdapter(
                requireContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                platformList
            )

            filters.platform?.let {
                binding.platformAutoComplete.setText(it.platformName)
            }

            binding.platformAutoComplete.setAdapter(platformAdapter)

            deviceTypeList = ArrayList<String>().apply {
                add(MDMEnumTypes.DeviceType.SMARTPHONE.deviceTypeValue)
                add(MDMEnumTypes.DeviceType.TABLET.deviceTypeValue)
                add(MDMEnumTypes.DeviceType.LAPTOP.deviceTypeValue)
                add(MDMEnumTypes.DeviceType.DESKTOP.deviceTypeValue)
                add(MDMEnumTypes.DeviceType.TV.deviceTypeValue)
            }

            deviceTypeAdapter = ArrayAdapter(
                requireContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                deviceTypeList
            )

            filters.deviceType?.let { binding.deviceTypeAutoComplete.setText(it.deviceTypeValue) }
            binding.deviceTypeAutoComplete.setAdapter(deviceTypeAdapter)


            // The unassigned choices are the literal strings "true" and "false", and Apply passes
            // the chosen text on as a string without parsing it.
            unassignedDeviceTypeList = ArrayList<String>().apply {
                add("true")
                add("false")
            }

            unassignedDeviceTypeAdapter = ArrayAdapter(
                requireContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                unassignedDeviceTypeList
            )

            // Prefill uses toString, so a stored value of true shows as "true" and matches one of
            // the dropdown entries.
            filters.unassignedDeviceType?.let {
                binding.unassignedDeviceTypeAutoComplete.setText(
                    it.toString()
                )
            }

            binding.unassignedDeviceTypeAutoComplete.setAdapter(unassignedDeviceTypeAdapter)
        } else if (filterFragmentArgs.groupTypeId == MDMEnumTypes.GroupType.USER_GROUP.groupId && (filterType == FilterType.GROUP_DETAIL || filterType == FilterType.ADD_MEMBER_LIST|| filterType == FilterType.USER)) {
            binding.selectUserType.visibility = View.VISIBLE
            groupTypeAdapter = ArrayAdapter(
                requireContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                MDMEnumTypes.UserType.values().map { it.userType }
            )

            filters.user?.let {
                binding.userTypeAutoComplete.setText(it.userType)
            }
            binding.userTypeAutoComplete.setAdapter(groupTypeAdapter)
        } else {
            binding.selectPlatform.visibility = View.VISIBLE
            platformList = ArrayList<String>().apply {
                add(requireContext().getString(R.string.mdm_platform_type_android))
                add(requireContext().getString(R.string.mdm_platform_type_ios))
                add(requireContext().getString(R.string.mdm_platform_type_windows))
                add(requireContext().getString(R.string.mdm_platform_type_chrome))
            }

            platformAdapter = ArrayAdapter(
                requireContext(),
                androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                platformList
            )

            filters.platform?.let {
                binding.platformAutoComplete.setText(it.platformName)
            }

            binding.platformAutoComplete.setAdapter(platformAdapter)
        }
        binding.apply.setOnClickListener {
            // Hidden fields were never prefilled, so their text is normally empty and maps to null
            // below. Example: only "Android" chosen gives MDMFilters(setPlatformType("Android"),
            // null, null, null).
            val platform = binding.selectPlatform.editText?.text.toString()
            val deviceType = binding.selectDeviceType.editText?.text.toString()
            val unassignedDeviceType = binding.selectUnassignedDeviceType.editText?.text.toString()
            val userType = binding.selectUserType.editText?.text.toString()
            filters = MDMFilters(
                if (platform.isEmpty()) null else MDMEnumTypes.DevicePlatformType.setPlatformType(
                    platform
                ),
                if (deviceType.isEmpty()) null else MDMEnumTypes.DeviceType.setDeviceType(
                    deviceType
                ),
                if (unassignedDeviceType.isEmpty()) null else unassignedDeviceType,
                if (userType.isEmpty()) null else MDMEnumTypes.UserType.getUserTypeByName(userType)
            )
            // These two types report back through the fragment result; every other type is stored
            // in the shared view model keyed by filterType.
            if (filterType == FilterType.ADD_MEMBER_LIST || filterType == FilterType.USER) {
                setFragmentResult(
                    REQUEST_KEY,
                    bundleOf("Filters" to filters)
                )
            } else {
                filterViewModel.setFilterResult(filterType, filters)
            }
            // Runs after the result is delivered, so the previous destination can read it as soon
            // as it is visible again.
            findNavController().navigateUp()
        }
        // Empties all four fields, hidden ones included, but publishes nothing; the filters only
        // change when Apply is pressed.
        binding.clearAll.setOnClickListener {
            binding.platformAutoComplete.setText(null)
            binding.deviceTypeAutoComplete.setText(null)
            binding.unassignedDeviceTypeAutoComplete.setText(null)
            binding.userTypeAutoComplete.setText(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the fragment does not hold them after its view is destroyed; the
        // binding getter throws from here on.
        _binding = null
    }

    /**
     * Returns the parsed value, or 0 when parsing throws. For example "42" gives 42, while "abc"
     * or "" gives 0.
     */
    private fun convertStringToLong(stringToConvert: String): Long {
        return try {
            stringToConvert.toLong()
        } catch (e: Exception) {
            0L
        }
    }
}
