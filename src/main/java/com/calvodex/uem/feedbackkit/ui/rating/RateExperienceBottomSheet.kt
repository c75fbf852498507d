/*
 * Draws the rating sheet from a RatingFeedbackViewModel that holds the chosen rating, the ticked
 * options and the free text; every tap goes to the model and is read back from it. The content
 * appears in stages: the title and stars always, then the question, options, text box and button
 * once a star is chosen. A single local isSubmitted flag drives both the swap to SuccessMessage
 * and the dismiss effect.
 */
package com.calvodex.uem.feedbackkit.ui.rating

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.R
import com.calvodex.uem.feedbackkit.theme.FeedbackKitTheme
import com.calvodex.uem.feedbackkit.theme.LocalFeedbackKitColorScheme
import com.calvodex.uem.feedbackkit.theme.LocalSuccessColor
import kotlinx.coroutines.delay

/**
 * Rate-experience sheet: five stars, then the options and free text for the chosen rating and a
 * submit button. Submitting sends the feedback, reports the rating and shows the thank-you message
 * for two seconds before dismissing.
 */
@Composable
fun RateExperienceBottomSheet(
    onDismiss: () -> Unit,
    onRatingSubmitted: (Int) -> Unit
) {
    val application = LocalContext.current.applicationContext as Application
    // viewModel() returns the instance stored in the current ViewModelStoreOwner, so every
    // recomposition reuses one model and the chosen values survive it. The factory, which needs
    // the Application cast above, runs only when no instance exists yet.
    val viewModel: RatingFeedbackViewModel =
        viewModel(factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application))
    // Held with remember only, so the flag lasts while this composable stays in composition and
    // starts as false on each new entry.
    var isSubmitted by remember { mutableStateOf(false) }

    // Keyed on the flag, the effect restarts whenever the flag changes: the false run does
    // nothing, and the true run waits 2000 ms and then calls onDismiss. If the sheet leaves
    // composition during the wait, the coroutine is cancelled and onDismiss is not called from
    // here.
    LaunchedEffect(isSubmitted) {
        if (isSubmitted) {
            delay(2000)
            onDismiss()
        }
    }

    FeedbackKitTheme(themeConfig = FeedbackKit.themeConfig) {
        val scheme = LocalFeedbackKitColorScheme.current
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(scheme.surface)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // return@Column leaves the Column's content lambda, so after submitting only the
            // thank-you row is drawn.
            if (isSubmitted) {
                SuccessMessage(color = LocalSuccessColor.current)
                return@Column
            }
            Text(
                text = viewModel.getTitle(),
                color = scheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A star is filled when its number is at most the rating. With rating 3, stars 1
                // to 3 use clicked_star and stars 4 and 5 use unclicked_star; tapping star 4 sets
                // the rating to 4.
                for (star in 1..5) {
                    // Color.Unspecified applies no tint, so the star drawables keep their own
                    // colours.
                    Icon(
                        painter = painterResource(
                            if (star <= viewModel.selectedRating) R.drawable.clicked_star else R.drawable.unclicked_star
                        ),
                        contentDescription = stringResource(R.string.star_content_description, star),
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { viewModel.updateRating(star) }
                    )
                }
            }
            // Rating 0 means no star has been chosen yet, so the sheet ends after the stars.
            if (viewModel.selectedRating == 0) return@Column

            Spacer(Modifier.height(16.dp))
            // Ratings 4 and 5 ask what was liked; ratings 1 to 3 ask about the issue.
            Text(
                text = stringResource(
                    if (viewModel.selectedRating >= 4) R.string.rate_experience_like_question
                    else R.string.rate_experience_issue_question
                ),
                color = scheme.onSurface,
                modifier = Modifier.fillMaxWidth()
            )
            // The model supplies the options for the current rating. Tapping the row or the
            // checkbox toggles the same option, and the tick is read back from selectedOptions.
            viewModel.getOptionsForCurrentRating().forEach { option ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.toggleOption(option) }
                ) {
                    Checkbox(
                        checked = viewModel.selectedOptions.contains(option),
                        onCheckedChange = { viewModel.toggleOption(option) }
                    )
                    Text(text = option, color = scheme.onSurface)
                }
            }
            OutlinedTextField(
                value = viewModel.othersFeedback,
                onValueChange = viewModel::updateOthersFeedback,
                label = { Text(stringResource(R.string.rate_experience_others_label)) },
                placeholder = { Text(viewModel.getPlaceholderText()) },
                minLines = 2,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(16.dp))
            // submitRating runs first. The caller then gets selectedRating as the model holds it
            // after submitRating. Only then does the flag flip, which replaces the content and
            // starts the dismiss timer.
            Button(
                onClick = {
                    viewModel.submitRating()
                    onRatingSubmitted(viewModel.selectedRating)
                    isSubmitted = true
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = scheme.primary,
                    contentColor = scheme.onPrimary
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(viewModel.getSubmitButtonText())
            }
        }
    }
}

/** The thank-you row shown once feedback is sent. */
@Composable
fun SuccessMessage(color: Color) {
    // The icon tint and the text colour both use the given colour.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.padding(vertical = 16.dp)
    ) {
        Icon(
            painter = painterResource(R.drawable.rating_success),
            contentDescription = stringResource(R.string.rate_experience_success_icon_description),
            tint = color,
            modifier = Modifier.size(32.dp)
        )
        Text(
            text = stringResource(R.string.rate_experience_thank_you),
            color = color,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
