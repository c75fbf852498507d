/*
 * Builds the pages of a device-details pager and fixes the number of tabs once, from the user's
 * write permissions for group management and configuration. setData must run before any page is
 * created, because createFragment reads the lateinit device fields into each new fragment's
 * argument Bundle and would throw if they were unset. Position 0 always gives device details.
 * Position 1 gives groups, unless configuration write is the only permission granted, in which
 * case it gives profiles. Any later position gives profiles.
 */
package com.calvodex.uem.mdm.ui.devicedetails.pager.stateadapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.ui.devicedetails.DeviceDetailsFragment
import com.calvodex.uem.mdm.ui.groups.list.GroupsFragment
import com.calvodex.uem.mdm.ui.profiles.ProfilesFragment

class DeviceDetailStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private lateinit var deviceId: String
    private lateinit var deviceName: String
    private lateinit var deviceType: String
    private lateinit var deviceUserName: String

    private val userPermission = UserPermission()
    /**
     * Computed once when the adapter is built, so later permission changes are not reflected. With
     * both permissions there are 3 tabs, with exactly one there are 2, and with neither there is
     * 1, so only device details is shown.
     */
    private val tabCount: Int = if (
        userPermission.checkPermission(
            UserPermission.Permission.WRITE,
            UserPermission.Module.MDM_GROUP_MGMT
        ) && userPermission.checkPermission(
            UserPermission.Permission.WRITE,
            UserPermission.Module.MDM_CONFIGURATION
        )
    ) {
        3
    } else if (
        userPermission.checkPermission(
            UserPermission.Permission.WRITE,
            UserPermission.Module.MDM_GROUP_MGMT
        ) || userPermission.checkPermission(
            UserPermission.Permission.WRITE,
            UserPermission.Module.MDM_CONFIGURATION
        )
    ) {
        2
    } else {
        1
    }

    /**
     * Only fragments created after this call see the new values. Pages already built keep the
     * Bundle they were given.
     */
    fun setData(deviceId: String, deviceName: String, deviceType: String, deviceUserName: String) {
        this.deviceId = deviceId
        this.deviceName = deviceName
        this.deviceType = deviceType
        this.deviceUserName = deviceUserName

    }

    override fun createFragment(position: Int): Fragment {

        return when (position) {

            0 -> {
                val deviceDetailsFragment =
                    DeviceDetailsFragment()
                // The profiles pages read "DeviceID" and "RES_NAME", while this page and the
                // groups page use "DeviceId" and "DeviceName". Each key must match what its
                // fragment reads.
                deviceDetailsFragment.arguments = Bundle().apply {
                    putString("DeviceId", deviceId)
                    putString("DeviceName", deviceName)
                    putString("DeviceType", deviceType)
                    putString("DeviceUserName", deviceUserName)
                    putBoolean("OriginScreen", true)
                }
                deviceDetailsFragment
            }

            1 -> {
                // With only two tabs, the second one is profiles when the user may only write configurations
                if (tabCount == 2 && userPermission.checkPermission(
                        UserPermission.Permission.WRITE,
                        UserPermission.Module.MDM_CONFIGURATION
                    )
                ) {
                    val manageProfileFragment =
                        ProfilesFragment()
                    manageProfileFragment.arguments = Bundle().apply {
                        putString("DeviceID", deviceId)
                        putString("RES_NAME", deviceName)
                    }
                    manageProfileFragment
                } else {
                    // Reached when there are 3 tabs, or 2 tabs with only group write granted.
                    // ViewPager2 asks only for positions below getItemCount, so a single-tab
                    // adapter never gets here.
                    val groupFragment = GroupsFragment()
                    groupFragment.arguments = Bundle().apply {
                        putString("DeviceId", deviceId)
                        putString("DeviceName", deviceName)
                    }
                    groupFragment
                }
            }

            else -> {
                // Only position 2 lands here, which exists just with 3 tabs, giving the order
                // details, groups, profiles.
                val manageProfileFragment =
                    ProfilesFragment()
                manageProfileFragment.arguments = Bundle().apply {
                    putString("DeviceID", deviceId)
                    putString("RES_NAME", deviceName)
                }
                manageProfileFragment
            }
        }
    }

    override fun getItemCount(): Int {
        return tabCount
    }
}
