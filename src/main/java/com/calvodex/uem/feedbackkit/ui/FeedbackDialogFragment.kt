/*
 * Shows one of two Compose bottom sheets inside a Material bottom-sheet dialog: feedbackType picks
 * SessionFeedbackSheet or RateExperienceBottomSheet, and isAbandonSession is passed to the session
 * sheet. Both values are written in onSaveInstanceState and read back in onCreate, so a recreated
 * fragment shows the same sheet. Each sheet's dismiss hides the Compose sheet first and then
 * dismisses the fragment.
 */
package com.calvodex.uem.feedbackkit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.feedbackkit.ui.rating.RateExperienceBottomSheet
import com.calvodex.uem.feedbackkit.ui.session.SessionFeedbackSheet
import com.calvodex.uem.feedbackkit.ui.session.SessionFeedbackType

class FeedbackDialogFragment(
    private var feedbackType: FeedbackType = FeedbackType.RATING_EXPERIENCE,
    var onRatingSubmitted: ((Int) -> Unit)? = null,
    var isAbandonSession: SessionFeedbackType = SessionFeedbackType.SUCCESSFUL_SESSION
) : BottomSheetDialogFragment() {

    // The system recreates the sheet through the no-argument constructor, so the kind of sheet is
    // saved with its state and read back here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on first creation, so the constructor values are kept; they
        // are replaced only on recreation.
        savedInstanceState?.let {
            feedbackType = it.getSerializable("feedbackType") as FeedbackType
            isAbandonSession = it.getSerializable("isAbandonSession") as SessionFeedbackType
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match those read in onCreate. onRatingSubmitted is not saved, so after
        // recreation it is null and a submitted rating goes nowhere unless the caller sets it
        // again.
        outState.putSerializable("feedbackType", feedbackType)
        outState.putSerializable("isAbandonSession", isAbandonSession)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed, not
            // merely when the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                // remember keeps the flag across recompositions; setting it false removes the
                // sheet from composition before dismiss() tears down the dialog.
                var showBottomSheet by remember { mutableStateOf(true) }

                if (showBottomSheet) {
                    when (feedbackType) {
                        FeedbackType.SESSION_FEEDBACK -> {
                            SessionFeedbackSheet(
                                onDismiss = {
                                    showBottomSheet = false
                                    dismiss()
                                },
                                sessionType = isAbandonSession,
                                application = requireActivity().application
                            )
                        }

                        FeedbackType.RATING_EXPERIENCE -> {
                            // The rating is forwarded through the fragment's property at submit
                            // time, so a callback assigned after construction is still used; a
                            // null callback drops it.
                            RateExperienceBottomSheet(
                                onDismiss = {
                                    showBottomSheet = false
                                    dismiss()
                                },
                                onRatingSubmitted = { rating ->
                                    onRatingSubmitted?.invoke(rating)
                                }
                            )
                        }
                    }

                }
            }
        }
    }
}
