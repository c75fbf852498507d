/*
 * Tests the groups list reached from the bottom navigation. It covers the title count, search on
 * the server, the group-type filter and its chips, long-press selection with delete, what a reader
 * may not do, and creating a group. Every test starts with groupsTab, which waits until six groups
 * are listed, so the counts below are measured from six.
 */
package com.calvodex.uem.mdm.ui.groups

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.Navigation
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The groups list and what starts from it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GroupsListTest : GroupsScreens() {

    @Test
    fun `the list shows the server's groups with their count in the title`() {
        groupsTab()
        assertEquals("Sales Phones", rows().first())
        // The title carries the number of groups, six here.
        assertEquals("Groups (6)", activity.supportActionBar!!.title)
    }

    @Test
    fun `search asks the server for matching groups`() {
        groupsTab()
        search("ware")
        StandIns.waitFor { rows() == listOf("Warehouse Tablets") }
        // The search goes to the server: some request's target must hold both mdm/groups? and
        // search=ware.
        assertTrue(server.received.any { it.target.contains("mdm/groups?") && it.target.contains("search=ware") })
    }

    @Test
    fun `a type filter shows its chip and that type only, and Clear all then Apply shows every group`() {
        groupsTab()
        clickMenu(R.id.filter_btn)
        // The type is typed into groupTypeAutoComplete; User Group leaves only Field Staff.
        activity.findViewById<TextView>(R.id.groupTypeAutoComplete).text = "User Group"
        activity.findViewById<Button>(R.id.apply).performClick()
        StandIns.waitFor { rows() == listOf("Field Staff") }
        assertEquals(listOf("User Group"), chips())

        clickMenu(R.id.filter_btn)
        // Clear all then Apply removes the filter. All six rows return, no chips remain, and the
        // newest groups request carries no group_type.
        activity.findViewById<Button>(R.id.clearAll).performClick()
        activity.findViewById<Button>(R.id.apply).performClick()
        StandIns.waitFor { rows().size == 6 }
        assertEquals(emptyList<String>(), chips())
        assertFalse(server.received.last { it.target.contains("mdm/groups?") }.target.contains("group_type"))
    }

    @Test
    fun `tapping the filter chip drops the filter`() {
        groupsTab()
        clickMenu(R.id.filter_btn)
        activity.findViewById<TextView>(R.id.groupTypeAutoComplete).text = "Device Group"
        activity.findViewById<Button>(R.id.apply).performClick()
        // Device Group leaves four of the six; tapping the first chip in filterChips drops the
        // filter, and all six return.
        StandIns.waitFor { rows().size == 4 }
        activity.findViewById<View>(R.id.filterChips).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        StandIns.waitFor { rows().size == 6 }
        assertEquals(emptyList<String>(), chips())
    }

    @Test
    fun `long-pressed groups are deleted on the server`() {
        groupsTab()
        row("Laptops").performLongClick()
        idle()
        clickMenu(R.id.delete_group)
        confirm()
        StandIns.waitFor { rows().size == 5 }
        assertFalse("Laptops" in rows())
        // substringBefore('?') strips any query, so the DELETE's path itself must end in
        // mdm/groups.
        assertTrue(server.received.any { it.method == "DELETE" && it.target.substringBefore('?').endsWith("mdm/groups") })
        // The selection has ended: create is offered again.
        assertTrue(menu(R.id.create_group).isVisible)
        assertFalse(menu(R.id.delete_group).isVisible)
    }

    @Test
    fun `selection swaps create for delete until the last group is unselected or back is pressed`() {
        groupsTab()
        assertTrue(menu(R.id.create_group).isVisible)
        row("Laptops").performLongClick()
        idle()
        assertTrue(menu(R.id.delete_group).isVisible)
        assertFalse(menu(R.id.create_group).isVisible)
        // Tapping the only selected row unselects it, which ends the selection and brings create
        // back.
        row("Laptops").performClick()
        idle()
        assertTrue(menu(R.id.create_group).isVisible)
        assertFalse(menu(R.id.delete_group).isVisible)

        row("Laptops").performLongClick()
        // Back while a row is selected ends the selection instead of navigating, so the
        // destination stays navigation_groups.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.navigation_groups, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)
        // Back emptied the selection: a new long-press and delete remove that group only.
        row("Kiosk Devices").performLongClick()
        idle()
        clickMenu(R.id.delete_group)
        confirm()
        StandIns.waitFor { rows().size == 5 }
        // Only Kiosk Devices is removed; Laptops, long-pressed before Back, is still listed
        // exactly once.
        assertEquals(listOf("Laptops"), rows().filter { it == "Laptops" })
    }

    @Test
    fun `a reader can neither select nor create groups`() {
        groupsTab("auditor@example.org")
        // The long-press is not consumed for a reader, and neither create nor delete is shown.
        assertFalse(row("Laptops").performLongClick())
        idle()
        assertFalse(menu(R.id.create_group).isVisible)
        assertFalse(menu(R.id.delete_group).isVisible)
    }

    @Test
    fun `create a device group with chosen members`() {
        groupsTab()
        clickMenu(R.id.create_group)
        StandIns.waitFor { activity.findViewById<View>(R.id.groupName) != null }
        activity.findViewById<TextView>(R.id.groupName).text = "Lobby Screens"
        activity.findViewById<TextView>(R.id.description).text = "Screens in the lobby"
        activity.findViewById<TextView>(R.id.groupType).text = "Device Group"
        // groupSelectionContainer opens the member picker; two picks and doneBtn return to the
        // form showing "2 members selected".
        activity.findViewById<View>(R.id.groupSelectionContainer).performClick()
        StandIns.waitFor { rows(R.id.items_list).size >= 2 }
        rows(R.id.items_list).take(2).forEach { row(it, R.id.items_list).performClick(); idle() }
        activity.findViewById<View>(R.id.doneBtn).performClick()
        StandIns.waitFor { activity.findViewById<TextView>(R.id.selectedMemberTextViewContent)?.text?.toString() == "2 members selected" }
        // action_btn creates the group: the list grows to seven, and the new row's secondary text
        // reports two devices.
        activity.findViewById<View>(R.id.action_btn).performClick()
        StandIns.waitFor { "Lobby Screens" in rows() }
        assertEquals("Groups (7)", activity.supportActionBar!!.title)
        assertEquals("Devices count 2", row("Lobby Screens").findViewById<TextView>(com.calvodex.uem.uisdk.R.id.item_secondary_text).text)
    }
}
