/*
 * Adapts a list of profile models for a dropdown, showing each profile only by its name in
 * custom_spinner_dropdown_item. getView builds every row through createView, which inflates a
 * fresh row each time. The custom Filter matches profiles whose name contains the typed text,
 * ignoring case, and turns a chosen result back into its name. selectedPosition is set by callers
 * and read by getSelectedItem, which returns null while it is -1 or outside the list.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.calvodex.uem.mdm.R
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileWithVersionDetailModel

import java.util.Locale

class ProfileArrayAdapter(
    private val context: Context,
    private val profileList: List<ProfileWithVersionDetailModel>
) : ArrayAdapter<ProfileWithVersionDetailModel>(context, R.layout.custom_spinner_dropdown_item, profileList) {

    /**
     * -1 means no profile is selected.
     */
    var selectedPosition = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so a recycled row is never reused and each call inflates a new
        // one.
        return createView(position, parent)
    }

    fun getSelectedItem(): ProfileWithVersionDetailModel? {
        return if (selectedPosition in profileList.indices) profileList[selectedPosition] else null
    }

    private fun createView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_dropdown_item, parent, false)
        val textView = view.findViewById<TextView>(R.id.spinnerText)

        // A null profileName leaves the row's text empty.
        textView.text = profileList[position].profileName  // Show only the profile name

        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun convertResultToString(resultValue: Any?): CharSequence {
                // The cast relies on the results holding ProfileWithVersionDetailModel items, as
                // performFiltering produces; a null name becomes an empty string.
                val profile = resultValue as ProfileWithVersionDetailModel
                return profile.profileName ?: "" // Return only the profile name
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint leaves the results with count 0 and no values. Example: typing
                // "wi" matches a profile named "Corporate WiFi" because both sides are lowercased
                // with Locale.ROOT.
                if (constraint != null) {
                    // Each query filters the full profileList, not the previous matches.
                    val suggestions = profileList.filter {
                        it.profileName
                            .orEmpty()
                            .lowercase(Locale.ROOT)
                            .contains(constraint.toString().lowercase(Locale.ROOT))
                    }
                    results.values = suggestions
                    results.count = suggestions.size
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            }
        }
    }

}
