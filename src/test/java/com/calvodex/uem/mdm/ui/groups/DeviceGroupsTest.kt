package com.calvodex.uem.mdm.ui.groups

import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import com.calvodex.uem.mdm.ui.groups.actions.association.views.GroupSelection
import com.calvodex.uem.mdm.ui.groups.actions.association.views.SelectedGroup
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A device's Groups tab in the device pager, and associating the device with groups. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class DeviceGroupsTest : GroupsScreens() {

    /** From the groups list: a group's member device, then its Groups tab. */
    private fun deviceGroups(group: String, members: Int, device: String) {
        // memberDevice returns only after a tab titled "Groups (" exists, so the tabs are in place
        // when index 1 is selected; before that, getTabAt could return null and the !! would
        // throw.
        memberDevice(group, members, device)
        activity.findViewById<TabLayout>(R.id.detailTabLayout).getTabAt(1)!!.select()
    }

    @Test
    fun `a device's groups tab lists the device groups it belongs to, and Up leads back`() {
        deviceGroups("Sales Phones", 5, "Android-Priya-01")
        waitWithClock { rows() == listOf("Sales Phones") }
        // A POST to a target containing that path must have reached the server by now; any
        // matching entry in server.received counts, whatever its order.
        assertTrue(server.received.any { it.method == "POST" && it.target.contains("mdm/devices/tree/102") })
        // The filter action must navigate to groupFilterFragment; Back then returns to the tab,
        // which must still list only Sales Phones.
        clickMenu(R.id.filter_btn)
        assertEquals(R.id.groupFilterFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        activity.onBackPressedDispatcher.onBackPressed()
        waitWithClock { rows() == listOf("Sales Phones") }
        // Up leaves the device altogether and lands on groupDetailViewPagerFragment, the group
        // pager the device was opened from.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertEquals(R.id.groupDetailViewPagerFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun `a swipe disassociates the group, and the empty tab leads to associating the device with the groups left selected`() {
        // Kiosk Devices is this device's only group, so disassociating it leaves the tab empty,
        // and the empty state offers actionTitle.
        deviceGroups("Kiosk Devices", 2, "Chromebook-Ada-07")
        waitWithClock { rows() == listOf("Kiosk Devices") }
        swipe("Kiosk Devices")
        confirm()
        StandIns.waitFor { activity.findViewById<android.view.View>(R.id.actionTitle)?.isShown == true }
        activity.findViewById<android.view.View>(R.id.actionTitle).performClick()

        // The association pager: available groups; after the associated tab, a search narrows the available one.
        StandIns.waitFor { available().contains("Laptops") }
        val pages = activity.findViewById<TabLayout>(R.id.detailTabLayout)
        // Each select is idled so the page change settles before the next one, leaving the
        // available page at index 0 in front for the search.
        pages.getTabAt(1)!!.select(); idle()
        pages.getTabAt(0)!!.select(); idle()
        search("Lap")
        StandIns.waitFor { available() == listOf("Laptops") }
        // Collapsing the action view clears the SearchView's query, so the list awaited after the
        // filter reflects the platform filter alone.
        menu(R.id.search_btn).collapseActionView()
        // A platform filter keeps the groups with devices of that platform; tap two, associate.
        clickMenu(R.id.filter_btn)
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete)?.isShown == true }
        // The platform is typed straight into platformAutoComplete rather than picked from a
        // dropdown.
        activity.findViewById<android.widget.TextView>(R.id.platformAutoComplete).text = "Android"
        activity.findViewById<View>(R.id.apply).performClick()
        StandIns.waitFor { available() == listOf("Sales Phones", "Warehouse Tablets") }
        assertEquals(listOf("Android"), chips())
        // Each tap is idled so associateBtn's count updates before the next one; two picks read
        // "Associate groups(2)".
        listOf("Warehouse Tablets", "Sales Phones").forEach { associateRow(it).performClick(); idle() }
        val button = activity.findViewById<android.widget.TextView>(R.id.associateBtn)
        assertEquals("Associate groups(2)", button.text.toString())
        // The selected tab lists the picks, and a tap there takes one out.
        activity.findViewById<TabLayout>(R.id.detailTabLayout).getTabAt(2)!!.select()
        StandIns.waitFor { shown<SelectedGroup>()?.view?.let { sheetRows(it, R.id.itemList).size } == 2 }
        // Tapping Sales Phones on the selected page drops it from the picks, so the button count
        // goes from 2 to 1.
        sheetRows(shown<SelectedGroup>()!!.requireView(), R.id.itemList).first { it.title() == "Sales Phones" }.performClick()
        idle()
        assertEquals("Associate groups(1)", button.text.toString())
        button.performClick()
        // waitWithClock lets the association screen close after its delay; the device's tab then
        // shows Warehouse Tablets alone, since Kiosk Devices was disassociated.
        waitWithClock { rows() == listOf("Warehouse Tablets") }
    }

    @Test
    fun `back right after an association leaves the device standing`() {
        deviceGroups("Kiosk Devices", 2, "Chromebook-Ada-07")
        waitWithClock { rows() == listOf("Kiosk Devices") }
        swipe("Kiosk Devices")
        confirm()
        StandIns.waitFor { activity.findViewById<View>(R.id.actionTitle)?.isShown == true }
        activity.findViewById<View>(R.id.actionTitle).performClick()
        StandIns.waitFor { available().contains("Laptops") }
        associateRow("Laptops").performClick()
        idle()
        val button = activity.findViewById<View>(R.id.associateBtn)
        // Back is pressed while associateBtn is still on screen, right after the association has
        // started.
        button.performClick()
        StandIns.waitFor { button.isShown }
        activity.onBackPressedDispatcher.onBackPressed()
        // Three seconds of looper time let any delayed close run after Back; the device details
        // must still be the destination, not a screen further back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(R.id.deviceDetailsFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        // The association still reaches the server: the device's tab ends up listing Laptops.
        StandIns.waitFor { rows() == listOf("Laptops") }
    }

    /**
     * Finds the GroupSelection page whose arguments hold IS_AVAILABLE_GROUP as true and returns
     * its row titles, with a null title becoming an empty string; with no such page or no view
     * yet, the result is an empty list.
     */
    private fun available(): List<String> = fragments().filterIsInstance<GroupSelection>()
        .firstOrNull { it.arguments?.getBoolean(GroupSelection.IS_AVAILABLE_GROUP) == true }?.view
        ?.let { page -> sheetRows(page, R.id.itemList).map { it.title().orEmpty() } }.orEmpty()

    /**
     * Works like row() on itemList: rows() lays the list out so its children exist, then the first
     * child whose primary_text equals title is returned. first throws NoSuchElementException if
     * none matches.
     */
    private fun associateRow(title: String): android.view.View {
        rows(R.id.itemList)
        val recycler = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.itemList)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.primary_text)?.text?.toString() == title }
    }
}
