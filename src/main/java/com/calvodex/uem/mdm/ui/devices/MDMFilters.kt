/*
 * Filter selections for the device list, kept as nullable fields and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must handle the same fields in
 * the same order, because a Parcel is read back strictly in sequence. Each nullable enum is stored
 * as a presence flag followed by its constant name. The group is nested through DeviceGroup's own
 * parcel methods.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Parcel
import android.os.Parcelable
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DeviceOwnedBy
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DevicePlatformType
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.DeviceType
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.GroupType
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes.UserType

/**
 * Holds the filters applied to the device list.
 */
data class MDMFilters(
    var platform: DevicePlatformType? = null,
    var deviceType: DeviceType? = null,
    var unassignedDeviceType: String? = null,
    var user: UserType? = null,
    var ownedBy: DeviceOwnedBy? = null,
    var group: DeviceGroup? = null,
    var groupType: GroupType? = null
) : Parcelable {

    /**
     * Returns true only when platform, deviceType, unassignedDeviceType, user, ownedBy and group
     * are all null; groupType is not checked here.
     */
    fun isEmpty(): Boolean {
        return this.platform == null && this.deviceType == null && this.unassignedDeviceType == null && this.user == null && this.ownedBy == null && this.group == null
    }

    /**
     * Enums are written by name rather than ordinal, and valueOf maps the name back. A null field
     * writes only the int 0; a present field writes 1 and then its name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        platform?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }

        deviceType?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }

        // writeString can carry null, so this field needs no presence flag, and readString reads
        // it back directly.
        dest.writeString(unassignedDeviceType)

        user?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }

        ownedBy?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run {
            dest.writeInt(0)
        }

        group?.let {
            dest.writeInt(1)
            // Hands the nested group its own parcel layout; createFromParcel reads it back with
            // DeviceGroup.CREATOR.
            group?.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }

        groupType?.let {
            dest.writeInt(1)
            groupType?.let { dest.writeString(it.name) }
        } ?: run {
            dest.writeInt(0)
        }
    }

    /**
     * Zero is the bitmask meaning the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelables, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<MDMFilters> {
        override fun createFromParcel(parcel: Parcel): MDMFilters {

            // Each readInt consumes a flag before any name is read. For example, if platform is
            // null and deviceType is set, the parcel holds 0, 1, name. Reading gives 0 for
            // platform (null), then 1, so valueOf is applied to the name. A name that no constant
            // matches makes valueOf throw IllegalArgumentException.
            val platform = if (parcel.readInt() == 0) null else DevicePlatformType.valueOf(parcel.readString()!!)
            val deviceType = if (parcel.readInt() == 0) null else DeviceType.valueOf(parcel.readString()!!)
            val unassignedDeviceType = parcel.readString()
            val user = if (parcel.readInt() == 0) null else UserType.valueOf(parcel.readString()!!)
            val ownedBy = if (parcel.readInt() == 0) null else DeviceOwnedBy.valueOf(parcel.readString()!!)
            val group = if (parcel.readInt() == 0) null else DeviceGroup.CREATOR.createFromParcel(parcel)
            val groupType = if (parcel.readInt() == 0) null else GroupType.valueOf(parcel.readString()!!)
            return MDMFilters(platform, deviceType, unassignedDeviceType, user, ownedBy, group, groupType)
        }

        override fun newArray(size: Int): Array<MDMFilters?> {
            return arrayOfNulls(size)
        }
    }
}
