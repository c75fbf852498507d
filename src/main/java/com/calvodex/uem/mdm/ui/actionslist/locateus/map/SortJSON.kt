/*
 * Sorts a JSONArray of objects by a numeric field, largest first. sort copies the elements into
 * list, which toListArray also returns, sorts the list with the nested comparator, and then
 * reverses it.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class SortJSON(key: String) {
    private val mKey = key
    var list: ArrayList<JSONObject> = ArrayList()

    fun sort(jsonArray: JSONArray): JSONArray {
        val returnJsonArray: JSONArray
        var i = 0
        // An empty array gives a stop of -1, so the loop is skipped. Otherwise the loop adds
        // indices 0 through stop, and non-object entries are added as null.
        val stop = jsonArray.length() - 1
        if (i <= stop) {
            do {
                list.add(jsonArray.optJSONObject(i))
            } while (i++ != stop)
        }
        Collections.sort(list, SortJSONArray(mKey))
        // Sorting gives ascending order and reverse makes it descending: values 3, 1, 2 end up as
        // 3, 2, 1.
        list.reverse()

        returnJsonArray = JSONArray(list)
        return returnJsonArray
    }

    fun toListArray() = list

    class SortJSONArray(private var mKey: String): Comparator<JSONObject> {
        override fun compare(a: JSONObject?, b: JSONObject?): Int {
            return try {
                when {
                    (a!!.getLong(mKey) > b!!.getLong(mKey)) -> 1
                    (a.getLong(mKey) < b.getLong(mKey)) -> -1
                    else -> 0
                }
            } catch (e: Exception) {
                // Nulls, missing keys or non-numeric values compare as equal, so those elements
                // keep no defined place.
                Log.e("Exception", "Comparison problem")
                0
            }
        }
    }
}
