/*
 * Shows a modal bottom sheet that collects free-text feedback for one SessionFeedbackType and then
 * thanks the user. Every string comes from the view model, and the title, description and button
 * labels are chosen by type. The text is hoisted: the field shows the `feedback` argument and
 * sends each edit to updateFeedbackText, so it only changes on screen when the caller recomposes
 * with the new value. The caller owns `isSubmitted`; the submit button sets it to true, and the
 * Crossfade then swaps the two buttons for the thank-you view, whose Done button dismisses and
 * then calls resetSessionState.
 */
package com.calvodex.uem.feedbackkit.ui.session

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calvodex.uem.feedbackkit.theme.LocalFeedbackKitColorScheme

// Bottom sheet body of SessionFeedbackSheet; isSubmitted switches the action row to the thank-you view.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SessionFeedbackSheetContent(
    onDismiss: () -> Unit,
    viewModel: SessionFeedbackViewModel,
    type: SessionFeedbackType,
    feedback: String,
    isSubmitted: MutableState<Boolean>
) {
    // All colours come from this feedback-kit scheme, read once per composition, while font styles
    // still come from MaterialTheme.typography.
    val scheme = LocalFeedbackKitColorScheme.current
    // A scrim tap, back press or swipe-down goes straight to onDismiss, so it skips
    // resetSessionState just like the left button does.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = scheme.surface,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title and description are both looked up by `type`, so the same sheet shows
                // different wording for each feedback type.
                Text(
                    text = viewModel.getTitle(type),
                    color = scheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = viewModel.getDescription(type),
                    color = scheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                // The field grows from three lines up to five and then scrolls. Since `value` is
                // the caller's `feedback`, an update that never reaches the caller leaves the
                // typed text invisible.
                OutlinedTextField(
                    value = feedback,
                    onValueChange = viewModel::updateFeedbackText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    placeholder = { Text(viewModel.getPlaceholder(), color = scheme.onSurfaceVariant) },
                    maxLines = 5,
                    minLines = 3,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = scheme.onSurface,
                        unfocusedTextColor = scheme.onSurface,
                        focusedBorderColor = scheme.primary,
                        unfocusedBorderColor = scheme.outline
                    )
                )
                Spacer(Modifier.height(16.dp))
                // The Crossfade is this row's only child, so the 26 dp spacing here has nothing to
                // separate; the inner button row applies its own.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(26.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reading isSubmitted.value here subscribes this composable to the flag, so a
                    // write from anywhere starts a 450 ms fade. During the fade both branches are
                    // composed and drawn over each other.
                    Crossfade(
                        targetState = isSubmitted.value,
                        animationSpec = tween(450),
                        label = "submitSuccess"
                    ) { submitted ->
                        if (submitted) {
                            // The thank-you column fills the full width so it replaces the two
                            // buttons without any jump in horizontal layout.
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = viewModel.feedbackThankYouTitle,
                                    style = MaterialTheme.typography.headlineSmall.copy(
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center
                                    ),
                                    color = scheme.onSurface
                                )
                                Spacer(Modifier.height(12.dp))
                                // lineHeight 1.5 em is relative to the font size; at a 14 sp body
                                // font, each line is 21 sp tall.
                                Text(
                                    text = viewModel.feedbackThankYouSubtitle,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        lineHeight = 1.5.em,
                                        letterSpacing = 0.5.sp
                                    ),
                                    textAlign = TextAlign.Center,
                                    color = scheme.onSurfaceVariant,
                                    modifier = Modifier.padding(horizontal = 24.dp)
                                )
                                // The 32 dp gap sets the Done button apart from the subtitle text.
                                Spacer(Modifier.height(32.dp))
                                // onDismiss runs before resetSessionState. isSubmitted is never
                                // set back to false in this function, so if the caller reuses the
                                // same state object, the sheet opens again on the thank-you view.
                                Button(
                                    onClick = {
                                        onDismiss()
                                        viewModel.resetSessionState()
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = scheme.primary,
                                        contentColor = scheme.onPrimary
                                    )
                                ) {
                                    // The Done label is a fixed view-model property, not looked up
                                    // by type.
                                    Text(text = viewModel.doneButtonLabel)
                                }
                            }
                        } else {
                            // The buttons share their own row, so each weight takes half of it.
                            Row(horizontalArrangement = Arrangement.spacedBy(26.dp)) {
                                // The left button only closes the sheet; it leaves both the typed
                                // text and the view-model session state as they are.
                                OutlinedButton(
                                    onClick = { onDismiss() },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        contentColor = scheme.onSurface
                                    )
                                ) {
                                    // The left label is chosen per type, like the title.
                                    Text(text = viewModel.getLeftButtonText(type))
                                }
                                // Flips the caller-owned flag as soon as submitFeedback returns, which
                                // makes the Crossfade swap the buttons for the thank-you view. Nothing
                                // here waits on or checks the submission result.
                                Button(
                                    onClick = {
                                        viewModel.submitFeedback(type)
                                        isSubmitted.value = true
                                    },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = scheme.primary,
                                        contentColor = scheme.onPrimary
                                    )
                                ) {
                                    // Only the submit label is bold, which sets it apart from the
                                    // outlined left button.
                                    Text(
                                        text = viewModel.getRightButtonText(type),
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
                // The bottom spacer keeps the action row or thank-you button off the sheet's lower
                // edge.
                Spacer(Modifier.height(16.dp))
            }
        }
    )
}
