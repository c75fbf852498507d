/*
 * Persists a recent-search list as one stored string and turns device enums into display strings.
 * saveRecentSearches writes the list into a Parcel, marshals it to bytes and Base64-encodes them
 * under one persistence key. getRecentSearches reverses each of those steps, and
 * clearRecentSearchFromSharedPref deletes the key. All three catch any exception and only log it,
 * so callers never see a failure. The three map functions resolve device type, platform and
 * ownership values to localized strings from the given context.
 */
package com.calvodex.uem.mdm.ui.search

import android.content.Context
import android.os.Parcel
import android.util.Base64
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.search.SearchSectionListItem
import com.calvodex.uem.uisdk.search.readParcelableList
import com.calvodex.uem.uisdk.search.writeParcelableList as writeSearchSectionList

object SearchUtils {

    /**
     * Single persistence key that holds the whole encoded list; saving overwrites it and clearing
     * removes it.
     */
    private const val recentSearch = "com.calvodex.recent_searches"

    fun clearRecentSearchFromSharedPref() {
        try {
            val helper = MDMPersistenceHelper.getInstance()
            helper.clearKeyValue(recentSearch)
        } catch (e: Exception) {
            MDMLogger.error("SearchUtils", "clearRecentSearchPreference", e)
        }
    }

    /**
     * When the encoded string is null nothing is stored; any exception, from the helper or from
     * parceling, is logged and swallowed.
     */
    fun saveRecentSearches(recentList: ArrayList<SearchSectionListItem>) {
        try {
            val sharedPref = MDMPersistenceHelper.getInstance()
            val stringContent = convertListToString(recentList)
            stringContent?.let { sharedPref.putString(recentSearch, it) }
        } catch (e: Exception) {
            MDMLogger.error("SearchUtils", "saveRecentSearches", e)
        }
    }

    /**
     * Always returns a new list: decoding either succeeds and its whole result is copied in, or it
     * throws and is logged, leaving the list empty.
     */
    fun getRecentSearches(): ArrayList<SearchSectionListItem> {
        val resultList = ArrayList<SearchSectionListItem>()
        try {
            val sharedPref = MDMPersistenceHelper.getInstance()
            val content = sharedPref.getString(recentSearch, "")
            val convertedList = convertStringToList(content)
            convertedList?.let { resultList.addAll(it) }
        } catch (e: Exception) {
            MDMLogger.error("SearchUtils", "saveRecentSearches", e)
        }

        return resultList
    }

    /**
     * Parcel.obtain takes a pooled parcel, so recycle gives it back; that happens only after
     * marshall has copied the bytes out, so the encoded string no longer depends on the parcel.
     */
    private fun convertListToString(recentList: MutableList<SearchSectionListItem>): String? {
        val parcel = Parcel.obtain()
        // Step 1: Write the Parcelable list to the parcel
        parcel.writeSearchSectionList(recentList, 0)

        // Step 2: Convert the parcel to a byte array
        val byteArray = parcel.marshall()

        // Step 3: Encode the byte array to a Base64 string
        val encoded = Base64.encodeToString(byteArray, Base64.DEFAULT)

        // Recycle the parcel to free up resources
        parcel.recycle()
        return encoded
    }

    private fun convertStringToList(base64String: String?): ArrayList<SearchSectionListItem>? {
        // Expects the stored string to be output of convertListToString, since the bytes are read
        // back as a list written by writeParcelableList.
        val byteArray = Base64.decode(base64String, Base64.DEFAULT)
        val parcel = Parcel.obtain()
        // unmarshall leaves the data position at the end of the copied bytes, which is why the
        // position goes back to 0 before reading; reading from the end would find no data.
        parcel.unmarshall(byteArray, 0, byteArray.size)

        // Reset parcel position to the start
        parcel.setDataPosition(0)

        // Read the list back from the Parcel
        val deserializedList = parcel.readParcelableList()

        // Recycle the parcel to free up resources
        parcel.recycle()

        return deserializedList
    }



    fun mapStringValueDeviceType(context : Context,value: MDMEnumTypes.DeviceType) : String{
        // The when has no else branch, so adding a DeviceType constant will not compile until it
        // is mapped here; DEFAULT shows the generic others string.
        return when (value) {
            MDMEnumTypes.DeviceType.SMARTPHONE -> {
                context.getString(R.string.mdm_device_type_smart_phone)
            }

            MDMEnumTypes.DeviceType.TABLET -> context.getString(R.string.mdm_device_type_tablet)
            MDMEnumTypes.DeviceType.LAPTOP -> context.getString(R.string.mdm_device_type_laptop)
            MDMEnumTypes.DeviceType.DESKTOP -> context.getString(R.string.mdm_device_type_desktop)
            MDMEnumTypes.DeviceType.TV -> context.getString(R.string.mdm_device_type_tv)
            MDMEnumTypes.DeviceType.DEFAULT -> context.getString(R.string.mdm_device_type_others)
        }
    }

    fun mapStringValuePlatformTypes(context : Context,value: MDMEnumTypes.DevicePlatformType) : String{
        // MACOS, TVOS and DEFAULT all share the device-type others string, so for example TVOS
        // shows the same text as DEFAULT.
        return when (value) {
            MDMEnumTypes.DevicePlatformType.ANDROID -> {
                context.getString(R.string.mdm_platform_type_android)
            }

            MDMEnumTypes.DevicePlatformType.IOS -> context.getString(R.string.mdm_platform_type_ios)
            MDMEnumTypes.DevicePlatformType.WINDOWS -> context.getString(R.string.mdm_platform_type_windows)
            MDMEnumTypes.DevicePlatformType.CHROMEOS -> context.getString(R.string.mdm_platform_type_chrome)
            MDMEnumTypes.DevicePlatformType.MACOS -> context.getString(R.string.mdm_device_type_others)
            MDMEnumTypes.DevicePlatformType.TVOS -> context.getString(R.string.mdm_device_type_others)
            MDMEnumTypes.DevicePlatformType.DEFAULT -> context.getString(R.string.mdm_device_type_others)
        }
    }

    fun mapStringValueOwnedBy(context : Context,value: MDMEnumTypes.DeviceOwnedBy) : String{
        // DEFAULT ownership reuses the device-type others string rather than an ownership-specific
        // one.
        return when (value) {
            MDMEnumTypes.DeviceOwnedBy.PERSONAL -> {
                context.getString(R.string.mdm_owned_by_personal)
            }
            MDMEnumTypes.DeviceOwnedBy.CORPORATE -> context.getString(R.string.mdm_owned_by_corporate)
            MDMEnumTypes.DeviceOwnedBy.DEFAULT -> context.getString(R.string.mdm_device_type_others)
        }
    }


}
