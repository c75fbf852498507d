/*
 * Drives the device search screen: each value set on searchQuery fans out through switchMap into
 * four paged device streams, one general and one each for email, serial number and IMEI. A keyed
 * stream's repository callback either appends a titled section to searchList or, for an empty
 * result, clears that key's progress flag. Once all four flags are cleared, progress is posted
 * false and the flags reset. With an empty query only the general stream can run, and only when
 * filters are set, with no callback. Recent searches live in an in-memory list, and the filter
 * option lists are built lazily from string resources.
 */
package com.calvodex.uem.mdm.ui.search

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.ui.devices.DeviceListDetails
import com.calvodex.uem.mdm.ui.devices.DeviceUtil
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.search.SearchSectionListItem

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Per-key markers: true means that stream has not yet reported an empty result in the current
     * round; only postProgressForEmptySearch changes them.
     */
    private var searchProgress = true
    private var serialProgress = true
    private  var imeiProgress = true
    private var emailProgress = true
    /**
     * Set by addRecentSearch(item) and exposed through the getter and setter below, so callers can
     * tell that the recent list changed.
     */
    private var recentSearchAdded = false
    var searchQuery = MutableLiveData("")
    var progress = MutableLiveData(false)
    /**
     * Never mutated here; getEmptyList hands out copies so each post gives observers a new list
     * instance.
     */
    private val emptyList by lazy {
        ArrayList<SearchSectionListItem>()
    }

    /**
     * Built on first access from the application's strings; holds four platforms, with no entry
     * for those SearchUtils maps to others.
     */
    val platformList by lazy {
        getPlatformFilters(application)
    }

    /**
     * Five types, without the DEFAULT case that SearchUtils shows as others.
     */
    val deviceTypeList by lazy {
        getDeviceTypeFilters(application)
    }

    val ownedByList by lazy {
        getOwnedByFilters(application)
    }

    /**
     * Null means nothing selected; these positions are not read within this class.
     */
    var deviceTypeSelectPos : Int? = null
    var platformSelectPos : Int? = null
    var ownedBySelectPos : Int? = null

   /**
    * Read only when searchQuery emits, so assigning new filters takes effect on the next query
    * value.
    */
   var filters = MDMFilters()


    /**
     * An empty query with no filters returns null, so switchMap attaches no source; an empty query
     * with filters runs the filter-only list; any text runs the keyed search list.
     */
    val devices : LiveData<PagingData<DeviceListDetails>> =
        searchQuery.switchMap { query ->
            if (query == "") {
                if (filters.isEmpty()) null else getFilterPagingList(filters)
            } else {
                getPagingDeviceList(filters)
            }
        }

    /**
     * The three keyed streams below skip an empty query and otherwise use the same filters with
     * their own key, which also picks the section header in setGroupList.
     */
    val emailDevices : LiveData<PagingData<DeviceListDetails>> =
        searchQuery.switchMap { query ->
            if (query == "") null else getPagingDeviceList(filters,"email")
        }

    val serialNumberDevices : LiveData<PagingData<DeviceListDetails>> =
        searchQuery.switchMap { query ->
            if (query == "") null else getPagingDeviceList(filters,"serial_number")
        }



    val imeiDevices : LiveData<PagingData<DeviceListDetails>> =
        searchQuery.switchMap { query ->
            if (query == "") null else getPagingDeviceList(filters,"imei")
        }

    /**
     * In-memory only; nothing in this class reads or writes persisted searches.
     */
    val recentSearch = ArrayList<SearchSectionListItem>()
    /**
     * Shared by all four keyed streams: each non-empty callback appends its section, so sections
     * appear in the order callbacks arrive.
     */
    val searchList = MutableLiveData<ArrayList<SearchSectionListItem>>(arrayListOf())

    fun getRecentSearchAdded() : Boolean {
        return recentSearchAdded
    }

    fun setRecentSearchAdded(value : Boolean){
        recentSearchAdded = value
    }

    // Named apart from the emptyList property's own getter, which has the same JVM signature.
    @JvmName("emptySearchList")
    private fun getEmptyList() : ArrayList<SearchSectionListItem> {
        return ArrayList(emptyList)
    }

    private fun getPlatformFilters(context: Context) : ArrayList<ListItemDetails>{
        return arrayListOf(
            ListItemDetails(primaryText = context.getString(R.string.mdm_platform_type_android), secondaryText = "", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_platform_type_ios),secondaryText = "", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_platform_type_windows),secondaryText = "", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_platform_type_chrome),secondaryText = "", null)
        )
    }

    private fun getDeviceTypeFilters(context: Context) : ArrayList<ListItemDetails>{
        return arrayListOf(
            ListItemDetails(primaryText = context.getString(R.string.mdm_device_type_smart_phone), secondaryText ="\n", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_device_type_tablet),secondaryText = "\n", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_device_type_laptop),secondaryText = "\n", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_device_type_desktop),secondaryText = "\n", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_device_type_tv),secondaryText = "\n", null)
        )
    }

    private fun getOwnedByFilters(context: Context): ArrayList<ListItemDetails> {
        return arrayListOf(
            ListItemDetails(primaryText = context.getString(R.string.mdm_owned_by_personal), secondaryText ="\n", null),
            ListItemDetails(primaryText = context.getString(R.string.mdm_owned_by_corporate),secondaryText = "\n", null)
        )
    }

     /**
      * Takes searchQuery.value at call time into SearchFilterModel, and the callback routes the
      * result list by key; cachedIn keeps the paged data in viewModelScope so a new observer
      * shares it instead of starting a fresh load.
      */
     private fun getPagingDeviceList(filters : MDMFilters, searchKey: String = "search") : LiveData<PagingData<DeviceListDetails>> {
        return MDMRepository.getInstance(getApplication<Application>().applicationContext).getDevices(
            SearchFilterModel(searchQuery.value,filters,searchKey), null) { list ->
            if (list.isNotEmpty()) {
                setGroupList(searchKey,list)
            } else {
                postProgressForEmptySearch(searchKey)
            }
        }.cachedIn(viewModelScope)
    }

    private fun getFilterPagingList(filters: MDMFilters): LiveData<PagingData<DeviceListDetails>>{
        // No callback is passed, so filter-only results never add sections or touch the progress
        // flags.
        return MDMRepository.getInstance(getApplication<Application>().applicationContext).getDevices(SearchFilterModel(null,filters), null).cachedIn(viewModelScope)
    }

    /**
     * Example: email, imei and serial_number report empty first, leaving only searchProgress true;
     * when search also reports empty all four are false, progress posts false and every flag
     * returns to true for the next query. An unknown key changes nothing.
     */
    private fun postProgressForEmptySearch(searchKey: String) {
        when(searchKey){
            "search" -> {
                searchProgress = false
            }
            "imei" -> {
                imeiProgress = false
            }
            "serial_number" -> {
                serialProgress = false
            }
            "email" -> {
                emailProgress = false
            }
        }
        if (!searchProgress && !serialProgress && !emailProgress && !imeiProgress) {
            progress.postValue(false)
            searchProgress = true
            serialProgress = true
            emailProgress = true
            imeiProgress = true
        }
    }

    fun searchDevices(query: CharSequence?) {
        // Clearing before the new query is set keeps sections from the previous query out of the
        // new results, since setGroupList appends.
        searchList.value?.clear()
        searchQuery.value = query.toString()
    }

    fun clearSearchQuery(){
        // Posts a fresh empty list rather than clearing in place; setGroupList also drops any
        // results that arrive once the query is empty.
        searchQuery.value = ""
        searchList.postValue(getEmptyList())
    }

    fun addRecentSearch(list : ArrayList<SearchSectionListItem>) {
        // Appends as given, with no duplicate removal or cap, unlike the single-item overload.
        recentSearch.addAll(list)
    }

    fun clearRecentSearches(){
        recentSearch.clear()
    }

    /**
     * A duplicate is removed before the cap is checked. A list of 7 drops its last entry to 6, then
     * the new item makes 7 again, so the list never holds more than 7.
     */
    fun addRecentSearch(item: SearchSectionListItem) {
        // Duplicates match on primaryText only, so an item with null or empty text is never
        // removed as a duplicate; the newest item always lands at index 0.
        recentSearchAdded = true
        removeElementRecentSearch(item.listItem?.primaryText)
        if (recentSearch.size > 6)
            recentSearch.removeAt(recentSearch.lastIndex)
        recentSearch.add(0, item)
    }

    private fun removeElementRecentSearch(title: String?) {
        if (title.isNullOrEmpty()) return
        val iterator = recentSearch.iterator()
        while (iterator.hasNext()) {
            iterator.next().let {
                if (it.listItem?.primaryText == title) {
                    // Returns right after the removal so the iterator is never advanced over the
                    // changed list; only the first match is removed.
                    recentSearch.remove(it)
                    return
                }
            }
        }
    }

    private fun setGroupList( searchKey : String, list: List<MDMDeviceModel>){
        // Unknown keys fall back to the general devices header.
        val headerText = when(searchKey){
            "search" -> {
                getApplication<Application>().getString(R.string.mdm_device_list_devices)
            }
            "imei" -> {
                getApplication<Application>().getString(R.string.mdm_search_view_imei)
            }
            "email" -> {
                getApplication<Application>().getString(R.string.mdm_search_view_email)
            }
            "serial_number" -> {
                getApplication<Application>().getString(R.string.mdm_search_view_serial_Number)
            }
            else -> {
                getApplication<Application>().getString(R.string.mdm_device_list_devices)
            }
        }
        val listItem = ArrayList<SearchSectionListItem>()
        listItem.add(SearchSectionListItem(headerText = headerText))
        listItem.addAll(DeviceUtil.populateSearchItems(list, 4,searchKey))
        // The View More row is added only above 4 results and carries the key under VIEW_MORE_KEY;
        // example: 6 IMEI matches give a header, the populated rows and one View More row holding
        // imei.
        if (list.size>4){
            val bundle = Bundle().apply {
                putString("VIEW_MORE_KEY",searchKey)
            }
            listItem.add(SearchSectionListItem(bottomText = "View More",extraBundle = bundle))
        }
        // Results that arrive after the query was cleared are dropped; otherwise the same list
        // instance is appended to and re-posted so observers learn of the change.
        if (!searchQuery.value.isNullOrEmpty()) {
            searchList.value?.addAll(listItem)
            searchList.postValue(searchList.value)
        }
    }

}
