/*
 * Robolectric tests of the profile association screen, which MainActivity reaches from a group's
 * detail menu or from a device row's swipe actions, signed in behind the licence check. The
 * associate helper starts the server and keeps it in a field that @After stops, then navigates the
 * way a user would. The helpers tab, rows and tap find the pager's page fragments by their "f"
 * tags. They lay each list out at a fixed phone size so that RecyclerView binds its rows without a
 * real window. The tests check the order and paths of the POSTs in the server's log, the rows on
 * each tab, the count on the associate button and the navigation destination after the success or
 * failure message.
 */
package com.calvodex.uem.mdm.ui.profiles

import android.os.Looper
import android.view.View
import android.graphics.drawable.ColorDrawable
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvodex.uem.mdm.MainActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.actionslist.ActionsListBottomSheetFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calvodex.uem.mdm.ui.profiles.association.ProfileAssociationViewPagerFragment
import com.calvodex.uem.mdm.ui.profiles.pagingsource.ProfileSourcePoint
import localserver.ManagementServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Associating profiles with a group or a device, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class ProfileAssociationTest {

    /**
     * Nullable because associate creates the server; if a test fails before that, stop() has
     * nothing to stop.
     */
    private var server: ManagementServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** Opens the association as a user does: from a group's detail menu, or from the actions a device's row swipes out. */
    private fun associate(name: String, source: ProfileSourcePoint): MainActivity {
        server = StandIns.signedInBehindLicenceCheck()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Any source other than GROUPS uses the list shown at start and swipes that device's row.
        if (source == ProfileSourcePoint.GROUPS) {
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_groups
            listRow({ activity.findViewById(R.id.recyclerView) }, name).performClick()
            // The group detail loads asynchronously, so the test waits for its associate menu item
            // to become visible before using it.
            StandIns.waitFor { activity.actionToolbar.menu.findItem(R.id.associate_profile)?.isVisible == true }
            activity.actionToolbar.menu.performIdentifierAction(R.id.associate_profile, 0)
        } else {
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            // A right swipe on the row opens the actions; idling the looper lets the bottom sheet
            // attach.
            StandIns.swipeRight(list, list.getChildViewHolder(listRow({ list }, name)))
            shadowOf(Looper.getMainLooper()).idle()
            // The sheet is a child of the navigation host fragment, and single() fails if there is
            // not exactly one sheet.
            val sheet = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
                .filterIsInstance<ActionsListBottomSheetFragment>().single()
            listRow({ sheet.requireView().findViewById(R.id.recycler_view) }, "Associate profile").performClick()
        }
        // Waits first for the pager's view, then for the first tab's rows, so every test starts on
        // a loaded list.
        StandIns.waitFor { activity.pagerOrNull()?.view != null }
        StandIns.waitFor { activity.rows(0).isNotEmpty() }
        return activity
    }

    /** The row of a list with that title, once the list shows it. */
    private fun listRow(listNow: () -> RecyclerView, title: String): View {
        // The list is fetched again on each poll through listNow, because the view can be replaced
        // while the test waits.
        var row: View? = null
        StandIns.waitFor {
            val list = listNow()
            // Measures the list exactly at 1080 by 6000 and lays it out, so RecyclerView creates
            // its child rows even though no window draws it.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 6000)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.primary_text)?.text?.toString() == title }
            row != null
        }
        return row!!
    }

    /**
     * Returns null while the pager is not among the navigation host's fragments, so waits can poll
     * it without throwing.
     */
    private fun MainActivity.pagerOrNull(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
            .firstOrNull { it is ProfileAssociationViewPagerFragment }

    private fun MainActivity.pager(): Fragment = pagerOrNull()!!

    private fun MainActivity.tab(index: Int): View {
        val pagerView = pager().requireView().findViewById<ViewPager2>(R.id.detailViewPager)
        // Switches the page first; the page's fragment only exists once the adapter has created it
        // under the tag "f" plus the index.
        pagerView.currentItem = index
        StandIns.waitFor { pager().childFragmentManager.findFragmentByTag("f$index")?.view != null }
        return pager().childFragmentManager.findFragmentByTag("f$index")!!.requireView()
    }

    /** The rows' titles on a tab, laid out as on a phone screen. */
    private fun MainActivity.rows(index: Int): List<String> {
        val list = tab(index).findViewById<RecyclerView>(R.id.itemList)
        // With no animator, removed rows leave childCount at once instead of lingering while they
        // animate out.
        list.itemAnimator = null
        // A height of 4000 fits every row on these lists, so childCount covers all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.primary_text).text.toString() }
    }

    private fun MainActivity.tap(index: Int, title: String) {
        // Called for its layout pass, so the row exists before the search below.
        rows(index)
        val list = tab(index).findViewById<RecyclerView>(R.id.itemList)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.primary_text).text == title }.performClick()
        // Runs the click's queued work, so the selection has updated before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.associateButton() = pager().requireView().findViewById<TextView>(R.id.associateBtn)

    /** One profile of each kind goes to the group, each kind to its own endpoint. */
    @Test
    fun profilesOfEachKindAreAssociatedWithAGroup() {
        val activity = associate("Field Staff", ProfileSourcePoint.GROUPS)
        listOf("Windows Restrictions", "Store App Configuration", "Data Usage Cap").forEach { activity.tap(0, it) }
        // The button's label ends with the selection count in parentheses; three taps give "(3)".
        StandIns.waitFor { activity.associateButton().text.endsWith("(3)") }
        activity.associateButton().performClick()
        // The button showing again marks the end of the association call.
        StandIns.waitFor { activity.associateButton().visibility == View.VISIBLE }

        // Drops query strings and keeps the /mdm/ paths that are not tree requests, leaving only
        // the association POSTs in the order they were sent.
        val posts = server!!.received.filter { it.method == "POST" }.map { it.target.substringBefore('?') }
        assertEquals(
            listOf("/api/v1/mdm/groups/profiles", "/api/v1/mdm/groups/app_configurations/profiles", "/api/mdm/datausage/profiles/groups"),
            posts.filter { "/mdm/" in it && "tree" !in it }
        )
        // The second tab goes from Corporate Wi-Fi and Mail Settings to five rows, with the three
        // new profiles listed between those two.
        StandIns.waitFor { activity.rows(1).size == 5 }
        assertEquals(listOf("Corporate Wi-Fi", "Windows Restrictions", "Store App Configuration", "Data Usage Cap", "Mail Settings"),
            activity.rows(1))
        // The screen goes back once the success message has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(R.id.groupDetailViewPagerFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    /** Back right after a successful association leaves the group standing once the success message's time is up. */
    @Test
    fun backRightAfterAnAssociationLeavesTheGroupStanding() {
        val activity = associate("Field Staff", ProfileSourcePoint.GROUPS)
        activity.tap(0, "Guest Wi-Fi")
        activity.associateButton().performClick()
        StandIns.waitFor { activity.associateButton().visibility == View.VISIBLE }
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(R.id.groupDetailViewPagerFragment, activity.destination())
    }

    /** The search and the platform filter narrow the available list; the filter shows as a chip that clears it. */
    @Test
    fun availableProfilesAreSearchedAndFiltered() {
        val activity = associate("Field Staff", ProfileSourcePoint.GROUPS)
        val search = activity.actionToolbar.menu.findItem(R.id.search_btn)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("wi-fi", true)
        // "wi-fi" matches two of the seven profiles; collapsing the search brings back all seven.
        StandIns.waitFor { activity.rows(0) == listOf("Guest Wi-Fi", "Corporate Wi-Fi") }
        search.collapseActionView()
        StandIns.waitFor { activity.rows(0).size == 7 }

        activity.actionToolbar.menu.performIdentifierAction(R.id.filter_btn, 0)
        StandIns.waitFor { activity.findViewById<View>(R.id.platformAutoComplete) != null }
        activity.findViewById<AutoCompleteTextView>(R.id.platformAutoComplete).setText("Android", false)
        activity.findViewById<View>(R.id.apply).performClick()
        // Applying the filter leaves the filter screen, so the test waits for the pager to come
        // back before it reads rows.
        StandIns.waitFor { activity.pagerOrNull()?.view != null }
        StandIns.waitFor { activity.rows(0) == listOf("Passcode Policy", "Store App Configuration", "Data Usage Cap") }
        val chips = activity.tab(0).findViewById<ChipGroup>(R.id.filterChips)
        assertEquals("Android", (chips.getChildAt(0) as Chip).text)
        // Clicking the chip clears the Android filter, and the list returns to seven rows.
        chips.getChildAt(0).performClick()
        StandIns.waitFor { activity.rows(0).size == 7 }
    }

    /**
     * One selection across the tabs: a tap toggles it, the selected tab takes a profile back out, the button counts,
     * and a failed association leaves it for another try.
     */
    @Test
    fun theSelectionIsSharedByTheTabs() {
        val activity = associate("Field Staff", ProfileSourcePoint.GROUPS)
        // With nothing selected, the button does not take clicks.
        assertEquals(false, activity.associateButton().isClickable)
        activity.tap(0, "Guest Wi-Fi")
        activity.tap(0, "Chrome Kiosk")
        activity.tap(1, "Mail Settings")
        // Tapping Chrome Kiosk a second time deselects it: Guest Wi-Fi and Mail Settings remain,
        // in the order they were picked.
        activity.tap(0, "Chrome Kiosk")
        assertEquals(listOf("Guest Wi-Fi", "Mail Settings"), activity.rows(2))
        assertTrue(activity.associateButton().text.endsWith("(2)"))

        // A tap on the third tab takes Guest Wi-Fi out of the selection, and the count drops from
        // 2 to 1.
        activity.tap(2, "Guest Wi-Fi")
        assertEquals(listOf("Mail Settings"), activity.rows(2))
        assertTrue(activity.associateButton().text.endsWith("(1)"))
        activity.rows(0)
        val guest = activity.tab(0).findViewById<RecyclerView>(R.id.itemList).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.primary_text).text == "Guest Wi-Fi" }
        }
        // A transparent background is how the first tab shows that Guest Wi-Fi is no longer
        // selected.
        assertEquals(android.graphics.Color.TRANSPARENT, (guest.background as ColorDrawable).color)

        // A failed association keeps the screen and the selection for another try.
        server!!.stop()
        // With the server stopped, the association request fails.
        activity.associateButton().performClick()
        StandIns.waitFor { activity.associateButton().visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After the message's two seconds the screen is still the association screen, and the
        // selection is unchanged.
        assertEquals(R.id.profileAssociationViewPagerFragment, activity.destination())
        assertEquals(listOf("Mail Settings"), activity.rows(2))
    }

    /** A device takes its profiles on its own path. */
    @Test
    fun profilesAreAssociatedWithADevice() {
        val activity = associate("Android-Priya-01", ProfileSourcePoint.DEVICES)
        // The device's first tab lists only two profiles.
        assertEquals(listOf("Store App Configuration", "Data Usage Cap"), activity.rows(0))
        activity.tap(0, "Store App Configuration")
        activity.associateButton().performClick()
        StandIns.waitFor { activity.associateButton().visibility == View.VISIBLE }
        // The device's id appears in the path; the last POST that is not a tree request is the
        // association itself.
        assertEquals("/api/v1/mdm/devices/3000000001/app_configurations/profiles",
            server!!.received.last { it.method == "POST" && "tree" !in it.target }.target.substringBefore('?'))
        StandIns.waitFor { activity.rows(1) == listOf("Passcode Policy", "Store App Configuration") }
    }

    private fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination!!.id
}
