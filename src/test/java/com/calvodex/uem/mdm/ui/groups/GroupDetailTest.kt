/*
 * Drives the group detail screen end to end: each test signs in, opens a group from the list with
 * openGroup, then acts through the toolbar menu, long clicks, swipes, the filter screen or Back.
 * It then checks the rows, the tab titles, the title bar and the requests the server recorded. The
 * helpers and the server and activity fields come from GroupsScreens, whose After method stops the
 * server, so every test must reach groupsTab first, here always through openGroup. Member counts
 * double as readiness checks: a test waits for an exact row count before touching rows, and a
 * changed count or tab title shows that the server's answer reached the screen.
 */
package com.calvodex.uem.mdm.ui.groups

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.groups.actions.addmembers.AddMembersFragment
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.uem.mdm.ui.groups.members.detail.GroupInfoBottomSheetFragment
import com.calvodex.uem.mdm.ui.profiles.ProfilesFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread

/** A group's detail pager (members tab and the detail menu) and what starts from it. */
@RunWith(RobolectricTestRunner::class)
class GroupDetailTest : GroupsScreens() {

    /** Opens the group from the list, on its members tab. */
    private fun openGroup(name: String, members: Int, email: String = StandIns.ADMIN) {
        groupsTab(email)
        row(name).performClick()
        // The expected member count is also what tells that the detail screen has loaded, so a
        // wrong count leaves this wait unmet; groupsTab has already waited for the six groups, so
        // row(name) can find the group.
        StandIns.waitFor { rows(R.id.itemList).size == members }
    }

    @Test
    fun `a group opens on its members with the counts on the tabs`() {
        // Sales Phones is expected with five devices and three profiles, which the tab titles
        // carry as "Devices (5)" and "Profiles (3)".
        openGroup("Sales Phones", 5)
        assertEquals("Sales Phones", activity.supportActionBar!!.title)
        // The tab titles fill in only once the counts arrive, so they are waited for rather than
        // read at once.
        StandIns.waitFor { tabs().firstOrNull() == "Devices (5)" }
        assertEquals("Profiles (3)", tabs()[1])
        // The profiles tab shows the group's profiles.
        activity.findViewById<TabLayout>(R.id.detailTabLayout).getTabAt(1)!!.select()
        // The profiles tab's rows sit in the ProfilesFragment's own list, laid out through
        // sheetRows; the fragment's view is null until the pager creates it, hence the safe calls.
        StandIns.waitFor { shown<ProfilesFragment>()?.view?.let { sheetRows(it, R.id.itemList).size } == 3 }
        assertTrue("Passcode Policy" in sheetRows(shown<ProfilesFragment>()!!.requireView(), R.id.itemList).map { it.title() })
        // Up leads back to the list, with no sheet on the way.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // idle lets the navigation started by Up finish before the destination and any open sheet
        // are checked.
        idle()
        assertNull(shown<GroupInfoBottomSheetFragment>())
        assertEquals(R.id.navigation_groups, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun `back first empties the member selection, selected members are removed on the server and the selection ends`() {
        openGroup("Sales Phones", 5)
        // The first member is selected and then deselected by Back; the second is the one removed.
        val (first, member) = rows(R.id.itemList).take(2)
        row(first, R.id.itemList).performLongClick()
        idle()
        // With a selection active, Back must clear it rather than leave the screen: the normal
        // menu returns with group info visible, and the title goes back to the group name.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(menu(R.id.group_info).isVisible)
        assertEquals("Sales Phones", activity.supportActionBar!!.title)

        row(member, R.id.itemList).performLongClick()
        idle()
        // Sales Phones holds devices, so only the device removal item appears, not the user one.
        assertTrue(menu(R.id.remove_devices).isVisible)
        assertFalse(menu(R.id.remove_users).isVisible)
        clickMenu(R.id.remove_devices)
        confirm()
        // Five members less the one removed gives four; the first member staying shows that Back's
        // earlier deselection held, since a still selected first row would have been removed too.
        StandIns.waitFor { rows(R.id.itemList).size == 4 }
        assertFalse(member in rows(R.id.itemList))
        assertTrue(first in rows(R.id.itemList))
        StandIns.waitFor { tabs().firstOrNull() == "Devices (4)" }
        // Once the removal has ended, the selection mode's item is hidden again.
        assertFalse(menu(R.id.remove_devices).isVisible)
    }

    @Test
    fun `a pull to refresh ends the member selection`() {
        openGroup("Sales Phones", 5)
        row(rows(R.id.itemList).first(), R.id.itemList).performLongClick()
        idle()
        assertTrue(menu(R.id.remove_devices).isVisible)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The spinner stopping means the reload has ended before the menu is checked.
        StandIns.waitFor { !refresh.isRefreshing }
        assertFalse(menu(R.id.remove_devices).isVisible)
    }

    @Test
    fun `a swipe removes one member`() {
        openGroup("Warehouse Tablets", 4)
        val member = rows(R.id.itemList).first()
        // The slow swipe brings up the confirmation, and confirm accepts it; four members become
        // three.
        swipe(member, R.id.itemList)
        confirm()
        StandIns.waitFor { rows(R.id.itemList).size == 3 }
        assertFalse(member in rows(R.id.itemList))
    }

    @Test
    fun `the group's counts that come once a member's device is open leave the app standing`() {
        openGroup("Warehouse Tablets", 4)
        // removed is swiped away, and opened is the member whose device screen is opened while the
        // group's reload is still pending.
        val (removed, opened) = rows(R.id.itemList).take(2)
        swipe(removed, R.id.itemList)
        // The server is held from its answer to the removal on, so the counts asked for then come late.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The watcher polls every millisecond until either latch reaches zero. Once the server has
        // recorded a DELETE, it counts down held and keeps the server's monitor while it waits on
        // release, for at most 20 seconds. Being a daemon thread, it never keeps the JVM alive.
        thread(isDaemon = true) {
            while (held.count > 0L && release.count > 0L) {
                synchronized(server) { if (server.received.any { it.method == "DELETE" }) { held.countDown(); release.await(20, SECONDS) } }
                Thread.sleep(1)
            }
        }
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Anything reported to the test thread's uncaught-exception handler is collected here
        // instead of being lost; the previous handler is put back in finally.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            confirm()
            // held at zero with the refresh spinner running means the removal was answered and the
            // reload of the counts is waiting on the held server.
            StandIns.waitFor { held.count == 0L && activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
            // The device screen opens while that reload is pending; release then lets the late
            // answer arrive with the device screen in front.
            row(opened, R.id.itemList).performClick()
            idle()
            release.countDown()
            // The device screen's "Groups (" tab title shows that it loaded after the late answer.
            StandIns.waitFor { tabs().any { it.startsWith("Groups (") } }
        } finally {
            // A second countDown does nothing once the latch is at zero, and it frees the watcher
            // if an earlier step threw.
            release.countDown()
            main.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list puts any collected crash into the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun `a directory group offers neither changes nor swipes`() {
        // Engineering is a directory group with two members.
        openGroup("Engineering", 2)
        StandIns.waitFor { menu(R.id.group_info)?.isVisible == true }
        // Group info stays, but modify, add members and delete are all hidden.
        listOf(R.id.modify_group, R.id.add_members, R.id.delete_group).forEach { assertFalse(menu(it).isVisible) }
        val member = rows(R.id.itemList).first()
        swipe(member, R.id.itemList)
        // A swipe on a directory group's member must bring up no confirmation dialog.
        assertEquals(null, shown<com.calvodex.uem.uisdk.fragmentdialog.CustomDialog>())
    }

    @Test
    fun `a reader gets only the group's info, search and filter, and no swipe`() {
        // The auditor address signs in as the reader this test is about.
        openGroup("Sales Phones", 5, "auditor@example.org")
        StandIns.waitFor { menu(R.id.group_info)?.isVisible == true }
        listOf(R.id.modify_group, R.id.add_members, R.id.associate_profile, R.id.delete_group, R.id.upgrade_profile, R.id.disassociate_profile)
            .forEach { assertFalse(menu(it).isVisible) }
        // performLongClick returns false when no listener handled the click, so no selection
        // starts for a reader.
        assertFalse(row(rows(R.id.itemList).first(), R.id.itemList).performLongClick())
        swipe(rows(R.id.itemList).first(), R.id.itemList)
        assertEquals(null, shown<com.calvodex.uem.uisdk.fragmentdialog.CustomDialog>())
    }

    @Test
    fun `delete from the detail menu removes the group and the list no longer shows it`() {
        openGroup("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.delete_group)?.isVisible == true }
        clickMenu(R.id.delete_group)
        confirm()
        // The list held six groups after groupsTab; deleting one leaves five.
        StandIns.waitFor { rows().size == 5 }
        assertFalse("Kiosk Devices" in rows())
    }

    @Test
    fun `add members picks available devices and adds them to the group`() {
        openGroup("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.add_members)?.isVisible == true }
        clickMenu(R.id.add_members)
        // Available devices load into the add screen's own list, items_list, not the members'
        // itemList.
        StandIns.waitFor { rows(R.id.items_list).size >= 2 }
        val picked = rows(R.id.items_list).take(2)
        // Each pick is idled so the selection count in the title is updated before the next click.
        picked.forEach { row(it, R.id.items_list).performClick(); idle() }
        assertEquals("2 devices selected", activity.supportActionBar!!.title)
        activity.findViewById<View>(R.id.doneBtn).performClick()
        // The add screen closes after a delay, so this wait also advances the looper clock; two
        // members plus two picks make four.
        waitWithClock { rows(R.id.itemList).size == 4 }
        assertTrue(rows(R.id.itemList).containsAll(picked))
    }

    @Test
    fun `back before added members' screen closes by itself leaves the group standing`() {
        openGroup("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.add_members)?.isVisible == true }
        clickMenu(R.id.add_members)
        StandIns.waitFor { rows(R.id.items_list).isNotEmpty() }
        row(rows(R.id.items_list).first(), R.id.items_list).performClick()
        val done = activity.findViewById<View>(R.id.doneBtn)
        done.performClick()
        // Done leaves the button unclickable while its work runs; once it is clickable again, Back
        // comes before the screen's delayed close.
        StandIns.waitFor { done.isClickable }
        activity.onBackPressedDispatcher.onBackPressed()
        // Two seconds of looper time let any close the add screen scheduled run after Back; the
        // group detail pager must still be the destination.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(R.id.groupDetailViewPagerFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun `back as add members' first rows show, with the next page starting, leaves the group standing`() {
        openGroup("Laptops", 0)
        // With zero members, openGroup's count wait can pass before the detail screen shows, since
        // rows returns an empty list for a hidden list; the visible add-members item is what marks
        // the screen ready.
        StandIns.waitFor { menu(R.id.add_members)?.isVisible == true }
        clickMenu(R.id.add_members)
        // Showing the first page's rows starts the next page (24 devices, 20 a page); Back comes at once.
        StandIns.waitFor { rows(R.id.items_list).size == 20 }
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The add screen must be gone after Back, even with the next page's load in flight.
        assertNull(shown<AddMembersFragment>())
    }

    @Test
    fun `a filter on add members asks the server for those devices and shows as a chip`() {
        openGroup("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.add_members)?.isVisible == true }
        clickMenu(R.id.add_members)
        StandIns.waitFor { rows(R.id.items_list).size >= 2 }
        clickMenu(R.id.filter_btn)
        // The filter screen is open once its platform field is shown.
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete)?.isShown == true }
        activity.findViewById<TextView>(R.id.platformAutoComplete).text = "Android"
        activity.findViewById<Button>(R.id.apply).performClick()
        // The add screen's chip group is filter_chips, unlike the members list's default
        // filterChips.
        StandIns.waitFor { chips(R.id.filter_chips) == listOf("Android") && rows(R.id.items_list).isNotEmpty() }
        assertTrue(rows(R.id.items_list).all { it.startsWith("Android") })
        // The last available-devices request must carry the chosen platform as a query parameter.
        assertTrue(server.received.last { "include=available" in it.target }.target.contains("platform_type=2"))
    }

    @Test
    fun `modify from the detail menu renames the group and the title follows`() {
        openGroup("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.modify_group)?.isVisible == true }
        clickMenu(R.id.modify_group)
        // The edit form opens with the current name filled in, which the wait confirms before the
        // name is replaced.
        StandIns.waitFor { activity.findViewById<TextView>(R.id.groupName)?.text?.toString() == "Kiosk Devices" }
        activity.findViewById<TextView>(R.id.groupName).text = "Kiosks"
        activity.findViewById<View>(R.id.action_btn).performClick()
        StandIns.waitFor { activity.supportActionBar!!.title == "Kiosks" }
        // The next group opened shows its own name.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Up returns to the groups list; the group opened next must show its own name, not the
        // renamed title.
        StandIns.waitFor { "Sales Phones" in rows() }
        row("Sales Phones").performClick()
        StandIns.waitFor { rows(R.id.itemList).size == 5 }
        assertEquals("Sales Phones", activity.supportActionBar!!.title)
    }

    @Test
    fun `the detail menu's info shows the group`() {
        openGroup("Sales Phones", 5)
        StandIns.waitFor { menu(R.id.group_info)?.isVisible == true }
        clickMenu(R.id.group_info)
        // The info sheet is Compose content in its own window, so its texts are read across every
        // window.
        StandIns.waitFor { "Phones used by the sales team" in composeTexts() }
        // Turned, the sheet still shows the group.
        turn()
        StandIns.waitFor { "Phones used by the sales team" in composeTexts() }
    }

    @Test
    fun `a user group member shows the user's details`() {
        openGroup("Field Staff", 3)
        row(rows(R.id.itemList).first(), R.id.itemList).performClick()
        // Field Staff is a user group; the user's details include an email address, which the "@"
        // check looks for.
        StandIns.waitFor { composeTexts().any { it.contains("@") } }
        turn()
        StandIns.waitFor { composeTexts().any { it.contains("@") } }
    }

    @Test
    fun `searching members asks the server`() {
        openGroup("Sales Phones", 5)
        search("Hana")
        // Two of the five members match, and the recorded request shows that the matching happened
        // on the server.
        StandIns.waitFor { rows(R.id.itemList).size == 2 }
        assertTrue(server.received.any { it.target.contains("include=memberdetails") && it.target.contains("search=Hana") })
    }

    @Test
    fun `a member filter from the filter screen asks the server for those members and shows as a chip`() {
        openGroup("Sales Phones", 5)
        clickMenu(R.id.filter_btn)
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete)?.isShown == true }
        activity.findViewById<TextView>(R.id.platformAutoComplete).text = "Android"
        activity.findViewById<Button>(R.id.apply).performClick()
        // Three of the five members are Android devices; the chip and the rows are waited for
        // together.
        StandIns.waitFor { rows(R.id.itemList).size == 3 && chips().isNotEmpty() }
        assertEquals(listOf("Android"), chips())
        assertTrue(rows(R.id.itemList).all { it.startsWith("Android") })
        // The last member request must carry the chosen platform as a query parameter.
        assertTrue(server.received.last { "include=memberdetails" in it.target }.target.contains("platform_type=2"))
    }
}
