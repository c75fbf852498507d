/*
 * Spinner and suggestion adapter for CountryInfo rows. getCount, getItem and getView all read the
 * working list countries. The adapter's filter rebuilds countries from the unchanged allCountries
 * by substring search. When dialCodeMode is set, the dial code is shown next to each name and is
 * also used as the result string.
 */
package com.calvodex.uem.mdm.ui.educationalsignup

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.CountryInfo
import java.util.Locale

class CountryAdapter(
    private val mContext: Context,
    private val layoutResourceId: Int,
    countryList: List<CountryInfo> ,
    val dialCodeMode:Boolean = false
) : ArrayAdapter<CountryInfo?>(mContext, layoutResourceId, countryList) {
    /**
     * The list currently on display; publishResults clears it and refills it in place.
     */
    private val countries: MutableList<CountryInfo?>
    /**
     * The full set that every filtering pass searches; nothing in the adapter modifies it after
     * init.
     */
    private val allCountries: ArrayList<CountryInfo>
    override fun getCount(): Int {
        return countries.size
    }

    override fun getItem(position: Int): CountryInfo? {
        return countries[position]
    }

    /**
     * A recycled row is reused as is. Inflating a new row casts mContext to Activity, so the
     * adapter must be built with an Activity context.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var mConvertView = convertView
        if (mConvertView == null) {
            val inflater = (mContext as Activity).layoutInflater
            mConvertView = inflater.inflate(layoutResourceId, parent, false)
        }
        val textViewName = mConvertView!!.findViewById<TextView>(R.id.spinnerText)
        if(dialCodeMode){
            // A country named X with dial code +1 shows as "X ( +1 )".
            textViewName.text = countries[position]?.countryName + " ( "+countries[position]?.dialCode +" )"
        }else {
            textViewName.text = countries[position]?.countryName
        }
        return mConvertView
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    // A new filter instance is created on every access.
    private val mFilter: Filter get() = object : Filter() {
        // Gives the string for a chosen item: its dial code in dialCodeMode, otherwise its name.
        override fun convertResultToString(resultValue: Any?): CharSequence? {
            return if(dialCodeMode) {
                (resultValue as CountryInfo?)!!.dialCode
            }else{
                (resultValue as CountryInfo?)!!.countryName
            }
        }

        // The lowercased name is joined with the dial code before matching. For example, Spain
        // with +34 becomes "spain+34", which the constraint "in+3" matches. A null constraint
        // returns empty results with a count of 0.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null) {
                val suggestion: MutableList<CountryInfo> = ArrayList()
                for (country in allCountries) {
                    if ((country.countryName.lowercase(Locale.ROOT) + country.dialCode).contains(constraint.toString().lowercase(Locale.ROOT))) {
                        suggestion.add(country)
                    }
                }
                filterResults.values = suggestion
                filterResults.count = suggestion.size
            }
            return filterResults
        }

        // The list is always cleared first. A non-null constraint with no matches therefore leaves
        // it empty. Only a null constraint with no results restores the full list, which is
        // followed by an invalidation notice.
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            countries.clear()
            if (results.count > 0) {
                for (countryName in (results.values as List<*>?)!!) {
                    if (countryName is CountryInfo) {
                        countries.add(countryName)
                    }
                }
                notifyDataSetChanged()
            } else if (constraint == null) {
                countries.addAll(allCountries)
                notifyDataSetInvalidated()
            }
        }
    }

    /**
     * Both lists are separate copies, so clearing countries leaves allCountries and the caller's
     * list untouched.
     */
    init {
        countries = ArrayList(countryList)
        allCountries = ArrayList(countryList)
    }
}
