/*
 * Text styling helpers for the UI library.
 */
package com.calvodex.uem.uisdk.commonutils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.calvodex.uem.uisdk.R

object UiUtils {

    /**
     * The whole title in one colour, e.g. for menu items, whose titles otherwise follow the
     * toolbar's text colour.
     */
    fun getSpannableTitle(title: String, context: Context, @ColorRes color: Int = R.color.text_primary): SpannableString =
        SpannableString(title).apply {
            // The span runs from 0 to length, so the whole title is coloured, and
            // INCLUSIVE_INCLUSIVE extends it to text inserted at either end; the colour is
            // resolved with the given context's theme.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
}
