/*
 * Shows a list of device groups and narrows it by a case-insensitive substring match on the group
 * name. The full set is copied into allGroups once, at construction, and is never changed. groups
 * is the visible list that getCount, getItem, getItemId and getView read. The filter builds its
 * matches from allGroups in performFiltering, then publishResults rewrites groups and notifies the
 * view.
 */
package com.calvodex.uem.mdm.ui.search

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.ui.devices.DeviceGroup
import java.util.ArrayList

class GroupAdapter(
    private val mContext: Context, private val layoutResourceId: Int,
    groupsList: List<DeviceGroup>
) : ArrayAdapter<DeviceGroup?>(mContext, layoutResourceId, groupsList) {
    private val groups: MutableList<DeviceGroup>
    /**
     * Unfiltered copy that every filter pass searches, so narrowing the list never loses groups.
     */
    private val allGroups: ArrayList<DeviceGroup>

    init {
        groups = ArrayList(groupsList)
        allGroups = ArrayList(groupsList)
    }

    override fun getCount(): Int {
        return (groups.size)
    }

    override fun getItem(position: Int): DeviceGroup {
        return groups[position]
    }

    override fun getItemId(position: Int): Long {
        return groups[position].id
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        convertView?: run {
            // Requires the context to be an Activity, since any other context fails this cast.
            val inflater = (mContext as Activity).layoutInflater
            convertView = inflater.inflate(layoutResourceId, parent, false)
        }
        // The row layout must contain a TextView with the id primary_text.
        val primaryText = convertView!!.findViewById<TextView>(R.id.primary_text)
        primaryText.ellipsize = TextUtils.TruncateAt.MARQUEE
        primaryText.text = groups[position].name
        return convertView as View
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun convertResultToString(resultValue: Any?): CharSequence? {
                return (resultValue as DeviceGroup).name
            }

            protected override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as a reset to the full list.
                if (constraint != null) {
                    // Case-insensitive substring match against every known group
                    val suggestions = ArrayList<DeviceGroup?>()
                    // For example, the constraint "Ops" matches groups named "DevOps" and "ops
                    // team", because both sides are lowercased before comparing.
                    for (group in allGroups) {
                        if (group.name?.lowercase()
                                ?.contains(constraint.toString().lowercase())!!
                        ) {
                            suggestions.add(group)
                        }
                    }
                    filterResults.values = suggestions
                    filterResults.count = suggestions.size
                }
                return filterResults
            }

            protected override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults
            ) {
                groups.clear()
                // When there are matches, groups holds only them; a null constraint brings back
                // all groups; a non-null constraint with no matches leaves groups empty.
                if (results.count > 0) {
                    for (value in results.values as List<*>) {
                        if (value is DeviceGroup) {
                            groups.add(value)
                        }
                    }
                    notifyDataSetChanged()
                } else if (constraint == null) {
                    groups.addAll(allGroups)
                    notifyDataSetInvalidated()
                }
            }
        }
    }

}
