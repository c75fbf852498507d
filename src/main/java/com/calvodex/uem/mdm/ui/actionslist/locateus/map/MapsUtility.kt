/*
 * Fetches a device's locations through MDMRepository and passes on the parsed response object. It
 * also reverse-geocodes a coordinate into a one-line address and turns a drawable into a Google
 * Maps marker image. getLastLocation is the fire-and-forget entry for UI code; getLocation is the
 * suspend entry for coroutine callers.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Geocoder
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.calvodex.uem.framework.model.datamodels.apiresponse.ApiResponse
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.framework.model.datamodels.apiresponse.SuccessResponse
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.repository.MDMRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A device's locations from the server ({"locations": [...]}, newest first), their addresses and
 * the map marker images.
 */
object MapsUtility {

    /** The device's locations, fetched in the background; the newest is "locations"[0]. */
    fun getLastLocation(context: Context, deviceId: String, locationFetchResponse: LocationFetchResponse) {
        // A new IO scope per call, tied to no lifecycle, so the listener may be called after the
        // caller's screen is gone.
        CoroutineScope(Dispatchers.IO).launch { getLocation(context, deviceId, locationFetchResponse) }
    }

    /** The device's whole location history; the response has been given when this returns. */
    suspend fun getLocation(context: Context, deviceId: String, locationFetchResponse: LocationFetchResponse) {
        MDMRepository.getInstance(context).getMDMLocations(deviceId, object : ApiResponse {
            override fun onSuccess(apiResponse: SuccessResponse) {
                // The whole response object is passed on; callers pick "locations"[0] themselves.
                locationFetchResponse.onFetchSuccessListener(JSONObject(apiResponse.actualMessage))
            }

            override fun onFailure(errorHandler: ErrorHandler) {
                locationFetchResponse.onFetchFailureListener(errorHandler)
            }
        })
    }

    /**
     * The address at the coordinates, or the coordinates themselves where none is known. Blocks
     * while the geocoder looks it up, so it is called off the main thread.
     */
    fun getDeviceAddress(context: Context, latitude: Double, longitude: Double): String {
        // Only the first match's first address line is used. A null or empty result, or any
        // geocoder exception, falls back to the coordinates.
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0)
        } catch (e: Exception) {
            MDMLogger.error("MapsUtility", "Address lookup failed $e")
            null
        }
        // With no address, the format string receives both doubles, latitude first.
        return address ?: context.getString(R.string.android_mdm_locate_device_coordinates, latitude, longitude)
    }

    fun generateBitmapDescriptor(context: Context, @DrawableRes drawableRes: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        // A drawable without an intrinsic size reports -1; coercing it to 1 keeps createBitmap
        // from getting a zero or negative size.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        // Bounds are set to the bitmap's size so the drawable fills the whole marker.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
