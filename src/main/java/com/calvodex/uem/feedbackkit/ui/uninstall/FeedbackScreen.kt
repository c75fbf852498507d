/*
 * Renders a full-screen feedback form with a close icon, a title and option list from the view
 * model, a free-text field, and a submit button that crossfades into a success message. The view
 * model comes from the nearest ViewModelStoreOwner through a factory built on the application
 * context. The screen tells the view model which feedback type it is showing before the title and
 * options are read. The checked options and the typed text live in the view model. The only local
 * state is isSubmitted, which drives both the Crossfade and a timer that calls onDismiss two
 * seconds after a successful send.
 */
package com.calvodex.uem.feedbackkit.ui.uninstall

import android.app.Application
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.theme.FeedbackKitTheme
import com.calvodex.uem.feedbackkit.theme.LocalFeedbackKitColorScheme
import kotlinx.coroutines.delay

@Composable
internal fun FeedbackScreen(
    onDismiss: () -> Unit = {},
    type: FeedbackScreenType = FeedbackScreenType.UNINSTALL_FEEDBACK,
) {
    val context = LocalContext.current
    // The factory gets the application-level context, which outlives the hosting activity; the
    // cast throws if applicationContext is not an Application.
    val application = context.applicationContext as Application
    
    // Provide the ViewModel with the application context
    val factory = UninstallFeedbackViewModelFactory(application)
    // viewModel() returns the instance already in the owner's store when there is one, so the
    // factory built above is only used the first time. checkNotNull throws IllegalStateException
    // with the given message when no owner is provided.
    val viewModel: FeedbackViewModel = viewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" },
        factory = factory
    )
    // This runs on every recomposition, so the view model always holds the type from the latest
    // call.
    viewModel.isInactiveFeedback = type == FeedbackScreenType.INACTIVITY_FEEDBACK
    // Plain remember keeps this only while the composable stays in composition; recreating the
    // activity resets it to false.
    var isSubmitted by remember { mutableStateOf(false) }

    // Keyed on isSubmitted, so the effect restarts whenever the flag changes and does nothing
    // while it is false. If the screen leaves composition during the delay, the coroutine is
    // cancelled and onDismiss is not called.
    LaunchedEffect(isSubmitted) {
        if (isSubmitted) {
            delay(2000)
            onDismiss()
        }
    }

    FeedbackKitTheme(themeConfig = FeedbackKit.themeConfig) {
    val colorScheme = LocalFeedbackKitColorScheme.current

    Column(            
        modifier = Modifier
            .background(colorScheme.surface)
            .fillMaxSize()
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
                
        horizontalAlignment = Alignment.Start
    ) {
        // Close icon
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // The close icon dismisses at once, without the two-second wait used after a submit.
            IconButton(onClick = onDismiss) {
                Icon(
                    ImageVector.vectorResource(id = com.calvodex.uem.feedbackkit.R.drawable.feedbackkit_close_layer),
                    contentDescription = "Close",
                    tint = colorScheme.onSurfaceVariant,
                    modifier = Modifier
                        .background(
                            color = colorScheme.surfaceVariant,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(4.dp)
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
        }
        
        Text(
            text = viewModel.getTitle(),
            fontSize = 18.sp,
            color = colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp
        )


        Spacer(modifier = Modifier.height(16.dp))

        // Checkboxes
        viewModel.getOptionsForFeedbackType().forEach { option ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The new checked value passed in is ignored; toggleOption flips the option, and
                // the box re-reads selectedOptions on the next recomposition.
                Checkbox(
                    checked = viewModel.selectedOptions.contains(option),
                    onCheckedChange = { viewModel.toggleOption(option) },
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorScheme.primary,
                        uncheckedColor = colorScheme.onSurfaceVariant
                    )
                )
                Text(
                    text = option,
                    color = colorScheme.onSurface,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        OutlinedTextField(
            value = viewModel.otherText,
            onValueChange = { viewModel.updateOtherText(it) },
            placeholder = {
                Column {
                    // The hint reuses the view model title, so it follows the same feedback type
                    // as the heading.
                    Text("${viewModel.getTitle()}? *", color = colorScheme.onSurfaceVariant)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Tell us more about it (include steps and what you expected)",
                        color = colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 100.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colorScheme.onSurface,
                unfocusedTextColor = colorScheme.onSurface,
                focusedBorderColor = colorScheme.primary,
                unfocusedBorderColor = colorScheme.outline
            )
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The fade lasts 450 ms against the 2000 ms dismiss delay. Both start from the same flag
        // change, so the success view is fully shown for about 1550 ms before onDismiss runs.
        Crossfade(
            targetState = isSubmitted,
            animationSpec = tween(450),
            label = "submitSuccess"
        ) { submitted ->
            if (submitted) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    Icon(
                        ImageVector.vectorResource(id = com.calvodex.uem.feedbackkit.R.drawable.feedbackkit_check_layer),
                        contentDescription = "Success",
                        tint = colorScheme.primary,
                        modifier = Modifier.size(48.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        "We'll use this feedback to improve your experience",
                        fontSize = 14.sp,
                        color = colorScheme.primary
                    )
                }
            } else {
                // Submitting needs both at least one checked option and some non-whitespace text.
                // For example, one ticked box with text "   " still leaves the button disabled.
                val isButtonEnabled = viewModel.selectedOptions.isNotEmpty() && viewModel.otherText.isNotBlank()
                // The 0.12 and 0.38 alphas give the greyed container and label used while
                // disabled. Because disabledContainerColor is given the same value, this tint is
                // the one actually drawn when enabled is false.
                val buttonColor = if (isButtonEnabled) colorScheme.primary else colorScheme.onSurfaceVariant.copy(alpha = 0.12f)
                val textColor = if (isButtonEnabled) colorScheme.onPrimary else colorScheme.onSurfaceVariant.copy(alpha = 0.38f)

                // The button stays enabled while submitFeedback runs, since only the callback
                // result changes isSubmitted.
                Button(
                    onClick = {
                        viewModel.submitFeedback { sent ->
                            // The flag flips only when the feedback was sent. That swaps the
                            // Crossfade to the success view and starts the dismiss timer.
                            isSubmitted = sent
                        }
                    },
                    enabled = isButtonEnabled,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonColor,
                        disabledContainerColor = buttonColor
                    ),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Submit", color = textColor)
                }
            }
        }
    }
    }
}
