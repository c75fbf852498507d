/*
 * Drives MainActivity under Robolectric against a ManagementServer from
 * StandIns.signedInBehindLicenceCheck, checking the device list and its count, the swipe actions
 * sheet, a device's detail tabs and recent activities, the list for a chosen app account, and
 * where the list's menu shows. start() clears the MAAUtil instance and starts a server before each
 * test, and stop() stops it afterwards. Tests that need another admin, app accounts or a failing
 * server stop that server first and, where they need one, start their own. Expected names and
 * counts come from the seed through DevicesTestSupport, so the assertions follow the seed.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.actionslist.ActionsListBottomSheetFragment
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.currentFragment
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.deviceNames
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.devices
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.laidOut
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.navController
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.rowTexts
import androidx.lifecycle.ViewModelProvider
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailPagerViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import localserver.ManagementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device list, a device's pager with its overview, and its recent activities, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class DeviceFragmentTest {

    /**
     * Reassigned by tests that sign in differently; stop() only stops whichever server is assigned
     * last, so a test must stop the old one before replacing it.
     */
    private lateinit var server: ManagementServer

    @Before
    fun start() {
        // The chosen app account is kept in memory too; each test's app opens with none, as a new process does.
        MAAUtil.setCurrentInstance(null)
        // Started before any activity is built, so main() finds the server running unless a test
        // stops it first.
        server = StandIns.signedInBehindLicenceCheck()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so its first destination is
     * already in place when a test reads the NavController.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.deviceList(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // laidOut() is called inside the condition, so every check measures and lays out the list
        // again, and rows bound after data arrives become child views.
        StandIns.waitFor { list.laidOut().childCount > 0 }
        return list
    }

    @Test
    fun theListShowsTheServersDevicesWithTheirCount() {
        val activity = main()
        // The devices tab is the destination after start; the !! fails the test if the graph has
        // no current destination.
        assertEquals(R.id.navigation_devices, activity.navController().currentDestination!!.id)
        val list = activity.deviceList()
        // The second page comes as the first one is shown.
        StandIns.waitFor { list.laidOut().adapter!!.itemCount == devices.size }
        // snapshot() holds the paged items loaded so far; comparing them with every seed name in
        // seed order shows both pages arrived, with nothing repeated or reordered.
        assertEquals(deviceNames { true }, (list.adapter as DeviceListPagingAdapter).snapshot().items.map { it.listItemDetails.primaryText })
        // The title counts all seed devices: with ten seeded devices it reads Devices (10).
        assertEquals("Devices (${devices.size})", activity.supportActionBar!!.title)
        // rowTexts joins a row's visible non-empty texts with " | ", so the first row shows device
        // name, user and model in that order.
        assertEquals("Android-Priya-01 | Priya Raman | Pixel 8", list.rowTexts().first())
    }

    @Test
    fun aListTheServerCannotGiveSaysSo() {
        // With the server stopped before the activity exists, the very first device request fails.
        server.stop()
        val activity = main()
        val topic = activity.findViewById<View>(R.id.emptyViewDevice).findViewById<TextView>(R.id.txtTopic)
        StandIns.waitFor { topic.text.toString() == activity.getString(R.string.unable_to_fetch_devices) }
        // On that failure the refresh layout holding the list is gone and only the empty view's
        // topic is left.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.refreshLayout).visibility)
    }

    @Test
    fun aSwipeOpensTheDevicesActionsSheet() {
        val activity = main()
        val list = activity.deviceList()
        // Swipes the third row (adapter position 2); the !! fails the test if no row is bound at
        // that position.
        StandIns.swipeRight(list, list.findViewHolderForAdapterPosition(2)!!)
        // Idling the main looper runs the swipe callbacks and commits the sheet's fragment
        // transaction.
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is added to the devices fragment's parent fragment manager; single() also
        // fails if the swipe opened two sheets.
        val sheet = activity.currentFragment().parentFragmentManager.fragments.filterIsInstance<ActionsListBottomSheetFragment>().single()
        // The sheet's arguments carry the swiped device's id, platform and name as strings under
        // these keys.
        assertEquals(listOf("3000000003", "IOS", "iPhone-Hana-03"),
            listOf("DeviceId", "PlatformType", "DeviceName").map { sheet.requireArguments().getString(it) })
    }

    @Test
    fun aDeviceOpensToItsTabsWithTheServersCountsAndItsDetailRowsAndRecentActivities() {
        val activity = main()
        // Row 0 is the seed's first device; a click on the row's root view opens its details.
        activity.deviceList().getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.deviceDetailsFragment, activity.navController().currentDestination!!.id)

        // Priya's phone is in the device group Sales Phones, the one group its Groups tab lists (the user group Field
        // Staff, Priya's, is not the phone's).
        val tabs = activity.findViewById<TabLayout>(R.id.detailTabLayout)
        // The tab count is awaited because the tab labels carry the server's group and profile
        // counts.
        StandIns.waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("Overview", "Groups (1)", "Profiles (1)"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })

        // The overview page may be built again as the tabs settle: its list is looked up each time.
        val expected = listOf("Model | Pixel 8", "Serial number | SN48213570", "OS version | 14", "Manufacturer | Google")
        // shown is assigned inside the condition, so the last read is still there for the header
        // check once the wait ends.
        var shown = emptyList<String>()
        // The ?. and orEmpty cover moments when the overview list is not attached; containment is
        // used because the list also holds a header and other rows.
        StandIns.waitFor { shown = activity.findViewById<RecyclerView>(R.id.detailsList)?.rowTexts().orEmpty(); expected.all { it in shown } }
        // The section header is always the first row.
        assertEquals("DEVICE SUMMARY", shown.first())

        // The link on the overview leads to the device's recent activities screen.
        activity.findViewById<TextView>(R.id.viewActivitiesTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.recentActivitiesFragment, activity.navController().currentDestination!!.id)
        val commands = activity.findViewById<RecyclerView>(R.id.recentActivitiesRecyclerView)
        // The adapter is set only once the screen is built; three rows are awaited because the
        // first three are checked.
        StandIns.waitFor { commands.adapter != null && commands.rowTexts().size >= 3 }
        // Each row: the command, its time, its status.
        val shownCommands = commands.rowTexts().map { it.split(" | ") }
        // Only the first and last fields are compared, leaving out the time in the middle; the
        // size check below makes sure that field is there.
        assertEquals(listOf("Locate Device" to "Success", "Remote Lock" to "Success", "Scan Now" to "Success"), shownCommands.map { it.first() to it.last() })
        assertTrue(shownCommands.all { it.size == 3 })
    }

    @Test
    fun forAnAdminWhoWritesOnlyConfigurationsTheSecondTabIsProfiles() {
        server.stop()
        // A server signed in as this admin; the previous one was stopped on the line before.
        server = StandIns.signedInBehindLicenceCheck("configurator@example.org")
        val activity = main()
        activity.deviceList().getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.detailTabLayout)
        // Without a groups tab only two tabs appear.
        StandIns.waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("Overview", "Profiles (1)"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        // Shown, the tab is the profiles page (index 2) to the profiles fragment that waits for it.
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // fragmentShown holds a page index rather than the tab position: tab 1 here maps to page
        // 2, the profiles page.
        assertEquals(2, ViewModelProvider(activity)[DeviceDetailPagerViewModel::class.java].fragmentShown.value)
    }

    @Test
    fun withAppAccountsTheListNamesTheChosenAccountAndAsksForItsDevices() {
        server.stop()
        // With maa = true the app opens on the account chooser rather than the device list.
        server = StandIns.signedInBehindLicenceCheck(maa = true)
        val activity = main()
        // The app opens on the account chooser; the second account is chosen.
        val accounts = activity.findViewById<RecyclerView>(R.id.maaInstanceSelectionRecyclerView)
        StandIns.waitFor { accounts.laidOut().childCount == 2 }
        // The button's id comes from the uisdk module's R, not the app's.
        accounts.getChildAt(1).findViewById<View>(com.calvodex.uem.uisdk.R.id.goToInstanceBtn).performClick()
        StandIns.waitFor { activity.navController().currentDestination!!.id == R.id.navigation_devices }
        // The list and its count are the chosen account's devices only.
        val list = activity.deviceList()
        // Seed devices whose app_account_id is ma-102, in seed order, are the expected list for
        // the chosen account.
        val retail = deviceNames { it.optString("app_account_id") == "ma-102" }
        // Equality rather than a count, so a device from another account fails the wait.
        StandIns.waitFor { (list.adapter as DeviceListPagingAdapter).snapshot().items.map { it.listItemDetails.primaryText } == retail }
        assertEquals("Devices (${retail.size})", activity.supportActionBar!!.title)
        val chooser = activity.findViewById<TextView>(R.id.maa_choose_account)
        // The toolbar's account chooser is visible and shows the chosen account's name.
        assertEquals(View.VISIBLE to "Retail Stores", chooser.visibility to chooser.text.toString())
        // The last device-list request the server received carried the chosen account's id in its
        // Mdm_instance header.
        assertEquals("ma-102", server.received.last { "mdm/devices?" in it.target }.header("Mdm_instance"))
        // Tapping the chooser returns to the account selection destination.
        chooser.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.maaInstanceSelectionFragment, activity.navController().currentDestination!!.id)
    }

    /** The device list's menu leaves with the list: it is not on the account chooser the app opens on, nor on Settings (its items threw there). */
    @Test
    fun theDeviceListsMenuIsOnlyOnTheDeviceList() {
        server.stop()
        server = StandIns.signedInBehindLicenceCheck(maa = true)
        val activity = main()
        // Idles the looper first so a pending menu update has run, then tells whether the toolbar
        // menu holds the list's search item.
        val shown = { shadowOf(Looper.getMainLooper()).idle(); activity.actionToolbar.menu.findItem(R.id.search_btn) != null }
        assertFalse(shown())
        val accounts = activity.findViewById<RecyclerView>(R.id.maaInstanceSelectionRecyclerView)
        StandIns.waitFor { accounts.laidOut().childCount == 2 }
        // The first account this time; for the menu, which account is chosen does not matter.
        accounts.getChildAt(0).findViewById<View>(com.calvodex.uem.uisdk.R.id.goToInstanceBtn).performClick()
        StandIns.waitFor { activity.navController().currentDestination!!.id == R.id.navigation_devices }
        assertTrue(shown())
        // Selecting Settings through the bottom navigation, as a tap would, replaces the list;
        // after that the search item must be gone.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
        assertFalse(shown())
    }
}
