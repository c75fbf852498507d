/*
 * Robolectric tests of the Profiles tab inside a group's and a device's detail pager, and of a
 * profile's detail screen. They build on GroupsScreens, whose activity, server and helpers
 * (groupsTab, memberDevice, menu, clickMenu, confirm, swipe, composeTexts and more) they use.
 * groupProfiles opens a group and selects its second tab, and deviceProfiles opens a member device
 * and selects its third tab. The tests then select, filter, upgrade or disassociate profiles and
 * check the server's DELETE and POST paths, the menu items' visibility and the navigation
 * destination. The local helpers read rows from the shown ProfilesFragment after a fixed-size
 * layout pass, so waits can poll them.
 */
package com.calvodex.uem.mdm.ui.profiles

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.groups.GroupsScreens
import com.calvodex.uem.mdm.ui.groups.members.detail.GroupInfoBottomSheetFragment
import com.calvodex.uem.mdm.ui.profiles.detail.ProfileDetailFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.calvodex.uem.uisdk.R as UiR

/** The Profiles tab of a group's and of a device's pager, and a profile's detail, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTabTest : GroupsScreens() {

    /**
     * Returns null while no ProfilesFragment is shown, which makes profileRows return an empty
     * list instead of failing, so waits keep polling.
     */
    private fun tab(): View? = shown<ProfilesFragment>()?.view

    private fun profileRows(): List<View> {
        val list = tab()?.findViewById<RecyclerView>(R.id.itemList) ?: return emptyList()
        // Lays the list out at a fixed phone size so RecyclerView creates its child rows without a
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun profiles() = profileRows().map { it.title() }

    private fun profile(name: String) = profileRows().first { it.title() == name }

    private fun selectTab(index: Int) = activity.findViewById<TabLayout>(R.id.detailTabLayout).getTabAt(index)!!.select()

    /** From the groups list: the group, then its Profiles tab. */
    private fun groupProfiles(name: String, members: Int, email: String = StandIns.ADMIN) {
        groupsTab(email)
        row(name).performClick()
        // Waits for the group's member count, which shows the detail has loaded, before switching
        // tabs.
        StandIns.waitFor { rows(R.id.itemList).size == members }
        selectTab(1)
        StandIns.waitFor { profiles().isNotEmpty() }
    }

    /** From a group's members: the device, then its Profiles tab. */
    private fun deviceProfiles(group: String, members: Int, device: String) {
        memberDevice(group, members, device)
        selectTab(2)
        StandIns.waitFor { profiles().isNotEmpty() }
    }

    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    @Test
    fun `a platform filter from the filter screen narrows the tab and its chip clears it`() {
        groupProfiles("Sales Phones", 5)
        clickMenu(R.id.filter_btn)
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete)?.isShown == true }
        activity.findViewById<TextView>(R.id.platformAutoComplete).text = "iOS"
        activity.findViewById<Button>(R.id.apply).performClick()
        // No profile of this group is for iOS, so the empty layout shows; removing the chip brings
        // back all three.
        StandIns.waitFor { tab()?.findViewById<View>(R.id.clEmptyLayout)?.isShown == true }
        val chips = tab()!!.findViewById<ChipGroup>(R.id.filterChips)
        assertEquals("iOS", (chips.getChildAt(0) as TextView).text.toString())
        chips.getChildAt(0).performClick()
        StandIns.waitFor { profiles().size == 3 }
    }

    @Test
    fun `long-pressed profiles are disassociated from the group on the server`() {
        groupProfiles("Sales Phones", 5)
        // A long press starts a selection and a later tap adds to it, which shows the disassociate
        // and upgrade actions.
        profile("Store App Configuration").performLongClick()
        profile("Data Usage Cap").performClick()
        idle()
        assertTrue(menu(R.id.disassociate_profile).isVisible && menu(R.id.upgrade_profile).isVisible)
        clickMenu(R.id.disassociate_profile)
        confirm()
        StandIns.waitFor { profiles() == listOf("Passcode Policy") }
        assertFalse(menu(R.id.disassociate_profile).isVisible)
        // Each profile kind has its own DELETE endpoint; the group's id, 4001, appears in the
        // app-configuration path.
        assertEquals(listOf("/api/v1/mdm/groups/4001/app_configurations/profiles", "/api/mdm/datausage/profiles/groups"),
            server.received.filter { it.method == "DELETE" }.map { it.target.substringBefore('?') })
        // The selection has ended: a tap opens the profile.
        profile("Passcode Policy").performClick()
        idle()
        assertEquals(R.id.profileDetailFragment, destination())
    }

    @Test
    fun `after a profile's detail and back, a selection is still disassociated after confirmation`() {
        groupProfiles("Sales Phones", 5)
        profile("Passcode Policy").performClick()
        idle()
        assertEquals(R.id.profileDetailFragment, destination())
        activity.onBackPressedDispatcher.onBackPressed()
        // Waits for the rows and for the group's info menu item, so the group pager's menu is back
        // before the selection starts.
        StandIns.waitFor { profiles().size == 3 && menu(R.id.group_info) != null }
        profile("Passcode Policy").performLongClick()
        profile("Data Usage Cap").performClick()
        idle()
        clickMenu(R.id.disassociate_profile)
        // Disassociating must not open the group info sheet.
        assertNull(shown<GroupInfoBottomSheetFragment>())
        confirm()
        // Of the three profiles, only Store App Configuration remains after the two are removed.
        StandIns.waitFor { profiles() == listOf("Store App Configuration") }
    }

    @Test
    fun `a reader can't select profiles`() {
        // Signed in as a reader, a long press starts no selection.
        groupProfiles("Sales Phones", 5, "auditor@example.org")
        profile("Store App Configuration").performLongClick()
        idle()
        assertFalse(menu(R.id.disassociate_profile).isVisible)
    }

    @Test
    fun `only the outdated profile offers the upgrade, which brings the group to the profile's latest version`() {
        groupProfiles("Sales Phones", 5)
        // Secondary text reads "platform | Version: n"; only Passcode Policy, the first row, shows
        // the upgrade icon.
        assertEquals(listOf("Android | Version: 3", "Android | Version: 2", "- | Version: 1"),
            profileRows().map { it.findViewById<TextView>(UiR.id.item_secondary_text).text.toString() })
        assertEquals(listOf(true, false, false), profileRows().map { it.findViewById<View>(UiR.id.list_action_icon).isShown })
        profile("Passcode Policy").findViewById<View>(UiR.id.list_action_icon).performClick()
        confirm()
        StandIns.waitFor { profileRows().none { it.findViewById<View>(UiR.id.list_action_icon).isShown } }
        // The upgrade is a POST to the group's profiles path.
        assertTrue(server.received.any { it.method == "POST" && it.target.substringBefore('?').endsWith("mdm/groups/4001/profiles") })
    }

    @Test
    fun `a group's profile opens to its version, its association and how far it has reached the devices`() {
        groupProfiles("Sales Phones", 5)
        profile("Passcode Policy").performClick()
        idle()
        // The admin's name marks that the detail's content has loaded.
        StandIns.waitFor { "Alex Admin" in composeTexts() }
        val texts = composeTexts()
        listOf("Six digit passcode for Android", "Latest version", "Applied version", "Not applicable").forEach { assertTrue(texts.toString(), it in texts) }
        assertEquals("Passcode Policy", activity.supportActionBar!!.title)
    }

    @Test
    fun `the group's menu still acts on the group from its profiles tab`() {
        groupProfiles("Kiosk Devices", 2)
        StandIns.waitFor { menu(R.id.delete_group)?.isVisible == true }
        clickMenu(R.id.delete_group)
        confirm()
        // Deleting the group from the Profiles tab's menu leaves five groups, none named Kiosk
        // Devices.
        StandIns.waitFor { rows().size == 5 }
        assertFalse("Kiosk Devices" in rows())
    }

    @Test
    fun `a device's profiles tab lists its profiles, its platform filter narrows them and Up leads back`() {
        deviceProfiles("Sales Phones", 5, "Android-Priya-01")
        assertEquals(listOf("Passcode Policy"), profiles())
        // The device's profiles come from a tree POST.
        assertTrue(server.received.any { it.method == "POST" && "mdm/devices/tree/1" in it.target })
        clickMenu(R.id.filter_btn)
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete)?.isShown == true }
        activity.findViewById<TextView>(R.id.platformAutoComplete).text = "iOS"
        activity.findViewById<Button>(R.id.apply).performClick()
        StandIns.waitFor { tab()?.findViewById<View>(R.id.clEmptyLayout)?.isShown == true }
        assertEquals("iOS", (tab()!!.findViewById<ChipGroup>(R.id.filterChips).getChildAt(0) as TextView).text.toString())
        // Up from the device goes to the group's detail without opening the group info sheet.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertNull(shown<GroupInfoBottomSheetFragment>())
        assertEquals(R.id.groupDetailViewPagerFragment, destination())
    }

    @Test
    fun `after the groups tab a device's profiles tab has its own menu, where a selection is disassociated, and back there the filter is the groups'`() {
        deviceProfiles("Sales Phones", 5, "iPhone-Hana-03")
        selectTab(1)
        StandIns.waitFor { menu(R.id.search_btn)?.isVisible == true }
        selectTab(2)
        // Search is in the group tab's menu, not the device Profiles tab's.
        StandIns.waitFor { menu(R.id.search_btn)?.isVisible == false }
        profile("Guest Wi-Fi").performLongClick()
        idle()
        assertTrue(menu(R.id.disassociate_profile).isVisible)
        // A device's profiles have no upgrade item at all: the menu lookup returns null.
        assertNull(menu(R.id.upgrade_profile))
        clickMenu(R.id.disassociate_profile)
        confirm()
        StandIns.waitFor { profiles() == listOf("Corporate Wi-Fi") }
        assertTrue(server.received.any { it.method == "DELETE" && it.target.substringBefore('?').endsWith("mdm/devices/3000000003/profiles") })
        selectTab(1)
        StandIns.waitFor { menu(R.id.search_btn)?.isVisible == true }
        clickMenu(R.id.filter_btn)
        // Back on the groups tab, the filter action opens the groups filter.
        assertEquals(R.id.groupFilterFragment, destination())
    }

    @Test
    fun `a device's profile opens to its version detail, from its upgrade badge too, as only a group's profiles are upgraded`() {
        deviceProfiles("Sales Phones", 5, "iPhone-Hana-03")
        profile("Corporate Wi-Fi").findViewById<View>(UiR.id.list_action_icon).performClick()
        idle()
        assertTrue(shown<ProfileDetailFragment>() != null)
        StandIns.waitFor { "Office Wi-Fi for iOS devices" in composeTexts() }
        // No POST to a group's path (other than tree requests) means the badge opened the detail
        // and upgraded nothing.
        assertTrue(server.received.none { it.method == "POST" && "mdm/groups/" in it.target && "tree" !in it.target })
    }

    @Test
    fun `a swipe disassociates a profile from the device, and the empty tab leads to associating another`() {
        deviceProfiles("Sales Phones", 5, "Android-Priya-01")
        // A swipe and a confirmation remove the device's only profile, which leaves the empty tab
        // with its association action.
        swipe("Passcode Policy", R.id.itemList)
        confirm()
        StandIns.waitFor { tab()?.findViewById<View>(R.id.actionTitle)?.isShown == true }
        assertTrue(server.received.any { it.method == "DELETE" && it.target.substringBefore('?').endsWith("mdm/devices/3000000001/profiles") })
        tab()!!.findViewById<View>(R.id.actionTitle).performClick()
        idle()
        assertEquals(R.id.profileAssociationViewPagerFragment, destination())
    }
}
