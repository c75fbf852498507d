/*
 * Helpers for the map screen that format epoch-millisecond times, read coordinates and the located
 * time from location JSON, and choose a marker drawable for each platform. The formatter used by
 * getTime is shared state and is switched by is24HourFormat(context).
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import android.content.Context
import android.text.format.DateFormat
import com.calvodex.uem.mdm.R
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object Util {
    var is24HourFormat: Boolean = false
        set(value) {
            field = value
        }
    var simpleDateFormatGetTime: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    const val apiKey = "YOUR_API_KEY"

    /**
     * Call this before getTime. When the system uses 24-hour time, getTime gives "14:05" instead
     * of "02:05 PM".
     */
    fun is24HourFormat(context: Context){
        is24HourFormat = DateFormat.is24HourFormat(context)
            if (is24HourFormat) {
            simpleDateFormatGetTime = SimpleDateFormat("HH:mm", Locale.getDefault())
        }
    }

    /**
     * Reads the flag at each call and builds a new formatter, so it does not depend on
     * simpleDateFormatGetTime.
     */
    fun getTimeStamp(longTime: Long): String {
        return Date(longTime).run {
            (if(is24HourFormat) SimpleDateFormat(
                "MMM d, yyyy HH:mm",
                Locale.getDefault()
            ) else SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.getDefault())).format(this)
        }
    }

    fun getDate(longTime: Long): String {
        return Date(longTime).run {
            SimpleDateFormat("d MMM, yyyy", Locale.getDefault()).format(this)
        }
    }

    fun getTime(longTime: Long): String {
        return Date(longTime).run {
            simpleDateFormatGetTime.format(this)
        }
    }

    /**
     * Writes the keys "lat" and "lon", not the "latitude" and "longitude" read below. For example,
     * (12.5, 77.25) gives {"lat":12.5,"lon":77.25}.
     */
    fun getJSONObjectToString(lat: Double, lon: Double) = JSONObject().run {
        put("lat", lat)
        put("lon", lon)
        toString()
    }

    /**
     * A null object throws because of !!. A missing or non-numeric field gives 0.0.
     */
    fun getLatFromJSON(jsonObject: JSONObject?) = jsonObject!!.optDouble("latitude", 0.0)
    fun getLongFromJSON(jsonObject: JSONObject?) = jsonObject!!.optDouble("longitude", 0.0)

    /**
     * A missing located_time gives 0.
     */
    fun getLastLocatedFromJSON(jsonObject: JSONObject?) = jsonObject!!.optLong("located_time", 0)

    fun getMarkerImage(platform: MDMEnumTypes.DevicePlatformType) = when (platform) {
        DevicePlatformType.ANDROID -> R.drawable.android_map_marker
        DevicePlatformType.IOS -> R.drawable.ios_map_marker
        DevicePlatformType.WINDOWS -> R.drawable.windows_map_marker
        DevicePlatformType.CHROMEOS -> R.drawable.chrome_map_marker
        // Used as an expression with no else, so the when must cover every platform value; these
        // three share the generic marker.
        DevicePlatformType.MACOS, DevicePlatformType.TVOS, DevicePlatformType.DEFAULT -> R.drawable.default_map_marker
    }
}
