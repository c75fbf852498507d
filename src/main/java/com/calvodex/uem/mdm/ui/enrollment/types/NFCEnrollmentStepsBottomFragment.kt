/*
 * Shows a bottom sheet listing enrollment steps, chosen by a tag string passed in the fragment's
 * arguments. onCreateView reads the tag, picks a heading resource and a list of step string
 * resources, and sets midTitleVisible. It then hands these to a ComposeView. BottomSheetContent
 * draws the heading, an optional sub-heading, one ImageListItem row per step, and an OK button
 * that dismisses the sheet. midTitleVisible is a plain field: onCreateView must set it before
 * composition reads it, and later changes do not trigger recomposition.
 */
package com.calvodex.uem.mdm.ui.enrollment.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.enrollment.NfcConstants

class NFCEnrollmentStepsBottomFragment : BottomSheetDialogFragment() {

    /**
     * Overwritten in onCreateView with the argument value; it becomes null when there are no
     * arguments or the key is missing, and null falls through to the else branch below.
     */
    var TAG: String? = ""

    // When false, the heading shows the pair's title and each step is drawn with an image.
    var midTitleVisible: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TAG = arguments?.getString(NfcConstants.ENROLLMENT_STEPS_TAG)
        // The branch decides both the strings and the layout. The NFC tag gives four steps drawn
        // with tick images. The QR_9 tag gives one step under a sub-heading. Any other tag,
        // including null, gives two steps under a sub-heading.
        val (title, items) = when {
            TAG == NfcConstants.ENROLLMENT_STEPS_NFC -> {
                // Only this branch clears the flag; the other branches leave it as it is.
                midTitleVisible = false
                Pair(R.string.mdm_enrollment_enrollment_steps, listOf(
                    R.string.mdm_enrollment_android_six_or_above,
                    R.string.mdm_enrollment_fresh_or_factory_reset_device,
                    R.string.mdm_enrollment_nfc_should_be_on,
                    R.string.mdm_enrollment_follow_instructions
                ))
            }

            TAG == NfcConstants.ENROLLMENT_STEPS_QR_9_TAG -> {
                Pair(R.string.mdm_enrollment_nine_and_above,
                    listOf(R.string.mdm_enrollment_six_and_above_enrollment_steps_activate))
            }

            else -> {
                Pair(R.string.mdm_enrollment_six_and_above, listOf(
                    R.string.mdm_enrollment_nine_and_above_enrollment_steps,
                    R.string.mdm_enrollment_six_and_above_enrollment_steps_enroll
                ))
            }
        }
        // The same tick drawable is passed for every row, and title and items are joined back into
        // one Pair for the composable.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent(R.drawable.mdm_enrollment_image_tick, title to items)
            }
        }
    }

    @Composable
    fun BottomSheetContent(image: Int, items: Pair<Int, List<Int>>) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // When midTitleVisible is true, the heading is always the generic steps string and the
            // pair's title moves to a second line. In the NFC case the pair's title is that same
            // string, so the heading text matches either way.
            Text(
                text = stringResource(if (midTitleVisible) R.string.mdm_enrollment_enrollment_steps else items.first),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                color = colorResource(id = R.color.colorTextTitle),
                fontSize = MaterialTheme.typography.titleMedium.fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // For example, with a null tag the sheet shows the generic heading, then the
            // six-and-above title as a sub-heading, then two rows without images.
            if (midTitleVisible) {
                Text(
                    text = stringResource(id = items.first),
                    modifier = Modifier.padding(start = 6.dp),
                    color = colorResource(id = R.color.colorTextTitle),
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // Images appear only when midTitleVisible is false, so only in the NFC branch; every
            // branch supplies at least one step.
            items.second.forEach { textResId ->
                ImageListItem(showImage = !midTitleVisible, image = image, title = stringResource(id = textResId))
            }
            // The button spans 65% of the column width and closes the dialog through dismiss().
            Button(
                onClick = { dismiss() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(0.65f)
                    .padding(vertical = 8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.colorPrimary))
            ) {
                Text(text = stringResource(id = R.string.mdm_enrollment_ok), color = Color.White)
            }
        }
    }

    @Composable
    fun ImageListItem(
        showImage: Boolean,
        image: Int,
        title: String
    ) {
        // Top alignment keeps the icon beside the first line when a step's text wraps onto several
        // lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 10.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (showImage) {
                // The 6dp top padding lowers the 18dp icon to sit level with the first text line.
                // The tint recolours the drawable with the primary colour, and the step text
                // doubles as its content description.
                Image(
                    painter = painterResource(image),
                    contentDescription = title,
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .size(18.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.colorPrimary))
                )
                // The gap is added only with the image, so rows without one start the text right
                // after the row's 6dp padding.
                Spacer(modifier = Modifier.width(16.dp))
            }
            Text(
                text = title,
                color = colorResource(id = R.color.colorTextTitle),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
