/*
 * Compose UI for the enrollment tab: a screen entry that reads the shared view model's state, a
 * tab strip with a sliding indicator, and a two-page body for QR and NFC enrollment. The view
 * model's UiState decides both the template passed down and the loading flag. Page links go
 * through one launcher that opens either the NFC scanner sheet, with the template's advanced
 * enrollment data, or the enrollment steps sheet. A separate flow collector mirrors the same state
 * into the activity toolbar title and error snackbars.
 */
package com.calvodex.uem.mdm.ui.enrollment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.enrollment.types.NFCEnrollmentStepsBottomFragment
import com.calvodex.uem.mdm.ui.enrollment.types.NFCScannerFragment
import com.calvodex.uem.mdm.ui.enrollment.types.NFCTagEnrollment
import com.calvodex.uem.mdm.ui.enrollment.types.QREnrollment
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility
import com.calvodex.uem.mdm.ui.state.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** The enrollment tab: the shown template's QR and NFC pages, a loader until the templates arrive. */
@Composable
fun EnrollmentScreen(fragment: EnrollmentFragment) {
    // Scoped to the activity, so the state outlives this fragment and is shared with anything else
    // using the activity's provider.
    val viewModel = ViewModelProvider(fragment.requireActivity())[EnrollmentViewModel::class.java]
    val state by viewModel.uiState.collectAsState()
    // Any state other than Success passes an empty TemplateInfo, and only Loading sets the loading
    // flag, so an error shows the default template without a loader.
    fragment.Enrollment(
        templateInfo = (state as? UiState.Success)?.data ?: TemplateInfo(),
        screen = state is UiState.Loading,
        manager = fragment.parentFragmentManager
    )
}

/** Underlines the current tab, following the pager as it scrolls. */
@Composable
fun EnrollmentTabIndicator(pagerState: PagerState) {
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        // Each tab gets an equal share of the width: at 360dp with two pages a tab is 180dp, and
        // halfway through a swipe from page 0 the bar sits at 90dp.
        val tabWidth = maxWidth / pagerState.pageCount
        Box(
            Modifier
                .offset(x = tabWidth * (pagerState.currentPage + pagerState.currentPageOffsetFraction))
                .width(tabWidth)
                .height(3.dp)
                .background(colorResource(R.color.colorPrimary))
        )
    }
}

@Composable
fun EnrollmentTabs(tabsName: List<String>, coroutineScope: CoroutineScope, pagerState: PagerState, currentTabIndex: Int) {
    // Selection comes from the given index, not from the pager, so the caller keeps the two in
    // step; a click only animates the pager.
    tabsName.forEachIndexed { index, name ->
        Tab(
            selected = currentTabIndex == index,
            onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
            text = { Text(name) }
        )
    }
}

/**
 * Page 0 is the QR code, page 1 the NFC tag. Their links open the NFC write sheet (with the
 * template's Android 9.0+ payload) or the enrollment steps sheet for NFC or the QR version.
 */
@Composable
fun EnrollmentPage(templateInfo: TemplateInfo, screen: Boolean, manager: FragmentManager?, page: Int) {
    // A null manager makes every link do nothing.
    val launchFragment: (String) -> Unit = { tag ->
        manager?.let {
            // The scanner sheet carries the template's advanced enrollment data as its argument.
            if (tag == NfcConstants.SCANNER_FRAGMENT_TAG) {
                NFCScannerFragment().apply {
                    arguments = bundleOf(NfcConstants.enrollmentData to templateInfo.advEnrollmentData)
                }.show(it, tag)
            } else {
                // The steps tag means the NFC steps, and any other tag is passed through as the
                // steps kind itself; the sheet is always shown under the steps tag.
                val steps = if (tag == NfcConstants.ENROLLMENT_STEPS_TAG) NfcConstants.ENROLLMENT_STEPS_NFC else tag
                NFCEnrollmentStepsBottomFragment().apply {
                    arguments = bundleOf(NfcConstants.ENROLLMENT_STEPS_TAG to steps)
                }.show(it, NfcConstants.ENROLLMENT_STEPS_TAG)
            }
        }
    }
    // Any page other than 0 is the NFC page, which also shows loading while a template has a name
    // but its enrollment data is still empty, as between the list fetch and the details fetch.
    if (page == 0) QREnrollment(templateInfo, screen, launchFragment)
    else NFCTagEnrollment(
        isLoading = screen || (templateInfo.templateName.isNotEmpty() && templateInfo.advEnrollmentData.isEmpty()),
        launchFragment = launchFragment
    )
}

/** Shown when there is no template to enroll with. */
@Composable
fun EmptyView() {
    Text(
        text = stringResource(R.string.mdm_enrollment_no_templates),
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        textAlign = TextAlign.Center,
        color = colorResource(R.color.subtext_color)
    )
}

/** The shown template's name goes to the toolbar; a failure is told in a snackbar. */
class UiStateCollector(private val fragment: EnrollmentFragment) : FlowCollector<UiState<TemplateInfo>> {
    override suspend fun emit(value: UiState<TemplateInfo>) {
        // Success with an empty name leaves the toolbar title as it was; Loading changes nothing.
        when (value) {
            is UiState.Success -> if (value.data.templateName.isNotEmpty())
                (fragment.activity as? MainActivity)?.actionToolbar?.title = value.data.templateName
            is UiState.Error -> Utility.showMessage(SnackBarData.UNKNOWN_ERROR, value.message)
            UiState.Loading -> Unit
        }
    }
}
