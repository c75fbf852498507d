/*
 * Shows a bottom sheet of actions for a single user: "modify" and, when the caller allows it,
 * "delete". The user id and the flags travel in the argument bundle built by newInstance and are
 * read back in onCreateView. The parent's refresh callback is kept in the companion object
 * instead. A tapped item either opens the demo-restriction popup or goes through handleAction,
 * which navigates to the user editor or opens the delete dialog. That dialog's callbacks later
 * clear the item's status, refresh the parent after a delete, or pass the error to
 * handleActionFailureResponse for a snackbar.
 */
package com.calvodex.uem.mdm.ui.users.action

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.localisation.getLocalString
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.databinding.FragmentActionsListBinding
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.EmptyData
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.common.navigateSafely
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.actionslist.ActionsListAdapter
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.mdm.ui.users.UsersFragmentDirections
import com.calvodex.uem.module.mdm.MDMFWResHub
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.commonutils.UiUtils
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.emptydataobserver.EmptyDataObserver

class UserActionsFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView from the "UserID" argument, or an empty string when it is missing,
     * and passed to both the adapter and the delete dialog.
     */
    private lateinit var userID: String
    private var toShowDeleteAction:Boolean = false
    private var isADUser:Boolean = false
    /**
     * -1 means no item is selected. The click handler sets it, and the delayed dialog callbacks
     * read it to clear that item's status; a failure sets it back to -1.
     */
    private var actionPosition: Int = -1
    /**
     * Captured in handleAction before dismiss(), so the failure handler still has a context and a
     * content view after this sheet's view is gone.
     */
    private var hostActivity: FragmentActivity? = null

    lateinit var listAdapter: ActionsListAdapter

    private lateinit var binding: FragmentActionsListBinding

    private val userEditorViewModel: UserEditorViewModel by activityViewModels()

    companion object{
       private const val MODIFY_USER: Int = 0
       private const val DELETE_USER: Int = 1
       private const val USER_ACTION = "User_Action"
       private const val IS_AD_USER = "Is_AD_User"
       // Kept in the companion rather than the bundle, so all instances share one callback and
       // each newInstance call replaces it. It is only invoked, with true, after a successful
       // delete.
       private var refreshParentList: ((Boolean) -> Unit)? = null
       // The bundle keys written here must match the ones read in onCreateView. The user id uses
       // the literal "UserID" rather than a constant.
       fun newInstance(userID: String,toShowDeleteAction:Boolean, isADUser: Boolean, toRefresh: (Boolean) -> Unit): UserActionsFragment{
            val bundle = Bundle()
            bundle.putString("UserID",userID)
            bundle.putBoolean(USER_ACTION,toShowDeleteAction)
            bundle.putBoolean(IS_AD_USER,isADUser)
            refreshParentList = toRefresh
            return UserActionsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getTheme(): Int = 2132083033

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentActionsListBinding.inflate(layoutInflater,container,false).apply {
            root.setBackgroundResource(2131231352)
            bottomSheetController.setBackgroundResource(R.drawable.grey_bg_indicator)
        }
        SnackBarBuilder.instance.setDisplaySnackBarView(binding.root)
        userID = requireArguments().getString("UserID") ?: ""
        toShowDeleteAction = requireArguments().getBoolean(USER_ACTION, false)
        isADUser = requireArguments().getBoolean(IS_AD_USER, false)
        listAdapter = ActionsListAdapter(requireActivity(), this.parentFragmentManager, userID, null, true, object : OnClickAction {
            override fun onClicked(position: Int) {
                // On a demo server no action is handled and actionPosition keeps its previous
                // value.
                if (AppStateHandler.isDemoServer()) {
                    // Taken before dismiss: the popup's callback runs once this sheet is gone.
                    val activity = requireActivity()
                    val navController = findNavController()
                    dismiss()
                    CommonUtil.showDemoActionRestrictPopUp(activity) {
                        navController.navigateSafely(
                            UsersFragmentDirections.actionNavigateUsersToSignupEducationFragment()
                        )
                    }
                    return
                }
                // handleAction runs before actionPosition is assigned. The dialog callbacks only
                // read it inside blocks posted to the main looper, which run after this handler
                // returns.
                handleAction(listAdapter.getItemAt(position))
                actionPosition = position
            }
        }, null)
        binding.emptyViewActions.emptyLayout.let { emptyLayout ->
            val emptyDataObserver = EmptyDataObserver(emptyLayout,binding.recyclerView, binding.actionsTitleTv, false)
            emptyDataObserver.text(getString(com.calvodex.uem.mdm.R.string.mdm_actions_actions))
            listAdapter.registerAdapterDataObserver(emptyDataObserver)
        }
        // Fills in the empty view's image and text before the AD-user check below may make it
        // visible.
        setEmptyViewValue()
       // For AD users the list is hidden and the empty layout shown, although the adapter still
       // receives the list below.
       if (isADUser){
            binding.recyclerView.visibility = View.GONE
            binding.emptyViewActions.clEmptyLayout.visibility = View.VISIBLE
        }
        // With toShowDeleteAction false, only the item with id 0 (modify) remains. With true, the
        // adapter gets both ids 0 and 1.
        listAdapter.setList(
            if (toShowDeleteAction)
                getActionsList()
            else
                getActionsList().filter { it.id != DELETE_USER }
        )
        binding.emptyViewActions.progressLayout.visibility = View.GONE

        binding.recyclerView.adapter = listAdapter

        return binding.root

    }
    /**
     * Assigns the user-specific topic on the EmptyData.ACTIVITIES object itself, then shows that
     * object's image and the new topic text with the padding cleared.
     */
    private fun setEmptyViewValue()
    {
        EmptyData.ACTIVITIES.apply {
            topic = com.calvodex.uem.mdm.R.string.mdm_error_no_action_available_for_user
            binding.emptyViewActions.imgEmpty.setPadding(0, 0, 0, 0)
            binding.emptyViewActions.imgEmpty.setImageResource(image)
            binding.emptyViewActions.txtTopic.text = getString(topic)
        }
    }


    /**
     * Builds two fresh items with ids MODIFY_USER (0) and DELETE_USER (1). Only the delete item
     * gets a spannable title in the action_failed colour.
     */
    private fun getActionsList(): List<ActionsListItemDetails> {
        return listOf(
            ActionsListItemDetails(
                MODIFY_USER,
                ListItemDetails(
                    getLocalString(MDMFWResHub.strings.mdm_modify_user),
                    null,
                    com.calvodex.uem.mdm.R.drawable.ic_group_modify,
                    0
                )
            ),
            ActionsListItemDetails(
                DELETE_USER,
                ListItemDetails(
                    getLocalString(MDMFWResHub.strings.mdm_delete_user),
                    null,
                    com.calvodex.uem.mdm.R.drawable.ic_remove_red,
                    1
                ),
                spannableTitle = UiUtils.getSpannableTitle(getLocalString(MDMFWResHub.strings.mdm_delete_user),requireContext(),com.calvodex.uem.mdm.R.color.action_failed)
            )
        )
    }

    /**
     * Saves the host activity before dismiss() and then branches on the item id. Ids other than 0
     * and 1 do nothing beyond the dismiss.
     */
    private fun handleAction(actionItem: ActionsListItemDetails) {
        hostActivity = requireActivity()
        dismiss()
        when(actionItem.id){
            MODIFY_USER -> findNavController().navigateSafely(UsersFragmentDirections.actionNavigationUsersToUserEditorFragment())
            DELETE_USER -> DialogManager.getInstance(requireContext(),requireActivity(),MDMEnumTypes.DevicePlatformType.DEFAULT).let { dialogManager ->
                // 607 is the delete-user action id
                val dialog = dialogManager.getDialog(DialogManager.DELETE_USER, userID, object : OnActionBtnClick{
                    // After 800 ms, and only when an item is selected, its status is cleared. If
                    // the dialog reports its DELETE_USER id, the parent list is refreshed and the
                    // sheet dismissed.
                    override fun onActionSuccess(itemId: Int, jsonObjectString: String) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (actionPosition != -1) {
                                listAdapter.clearStatus(actionPosition)
                                if (itemId == DialogManager.DELETE_USER) {
                                    // Let the parent list refresh.
                                    refreshParentList?.invoke(true)
                                    dismiss()
                                }
                            }
                        }, 800)
                    }

                    // After 700 ms the selected item's status is cleared, the selection is reset,
                    // and the error goes to the snackbar handler.
                    override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (actionPosition != -1) listAdapter.clearStatus(actionPosition)
                            // Reset the selected action position.
                            actionPosition = -1
                            handleActionFailureResponse(errorHandler)
                        }, 700)
                    }
                })
                // getDialog may return null, in which case nothing is shown. Otherwise the dialog
                // goes on the parent fragment manager, tagged with this class's simple name.
                if (dialog != null) {
                    dialog.show(parentFragmentManager, javaClass.simpleName)
                }
                dismiss()
            }
        }
    }

    fun handleActionFailureResponse(errorHandler: ErrorHandler?) {
        // The snackbar target is set again before the null check, so it points at this sheet's
        // root while its view exists, otherwise at the host activity's content view, even when
        // there is no error to show.
        if (view != null) SnackBarBuilder.instance.setDisplaySnackBarView(binding.root)
        else hostActivity?.findViewById<ViewGroup>(android.R.id.content)?.let { SnackBarBuilder.instance.setDisplaySnackBarView(it) }
        // A null error only updates the snackbar target set above.
        if (errorHandler ==null) return
        (context ?: hostActivity)?.let {
            // The snackbar data is chosen by error code. Its message is overwritten only when a
            // description or raw error exists and the code is not the no-internet one. The
            // description wins when both are present, so for a non-empty description the raw error
            // is ignored.
            val snackBarData = SnackBarData.getSnackBarWithId(errorHandler.errorCode)
            if ((errorHandler.errorDescription.isNotEmpty() || errorHandler.actualError.isNotEmpty()) && errorHandler.errorCode != SnackBarData.NO_INTERNET_CONNECTION.id) {
                snackBarData.errorMsg =
                    if (errorHandler.errorDescription.isNotEmpty()) CommonUtil.parseMDMErrorResponse(it, errorHandler.errorDescription)
                    else CommonUtil.parseMDMErrorResponse(it, errorHandler.actualError)
            }
            SnackBarBuilder.instance.buildSnackBarWithData(snackBarData)
        }
    }

}
