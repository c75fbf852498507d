/*
 * Shows either a success confirmation or a row of two equal-width buttons, depending on the flag
 * passed when the instance is invoked as a composable. The dismiss button calls the onDismiss
 * callback directly. The submit button goes through a guard on the shared isSubmitted state, so
 * viewModel.submitFeedback runs at most once while that flag stays true. The caller owns that
 * state and decides whether it is ever reset.
 */
package com.calvodex.uem.feedbackkit.ui.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.uem.feedbackkit.theme.LocalSuccessColor
import com.calvodex.uem.feedbackkit.ui.rating.SuccessMessage

/** Renders the success confirmation or the row of dismiss and submit buttons. */
internal class SessionFeedbackActions(
    private val colorScheme: ColorScheme,
    private val onDismiss: () -> Unit,
    private val viewModel: SessionFeedbackViewModel,
    private val isAbandonSession: SessionFeedbackType,
    private val isSubmitted: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(success: Boolean) {
        // Returning early means the buttons are never drawn once success is true.
        if (success) {
            SuccessMessage(color = LocalSuccessColor.current)
            return
        }
        // Each button takes weight 1f, so both split the width left after the 26dp gap equally.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(26.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Button(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.surfaceVariant,
                    contentColor = colorScheme.onSurfaceVariant,
                ),
                content = DismissButtonContent(viewModel, isAbandonSession),
            )
            // The guard gets the class's own fields as arguments.
            Button(
                onClick = { submitOnce(viewModel, isAbandonSession, isSubmitted) },
                modifier = Modifier.weight(1f),
                shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.primary,
                    contentColor = colorScheme.onPrimary,
                ),
                content = SubmitButtonContent(viewModel, isAbandonSession),
            )
        }
    }

    /** Submits feedback only on the first call; later calls are ignored. */
    private fun submitOnce(
        model: SessionFeedbackViewModel,
        type: SessionFeedbackType,
        state: MutableState<Boolean>,
    ) {
        if (!state.value) {
            // The flag is set before submitFeedback runs, so it stays true even if that call
            // throws, and later clicks never retry.
            state.value = true
            model.submitFeedback(type)
        }
    }
}
