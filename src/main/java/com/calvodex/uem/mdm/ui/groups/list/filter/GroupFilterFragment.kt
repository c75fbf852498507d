/*
 * Lets the user pick one group type to filter the groups list by, starting from the MDMFilters
 * passed in the navigation arguments and showing its current type. The dropdown lists every group
 * type name except AD_GROUP. Apply hands a copy of the filters with the chosen type back to the
 * previous screen as a fragment result, then pops back. Clear all only empties the field, so
 * nothing is sent until Apply is pressed.
 */
package com.calvodex.uem.mdm.ui.groups.list.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentFilterBinding
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes

class GroupFilterFragment : Fragment() {

    private var _binding: FragmentFilterBinding? = null
    /**
     * Throws if read while _binding is null, for example before onCreateView has run.
     */
    private val binding get() = _binding!!

    private val args: GroupFilterFragmentArgs by navArgs()

    companion object {
        // A listener must register under this same key and read the updated filters from the
        // "Filters" entry of the result bundle.
        const val REQUEST_KEY = "GroupFilterFragment_REQUEST_KEY"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFilterBinding.inflate(layoutInflater)
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            getString(R.string.mdm_common_filters)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.selectGroupType.visibility = View.VISIBLE

        // Kept as a var because Apply replaces it with the edited copy, so a second Apply builds
        // on the first.
        var filters = args.deviceFilters

        filters.groupType?.let {
            binding.groupTypeAutoComplete.setText(it.groupName)
        }

        val groupTypeList = MDMEnumTypes.GroupType.entries.filter {
            it != MDMEnumTypes.GroupType.AD_GROUP
        }.map {
            it.groupName
        }

        val groupTypeAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            groupTypeList
        )

        binding.groupTypeAutoComplete.setAdapter(groupTypeAdapter)


        binding.apply.setOnClickListener {
            val selectedFilter = binding.groupTypeAutoComplete.text.toString()
            // copy keeps every other filter field and replaces only groupType. An emptied field
            // (Clear all) means no group type.
            filters = filters.copy(
                groupType = selectedFilter.takeIf { it.isNotEmpty() }
                    ?.let { MDMEnumTypes.GroupType.getGroupTypeByName(it) }
            )
            // The result is set before navigateUp, and it is held until a listener registered
            // under REQUEST_KEY is at least started.
            setFragmentResult(
                REQUEST_KEY,
                bundleOf("Filters" to filters)
            )
            findNavController().navigateUp()
        }

        binding.clearAll.setOnClickListener {
            binding.groupTypeAutoComplete.setText(null)
        }
    }

}
