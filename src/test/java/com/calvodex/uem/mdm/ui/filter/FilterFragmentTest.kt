/*
 * Opens FilterFragment directly through the NavController with FilterFragmentArgs, then checks
 * which selector rows are visible for a group type and FilterType. It fills fields and reads back
 * the (FilterType, MDMFilters) pair from the activity-scoped FilterViewModel, which the caller can
 * still read after the filter screen has closed. setUp starts a server and the activity; tearDown
 * closes them in reverse order.
 */
package com.calvodex.uem.mdm.ui.filter

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.devices.MDMFilters
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import localserver.ManagementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The shared filter screen's rules: which fields a caller gets, and how the choice goes back. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FilterFragmentTest {

    private lateinit var server: ManagementServer
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server = StandIns.signedInBehindLicenceCheck()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        StandIns.close(controller)
        server.stop()
    }

    private fun open(groupTypeId: String?, type: FilterType, filters: MDMFilters = MDMFilters()): View {
        val nav = activity.findNavController(R.id.nav_host_fragment)
        // The args carry the group type id, which may be null, the type's id, and the filters to
        // start from.
        nav.navigate(R.id.filterFragment, FilterFragmentArgs(groupTypeId, type.id, filters).toBundle())
        val fragments = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // Waits for the fragment to be resumed, so its views and preset values are in place.
        StandIns.waitFor { fragments.fragments.any { it is FilterFragment && it.isResumed } }
        return fragments.fragments.first { it is FilterFragment }.requireView()
    }

    /**
     * Lists the selector rows that are VISIBLE, kept in this fixed order so assertions can compare
     * exact lists.
     */
    private fun View.shown() = listOf(R.id.selectPlatform, R.id.selectDeviceType, R.id.selectUnassignedDeviceType, R.id.selectUserType)
        .filter { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * setText with filter false sets the value without filtering, so no dropdown opens.
     */
    private fun View.pick(field: Int, value: String) = findViewById<AutoCompleteTextView>(field).setText(value, false)

    /**
     * The activity's instance; the tests expect the fragment's choice to appear there.
     */
    private fun result() = ViewModelProvider(activity)[FilterViewModel::class.java].filterResult.value

    @Test
    fun aDeviceGroupsMembersFilterByPlatformTypeAndUnassignedThroughTheSharedViewModel() {
        val screen = open(MDMEnumTypes.GroupType.DEVICE_GROUP.groupId, FilterType.GROUP_DETAIL)
        // A device group shows platform, device type and unassigned; the user-type row stays
        // hidden.
        assertEquals(listOf(R.id.selectPlatform, R.id.selectDeviceType, R.id.selectUnassignedDeviceType), screen.shown())
        screen.pick(R.id.platformAutoComplete, "Android")
        screen.pick(R.id.deviceTypeAutoComplete, "Tablet")
        screen.pick(R.id.unassignedDeviceTypeAutoComplete, "true")
        screen.findViewById<View>(R.id.apply).performClick()
        // Apply leaves the filter destination, and the result is read only after that.
        StandIns.waitFor { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id != R.id.filterFragment }
        // The picked texts come back as enum values, with unassigned kept as the string true.
        assertEquals(FilterType.GROUP_DETAIL to MDMFilters(MDMEnumTypes.DevicePlatformType.ANDROID, MDMEnumTypes.DeviceType.TABLET, "true"),
            result())
    }

    @Test
    fun profilesFilterByPlatformOnlyAndClearAllEmptiesTheChoice() {
        // Opened with iOS preset, and only the platform row showing.
        val screen = open(null, FilterType.PROFILE, MDMFilters(platform = MDMEnumTypes.DevicePlatformType.IOS))
        assertEquals(listOf(R.id.selectPlatform), screen.shown())
        assertEquals("iOS", screen.findViewById<AutoCompleteTextView>(R.id.platformAutoComplete).text.toString())
        // Clear All empties every field before Apply, so the result is an empty MDMFilters.
        screen.findViewById<View>(R.id.clearAll).performClick()
        screen.findViewById<View>(R.id.apply).performClick()
        // Waited on because the result is posted only after Apply.
        StandIns.waitFor { result() != null }
        assertEquals(FilterType.PROFILE to MDMFilters(), result())
    }
}
