/*
 * Loads a device's location history and exposes it in pages of up to eight rows.
 * getCompleteLocation fetches the full location record on an IO coroutine, then on completion
 * extracts and sorts its "locations" array and builds a page. Each row gets an address looked up
 * from its coordinates plus a date and time from located_time, and is appended to one shared list.
 * Two LiveData flags drive the first-load and paging progress indicators. currentPage advances
 * only after a page is built, so pages have to be requested one after another.
 */
package com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.LocationFetchResponse
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.MapsUtility
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.SortJSON
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class LocationHistoryViewModel(application: Application) : AndroidViewModel(application){
    private val list = ArrayList<LocationHistory>()
    /**
     * Date of the last row added; it is kept across pages, so a date header is shown only when the
     * date changes, even at a page boundary.
     */
    private var prevDate = ""
    private var jsonArray:JSONArray? = null
    var progressVisibleHistory = MutableLiveData(false)
    var progressFirstLoad = MutableLiveData(true)
    private var startItem = 0
    private var lastItem = 0
    private var currentPage = 0
    private var totalItemCount = 0
    private var itemsPerPage = 0

    private var remainingItems = 0
    private var totalPages = 0

    private var locationCompleteDetails: JSONObject? = null

    /**
     * Cleared only after a successful fetch, so later calls skip the network; a failed fetch
     * leaves it true.
     */
    var requireNwCall = true

    var deviceId : String? = null

    fun checkFirstLoad(){
        // True only while no row has been built yet.
        progressFirstLoad.value = list.isEmpty()
    }

    private fun setJSONArray(){
        locationCompleteDetails?.let {
            jsonArray = it.getJSONArray("locations")
        }

        // Sorts by located_time; if no record was fetched, the previous array is kept.
        jsonArray?.let { it ->
            jsonArray = SortJSON("located_time").sort(it)
        }
    }

    // Pages hold up to 8 items (at least 1, so an empty history divides by 1); computes the item
    // range of the current page
    private fun setPageDetails() {
        jsonArray!!.let {
            totalItemCount = it.length()
            itemsPerPage = minOf(totalItemCount, 8).coerceAtLeast(1)
            // With 20 items: 8 per page, remainder 4, totalPages 2, so pages 0 to 2. With 16 items
            // the remainder is 0, which drops totalPages to 1, so pages 0 and 1. totalPages is
            // therefore the last page index.
            remainingItems = totalItemCount % itemsPerPage
            totalPages = totalItemCount / itemsPerPage
            if (remainingItems <= 0) {
                totalPages--
            }
            startItem = currentPage * itemsPerPage
            // lastItem can pass the array end; optJSONObject then returns null and that index is
            // skipped.
            lastItem = startItem + itemsPerPage
        }
    }

    fun setListLocationHistory(){
        if (progressFirstLoad.value == false) progressVisibleHistory.postValue(true)
        if(currentPage == totalPages){
            totalItemCount = remainingItems
        }
        // This uses totalPages from the previous setPageDetails call (0 before the first), and
        // stops once the last page has been built.
        if(currentPage > totalPages){
            progressVisibleHistory.postValue(false)
            return
        }
        jsonArray?.let {
             setPageDetails()
             CoroutineScope(Dispatchers.IO).launch {
                setListWithRange(lastItem, startItem)
            }.invokeOnCompletion {
                 // currentPage is 1 only right after the first page, so the first-load indicator
                 // is hidden once.
                 if(currentPage==1)
                 {
                     progressFirstLoad.postValue(false)
                 }
                 progressVisibleHistory.postValue(false)
            }
        }
    }

    private suspend fun setListWithRange(end: Int, start : Int) {

        // Index 0 is never added to the history list
        var defaultStart = start
        if(start == 0)
        {
            defaultStart = 1
        }
        for (loc in defaultStart until end) {

            jsonArray?.optJSONObject(loc)?.let { jsonObject ->
                val lat = Util.getLatFromJSON(jsonObject)
                val long = Util.getLongFromJSON(jsonObject)
                val locatedTime = jsonObject.optLong("located_time")
                val date = Util.getDate(locatedTime)
                val isShowHeader = prevDate != date
                // One address lookup per row, run on the IO coroutine.
                val address = MapsUtility.getDeviceAddress(
                    getApplication<Application>().applicationContext,
                    lat,
                    long
                )
                val time = Util.getTime(locatedTime)

                val locationHistory = LocationHistory(
                    id = loc,
                    locationAddress = address,
                    locatedTime = time,
                    locatedDate = date,
                    showDate = isShowHeader
                )
                list.add(locationHistory)

                prevDate = date
            }
        }
        // Advances even when indices were skipped, so the next call builds the following page.
        currentPage+=1
    }

    fun getCompleteLocation(){
        if(requireNwCall){
            CoroutineScope(Dispatchers.IO).launch {
                MapsUtility.getLocation(
                    getApplication<Application>().applicationContext,
                    deviceId.toString(), object : LocationFetchResponse {
                        override fun onFetchSuccessListener(location: JSONObject) {
                            locationCompleteDetails = location
                            requireNwCall = false
                        }

                        override fun onFetchFailureListener(error: ErrorHandler) {
                            progressVisibleHistory.postValue(false)
                            progressFirstLoad.postValue(false)
                        }
                    }
                )
            }.invokeOnCompletion {
                // Runs after the launched block ends, whether the fetch succeeded or failed.
                setJSONArray()
                setListLocationHistory()
            }
        }

    }
    fun getListLocationHistory(): ArrayList<LocationHistory> {
        return list
    }
    /**
     * Throws if called before any location array has been set.
     */
    fun getJSONArray(): JSONArray = jsonArray!!
}
