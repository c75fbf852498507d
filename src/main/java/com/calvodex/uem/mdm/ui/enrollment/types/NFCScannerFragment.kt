/*
 * Shows a bottom sheet that waits for an NFC tag and writes the enrollment data it was opened with
 * to that tag as an NDEF message. The fragment claims NFC foreground dispatch while resumed, so
 * tags reach the host activity and not other apps. The caller then hands the tag's Ndef handle to
 * onNfcDetected. The write result goes into three view-model flags (loading, success, education),
 * and the Compose view picks its layout from them: instructions first, then a spinner, then a tick
 * or cross, after which the sheet closes itself.
 */
package com.calvodex.uem.mdm.ui.enrollment.types

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.enrollment.EnrollmentUtil
import com.calvodex.uem.mdm.ui.enrollment.EnrollmentViewModel
import com.calvodex.uem.mdm.ui.enrollment.NfcConstants
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility
import kotlinx.coroutines.delay

/**
 * Bottom sheet that holds the NFC state for a single write and reads its progress from
 * EnrollmentViewModel flags.
 */
class NFCScannerFragment : BottomSheetDialogFragment() {

    private val viewModel by viewModels<EnrollmentViewModel>()

    /**
     * Payload to write, taken from the fragment arguments; while it is null, onNfcDetected ignores
     * every tag.
     */
    private var enrollData: String? = null
    /**
     * Null when the device has no NFC adapter; every adapter call uses a safe call, so the sheet
     * still opens but never gets a tag.
     */
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Set in onViewCreated from MainActivity so snackbar messages from writeNfcTag have a view to
     * attach to.
     */
    private lateinit var snackBarView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the payload is ready before any tag can arrive through
        // onNfcDetected.
        enrollData = arguments?.getString(NfcConstants.enrollmentData)
        initNFC()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // The three flags are read here and compared with true, so a null flag counts as false.
        setContent {
            WriteNFCView(
                isLoading = viewModel.isLoadingNFC.value == true,
                isSuccess = viewModel.isSuccessNFC.value == true,
                showEducation = viewModel.showEducationNFC.value == true
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast needs the host activity to be MainActivity; under any other activity it
        // throws.
        snackBarView = (requireActivity() as MainActivity).snackBarView
        SnackBarBuilder.instance.setDisplaySnackBarView(snackBarView)
    }

    @Composable
    fun WriteNFCView(
        isLoading: Boolean = false,
        isSuccess: Boolean = false,
        showEducation: Boolean = true
    ) {
        val configuration = LocalConfiguration.current

        // Screens shorter than 480dp get the whole height; others get 55%. For example, an 800dp
        // screen gives a 440dp column, and scrolling keeps the content reachable on both.
        Column(
            modifier = (if (configuration.screenHeightDp.dp < 480.dp) Modifier.fillMaxHeight() else Modifier.fillMaxHeight(
                0.55f
            ))
                .verticalScroll(rememberScrollState())
                .background(colorResource(id = com.calvodex.uem.uisdk.R.color.color_on_primary)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Small rounded bar at the top of the sheet, drawn as a drag handle.
            Box(
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 6.dp)
                    .width(30.dp)
                    .height(6.dp)
                    .background(
                        colorResource(id = R.color.default_pager),
                        shape = RoundedCornerShape(6.dp)
                    )
            )
            Text(
                text = stringResource(id = R.string.mdm_enrollment_ready_to_write),
                modifier = Modifier.padding(top = 22.dp, bottom = 8.dp),
                color = colorResource(id = R.color.text_primary_dark),
                fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Image(
                painter = painterResource(
                    id = R.drawable.nfc_step_2
                ),
                contentDescription = "Scanner Image",
                modifier = Modifier
                    .padding(top = 22.dp, bottom = 12.dp)
                    .height(185.dp),
                alignment = Alignment.Center
            )
            // The branches are chosen in this order: loading wins over everything, the education
            // text shows only before a write starts, and the result panel shows once loading and
            // education are both false.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(12.dp),
                    color = colorResource(id = R.color.colorPrimary)
                )
            } else if (showEducation) {
                Text(
                    text = stringResource(id = R.string.mdm_enrollment_nfc_tap),
                    modifier = Modifier
                        .padding(start = 22.dp, top = 14.dp, end = 22.dp)
                        .fillMaxWidth(0.7f),
                    color = colorResource(id = R.color.text_primary_dark),
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                    textAlign = TextAlign.Center,
                )
                // Cancel just dismisses the sheet, and onPause then releases foreground dispatch.
                Button(
                    onClick = {
                        dismiss()
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.68f)
                        .padding(top = 22.dp, bottom = 8.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = com.calvodex.uem.uisdk.R.color.button_bg_secondary),
                        contentColor = colorResource(id = com.calvodex.uem.uisdk.R.color.text_primary_dark)
                    )
                ) {
                    Text(text = stringResource(id = R.string.mdm_common_cancel))
                }
            } else {
                // Reached after writeNfcTag has set the success flag and the delayed callback has
                // cleared loading.
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = if (isSuccess) R.drawable.baseline_check_24 else R.drawable.baseline_close_24),
                        contentDescription = "write status",
                        modifier = Modifier.size(35.dp)
                    )
                    Text(
                        text = stringResource(if (isSuccess) R.string.mdm_enrollment_tag_written_success else R.string.mdm_enrollment_tag_written_failed),
                        modifier = Modifier.padding(4.dp, 8.dp),
                        color = colorResource(id = if (isSuccess) R.color.action_success else R.color.action_failed),
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                    // Close the sheet shortly after showing the write result
                    LaunchedEffect(key1 = Unit) {
                        delay(1500)
                        dismiss()
                    }
                }
            }
        }
    }

    private fun initNFC() {
        // Runs in onCreate, so it needs the fragment to be attached to an activity already.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
    }

    override fun onResume() {
        super.onResume()
        // These filters cover all three NFC discovery actions, so the activity is offered any tag,
        // whether or not it is formatted as NDEF.
        val tech = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        val tag = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
        // Mutable, so the system can add the tag extras to the intent it sends back.
        val intentFlag = PendingIntent.FLAG_MUTABLE

        // The intent targets the host activity's own class with SINGLE_TOP, so a tag goes to the
        // running instance instead of starting a new one.
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            Intent(
                activity,
                requireActivity().javaClass
            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            intentFlag
        )

        // Dispatch is enabled only between onResume and onPause, because Android allows foreground
        // dispatch only for a resumed activity; a null tech list leaves matching to the filters.
        nfcAdapter?.enableForegroundDispatch(
            activity,
            pendingIntent,
            arrayOf(tech, tag, ndef),
            null
        )
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume; if the sheet stayed in dispatch after pausing, the activity would
        // keep catching tags.
        nfcAdapter?.disableForegroundDispatch(activity)
    }

    /**
     * Entry point for a scanned tag. It hides the instructions and shows the spinner before
     * building the NDEF message from enrollData, then writes only when the builder returns a
     * message.
     */
    fun onNfcDetected(ndef: Ndef?) {
        enrollData?.let {
            viewModel.isLoadingNFC.value = true
            viewModel.showEducationNFC.value = false
            val message = EnrollmentUtil.getNdefMessageForNFCTag(it)
            message?.let {
                writeNfcTag(ndef, message)
            }
        }
    }

    /**
     * Writes the message and records the outcome in the success flag, the log, tracking and a
     * snackbar. In every path, loading is cleared after a delay.
     */
    private fun writeNfcTag(ndef: Ndef?, messageToWrite: NdefMessage) {
        if (ndef != null) {
            try {
                // The tag must be connected before writing; an I/O failure, a read-only tag or too
                // little space raises an exception and takes the failure path.
                ndef.connect()
                ndef.writeNdefMessage(messageToWrite)
                ndef.close()
                // Set only after the write has returned, so a tag that is removed mid-write is
                // reported as failed.
                viewModel.isSuccessNFC.value = true

                MDMLogger.info(
                    "NFCScannerFragment::writeNfcTag",
                    "NFC tag writing is success"
                )
                TrackingService.addEvent("NFC_Enrollment", "NFC_Write_To_Tag_Success")
                val message = getString(R.string.mdm_enrollment_tag_written_success)
                Utility.showMessage(SnackBarData.NFC_TAG_WRITING_SUCCESS, message)
            } catch (e: Exception) {
                MDMLogger.error(
                    "NFCScannerFragment::writeNfcTag::Tag writing error :",
                    e.toString()
                )

                TrackingService.addEventWithMap(
                    "NFC_Enrollment",
                    "NFC_Write_To_Tag_Failure",
                    hashMapOf("error" to "Tag writing error: $e")
                )
                val message = getString(R.string.mdm_enrollment_tag_written_failed)
                Utility.showMessage(SnackBarData.UNKNOWN_ERROR, message)
                viewModel.isSuccessNFC.value = false
            }
        } else {
            MDMLogger.error(
                "NFCScannerFragment::writeNfcTag::Tag writing error :",
                "NDEF message = null"
            )
            TrackingService.addEventWithMap(
                "NFC_Enrollment",
                "NFC_Write_To_Tag_Failure",
                hashMapOf("error" to "NDEF message = null")
            )
            viewModel.isSuccessNFC.value = false
        }
        // Posted on the main looper so the flag changes on the UI thread. The 750ms wait keeps the
        // spinner on screen briefly before the result panel replaces it, even when the write ends
        // at once.
        Handler(Looper.getMainLooper()).postDelayed({ viewModel.isLoadingNFC.value = false }, 750)
    }
}
