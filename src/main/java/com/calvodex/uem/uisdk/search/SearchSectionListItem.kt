/*
 * Makes search rows parcelable so they can travel in bundles and saved state, and adds a pair of
 * Parcel extensions for whole lists. writeToParcel and createFromParcel must handle fields in the
 * same order: header, a 0/1 flag for listItem, listItem itself, bottom text, then the bundle. The
 * list helpers write no class names, so only readParcelableList can read a list back.
 */
package com.calvodex.uem.uisdk.search

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.calvodex.uem.uisdk.dto.ListItemDetails

/**
 * One row of the grouped search results: a section header (headerText), a result (listItem), or
 * a section's closing "view more" row (bottomText). extraBundle carries what the screen needs
 * when the row is tapped.
 */
class SearchSectionListItem(
    val headerText: String? = null,
    val listItem: ListItemDetails? = null,
    val bottomText: String? = null,
    val extraBundle: Bundle? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerText)
        // The flag tells the reader whether listItem follows, since ListItemDetails is written
        // with its own writeToParcel and gets no null marker.
        parcel.writeInt(if (listItem != null) 1 else 0)
        listItem?.writeToParcel(parcel, flags)
        parcel.writeString(bottomText)
        parcel.writeBundle(extraBundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchSectionListItem> {
            override fun createFromParcel(parcel: Parcel): SearchSectionListItem {
                // Passed to readBundle so that values of app classes inside the bundle can be
                // unparcelled.
                val loader = SearchSectionListItem::class.java.classLoader
                return SearchSectionListItem(
                    headerText = parcel.readString(),
                    listItem = if (parcel.readInt() == 1) ListItemDetails.CREATOR.createFromParcel(parcel) else null,
                    bottomText = parcel.readString(),
                    extraBundle = parcel.readBundle(loader)
                )
            }

            override fun newArray(size: Int): Array<SearchSectionListItem?> = arrayOfNulls(size)
        }
    }
}

/**
 * Writes the list as its size followed by each item, using only calls that exist at the app's
 * minimum SDK (Parcel's own writeParcelableList needs API 29). A null list is written as -1.
 * Kotlin prefers that member to this extension, so callers import this one under another name.
 */
fun Parcel.writeParcelableList(list: List<SearchSectionListItem>?, flags: Int) {
    if (list == null) {
        writeInt(-1)
        return
    }
    // The size comes first, then the items: a list of two is written as 2, item, item.
    writeInt(list.size)
    list.forEach { it.writeToParcel(this, flags) }
}

/**
 * Reads a list written by writeParcelableList: null for -1, and an empty list from an empty
 * parcel, whose size reads as 0.
 */
fun Parcel.readParcelableList(): ArrayList<SearchSectionListItem>? {
    val size = readInt()
    // Any negative size reads as null, not only -1.
    if (size < 0) return null
    return ArrayList<SearchSectionListItem>(size).apply {
        repeat(size) { add(SearchSectionListItem.CREATOR.createFromParcel(this@readParcelableList)) }
    }
}
