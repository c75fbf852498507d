/*
 * Runs a form that creates a new group or edits an existing one, backed by a GroupEditorViewModel
 * scoped to the hosting activity. The form starts in create mode; when the view model's groupInfo
 * emits a group, it switches to edit mode by locking the group type, hiding member selection and
 * relabelling the action button. That label later decides whether a click calls modifyGroup or
 * createGroup. Selected members come from the view model's membersList and are previewed through
 * MembersPreviewAdapter, and removals in the preview are written back to that list. Results arrive
 * on createGroupResponse and modifyGroupResponse: success clears the view model and navigates up,
 * failure shows a snackbar, and both outcomes are tracked.
 */
package com.calvodex.uem.mdm.ui.groups.actions

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.databinding.FragmentGroupEditorBinding
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.groups.members.adapter.MembersPreviewAdapter
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GroupEditorFragment : Fragment() {

    /**
     * The view model is shared at activity scope, so its state outlives this view; each exit path
     * calls clearData so a later visit starts empty.
     */
    private val viewModel: GroupEditorViewModel by activityViewModels()

    private var _binding: FragmentGroupEditorBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Tracks whether the member preview list is expanded; it flips only when the member list is
     * non-empty.
     */
    private var isMembersShown = false

    private lateinit var membersPreviewAdapter: MembersPreviewAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and not attached to the container; the
        // fragment returns the root itself.
        _binding = FragmentGroupEditorBinding.inflate(layoutInflater)

        // The cast assumes the host is an AppCompatActivity and throws a ClassCastException
        // otherwise.
        val actionBar = (context as AppCompatActivity).supportActionBar
        actionBar?.title = getString(2132018245)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback receives the member removed in the preview. With three members, removing
        // one leaves two and refreshes the count text to 2. Removing the last one nulls the view
        // model list and simulates a click on the info container, which then opens member
        // selection if a type is chosen and shows a snackbar otherwise.
        membersPreviewAdapter = MembersPreviewAdapter(true) {
            membersPreviewAdapter.removeItem((membersPreviewAdapter.getItemPosition(it)))
            if (membersPreviewAdapter.itemCount == 0) {
                // Null rather than empty, so the info container's click handler takes its null
                // branch.
                viewModel.membersList.value = null
                binding.memberSelectionInfoContainer.performClick()
            } else {
                // remove the member from the ViewModel's list as well
                viewModel.membersList.value?.remove(it)
                binding.selectedMemberTextViewContent.text = getString(
                    2132018274, membersPreviewAdapter.itemCount
                )
            }
        }

        binding.groupName.addTextChangedListener(createTextWatcher())
        binding.description.addTextChangedListener(createTextWatcher())
        // Runs once on a fresh view so the button's enabled state and colour match the current
        // fields before any typing.
        validateFields()

        // Bound to viewLifecycleOwner, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            viewModel.clearData()
            findNavController().navigateUp()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission is a pair of a success flag and an error holder. The progress bar is
            // hidden even for a null emission, which is otherwise ignored.
            viewModel.createGroupResponse.collectLatest {
                showProgressBar(false)
                it?.let {
                    if (it.first) {
                        TrackingService.addEvent(
                            "MDM", "Create_Group_Success"
                        )

                        // The refreshed name is read from the text field, not from the response,
                        // and it has to be read before clearData and navigation.
                        viewModel.initRefresh(binding.groupName.text.toString())
                        viewModel.clearData()
                        findNavController().navigateUp()
                    }
                    else {
                        // A null server message falls back to the errorMsg already held by the
                        // default SnackBarData.
                        showMessage(it.second?.serverError?.message)

                        TrackingService.addEventWithMap(
                            "MDM", "Create_Group_Failed", hashMapOf(
                                "Error" to it.second?.serverError?.actualError.toString()
                            )
                        )
                    }
                }
            }
        }

        // Same success and failure contract as the create flow, but delivered through an observer
        // tied to the view lifecycle.
        viewModel.modifyGroupResponse.observe(viewLifecycleOwner) {
            showProgressBar(false)

            it?.let {
                if (it.first) {
                    TrackingService.addEvent(
                        eventGroup = "MDM",
                        eventName = "Modify_Group_Success"
                    )

                    viewModel.showModifyGroupToast(binding.groupName.text.toString())
                    viewModel.clearData()
                    findNavController().navigateUp()
                } else {
                    showMessage(it.second?.serverError?.message)

                    TrackingService.addEventWithMap(
                        eventGroup = "MDM",
                        eventName = "Modify_Group_Failed",
                        customPropMap = hashMapOf(
                            "Error" to it.second?.serverError?.actualError.toString()
                        )
                    )
                }
            }
        }

        //AD groups are excluded from the selectable group types
        val groupListName = GroupType.values().filter { it != GroupType.AD_GROUP }.map { it.groupName }

        // The adapter's positions match groupListName indexes, so the click position maps straight
        // to a name.
        val groupTypeAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, groupListName)
        binding.groupType.setAdapter(groupTypeAdapter)
        binding.groupType.setOnItemClickListener { _, _, position, _ ->
            binding.groupType.setText(groupListName[position], false)

            // The first pick just records the type. Switching to a different type clears the
            // members, since they were picked for the old type; picking the same type again keeps
            // them.
            if (viewModel.groupType == null) {
                viewModel.groupType = groupListName[position]
            } else {
                if (viewModel.groupType != groupListName[position]) {
                    viewModel.groupType = groupListName[position]
                    viewModel.membersList.value = null
                }
            }

            // Needed here because the text watchers only cover the name and description fields.
            validateFields()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.groupInfo.collectLatest {
                it?.let { group ->
                    //In edit mode, fill in the existing information of the group
                    binding.run {
                        val actionBar = (context as AppCompatActivity).supportActionBar
                        actionBar?.title = getString(2132018264)

                        groupName.setText(group.name)

                        // A null type on the group falls back to the USER_GROUP id.
                        val groupTypeText = GroupType.getGroupTypeByID(group.groupType ?: GroupType.USER_GROUP.groupId)

                        groupTypeDisabled.hint = groupTypeText.groupName
                        groupTypeLayout.visibility = GONE
                        groupTypeDisabledLayout.visibility = VISIBLE

                        //the group type cannot be changed while editing
                        groupTypeDisabled.isFocusable = false
                        groupTypeDisabled.isFocusableInTouchMode = false
                        groupTypeDisabled.isCursorVisible = false

                        memberSelectionContainer.visibility = GONE

                        description.setText(group.description)

                        // This label is the edit-mode marker that the action button's click
                        // handler compares against; the title uses the same resource.
                        actionBtn.setText(2132018264)
                    }
                }
            }
        }

        // A null or empty list still rebinds the adapter with an empty ArrayList, but the count
        // text is only updated when members exist.
        viewModel.membersList.observe(viewLifecycleOwner) { members ->
            if (!members.isNullOrEmpty()) {
                binding.groupDividerView.visibility = VISIBLE
                binding.selectedMemberTextViewContent.text =
                    getString(2132018274, members.size)
            }

            binding.targetMembersList.adapter = membersPreviewAdapter
            membersPreviewAdapter.run {
                list = members ?: kotlin.collections.ArrayList()
            }
        }

        // Three cases: a non-empty list toggles the preview and shows the count, an empty list
        // shows the placeholder text, and a null list with an empty adapter forwards to member
        // selection.
        binding.memberSelectionInfoContainer.setOnClickListener {
            val itemList = viewModel.membersList.value

            itemList?.let {
                if (it.isNotEmpty()) {
                    isMembersShown = !isMembersShown
                    binding.targetMembersList.visibility =
                        if (isMembersShown) VISIBLE else GONE
                }

                if (it.isEmpty()) {
                    binding.selectedMemberTextViewContent.text =
                        getString(2132018236)
                } else {
                    binding.selectedMemberTextViewContent.text =
                        getString(2132018274, it.size)

                }
            } ?: kotlin.run {
                // The isInitialized check guards clicks that arrive before the adapter is created.
                if (::membersPreviewAdapter.isInitialized && membersPreviewAdapter.itemCount == 0) {
                    if (binding.groupType.text.isNotEmpty()) {
                        binding.groupSelectionContainer.performClick()
                    } else {
                        SnackBarBuilder.instance.buildSnackBar(
                            binding.root,
                            getString(2132018246)
                        )
                    }
                }
            }
        }

        binding.groupSelectionContainer.setOnClickListener {
            if (binding.groupType.text.isNotEmpty()) {
                // Converts the displayed name back to a GroupType so its id can be passed to the
                // members list destination.
                val group = GroupType.getGroupTypeByName(binding.groupType.text.toString())

                findNavController().navigateSafely(
                    GroupEditorFragmentDirections.actionGroupEditorFragmentToMembersListFragment(
                        groupTypeId = group.groupId
                    )
                )
            } else {
                SnackBarBuilder.instance.buildSnackBar(
                    binding.root,
                    getString(2132018246)
                )
            }
        }

        binding.actionBtn.setOnClickListener {
            // Only the name is checked here, because the button can only be clicked when
            // validateFields has enabled it.
            if (binding.groupName.text.toString().isEmpty()) {
                binding.groupNameLayout.error =
                    getString(R.string.mdm_common_mandatory_field)

                SnackBarBuilder.instance.buildSnackBar(
                    binding.root,
                    getString(R.string.mdm_common_fill_in_all_fields)
                )
                return@setOnClickListener
            }

            // Edit mode is detected by comparing the button's current text with the label set in
            // edit mode.
            if (binding.actionBtn.text == getString(2132018264)) {
                // If groupInfo has no groupId, the click does nothing and no progress is shown.
                viewModel.groupInfo.value?.groupId?.let {
                    showProgressBar()
                    viewModel.modifyGroup(
                        groupID = it,
                        name = binding.groupName.text.toString(),
                        description = binding.description.text.toString()
                    )
                }
            } else {
                // The group type is only required when creating, since it is hidden in edit mode.
                if (binding.groupType.text.toString().isEmpty()) {
                    SnackBarBuilder.instance.buildSnackBar(
                        binding.root,
                        getString(2132018246)
                    )
                    return@setOnClickListener
                }

                showProgressBar()
                viewModel.createGroup(
                    binding.groupName.text.toString(),
                    binding.description.text.toString(),
                    GroupType.getGroupTypeByName(binding.groupType.text.toString()).groupId
                )
            }
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                validateFields()
            }
        }
    }

    private fun validateFields() {
        val isGroupNameEntered = binding.groupName.text.toString().isNotEmpty()
        val isDescriptionEntered = binding.description.text.toString().isNotEmpty()
        val isGroupTypeSelected = binding.groupType.text.toString().isNotEmpty()
        // In edit mode the hidden type field is not required. For example, a name and description
        // with an empty type enable the button when editing but not when creating.
        val shouldEnableSubmit = if (viewModel.groupInfo.value?.groupId != null) {
            isGroupNameEntered && isDescriptionEntered
        } else {
            isGroupNameEntered && isDescriptionEntered && isGroupTypeSelected
        }

        binding.apply {
            actionBtn.isEnabled = shouldEnableSubmit

            // The colour is set alongside isEnabled: primary when submittable, the hint colour
            // otherwise.
            actionBtn.setBackgroundColor(
                if (shouldEnableSubmit) ResourcesCompat.getColor(
                    resources, R.color.colorPrimary, null
                )
                else ResourcesCompat.getColor(resources, R.color.textHintColor, null)
            )
        }
    }

    private fun showMessage(
        message: String?,
        snackBarData: SnackBarData = SnackBarData.UNKNOWN_ERROR
    ) {
        // apply sets errorMsg on the passed SnackBarData object itself; a null message keeps
        // whatever errorMsg it already holds.
        SnackBarBuilder.instance
            .buildSnackBarWithData(
                binding.root,
                snackBarData.apply { errorMsg = message ?: snackBarData.errorMsg })
    }

    /**
     * The default true shows progress and blocks repeat clicks through isClickable, leaving the
     * enabled state from validateFields untouched; false restores clicks.
     */
    private fun showProgressBar(status: Boolean = true) {
            binding.run {
                actionBtn.isClickable = !status
                progressBar.isVisible = status
            }
    }
}
