/*
 * Wraps SessionFeedbackSheetContent in the kit theme and hands it the SessionFeedbackViewModel,
 * the session type, the current feedback text and a shared submitted flag. The two helpers return
 * each type's button labels as RowScope lambdas, the shape of a Material Button's content slot.
 */
package com.calvodex.uem.feedbackkit.ui.session

import android.app.Application
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.theme.FeedbackKitTheme

/** The session feedback sheet: the type's texts, a text box, Skip/Submit, then the thank-you view. */
@Composable
fun SessionFeedbackSheet(
    onDismiss: () -> Unit,
    sessionType: SessionFeedbackType,
    application: Application
) {
    val viewModel: SessionFeedbackViewModel =
        viewModel(factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application))
    // The MutableState itself is passed down, not its value, so the content can set the flag and
    // this composable sees the change.
    val isSubmitted = remember { mutableStateOf(false) }
    FeedbackKitTheme(themeConfig = FeedbackKit.themeConfig) {
        SessionFeedbackSheetContent(onDismiss, viewModel, sessionType, viewModel.feedbackText, isSubmitted)
    }
}

internal fun DismissButtonContent(
    viewModel: SessionFeedbackViewModel,
    type: SessionFeedbackType
): @Composable RowScope.() -> Unit = { Text(viewModel.getLeftButtonText(type)) }

internal fun SubmitButtonContent(
    viewModel: SessionFeedbackViewModel,
    type: SessionFeedbackType
): @Composable RowScope.() -> Unit = { Text(viewModel.getRightButtonText(type)) }
