/*
 * Shows TemplateInfo rows in a RecyclerView and keeps one highlighted row at highlightedIndex.
 * Clicking a row marks it selected, clears the old highlight and reports it through
 * onTemplateClicked. Binding the highlighted row while its enrollmentData is empty also reports
 * it. The caller can then pass details back through setTemplateDetails, which rebinds that row.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvodex.uem.module.mdm.datamodels.enrollment.EnrollmentTemplateModel

class TemplateListAdapter(
    val activity: Activity,
    val onTemplateClicked: ((TemplateInfo, TemplateListAdapter, Int, Boolean) -> Unit)?,
    var highlightedIndex: Int
) : RecyclerView.Adapter<TemplateListViewHolder>() {

    /**
     * Only assigning a new list triggers notifyDataSetChanged; entries are edited in place.
     */
    var templatesList: List<TemplateInfo> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateListViewHolder {
        return TemplateListViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: TemplateListViewHolder, position: Int) {
        val templateInfo: TemplateInfo = templatesList[position]

        holder.bind(templateInfo, position == highlightedIndex)

        //Trigger a click on the highlighted item while it has no enrollment data
        if (position == highlightedIndex && templateInfo.enrollmentData.length == 0) {
            onTemplateClicked?.invoke(templateInfo, this, position, false)
        }

        //notify clicked items
        holder.itemLayout.setOnClickListener(View.OnClickListener {
            templateInfo.isTemplateSelected = true

            //If there is already a highlighted item, collapse it.
            updateHighlightedIndex(position)
            onTemplateClicked?.invoke(templateInfo, this, position, false)
        })
    }

    override fun getItemCount(): Int {
        return templatesList.size
    }

    /**
     * Requires highlightedIndex to be a valid index into templatesList.
     */
    private fun collapsePreviousItem(newItemPosition: Int) {
        //If there is already a highlighted item, collapse it.
        if (highlightedIndex != newItemPosition) {
            templatesList.get(highlightedIndex).isTemplateSelected = false
            notifyItemChanged(highlightedIndex)
        }
    }

    private fun isAnyItemExpanded(exemptPosition: Int) {
        val pos = templatesList.indexOfFirst { it.isTemplateSelected }

        if (pos >= 0 && pos != exemptPosition) {
            templatesList.get(pos).isTemplateSelected = false
            notifyItemChanged(pos)
        }
    }

    /**
     * Copies only the detail fields into the existing entry. It posts the row refresh to the UI
     * thread, so it can be called from a background callback.
     */
    fun setTemplateDetails(position: Int, templateModel: EnrollmentTemplateModel) {
        templatesList.get(position).assignedUserName = templateModel.assignedUserName
        templatesList.get(position).assignedGroupName =
            templateModel.assignedGroupName
        templatesList.get(position).enrollmentData = templateModel.enrollmentData
        templatesList.get(position).advEnrollmentData = templateModel.advEnrollmentData
        templatesList.get(position).managementType = templateModel.managementType
        templatesList.get(position).isUserAssignedViaAD = templateModel.isUserAssignedViaAD
        templatesList.get(position).isTemplateDetailsLoaded = true

        activity.runOnUiThread(Runnable { notifyItemChanged(position) })
    }

    private fun updateHighlightedIndex(index: Int) {
        collapsePreviousItem(index)

        //Set this item as the currentTemplate
        highlightedIndex = index

        activity.runOnUiThread(Runnable { notifyItemChanged(highlightedIndex) })
    }
}
