/*
 * Binds one template row in a RecyclerView list. Each row shows a radio button with the template
 * name. A selected row also shows either a shimmer placeholder or a styled description. The
 * companion's from inflates the row layout and wraps it in a holder, and bind is then called for
 * each position with whether that row is highlighted.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.calvodex.uem.mdm.R

class TemplateListViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {

    var templateHeader: MaterialCardView = itemView.findViewById(R.id.templateHeader)
    var templateCard: MaterialCardView = itemView.findViewById(R.id.templateCard)
    var templateNameRadioBtn: RadioButton = itemView.findViewById(R.id.listItemTxt)
    val templateDescription: TextView =itemView.findViewById(R.id.listItemDesc)
    val itemLayout: ConstraintLayout =itemView.findViewById(R.id.listItemLayout)
    val shimmerLayout: ShimmerFrameLayout =itemView.findViewById(R.id.shimmer_layout)

    /**
     * A highlighted row whose details are not loaded keeps the shimmer visible with an empty
     * description. When a later bind finds isTemplateDetailsLoaded true, it hides the shimmer and
     * shows the gist.
     */
    fun bind(templateInfo: TemplateInfo, shouldHighlight: Boolean) {
        val context = itemView.context
         templateNameRadioBtn.text=templateInfo.templateName


         if (shouldHighlight) {


             shimmerLayout.visibility=View.VISIBLE
             templateNameRadioBtn.isChecked=true
             templateHeader.strokeWidth = 0
             if (templateInfo.isTemplateDetailsLoaded) {

                 templateDescription.text =
                     EnrollmentUtil.getTemplateGistAsSpannable(templateInfo, context)
                 shimmerLayout.stopShimmer()
                 shimmerLayout.visibility = View.GONE
                 templateDescription.visibility = View.VISIBLE
             } else {
                 // Clearing the text keeps a reused view from showing another template's
                 // description.
                 templateDescription.text = ""

             }
         } else {



             // Unselected rows set both the description and the shimmer to GONE, so only the
             // highlighted row is taller.
             templateDescription.visibility = View.GONE
             shimmerLayout.visibility = View.GONE
             templateNameRadioBtn.isChecked=false
             templateCard.strokeWidth = 0
         }
        shimmerLayout.stopShimmer()


    }


    companion object {

        fun from(parent: ViewGroup): TemplateListViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view =
                layoutInflater.inflate(R.layout.template_list_item, parent, false)
            return TemplateListViewHolder(view)
        }
    }
}
