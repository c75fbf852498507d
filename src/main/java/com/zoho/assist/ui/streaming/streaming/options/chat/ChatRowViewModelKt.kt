/*
 * Data-binding adapters for chat rows: one applies a drawable resource as a TextView background,
 * the other switches the view's RelativeLayout parent alignment between start and end. JvmName
 * fixes the generated class name.
 */
@file:JvmName("ChatRowViewModelKt")

package com.zoho.assist.ui.streaming.streaming.options.chat

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter

@BindingAdapter("android:background")
fun setBackgroundResource(textView: TextView, resource: Int){
    // A resource id of 0 means no resource, so the current background is left unchanged.
    if(resource != 0)
        textView.setBackgroundResource(resource)
}

@BindingAdapter("android:layout_alignToEnd")
fun setAlignEnd(textView: TextView, toAlignEnd: String){

    (textView.getLayoutParams() as RelativeLayout.LayoutParams).apply {
        // The opposite rule is removed before the new one is added so the two alignments never
        // apply together. Reassigning layoutParams makes the change take effect.
        if(toAlignEnd=="true") {
            removeRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            textView.layoutParams = this
        }
        else {
            removeRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_PARENT_START)
            textView.layoutParams = this
        }
    }
}
