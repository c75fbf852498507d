/*
 * Shows a tablet-sized dialog that lists session options taken from the activity-scoped
 * StreamScreenViewModel and runs one of them when an item is tapped. onCreateView inflates the
 * binding, then onViewCreated fills the adapter and attaches the click handler, in that order. A
 * tap is dispatched by comparing the item's imageTitle with localized strings resolved once in the
 * companion object. Most actions are lambdas passed to
 * StreamActivity.requestControlBasedOnViewOnlyModeStatus. The screenshot action is forwarded to a
 * static listener that newInstance stores.
 */
package com.zoho.assist.ui.streaming.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.asissttechnician.ConnectionMode
import com.zoho.asissttechnician.util.getDeviceResolution
import com.zoho.assist.extensions.showDialog
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.StreamApplication
import com.zoho.assist.ui.streaming.databinding.FragmentSessionListDialogBinding
import com.zoho.assist.ui.streaming.streaming.options.session.SessionAdapter
import com.zoho.assist.ui.streaming.streaming.options.session.SessionDialogFragment
import com.zoho.assist.ui.streaming.streaming.options.view.InviteDialogFragment
import com.zoho.assist.ui.streaming.streaming.view.StreamActivity
import com.zoho.assist.ui.streaming.streaming.viewmodel.StreamScreenViewModel
import java.util.ArrayList

class SessionDialogTablet : DialogFragment() {
    /**
     * Fetched from the host activity, so this fragment shares the same StreamScreenViewModel
     * instance as the activity. lazy keeps the first computed value, including null if the
     * fragment had no activity then. Because it is lazy, it can refer to viewModelClass, which is
     * declared below.
     */
    val viewModel: StreamScreenViewModel? by lazy {
        activity?.run {
            ViewModelProviders.of(this)[viewModelClass]
        }
    }

    /**
     * Assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSessionListDialogBinding
    var adapter: SessionAdapter? = null
    val viewModelClass = StreamScreenViewModel::class.java


    var shouldMatchParentHeight = false

    /**
     * The title feature is requested before the dialog is shown, so the dialog has no title bar
     * above the list.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }


    override fun onStart() {
        super.onStart()
        val context = context


        // The dialog width is three quarters of the device width, with integer math. A 1600 px
        // wide device gives 1200. With no context or resolution, the 1200 fallback gives 900.
        // Height wraps the list.
        val width = context?.run { getDeviceResolution(this)?.x } ?: 1200
        dialog?.window?.setLayout(width *3/4, ViewGroup.LayoutParams.WRAP_CONTENT)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the DialogFragment attaches the returned root view itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_session_list_dialog, container, false
        )
        return binding.root
    }

    /**
     * setupAdapter must run first, because setupClickListeners works through adapter?.apply and
     * would attach nothing while adapter is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupClickListeners()
    }


    /**
     * The actions are held as function fields so they can be passed unchanged to showDialog or to
     * the activity's control check.
     */
    private val switchScreenConfirm: () -> Unit = {
        viewModel?.sendScreenShareFlagAndOptions()
    }

    /**
     * The action forwards the TAKE_SCREENSHOT title string to the static listener, not a separate
     * code.
     */
    private val takeScreenshotAction: () -> Unit = {
        screenShotListener?.invoke(TAKE_SCREENSHOT)
    }
    private val disableRemoteInputAction: () -> Unit = {
        viewModel?.disableRemoteInput()
    }
    private val enableRemoteInputAction: () -> Unit = {
        viewModel?.enableRemoteInput()
    }
    private val blankScreenAction: () -> Unit = {
        viewModel?.blankScreen()
    }
    private val unblankScreenAction: () -> Unit = {
        viewModel?.unBlankScreen()
    }
    private val runAsServiceAction: () -> Unit = {
        viewModel?.runAsService()
    }

    /**
     * This action serves both the Alt+Tab and Cmd+Tab items. Either way it sends the fixed ALT_TAB
     * identifier.
     */
    private val sendAltTabAction: () -> Unit = {
        viewModel?.sendSessionKeyboardOptions(ALT_TAB)
    }
    /**
     * This lambda sends CTRL_ALT_DEL. It is the OK action of the run-as-service confirmation in
     * the Ctrl+Alt+Del branch.
     */
    private val runAsServiceConfirm: () -> Unit = {
        viewModel?.sendSessionKeyboardOptions(CTRL_ALT_DEL)
    }
    /**
     * An empty cancel handler, so cancelling the switch-screen dialog only closes it.
     */
    private val switchScreenCancel: () -> Unit = {

    }
    /**
     * The titles are read from the application context when the companion is first initialized.
     * The click handler matches them by string equality, so item titles must be built from the
     * same resources to match.
     */
    companion object {
        /**
         * This field is static, so every instance shares it. The most recent newInstance call
         * decides which listener receives screenshot requests.
         */
        var screenShotListener: ((String) -> Unit)? = null
        val INVITE_TECHNICIAN =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_invite_inviteTechnicianTitle)
        val TAKE_SCREENSHOT =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_take_screenshot)
        val DISABLE_REMOTE_INPUT =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_disableInput)
        val ENABLE_REMOTE_INPUT =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_enableInput)
        val BLANK_REMOTE_INPUT =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_blankScreen)
        val UNBLANK_REMOTE_INPUT =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_unblankScreen)
        val SHARE_MY_SCREEN =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_shareScreen)
        val RUN_AS_SERVICE =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_runAsService)
        val SEND_ALT_TAB =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_sendAltTab)
        val SEND_CMND_TAB =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_sendCmdTab)
        val SEND_CTRL_ALT_DELETE =
            StreamApplication.assistApplicationContext.resources.getString(R.string.remote_support_session_sendCtrlAltDel)
        /**
         * These identifiers are sent to the view model as they are. Unlike the titles above, they
         * are not display text.
         */
        val ALT_TAB = "ALT_TAB"
        val CTRL_ALT_DEL = "CTRL_ALT_DEL"
        /**
         * Stores the listener before creating the fragment, so the screenshot action can reach it
         * once the dialog is shown.
         */
        fun newInstance(listener: (String) -> Unit): SessionDialogTablet {
            this.screenShotListener = listener
            return SessionDialogTablet()
        }

    }

    fun setupAdapter() {
        binding.sessionlist.layoutManager = LinearLayoutManager(context)
        adapter = SessionAdapter(requireActivity().application)
        // If the view model is unavailable, the list is empty and the dialog shows no options.
        adapter!!.setListItems(viewModel?.generateSessionOptions() ?: ArrayList())
        binding.sessionlist.adapter = adapter
    }

    /**
     * Each tap dismisses the dialog. Share-screen dismisses and returns early. Every other title
     * is dismissed once below, then dispatched. A title that matches no branch is only dismissed.
     */
    fun setupClickListeners() {
        adapter?.apply {
            setClickListener {
                when (it.imageTitle) {
                    // Switching the shared screen needs confirmation. Only OK calls
                    // sendScreenShareFlagAndOptions.
                    SHARE_MY_SCREEN -> {
                        dismiss()
                        showDialog(requireActivity(),
                            R.string.remote_support_dialog_switch_screen_dialog_title,
                            R.string.remote_support_dialog_switch_screen_dialog_msg, true,
                            switchScreenConfirm,
                            switchScreenCancel,
                            getString(R.string.remote_support_common_ok),
                            getString(R.string.remote_support_common_cancel)
                        )
                        return@setClickListener
                    }
                    else -> {
                    }
                }
                dismiss()
                when (it.imageTitle) {
                    // The isTablet resource picks the tablet or phone invite dialog. Both get the
                    // current session key and the same origin. Nothing is shown if the fragment
                    // has no fragmentManager.
                    INVITE_TECHNICIAN -> fragmentManager?.apply {
                        if (resources.getBoolean(R.bool.isTablet)) {
                            InviteDialogTablet.newInstance(
                                viewModel?.sessionKey,
                                isCustomKey = null,
                                origin = "STREAM"
                            ).show(this, "View")
                        } else {
                            InviteDialogFragment.newInstance(
                                viewModel?.sessionKey,
                                isCustomKey = null,
                                origin = "STREAM"
                            ).show(this, "View")

                        }
                    }
                    // The action is not run directly. It is handed to the activity's control
                    // check, which decides when to invoke it. The other gated items below follow
                    // the same pattern.
                    TAKE_SCREENSHOT -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            takeScreenshotAction
                        )
                    }
                    DISABLE_REMOTE_INPUT -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            disableRemoteInputAction
                        )
                    }
                    ENABLE_REMOTE_INPUT -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            enableRemoteInputAction
                        )
                    }
                    BLANK_REMOTE_INPUT -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            blankScreenAction
                        )
                    }
                    UNBLANK_REMOTE_INPUT -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            unblankScreenAction
                        )
                    }
                    RUN_AS_SERVICE -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            runAsServiceAction
                        )
                    }
                    SEND_ALT_TAB, SEND_CMND_TAB -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus(
                            sendAltTabAction
                        )
                    }

                    // The condition short-circuits when viewModel is null: getSessionType() yields
                    // null, which is not REMOTE_SUPPORT, so the !! on isRunAsServiceEnabled is
                    // never reached. Otherwise the keys are sent at once, without a dialog.
                    SEND_CTRL_ALT_DELETE -> {
                        (activity as StreamActivity).requestControlBasedOnViewOnlyModeStatus {

                            // A remote support session running as a service asks for confirmation first
                            if (viewModel?.getSessionType() == ConnectionMode.REMOTE_SUPPORT && viewModel?.isRunAsServiceEnabled!!) {
                                // activity?.let keeps the dialog from being shown if the fragment
                                // has already lost its activity by the time the control check runs
                                // the lambda.
                                activity?.let {
                                    showDialog(
                                        it,
                                        getString(R.string.remote_support_dialog_runs_as_service_dialog_title),
                                        getString(
                                            R.string.remote_support_dialog_runs_as_service_dialog_msg,
                                            getString(R.string.remote_support_session_ctrlAltDel)
                                        ),
                                        true,
                                        runAsServiceConfirm,
                                        {},
                                        getString(R.string.remote_support_common_ok),
                                        getString(R.string.remote_support_common_cancel)
                                    )
                                }
                            } else {
                                viewModel?.sendSessionKeyboardOptions(CTRL_ALT_DEL)
                            }
                        }
                    }

                    // Requesting control calls the view model directly, with no view-only check
                    // through the activity.
                    SessionDialogFragment.REQUEST_CONTROL -> viewModel?.requestControl()


                }
            }
        }
    }

}
