/*
 * Hosts any view in a Material bottom sheet under a title row. The view and settings arrive
 * through the constructor rather than arguments, so only the first instance has them, and onCreate
 * closes any instance whose content is missing. onCreateView places the content, and onStart sets
 * the sheet's height state once the dialog exists.
 */
package com.calvodex.uem.uisdk.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvodex.uem.uisdk.R

/**
 * A bottom sheet showing a title, an optional image beside it and the given content view. With
 * isExpanded the sheet opens at full height instead of its peek height.
 * The content view cannot be saved, so a sheet recreated by the system closes itself.
 */
class FilterBottomSheetFragment(
    private val title: String = "",
    private val content: View? = null,
    private val image: Int? = null,
    private val isExpanded: Boolean = false
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dismissAllowingStateLoss is used because this can run after the host's state is saved,
        // where a plain dismiss would throw.
        if (content == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottomsheet_filter, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<ImageView>(R.id.imageView).apply {
            isVisible = image != null
            image?.let { setImageResource(it) }
        }
        content?.let { view.findViewById<FrameLayout>(R.id.dynamic_view).addView(it) }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its behavior exist only after onCreateDialog. The
        // cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        if (isExpanded) (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
