/*
 * Tests which actions the swipe-opened actions sheet offers, depending on the signed-in user and
 * the group, and what Info and Modify lead to. actions swipes a row, waits until the
 * GroupActionsFragment sheet has rows, and returns them in their shown order. Because of that, the
 * list assertions also check the order of the actions.
 */
package com.calvodex.uem.mdm.ui.groups

import android.view.View
import android.widget.TextView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.groups.actions.list.GroupActionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The group actions sheet a swipe on the list opens, and what its actions start. */
@RunWith(RobolectricTestRunner::class)
class GroupActionsTest : GroupsScreens() {

    private fun actions(group: String): List<View> {
        swipe(group)
        StandIns.waitFor { shown<GroupActionsFragment>()?.view?.let { sheetRows(it).isNotEmpty() } == true }
        return sheetRows(shown<GroupActionsFragment>()!!.requireView())
    }

    @Test
    fun `a reader sees only the info action`() {
        groupsTab("auditor@example.org")
        assertEquals(listOf("Group info"), actions("Sales Phones").map { it.title() })
    }

    @Test
    fun `the actions sheet offers only info for a directory group and everything for an editable one`() {
        groupsTab()
        assertEquals(listOf("Group info"), actions("Engineering").map { it.title() })
        // The first sheet is dismissed so that shown finds the next swipe's sheet, not this one.
        shown<GroupActionsFragment>()!!.dismiss()
        assertEquals(
            listOf("Group info", "Add devices", "Modify group", "Associate profile", "Delete group"),
            actions("Sales Phones").map { it.title() }
        )
    }

    @Test
    fun `the actions sheet's info shows the group`() {
        groupsTab()
        actions("Sales Phones").first { it.title() == "Group info" }.performClick()
        // The info shows as Compose text in its own window, so it is read through composeTexts
        // rather than by view ids.
        StandIns.waitFor { "Phones used by the sales team" in composeTexts() }
        assertTrue("Sales Phones" in composeTexts())
    }

    @Test
    fun `modify from the actions sheet renames the group on the server`() {
        groupsTab()
        actions("Kiosk Devices").first { it.title() == "Modify group" }.performClick()
        StandIns.waitFor { activity.findViewById<TextView>(R.id.groupName)?.text?.toString() == "Kiosk Devices" }
        assertEquals("Modify group", activity.supportActionBar!!.title)
        activity.findViewById<TextView>(R.id.groupName).text = "Kiosks"
        activity.findViewById<View>(R.id.action_btn).performClick()
        StandIns.waitFor { "Kiosks" in rows() }
        // The rename must have reached the server as a PUT whose target contains mdm/groups/4005.
        assertTrue(server.received.any { it.method == "PUT" && it.target.contains("mdm/groups/4005") })
    }
}
