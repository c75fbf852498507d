/*
 * Builder copies a dialog's contents into private fields before it is shown, and sets built to
 * mark that this happened. onCreateView fills the layout from those fields and then applies any
 * status. showStatus can later switch the same view to a loading, success or failure row, for
 * example after the positive listener starts work. Visibility is set in two places: onCreateView
 * shows each button when it has text, and renderStatus overrides that by hiding content and
 * buttons whenever a status is set.
 */
package com.calvodex.uem.uisdk.fragmentdialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.calvodex.uem.uisdk.R
import com.calvodex.uem.uisdk.actionslist.ActionStatus

/**
 * An action dialog (layout custom_alert_dialog): icon, title, the caller's additional views and
 * two buttons, built with Builder. The positive button only runs its listener, so the caller
 * decides when the dialog closes; the negative button runs its listener, if any, and closes it.
 * showStatus replaces the additional views and buttons with a status row: a spinner while
 * LOADING, then the success or failure icon with the given message or a default one.
 * Its views and listeners cannot be saved, so a dialog recreated by the system closes itself.
 */
class CustomDialog : DialogFragment() {

    private var title: String? = null
    private var icon: Drawable? = null
    private var additionalViews: List<View> = emptyList()
    private var positiveText: String? = null
    private var positiveListener: (() -> Unit)? = null
    private var negativeText: String? = null
    private var negativeListener: (() -> Unit)? = null
    private var status: ActionStatus? = null
    private var statusMessage: String? = null
    /**
     * Set only by Builder.build. An instance the system recreates from saved state is made with
     * the no-argument constructor, so this stays false and onCreate closes it.
     */
    private var built = false

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException,
     * which is why showStatus checks isInitialized.
     */
    lateinit var rootView: View
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the fields Builder sets, the dialog would show empty, so it is closed at once.
        if (!built) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.custom_alert_dialog, container, false)
        rootView.findViewById<TextView>(R.id.title_txt).text = title
        rootView.findViewById<ImageView>(R.id.alert_icon).apply {
            isVisible = icon != null
            setImageDrawable(icon)
        }
        val additionalView = rootView.findViewById<ViewGroup>(R.id.additionalView)
        // A view can have only one parent, so each view is detached from any earlier parent first.
        // This lets the same views be added again when the dialog's view is recreated.
        additionalViews.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            additionalView.addView(it)
        }
        rootView.findViewById<Button>(R.id.positive_btn).apply {
            isVisible = positiveText != null
            text = positiveText
            // This click never dismisses; the listener must close the dialog or call showStatus
            // itself.
            setOnClickListener { positiveListener?.invoke() }
        }
        rootView.findViewById<Button>(R.id.negative_btn).apply {
            isVisible = negativeText != null
            text = negativeText
            setOnClickListener {
                negativeListener?.invoke()
                dismiss()
            }
        }
        // Runs last, so a status set before the view existed overrides the button visibility set
        // just above.
        renderStatus()
        return rootView
    }

    /**
     * May be called before the dialog is shown; the status then appears once its view exists.
     */
    fun showStatus(status: ActionStatus, message: String? = null) {
        // status is never null here, so once a status is shown, the buttons and additional views
        // stay hidden for the rest of the dialog's life.
        this.status = status
        statusMessage = message
        if (this::rootView.isInitialized) renderStatus()
    }

    private fun renderStatus() {
        val status = status
        rootView.findViewById<View>(R.id.clStatus).isVisible = status != null
        rootView.findViewById<View>(R.id.additionalView).isVisible = status == null
        rootView.findViewById<View>(R.id.positive_btn).isVisible = status == null && positiveText != null
        rootView.findViewById<View>(R.id.negative_btn).isVisible = status == null && negativeText != null
        if (status == null) return
        rootView.findViewById<ProgressBar>(R.id.progress).isVisible = status == ActionStatus.LOADING
        rootView.findViewById<ImageView>(R.id.imgStatus).apply {
            isVisible = status != ActionStatus.LOADING
            // LOADING still receives the failure image but keeps it hidden; only SUCCESS gets the
            // success image, and FAILED falls to the else branch.
            setImageResource(if (status == ActionStatus.SUCCESS) R.drawable.ic_action_success else R.drawable.ic_action_failed)
        }
        // A null message falls back to the string for the status; for example, showStatus(FAILED)
        // alone shows ui_sdk_action_failed.
        rootView.findViewById<TextView>(R.id.txtStatus).text = statusMessage ?: getString(
            when (status) {
                ActionStatus.LOADING -> R.string.ui_sdk_common_loading
                ActionStatus.SUCCESS -> R.string.ui_sdk_action_success
                ActionStatus.FAILED -> R.string.ui_sdk_action_failed
            }
        )
    }

    /**
     * Every setter returns this Builder through apply, so calls chain, and a later call to the
     * same setter replaces the earlier value.
     */
    class Builder {
        private var title: String? = null
        private var icon: Drawable? = null
        private val views = mutableListOf<View>()
        private var positiveText: String? = null
        private var positiveListener: (() -> Unit)? = null
        private var negativeText: String? = null
        private var negativeListener: (() -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setIcon(icon: Drawable?) = apply { this.icon = icon }

        fun setPositiveButton(text: String, listener: () -> Unit) = apply {
            positiveText = text
            positiveListener = listener
        }

        /**
         * A null listener still gives a button that simply closes the dialog.
         */
        fun setNegativeButton(text: String, listener: (() -> Unit)?) = apply {
            negativeText = text
            negativeListener = listener
        }

        fun addAdditionalViews(view: View) = apply { views.add(view) }

        /**
         * Each call returns a new dialog with everything set so far.
         */
        fun build(): CustomDialog = CustomDialog().also {
            it.title = title
            it.icon = icon
            // toList copies the list, so views added after build do not reach dialogs that were
            // already built.
            it.additionalViews = views.toList()
            it.positiveText = positiveText
            it.positiveListener = positiveListener
            it.negativeText = negativeText
            it.negativeListener = negativeListener
            it.built = true
        }
    }
}
