/*
 * Builds the NFC-tag enrollment card, which asks for consent before starting a tag write and
 * checks the device's NFC state when the write button is pressed. NFCTagEnrollment wraps
 * NFCTagView in a white rounded surface. NFCTagView owns a consent flag that it shares with
 * ConsentText, and it combines that flag with the caller's loading flag to enable the button.
 * Navigation is handed back to the caller through launchFragment, using tag constants for the
 * scanner screen and the enrollment-steps screen. EducationStepView is a separate building block:
 * it shows one picture with a caption and sizes the picture to the screen width.
 */
package com.calvodex.uem.mdm.ui.enrollment.types

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.shimmerEffect
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.ui.enrollment.EnrollmentUtil
import com.calvodex.uem.mdm.ui.enrollment.NfcConstants
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility
import com.calvodex.uem.mdm.ui.theme.AppTheme

/**
 * Outer card for the NFC tab; both parameters are passed unchanged to NFCTagView.
 */
@Composable
fun NFCTagEnrollment(isLoading: Boolean = false, launchFragment: ((fragmentTag: String)->Unit)? = null) {
    Surface(
        modifier = Modifier
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = colorResource(id = R.color.white),
    ) {
        NFCTagView(isLoading = isLoading, launchFragment = launchFragment)

        // This call sits inside composable content, so it runs every time this content is composed
        // or recomposed, not only when the tab is first opened.
        TrackingService.addEvent("NFC_Enrollment", "NFC_Tag_Tab_Clicked")
    }
}

@Composable
fun NFCTagView(isLoading: Boolean = false, launchFragment: ((fragmentTag: String)->Unit)? = null) {

    // Consent starts unchecked, so the write button is disabled at first; remember keeps the value
    // across recompositions of this view.
    val isUserConsent = remember { mutableStateOf(false) }
    // The context is captured here because the click handler, which runs outside composition,
    // needs it for the system service, string lookups and the instruction text.
    val context = LocalContext.current

    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 6.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            painter = painterResource(id = R.drawable.nfc_step_1),
            contentDescription = stringResource(id = R.string.mdm_enrollment_nfc_write_step),
            modifier = Modifier
                .fillMaxWidth()
                .height(285.dp)
                .padding(top = 12.dp, bottom = 12.dp),
            alignment = Alignment.Center
        )

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            shape = RoundedCornerShape(size = 8.dp),
            color = colorResource(id = com.calvodex.uem.uisdk.R.color.title_background),
            tonalElevation = 2.dp
        ) {
            Text(
                text = EnrollmentUtil.getNFCInstructionText(context),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                color = colorResource(id = com.calvodex.uem.uisdk.R.color.text_tertiary),
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                lineHeight = 20.sp
            )
        }

        Spacer(modifier = Modifier
            .height(4.dp)
            .padding(4.dp))

        ConsentText(isUserConsent = isUserConsent)

        Box(modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth(0.68f)
            .padding(top = 12.dp, bottom = 8.dp), Alignment.TopStart) {
            // The button is usable only when consent is given and nothing is loading. For example,
            // consent true with loading false enables it, while either consent false or loading
            // true disables it.
            val enabled = isUserConsent.value && !isLoading
            Button(
                onClick = {
                    if (isUserConsent.value) {
                        // NfcManager is the framework service that exposes the device's default
                        // NFC adapter.
                        val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
                        // Null adapter means the device has no NFC hardware
                        val adapter: NfcAdapter? = manager.defaultAdapter
                        // There are three outcomes: an adapter that is switched on opens the
                        // scanner screen; an adapter that is switched off shows the "not enabled"
                        // message; no adapter shows the "not supported" message.
                        if (adapter != null && adapter.isEnabled) {
                            // When launchFragment is null, as in the preview, the click does
                            // nothing here.
                            launchFragment?.invoke(NfcConstants.SCANNER_FRAGMENT_TAG)
                        } else if (adapter != null && !adapter.isEnabled) {
                            MDMLogger.info("NFCTagEnrollment::NFCTagView", "NFC is supported but not enabled")
                            // Both NFC error branches show their message with the UNKNOWN_ERROR
                            // snackbar type and a specific localized string.
                            Utility.showMessage(SnackBarData.UNKNOWN_ERROR, context.getString(R.string.mdm_enrollment_nfc_not_enabled))
                            // Both failure branches record the same event name; only the "error"
                            // entry in the map tells the disabled case apart from the unsupported
                            // case.
                            TrackingService.addEventWithMap(
                                "NFC_Enrollment",
                                "NFC_Enrollment_device_Not_Supported_Error",
                                hashMapOf("error" to "NFC is supported but not enabled")
                            )
                        } else {
                            MDMLogger.info("NFCTagEnrollment::NFCTagView", "NFC is not supported")
                            Utility.showMessage(SnackBarData.UNKNOWN_ERROR, context.getString(R.string.mdm_enrollment_nfc_not_supported))
                            TrackingService.addEventWithMap(
                                "NFC_Enrollment",
                                "NFC_Enrollment_device_Not_Supported_Error",
                                hashMapOf("error" to "NFC is not supported")
                            )
                        }
                    } else
                        Utility.showMessage(SnackBarData.UNKNOWN_ERROR, context.getString(R.string.mdm_actions_deprovision_read_check_box))
                },
                modifier = Modifier
                    .fillMaxSize(),
                enabled = enabled,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.colorPrimary),
                    disabledContainerColor = colorResource(id = R.color.colorPrimary)
                        .copy(alpha = 0.5f)
                )
            ) {
                Text(
                    text = stringResource(id = R.string.mdm_enrollment_write_to_tag),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color.White
                )
            }

            // This placeholder is drawn after the button inside the same Box, so it sits on top of
            // the button. While loading, it covers the button with a shimmer and repeats the same
            // label.
            if (isLoading == true)
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxSize()
                        .shimmerEffect(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.mdm_enrollment_write_to_tag),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color.White
                    )
                }
        }

        // A text link that opens the enrollment-steps screen through the same callback. With
        // indication set to null, no ripple shows on tap, and the remembered interaction source
        // stays the same across recompositions.
        Text(
            text = stringResource(id = R.string.mdm_enrollment_enrollment_steps),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 14.dp, bottom = 24.dp)
                .clickable(interactionSource = remember {
                    MutableInteractionSource()
                }, indication = null, onClick = {
                    launchFragment?.invoke(NfcConstants.ENROLLMENT_STEPS_TAG)
                }),
            color = colorResource(id = R.color.colorPrimary),
            style = TextStyle(
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                lineHeight = 18.sp
            )
        )
    }
}

/**
 * Shows one step picture with a centred caption. The picture has an empty content description, so
 * accessibility services get no text for it.
 */
@Composable
fun EducationStepView(imageResource: Painter, description: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        val imageModifier: Modifier
        val imageHeight: Dp
        // The size depends on the current screen width. An 800dp-wide tablet gets a 500dp-wide,
        // 230dp-tall picture, while a 411dp phone gets a full-width, 185dp-tall picture.
        if (screenWidth > 500.dp) {
            imageModifier = Modifier.width(500.dp)
            imageHeight = 230.dp
        } else {
            imageModifier = Modifier.fillMaxWidth()
            imageHeight = 185.dp
        }

        Image(
            painter = imageResource,
            contentDescription = "",
            modifier = imageModifier
                .height(imageHeight)
                .padding(top = 22.dp, bottom = 12.dp),
            alignment = Alignment.Center
        )

        // The caption's height is fixed at 80dp, including padding, so the text area has the same
        // size for every step whatever the description length.
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .padding(12.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.black_broom),
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                lineHeight = 18.sp
            )
        )
    }
}

/**
 * A consent checkbox with its label. Both change the shared state: the checkbox sets the value it
 * reports, and tapping the label flips the current value.
 */
@Composable
fun ConsentText(isUserConsent: MutableState<Boolean>) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The alignBy modifiers on the checkbox and on the text below line up the checkbox's
        // vertical midpoint with the baseline of the label's first line in this Row.
        Checkbox(
            checked = isUserConsent.value,
            onCheckedChange = { isUserConsent.value = it },
            modifier = Modifier
                .alignBy { it.measuredHeight / 2 }
                .padding(start = 20.dp)
                .scale(0.76f)
        )
        Text(
            text = stringResource(id = R.string.mdm_enrollment_nfc_user_consent),
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { isUserConsent.value = !isUserConsent.value }
                )
                .padding(end = 10.dp)
                .alignByBaseline(),
            textAlign = TextAlign.Start,
            style = TextStyle(
                color = colorResource(id = R.color.black_broom),
                fontSize = MaterialTheme.typography.bodySmall.fontSize,
                lineHeight = 20.sp
            )
        )
    }
}

/**
 * The preview uses the default arguments: loading is false and there is no navigation callback, so
 * the buttons do nothing when pressed.
 */
@Preview
@Composable
fun NFCTagEnrollmentPreview() {
    AppTheme {
        NFCTagEnrollment()
    }
}
