/*
 * Carries the data for one common list row and lets it cross a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Changing either side
 * alone misreads every parcel written before the change.
 */
package com.calvodex.uem.uisdk.dto

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * One row of the common list views: a title, an optional subtitle, a leading icon on an optional
 * background, and an optional trailing action (icon and/or title). listItemDetailId carries the
 * id of the object behind the row, itemId the action or menu id the row stands for.
 * It is parcelled inside SearchSectionListItem, so the field order below is the stored layout of
 * saved recent searches.
 */
data class ListItemDetails(
    val primaryText: String,
    val secondaryText: String? = null,
    val icon: Int? = null,
    val itemId: Int = -1,
    val listItemDetailId: String = "",
    val iconBg: Int? = null,
    val actionIcon: Int? = null,
    val actionTitle: CharSequence? = null,
    val isSelected: Boolean? = null,
    var extrasBundle: Bundle? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(primaryText)
        parcel.writeString(secondaryText)
        // writeValue stores a type tag before the value, so a null Int or Boolean survives the
        // round trip, which writeInt could not express.
        parcel.writeValue(icon)
        parcel.writeInt(itemId)
        parcel.writeString(listItemDetailId)
        parcel.writeValue(iconBg)
        parcel.writeValue(actionIcon)
        // TextUtils.writeToParcel keeps the spans of actionTitle, which a plain string would drop;
        // CHAR_SEQUENCE_CREATOR reads it back.
        TextUtils.writeToParcel(actionTitle, parcel, flags)
        parcel.writeValue(isSelected)
        parcel.writeBundle(extrasBundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListItemDetails> {
            override fun createFromParcel(parcel: Parcel): ListItemDetails {
                // readValue and readBundle receive this class loader so they can rebuild values
                // whose classes the default loader may not find.
                val loader = ListItemDetails::class.java.classLoader
                // Reads in exactly the order writeToParcel wrote. orEmpty keeps the two non-null
                // String fields non-null when the parcel holds null.
                return ListItemDetails(
                    primaryText = parcel.readString().orEmpty(),
                    secondaryText = parcel.readString(),
                    icon = parcel.readValue(loader) as Int?,
                    itemId = parcel.readInt(),
                    listItemDetailId = parcel.readString().orEmpty(),
                    iconBg = parcel.readValue(loader) as Int?,
                    actionIcon = parcel.readValue(loader) as Int?,
                    actionTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    isSelected = parcel.readValue(loader) as Boolean?,
                    extrasBundle = parcel.readBundle(loader)
                )
            }

            override fun newArray(size: Int): Array<ListItemDetails?> = arrayOfNulls(size)
        }
    }
}
