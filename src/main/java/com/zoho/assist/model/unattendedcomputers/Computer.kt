/*
 * Holds one unattended-computer record: Gson fills it from JSON keys given by SerializedName, and
 * Android can pass it between components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. Nullable Longs and
 * the nullable isMobile flag are stored as a presence int followed by the value, and plain
 * Booleans are stored as 0 or 1. The CREATOR companion rebuilds instances from a Parcel by calling
 * that constructor.
 */
package com.zoho.assist.model.unattendedcomputers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.base.BaseModel

/**
 * All 32 properties have defaults, so Kotlin also emits a no-argument constructor, and JSON keys
 * that are missing stay null or false. The data class equals, hashCode and copy cover every one of
 * these properties.
 */
data class Computer(
    @SerializedName("key")
    @Expose
    var key: String? = null,
    @SerializedName("computer_name")
    @Expose
    var computerName: String? = null,
    @SerializedName("resource_id")
    @Expose
    var resourceId: String? = null,

    @SerializedName("nick_name")
    @Expose
    var nickName: String? = null,
    @SerializedName("status")
    @Expose
    var status: String? = null,
    @SerializedName("action_status")
    @Expose
    var actionStatus: Any? = null,
    @SerializedName("action_triggered_on")
    @Expose
    var actionTriggeredOn: Long? = null,
    @SerializedName("last_online")
    @Expose
    var lastOnline: Long? = null,
    @SerializedName("created_time")
    @Expose
    var createdTime: Long? = null,
    @SerializedName("os_name")
    @Expose
    var osName: String? = null,
    @SerializedName("os_fullname")
    @Expose
    var osFullname: String? = null,
    @SerializedName("os_version")
    @Expose
    var osVersion: String? = null,
    @SerializedName("service_pack")
    @Expose
    var servicePack: String? = null,
    @SerializedName("mac_address")
    @Expose
    var macAddress: String? = null,
    @SerializedName("serial_number")
    @Expose
    var serialNumber: String? = null,
    @SerializedName("computer_fullname")
    @Expose
    var computerFullname: String? = null,
    @SerializedName("favourite")
    @Expose
    var favourite: Boolean = false,
    @SerializedName("group_id")
    @Expose
    var groupid: String? = null,
    @SerializedName("group_name")
    @Expose
    var groupName: String? = null,
    @SerializedName("power_on")
    @Expose
    var powerOn: Boolean = false,
    @SerializedName("dhcp_server")
    @Expose
    var dhcpServer: String? = null,
    @SerializedName("creator_email")
    @Expose
    var creatorEmail: String? = null,
    @SerializedName("last_accessed_by")
    @Expose
    var lastAccessedBy: String? = null,
    @SerializedName("last_accessed_time")
    @Expose
    var lastAccessedTime: Long? = null,
    @SerializedName("ip_address")
    @Expose
    var ipAddress: String? = null,
    @SerializedName("owner")
    @Expose
    var owner: Boolean = false,
    @SerializedName("last_ping_time")
    @Expose
    var lastPingTime: Long? = null,
    @SerializedName("manufacturer_name")
    @Expose
    var manufacturerName: String? = null,
    @SerializedName("manufacturer_product_name")
    @Expose
    var manufacturerProductName: String? = null,
    @SerializedName("last_contact")
    @Expose
    var lastContact: Long? = null,
    @SerializedName("is_mobile")
    @Expose
    var isMobile: Boolean? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null

): BaseModel, Parcelable {
    // Nullable values are stored as a presence flag (0/1) followed by the value when present
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Computer::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    // Writes the 32 properties in constructor order; one field out of place shifts every later
    // read. For example, lastOnline = null writes just 0, while lastOnline = 42 writes 1 and then
    // 42.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(computerName)
        parcel.writeString(resourceId)
        parcel.writeString(nickName)
        parcel.writeString(status)
        // writeValue adds a type tag so readValue can rebuild the value, but it only works for
        // types Parcel supports, such as strings, numbers, maps and lists.
        parcel.writeValue(actionStatus)
        writeNullableLong(parcel, actionTriggeredOn)
        writeNullableLong(parcel, lastOnline)
        writeNullableLong(parcel, createdTime)
        parcel.writeString(osName)
        parcel.writeString(osFullname)
        parcel.writeString(osVersion)
        parcel.writeString(servicePack)
        parcel.writeString(macAddress)
        parcel.writeString(serialNumber)
        parcel.writeString(computerFullname)
        // Non-null Booleans need no presence flag: true becomes 1, and any non-zero int reads back
        // as true.
        parcel.writeInt(if (favourite) 1 else 0)
        parcel.writeString(groupid)
        parcel.writeString(groupName)
        parcel.writeInt(if (powerOn) 1 else 0)
        parcel.writeString(dhcpServer)
        parcel.writeString(creatorEmail)
        parcel.writeString(lastAccessedBy)
        writeNullableLong(parcel, lastAccessedTime)
        parcel.writeString(ipAddress)
        parcel.writeInt(if (owner) 1 else 0)
        writeNullableLong(parcel, lastPingTime)
        parcel.writeString(manufacturerName)
        parcel.writeString(manufacturerProductName)
        writeNullableLong(parcel, lastContact)
        // Copying to a local lets the compiler smart-cast the mutable property. Three states
        // result: null writes 0; true writes 1, 1; false writes 1, 0.
        val mobile = isMobile
        if (mobile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (mobile) 1 else 0)
        }
        parcel.writeString(name)
    }

    // Two-step encoding that the constructor undoes with the check "readInt() == 0 then null, else
    // readLong()". A bare writeLong could not tell null from a real value.
    private fun writeNullableLong(parcel: Parcel, value: Long?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(value)
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR gives it the static CREATOR field that Android looks up when it
    // unparcels a Computer.
    companion object CREATOR : Parcelable.Creator<Computer> {
        override fun createFromParcel(parcel: Parcel): Computer {
            return Computer(parcel)
        }

        /**
         * Slots start as null and are filled later by the caller, which is why the element type is
         * nullable.
         */
        override fun newArray(size: Int): Array<Computer?> {
            return arrayOfNulls(size)
        }
    }
}
