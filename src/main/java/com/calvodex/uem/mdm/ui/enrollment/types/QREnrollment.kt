/*
 * Draws the QR-code enrollment card for a TemplateInfo. QREnrollment puts QRVersionSplitView
 * inside a rounded surface. QRVersionSplitView shows either an empty state or a two-segment switch
 * that chooses between the advanced payload and the regular payload. Each segment goes through
 * ShimmerQRImageView, which draws a placeholder skeleton while its payload string is empty and
 * otherwise composes QRImageView. QRImageView turns the payload into a bitmap with generatedBitmap
 * off the main thread, then shows the code, a caption, a steps link that passes a version tag to
 * the optional callback, and a template summary.
 */
package com.calvodex.uem.mdm.ui.enrollment.types

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.shimmerEffect
import com.calvodex.uem.mdm.ui.enrollment.EmptyView
import com.calvodex.uem.mdm.ui.enrollment.EnrollmentUtil
import com.calvodex.uem.mdm.ui.enrollment.NfcConstants
import com.calvodex.uem.mdm.ui.enrollment.TemplateInfo
import com.calvodex.uem.mdm.ui.theme.AppTheme
import com.calvodex.uem.uisdk.components.SegmentedButtonItem
import com.calvodex.uem.uisdk.components.SegmentedButtons
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only adds the outer card, with its padding and container color; all three parameters are passed
 * on to QRVersionSplitView unchanged.
 */
@Composable
fun QREnrollment(
    templateInfo: TemplateInfo,
    showLoader: Boolean,
    launchEnrollmentSteps: ((String) -> Unit)? = null
) {
    Surface(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
        shape = RoundedCornerShape(8.dp),
        color = colorResource(id = com.calvodex.uem.uisdk.R.color.container_bg)
    ) {
        QRVersionSplitView(
            templateInfo, showLoader, launchEnrollmentSteps
        )
    }
}

@Composable
fun QRVersionSplitView(
    templateInfo: TemplateInfo,
    showLoader: Boolean,
    launchEnrollmentSteps: ((String) -> Unit)? = null
){
    // The empty view needs both conditions. While showLoader is true the segments still render
    // with no template name, and each one falls back to its shimmer for as long as its payload
    // string is empty.
    if (!showLoader && templateInfo.templateName.isEmpty()) {
        EmptyView()
    } else {
        /**
         * TabIndex:
         * 0 -> 9.0 and above Tab
         * 1 -> 6.0 and above Tab
         */
        var tabIndex by remember { mutableStateOf(0) }
        // The order of these labels must match the when branches below: index 0 shows
        // advEnrollmentData and index 1 shows enrollmentData.
        val tabs = listOf(stringResource(R.string.mdm_enrollment_nine_and_above),stringResource(R.string.mdm_enrollment_six_and_above))
        Column(modifier = Modifier.fillMaxWidth()) {
            SegmentedButtons(
                modifier = Modifier
                    .padding(start = 34.dp, top = 12.dp, end = 34.dp, bottom = 0.dp)
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // Each item's onClick writes its own index into tabIndex, which recomposes the
                // content column below with the other branch.
                tabs.forEachIndexed { index, string ->
                    SegmentedButtonItem(
                        selected = tabIndex == index,
                        onClick = { tabIndex = index },
                    ) {
                        tabContent(title = string)
                    }
                }
            }

            Column(
                modifier = Modifier
                    .verticalScroll(
                        state = rememberScrollState(),
                    )
                    .fillMaxWidth()) {
                // tabIndex is only ever set from the two-item forEachIndexed above, so it is 0 or
                // 1; any other value would render nothing.
                when (tabIndex){
                    0 -> {ShimmerQRImageView(templateInfo.advEnrollmentData.isEmpty(), isAdvanced = true, onLaunch = launchEnrollmentSteps){
                        // This call sits in the composable content lambda rather than in a click
                        // handler. It is sent each time ShimmerQRImageView composes that lambda,
                        // including recompositions.
                        TrackingService.addEvent("QR_Enrollment", "Version_9_Or_Later_Tab_Clicked")
                        // isAdvanced = true gives the tighter 12dp horizontal padding and makes
                        // the steps link pass the QR 9 tag.
                        QRImageView(templateInfo,  templateInfo.advEnrollmentData, isAdvanced = true, onLaunch = launchEnrollmentSteps)}}
                    1 -> {ShimmerQRImageView(templateInfo.enrollmentData.isEmpty(), isAdvanced = false, onLaunch = launchEnrollmentSteps){
                        TrackingService.addEvent("QR_Enrollment", "Version_6_Or_Later_Tab_Clicked")
                        // isAdvanced is left at its default of false here, so this view uses 16dp
                        // padding and the QR 6 tag.
                        QRImageView(templateInfo,  templateInfo.enrollmentData, onLaunch = launchEnrollmentSteps)}}
                }
            }
        }
    }
}

@Composable
fun QRImageView(templateInfo: TemplateInfo, enrollmentData: String, isAdvanced: Boolean = false, onLaunch: ((String) -> Unit)? = null) {
    // The name is checked again because QRImageView can be called outside QRVersionSplitView.
    if (templateInfo.templateName.isEmpty()) {
        EmptyView()
    } else {
        var bitmap: Bitmap? by remember { mutableStateOf(null) }

        // Generate the QR bitmap off the main thread whenever the data changes
        LaunchedEffect(enrollmentData) {
            // Empty data skips encoding and leaves bitmap as it was. If the key changes to an
            // empty string, the previously generated image stays on screen.
            if (enrollmentData.isNotEmpty()) {
                // The zxing encode and the fill of 512 × 512 = 262,144 pixels run on
                // Dispatchers.Default. The result is assigned back in the effect's own coroutine.
                bitmap = withContext(Dispatchers.Default) {
                    generatedBitmap(enrollmentData)
                }
                // A null result means generatedBitmap caught an exception while encoding.
                if (bitmap != null) TrackingService.addEvent("QR_Enrollment", "QR_image_geration_success")
                else TrackingService.addEvent("QR_Enrollment", "QR_image_geration_failure")
            }
        }

        // bitmap is a delegated property, so Kotlin cannot smart-cast it after this check; that is
        // why the Image below uses !!.
        if (bitmap != null){
            Column(
                modifier = if (isAdvanced) Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 16.dp)
                else Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 500dp cut-off sets every width. On a 411dp phone the QR is 65% of the column
                // and the summary fills the width. On an 800dp tablet the QR is 42% and the
                // summary is fixed at 500dp.
                val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                val borderedBoxModifier = if (screenWidth > 500.dp) Modifier.width(500.dp) else Modifier.fillMaxWidth()
                // These fractions and the 500dp rule are repeated in ShimmerQRImageView, so the
                // placeholder and the real image have the same size; change both together.
                val qrImageModifier = if (screenWidth > 500.dp) Modifier.fillMaxWidth(0.42f) else Modifier.fillMaxWidth(0.65f)

                Image(
                    bitmap = bitmap!!.asImageBitmap(),
                    contentDescription = "QR Image",
                    modifier = qrImageModifier
                        .aspectRatio(1f)
                        .background(color = Color.White)
                        .padding(1.dp),
                    contentScale = ContentScale.FillWidth
                )

                Text(
                    text = stringResource(R.string.mdm_enrollment_corporate_qr_enrollment),
                    modifier = qrImageModifier.padding(top = 12.dp),
                    color = colorResource(id = R.color.subtext_color),
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = MaterialTheme.typography.bodySmall.fontSize, lineHeight = 16.sp)
                )

                // The interaction source is remembered and indication is null, so the link shows
                // no ripple when tapped.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = stringResource(R.string.mdm_enrollment_enrollment_steps),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 12.dp)
                        .clickable(interactionSource, indication = null) {
                            // The tag tells the callback which version's steps to open. If
                            // onLaunch is null, the tap does nothing.
                            onLaunch?.invoke(if (isAdvanced) NfcConstants.ENROLLMENT_STEPS_QR_9_TAG else NfcConstants.ENROLLMENT_STEPS_QR_6_TAG)
                        },
                    color = colorResource(R.color.colorPrimary),
                    style = TextStyle(fontSize = MaterialTheme.typography.bodyMedium.fontSize, lineHeight = 18.sp)
                )

                Surface(
                    modifier = borderedBoxModifier.padding(top = 12.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = colorResource(id = com.calvodex.uem.uisdk.R.color.title_background),
                ){
                    // The context is passed so that EnrollmentUtil can build the annotated summary
                    // of templateInfo.
                    val context = LocalContext.current
                    Text(
                        text = EnrollmentUtil.getTemplateGistAsAnnotatedString(templateInfo,context),
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                        color = colorResource(id = com.calvodex.uem.uisdk.R.color.text_tertiary),
                        fontSize = MaterialTheme.typography.bodyMedium.fontSize
                    )
                }
            }
        }
    }
}

/**
 * Mirrors QRImageView's layout while loading: a shimmering square sized like the QR, the same
 * caption, a steps link that already works, and a summary surface with no content. isLoading is
 * just whether that segment's payload is empty.
 */
@Composable
fun ShimmerQRImageView(
    isLoading: Boolean,
    isAdvanced: Boolean = false,
    onLaunch: ((String) -> Unit)? = null,
    contentAfterLoading: @Composable () -> Unit
){
    if (isLoading){
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = run {
                    // The same width rule as QRImageView's qrImageModifier, computed inline, keeps
                    // the shimmer square the same size as the image that replaces it.
                    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                    (if (screenWidth > 500.dp) Modifier.fillMaxWidth(0.42f).aspectRatio(1f) else Modifier.fillMaxWidth(0.65f).aspectRatio(1f)).shimmerEffect()
                }
            )
            Text(
                text = stringResource(R.string.mdm_enrollment_corporate_qr_enrollment),
                modifier = Modifier
                    .run {
                        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                        // Inside run the receiver is the Modifier, so fillMaxWidth chains onto
                        // Modifier with no explicit prefix.
                        if (screenWidth > 500.dp) fillMaxWidth(0.42f) else fillMaxWidth(0.65f)
                    }
                    .padding(top = 12.dp),
                color = colorResource(id = R.color.subtext_color),
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = MaterialTheme.typography.bodySmall.fontSize, lineHeight = 16.sp)
            )

            val interactionSource = remember { MutableInteractionSource() }
            Text(
                text = stringResource(R.string.mdm_enrollment_enrollment_steps),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 12.dp)
                    .clickable(interactionSource, indication = null) { onLaunch?.invoke(if (isAdvanced) NfcConstants.ENROLLMENT_STEPS_QR_9_TAG else NfcConstants.ENROLLMENT_STEPS_QR_6_TAG) },
                color = colorResource(R.color.colorPrimary),
                style = TextStyle(fontSize = MaterialTheme.typography.bodyMedium.fontSize, lineHeight = 18.sp)
            )

            // Stands in for the template summary box, using the same 500dp width rule.
            Surface(
                modifier = run {
                    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                    if (screenWidth > 500.dp) Modifier.width(500.dp) else Modifier.fillMaxWidth()
                },
                shape = RoundedCornerShape(8.dp),
                color = colorResource(id = com.calvodex.uem.uisdk.R.color.title_background),
            ){}
        }
    } else
        contentAfterLoading()
}

@PreviewLightDark
@Composable
fun QREnrollmentPreview(){
    AppTheme() {
    }
}

/** A segmented button's label. */
@Composable
fun tabContent(title: String) {
    Text(text = title, style = MaterialTheme.typography.bodyMedium)
}

/** The enrollment payload as a QR code, black on white; null when it can't be encoded. */
fun generatedBitmap(data: String, size: Int = 512): Bitmap? = try {
    // MARGIN 1 keeps a one-module quiet zone. QRCodeWriter scales the module grid up to the
    // requested size, so the default gives a 512 × 512 matrix.
    val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
    // The array is filled row by row, as createBitmap expects. For index it, x is it % size and y
    // is it / size; with size 512, index 513 reads matrix cell (1, 1). Set cells become black and
    // the rest white.
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) android.graphics.Color.BLACK else android.graphics.Color.WHITE }
    Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
} catch (e: Exception) {
    // Any exception, such as data too long to fit in a QR code, becomes null, and QRImageView logs
    // that as a generation failure.
    null
}
