/*
 * Builds a long snackbar coloured by a SnackBarType and shows it at once, then returns it so the
 * caller keeps a handle to it.
 */
package com.calvodex.uem.uisdk.snackbar

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

object SnackBarBuilder {

    /**
     * Shows message on view for the long duration, in the colours of type.
     */
    fun buildSnackBarWithViewExtensionForCustomMsg(view: View, message: String, type: SnackBarType): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            // The resource ids are resolved to colours through the view's context.
            setBackgroundTint(ContextCompat.getColor(view.context, type.bgColor))
            setTextColor(ContextCompat.getColor(view.context, type.textColor))
            show()
        }
}
