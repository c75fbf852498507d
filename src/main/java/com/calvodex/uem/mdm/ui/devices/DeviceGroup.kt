/*
 * Holds a group's numeric id and name so it can be passed between components as a Parcelable.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Parcel
import android.os.Parcelable

data class DeviceGroup(
    val id: Long,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order, id then name, must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<DeviceGroup> {
        override fun createFromParcel(parcel: Parcel): DeviceGroup {
            // The !! relies on name being non-null when it was written.
            return DeviceGroup(parcel.readLong(),parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DeviceGroup?> {
            return arrayOfNulls(size)
        }
    }
}
