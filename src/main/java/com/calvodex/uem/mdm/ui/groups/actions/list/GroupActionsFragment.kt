/*
 * Shows a bottom sheet of actions for one group, identified by the "GroupID" argument that
 * newInstance puts into the bundle. onCreateView builds the adapter and asks the activity-scoped
 * GroupActionsViewModel for the group's actions. Each actionsList emission supplies both the group
 * detail and the list rows. A tap passes a demo-server check and then goes to handleAction, which
 * dismisses the sheet and then opens the delete dialog, navigates to the editor, profile or member
 * screens, or shows a group info sheet. Delete results come back through OnActionBtnClick
 * callbacks, which clear the row status and report failures in a snackbar, falling back to
 * hostActivity once the fragment has left.
 */
package com.calvodex.uem.mdm.ui.groups.actions.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.databinding.FragmentActionsListBinding
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.actionslist.ActionsListAdapter
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.groups.actions.GroupEditorViewModel
import com.calvodex.uem.mdm.ui.groups.list.GroupsFragmentDirections
import com.calvodex.uem.mdm.ui.groups.members.detail.GroupInfoBottomSheetFragment
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.groups.GroupDetailModel
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.emptydataobserver.EmptyDataObserver

class GroupActionsFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentActionsListBinding
    private lateinit var groupID: String
    /**
     * Scoped to the activity, so progress, actionsList and refreshAdapter outlive this sheet's
     * dismissal.
     */
    private val viewModel by activityViewModels<GroupActionsViewModel>()
    /**
     * Set from the first element of each actionsList emission and null before the first one; while
     * null, items 604 and 605 do nothing and the info sheet receives null.
     */
    private var currGroupDetail: GroupDetailModel? = null
    lateinit var listAdapter: ActionsListAdapter
    /**
     * Index of the last tapped row, or -1 for none; the delete callbacks clear row status only
     * when it is not -1, and a failure resets it to -1.
     */
    private var actionPosition = -1
    /**
     * Captured before the delete dialog is shown, so the failure handler still has a context and a
     * content view after this sheet is dismissed and detached.
     */
    private var hostActivity: Activity? = null
    /**
     * Carries currGroupDetail to the editor screen, which receives no navigation arguments here.
     */
    private val groupEditorViewModel by activityViewModels<GroupEditorViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActionsListBinding.inflate(layoutInflater, container, false)
        // bottom sheet background drawable
        binding.root.setBackgroundResource(2131231352)
        binding.bottomSheetController.setBackgroundResource(R.drawable.grey_bg_indicator)
        val snackBarBuilder = SnackBarBuilder.instance
        snackBarBuilder.setDisplaySnackBarView(binding.root)
        // A missing key becomes an empty ID rather than a crash; requireArguments still throws if
        // there is no bundle at all.
        groupID = requireArguments().getString("GroupID").orEmpty()
        listAdapter = ActionsListAdapter(
            requireActivity(), parentFragmentManager, groupID, null,
            hideDemoDialog = true,
            onActionBtnClick = null,
            onClickedAction = object : OnClickAction {
                override fun onClicked(clickedPosition: Int) {
                    // On the demo server, every item except 601 is blocked: the sheet closes and a
                    // restriction popup offers navigation to the signup education screen.
                    if (listAdapter.getItemAt(clickedPosition).itemDetails.itemId != 601 && AppStateHandler.isDemoServer()) {
                        dismiss()
                        CommonUtil.showDemoActionRestrictPopUp(requireActivity()) {
                            findNavController().navigateSafely(GroupsFragmentDirections.actionNavigateGroupsToSignupEducationFragment())
                        }
                    } else {
                        // actionPosition is assigned after handleAction returns; the delete
                        // callbacks run later through the main looper, so they read the new index.
                        handleAction(listAdapter.getItemAt(clickedPosition))
                        actionPosition = clickedPosition
                    }
                }
            }
        )
        binding.recyclerView.adapter = listAdapter

        // true shows the progress layout and hides the empty layout; false does the reverse.
        viewModel.progress.observe(viewLifecycleOwner) {
            binding.emptyViewActions.progressLayout.visibility =
                if (it) View.VISIBLE else View.GONE
            binding.emptyViewActions.clEmptyLayout.visibility =
                if (it) View.GONE else View.VISIBLE
        }
        // Registered on the adapter so that each list change toggles between the empty layout and
        // the recycler with its title.
        val emptyObserver = EmptyDataObserver(
            binding.emptyViewActions.emptyLayout,
            binding.recyclerView, binding.actionsTitleTv, false
        )
        emptyObserver.text(getString(com.calvodex.uem.mdm.R.string.mdm_actions_actions))
        listAdapter.registerAdapterDataObserver(emptyObserver)
        // The request is issued on every view creation. LiveData hands the observer below the
        // latest value when it is registered, so observing after the request loses nothing.
        viewModel.getActionsList(groupID)
        viewModel.actionsList.observe(viewLifecycleOwner) {
            currGroupDetail = it.first
            listAdapter.setList(it.second)
        }
        return binding.root
    }

    private fun handleAction(actionItem: ActionsListItemDetails) {
        // The sheet starts closing before any branch runs, and the navigation calls in the
        // branches still use this fragment's nav controller.
        dismiss()
        when (actionItem.itemDetails.itemId) {
            // Opens the delete-group dialog with groupID as its only target.
            602 -> {
                hostActivity = requireActivity()
                DialogManager.getInstance(
                    requireContext(),
                    requireActivity(),
                    MDMEnumTypes.DevicePlatformType.DEFAULT
                ).getDialog(
                    MDMEnumTypes.MDMAction.DELETE_GROUP.menuId,
                    listOf(groupID),
                    object : OnActionBtnClick {
                        override fun onActionSuccess(actionID: Int, message: String) {
                            // Waits 800 ms, then clears the row status; only a DELETE_GROUP result
                            // sets refreshAdapter to true. actionPosition is not reset on success.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (actionPosition!=-1){
                                    listAdapter.clearStatus(actionPosition)
                                    if (actionID == MDMEnumTypes.MDMAction.DELETE_GROUP.menuId) {
                                        dismiss()
                                        viewModel.refreshAdapter.value = true
                                    }
                                }
                            }, 800)
                        }

                        override fun onActionFailed(actionID: Int, error: ErrorHandler?) {
                            // Waits 700 ms, clears the row status, resets the index to -1 and then
                            // shows the error snackbar.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (actionPosition!=-1)
                                    listAdapter.clearStatus(actionPosition)
                                actionPosition=-1
                                handleActionFailureResponse(error)
                            }, 700)
                        }
                    },
                    null
                )?.show(parentFragmentManager, this::class.java.simpleName)
                dismiss()
            }
            603 -> {
                groupEditorViewModel.groupInfo.value = currGroupDetail
                findNavController().navigateSafely(GroupsFragmentDirections.actionNavigationGroupsToGroupEditorFragment())
            }
            604 -> {
                // Skipped when no detail has arrived yet; a missing name or ID is passed as an
                // empty string.
                currGroupDetail?.let {
                    findNavController().navigateSafely(
                        GroupsFragmentDirections.actionNavigationGroupsToProfileAssociationViewPagerFragment(
                            it.name.orEmpty(),
                            it.groupId.orEmpty(),
                            ProfileSourcePoint.GROUPS.id
                        )
                    )
                }
            }
            605 -> {
                // Requires groupType; the group ID comes from the fragment argument rather than
                // from the detail.
                currGroupDetail?.groupType?.let {
                    findNavController().navigateSafely(
                        GroupsFragmentDirections.actionNavigationGroupsToAddMembersFragment(
                            it,groupID))
                }
            }
            else->{
                // Any other ID, including 601, opens the info sheet with whatever detail is
                // loaded, possibly null.
                showGroupInfo(currGroupDetail)
            }
        }
    }
    private fun showGroupInfo(currGroupDetail: GroupDetailModel?) {
        val bottomSheetFragment = GroupInfoBottomSheetFragment(currGroupDetail)
        bottomSheetFragment.show(parentFragmentManager, "GroupInfoBottomSheet")
    }
    /**
     * Uses the sheet's own root as the snackbar anchor while it is added, otherwise the activity's
     * content view, otherwise the root. Does nothing if error is null or no context can be found.
     */
    fun handleActionFailureResponse(error: ErrorHandler?) {
        val snackBarBuilder = SnackBarBuilder.instance
        snackBarBuilder.setDisplaySnackBarView(
            if (isAdded) binding.root
            else hostActivity?.findViewById<View>(android.R.id.content) ?: binding.root
        )
        error?.let {
            (context ?: hostActivity)?.let { context ->
                val snackBarDetails =
                    SnackBarData.getSnackBarWithId(error.errorCode)

                // The snackbar starts from the preset for the error code, and its message is
                // replaced with the parsed server text only when this check passes.
                if (isThereAnyErrorDescriptionDetailsObtained(error)
                ) {
                    snackBarDetails.errorMsg = getErrorDescriptionParser(context, error)
                }
                SnackBarBuilder.instance
                    .buildSnackBarWithData(
                        snackBarDetails
                    )
            }
        }
    }
    /**
     * True when either text field is non-empty and the code is not the no-internet one; for
     * example, a no-internet error with a description keeps the preset message.
     */
    private fun isThereAnyErrorDescriptionDetailsObtained(error: ErrorHandler): Boolean {
        return (error.errorDescription.isNotEmpty()
                || error.actualError.isNotEmpty()
                ) && error.errorCode != SnackBarData.NO_INTERNET_CONNECTION.id
    }
    private fun getErrorDescriptionParser(
        context: Context,
        error: ErrorHandler
    ) =
        when {
            // errorDescription wins over actualError whenever it is non-empty.
            error.errorDescription.isNotEmpty() -> CommonUtil.parseMDMErrorResponse(
                context,
                error.errorDescription
            )
            else -> CommonUtil.parseMDMErrorResponse(context, error.actualError)
        }
    // bottom sheet dialog theme
    override fun getTheme(): Int {
        return 2132083033
    }
    companion object {
        /**
         * Stores the ID under the same "GroupID" key that onCreateView reads.
         */
        fun newInstance(
            groupID: String
        ): GroupActionsFragment =
            GroupActionsFragment().apply { arguments = bundleOf("GroupID" to groupID) }
    }
}
