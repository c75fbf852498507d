/*
 * Shows the enrollment screen and lets the user pick an enrollment template from a bottom sheet
 * opened through the activity toolbar. The view is a ComposeView, and its UI state comes from a
 * view model scoped to the activity. On first creation the fragment resets that model and loads
 * the template list, then collects its UI state for as long as the view lives. On a demo server it
 * also shows a sign-up dialog. onStart and onStop turn the toolbar dropdown on and off, so only
 * this screen uses it.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.ui.theme.AppTheme
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.ComposeView

class EnrollmentFragment : Fragment() {
    /**
     * Scoped to the activity, so clicked and confirmed template state is shared with any fragment
     * of that activity asking for EnrollmentViewModel, such as the template sheet flow below.
     */
    private val viewModel: EnrollmentViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reset only on a fresh start; after recreation with saved state the existing model data
        // is kept, not wiped.
        if(savedInstanceState == null)
            viewModel.reset()
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    EnrollmentScreen(fragment = this@EnrollmentFragment)
                }
            }
        }
    }

    /**
     * Two-page pager with a tab row on top; the selected tab is read from pagerState.currentPage
     * on each recomposition, so swiping pages and the highlighted tab cannot drift apart.
     */
    @OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
    @Composable
    fun Enrollment(templateInfo: TemplateInfo, screen:Boolean, manager : FragmentManager? = null) {
        val coroutineScope = rememberCoroutineScope()
        // The page count must match the two entries in tabsName; adding a tab means changing both.
        val pagerState = rememberPagerState(pageCount = {2})
        val selectedTabIndex = pagerState.currentPage
        val tabsName = listOf(
            stringResource(R.string.mdm_enrollment_qr_code),
            stringResource(R.string.mdm_enrollment_nfc_tag)
        )
        Column(modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start


        ) {
            TabRow(
                selectedTabIndex = selectedTabIndex,
                containerColor = colorResource(id = R.color.enrollment_page_tabrow_color),
                indicator = { EnrollmentTabIndicator(pagerState) },
                tabs = { EnrollmentTabs(tabsName = tabsName, coroutineScope= coroutineScope, pagerState = pagerState, currentTabIndex = selectedTabIndex) }
            )
            // Page is 0 or 1 here, and EnrollmentPage receives the same templateInfo, screen and
            // manager for both.
            HorizontalPager(state = pagerState,
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top) { page ->
                EnrollmentPage(templateInfo, screen, manager, page)
            }
        }
    }

    /**
     * Resources.getColor(int, Theme) below needs API 23, hence the M requirement.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Templates are fetched only on first creation, so a restore does not refetch them.
        if(savedInstanceState == null){
            viewModel.getTemplatesList(true)
        }
        //bind SAM SnackBar
        SnackBarBuilder.instance
            .setDisplaySnackBarView((requireActivity() as MainActivity).snackBarView)
        //Apptics
        TrackingService.addEvent(
            "QR_Enrollment",
            "QR_Enrollment_Tab_Clicked"
        )

        // Tied to the view lifecycle, so collection stops when the view is destroyed even if the
        // fragment instance survives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(UiStateCollector(this@EnrollmentFragment))
        }

        //Set when the user chooses to sign up, so dismissing the dialog doesn't navigate back
        var isEducationSignupWindowShown = false

        // On a demo server the dialog offers sign-up; any other way of closing it (the negative
        // button, back, or tapping outside, since it is cancelable) navigates up and leaves this
        // screen.
        if(AppStateHandler.isDemoServer()) {
            val navHostFragment =
                (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val alertDialog = MaterialAlertDialogBuilder(
                requireContext(),
                R.style.UEMMaterialAlertDialogStyle
            )
                .setCancelable(true)
                .setMessage(R.string.mdm_demo_login_enrollment_alert_message)
                .setTitle(R.string.mdm_demo_login_enrollment_alert_title)
                .setPositiveButton(R.string.mdm_demo_login_action_alert_action) { _, _ ->
                    isEducationSignupWindowShown = true
                    // The boolean flag travels as a navigation argument to
                    // signupEducationFragment.
                    val bundle = Bundle()
                    bundle.putBoolean("IsGeneralEducationHandling", true)
                    navHostFragment.navController.navigate(
                        resId = R.id.signupEducationFragment,
                        args = bundle
                    )
                    TrackingService.addEvent(
                        "Demo_Login",
                        "Create_Account_Clicked",
                        false
                    )
                }
                .setNegativeButton(R.string.mdm_demo_login_may_be_later) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
            // getButton returns the buttons only after show(), so the styling has to follow the
            // show() call.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps =
                false
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps =
                false
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(requireActivity().resources.getColor(R.color.colorPrimary, null))
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(requireActivity().resources.getColor(R.color.secondary_text, null))
            // A positive click also dismisses the dialog. The click handler runs first and sets
            // isEducationSignupWindowShown, so this listener skips navigateUp and does not undo
            // the sign-up navigation.
            alertDialog.setOnDismissListener {
                if (!isEducationSignupWindowShown) {
                    navHostFragment.navController.navigateUp()
                }
            }
        }
        (context as MainActivity).actionToolbar.setOnClickListener {
            TrackingService.addEvent(
                "QR_Enrollment",
                "Template_Dropdown_Clicked"
            )
            openTemplateSelectionWindow()
        }
    }

    /**
     * An empty name leaves the current title and dropdown icon unchanged; the context check stops
     * a cast once the fragment is detached.
     */
    private fun setToolbarName(templateName : String) {
       if(context!=null){
           if(templateName.isNotEmpty())
           (context as MainActivity).actionToolbar.apply {
               title = templateName
               (findViewById(R.id.dropdown_image) as ImageView).apply {
                   visibility = View.VISIBLE
               }
           }
       }
    }

    private fun openTemplateSelectionWindow() {
        // The sheet callback marks the tapped template as clicked. Only when callFromSheet is true
        // is the choice committed: toolbar title, view model state and confirmed index.
        EnrollmentTemplatesBottomSheetFragment.getInstance { templateInfo, templateListAdapter, position, callFromSheet ->
            templateInfo.apply {
                isTemplateSelected = true
            }
            viewModel.clickedTemplate = templateInfo
            viewModel.clickedTemplateIndex.value = position
            if(callFromSheet) {
                setToolbarName(templateInfo.templateName)
                viewModel.updateTemplateState(templateInfo)
                viewModel.confirmedTemplateIndex = position
            }
            // For example, a template listed with empty enrollmentData is fetched by ID. The
            // result is written back to the adapter row at the same position and replaces
            // clickedTemplate.
            if (templateInfo.enrollmentData.isEmpty()) { //If List of Templates wont't return Details , fetch it
                viewModel.getEnrollmentTemplateByID(
                    templateInfo.templateID
                ) {
                    templateListAdapter.setTemplateDetails(position, it)
                    viewModel.clickedTemplate = TemplateInfo.getTemplateInfoFromModel(it)
                    // postValue is used here, unlike the direct assignment above, because it can
                    // be called from a background thread.
                    viewModel.clickedTemplateIndex.postValue(position)
                    if(callFromSheet){
                        viewModel.updateUIStateFromModel(it)
                    }
                }
            }
        }.show(parentFragmentManager, "Templates")
    }

    /**
     * Enable the activity toolbar as the template dropdown while this fragment is started.
     */
    override fun onStart() {
        super.onStart()
        (context as MainActivity).actionToolbar.isClickable = true
        (context as MainActivity).actionToolbar.findViewById<ImageView>(R.id.dropdown_image).visibility =
            View.VISIBLE
    }
    /**
     * Disable and hide it again so the shared toolbar does not open the template sheet on other
     * screens.
     */
    override fun onStop() {
        super.onStop()
        (context as MainActivity).actionToolbar.isClickable = false
        (context as MainActivity).actionToolbar.findViewById<ImageView>(R.id.dropdown_image).visibility =
            View.GONE
    }
}
