/*
 * Drives the device search screen of MainActivity under Robolectric, against a ManagementServer
 * signed in through StandIns, and checks what the screen shows against names that deviceNames
 * selects from the server's own device records. Each test opens search from the device list menu.
 * It then types queries, picks filter chips or taps rows through the private helpers. Text results
 * are read from the view model's searchList, grouped by header. Paged results are read from the
 * DeviceListPagingAdapter snapshot. Every helper that triggers UI work idles the main looper
 * before the next step reads any state.
 */
package com.calvodex.uem.mdm.ui.search

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.actionslist.ActionsListBottomSheetFragment
import com.calvodex.uem.mdm.ui.devicedetails.pager.DeviceDetailViewPagerFragmentArgs
import com.calvodex.uem.mdm.ui.devices.DeviceListPagingAdapter
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.currentFragment
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.deviceNames
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.group
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.laidOut
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.navController
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.rowTexts
import com.calvodex.uem.mdm.ui.devices.DevicesTestSupport.userOf
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.search.FilterBottomSheetFragment
import com.calvodex.uem.uisdk.search.SearchSectionListItem
import com.google.android.material.chip.Chip
import localserver.ManagementServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Device search: text search, filters, recent searches, view more, and its exits, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    /**
     * Created fresh for each test in start and stopped in stop, so no server state carries from
     * one test to the next.
     */
    private lateinit var server: ManagementServer

    @Before
    fun start() {
        server = StandIns.signedInBehindLicenceCheck()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Runs every task queued on the paused main looper, so clicks and fragment transactions finish
     * before the next read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device list's search button opens the search screen. */
    private fun MainActivity.openSearch(): SearchFragment {
        // The click replaces the shown fragment, and the idle lets that transaction commit so
        // currentFragment returns the search screen.
        shadowOf(this).clickMenuItem(R.id.search_btn)
        idle()
        val search = currentFragment() as SearchFragment
        // searchView is nullable and only set after the fragment is shown, so the helper waits
        // before any caller types into it.
        StandIns.waitFor { search.searchView != null }
        return search
    }

    /** Types the query and lets the typing pause pass, as the screen waits for one before it searches. */
    private fun SearchFragment.type(query: String) {
        // Passing false sets the text without submitting it, so results can only come through the
        // typing-pause path.
        searchView!!.setQuery(query, false)
        // The real sleep lets wall-clock time pass, then idleFor advances the main looper's clock
        // by a second so any delayed posts run.
        Thread.sleep(800)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The result sections: header to its rows (device names, then "View More" where there are more). */
    private fun SearchFragment.sections(): Map<String, List<String>> {
        // Rows arrive flat: a header row opens a section, and later item and bottom rows join the
        // latest header. For example, a Devices header, two device rows and a View More row give
        // Devices mapped to the two names followed by View More.
        val sections = mutableMapOf<String, MutableList<String>>()
        // getValue throws if an item row comes before any header, so such an order fails the test.
        var current = ""
        searchViewModel.searchList.value.orEmpty().forEach { row ->
            row.headerText?.let { current = it; sections[it] = mutableListOf() }
            row.listItem?.let { sections.getValue(current) += it.primaryText }
            row.bottomText?.let { sections.getValue(current) += it }
        }
        return sections
    }

    /**
     * Only the first adapter inside the ConcatAdapter is read, cast to DeviceListPagingAdapter;
     * its loaded snapshot is mapped to primary texts.
     */
    private fun SearchFragment.pagedNames() =
        ((binding.searchRecyclerPagingView.adapter as ConcatAdapter).adapters[0] as DeviceListPagingAdapter)
            .snapshot().items.map { it.listItemDetails.primaryText }

    /**
     * Polls until the value matches and swallows a timeout from waitFor, then asserts, so a
     * mismatch reports expected and actual values instead of a bare timeout.
     */
    private fun <T> waitForValue(expected: T, actual: () -> T) {
        runCatching { StandIns.waitFor { actual() == expected } }
        assertEquals(expected, actual())
    }

    /**
     * Case-insensitive substring match on a string field; getString throws if the field is absent.
     */
    private fun JSONObject.has(field: String, part: String) = getString(field).contains(part, ignoreCase = true)

    @Test
    fun aSearchFindsTheServersDevicesByNameEmailSerialAndImei() {
        // setup takes the activity through create, start and resume, so the device list and its
        // menu exist before openSearch clicks.
        val search = Robolectric.buildActivity(MainActivity::class.java).setup().get().openSearch()

        search.type("Hana")
        // The expected Devices section holds names matching on device name, model or the user's
        // name, as selected from the server's data.
        val byName = deviceNames { it.has("device_name", "Hana") || it.has("model", "Hana") || userOf(it).has("user_name", "Hana") }
        val byEmail = deviceNames { userOf(it).has("user_email", "Hana") }
        waitForValue(mapOf("Devices" to byName, "Email" to byEmail)) { search.sections() }
        // Every row in the view model must have a laid-out row in the recycler, so nothing is
        // dropped between model and view.
        assertEquals(search.searchViewModel.searchList.value!!.size, search.binding.searchRecyclerView.rowTexts().size)

        // Each new query replaces the earlier sections, so the expected map holds only the Serial
        // number section.
        search.type("3596")
        waitForValue(mapOf("Serial number" to deviceNames { it.has("serial_number", "3596") })) { search.sections() }

        search.type("0000000014")
        // The imei field is a JSON array, so its string form is searched for the digits.
        waitForValue(mapOf("IMEI" to deviceNames { it.getJSONArray("imei").toString().contains("0000000014") })) { search.sections() }
    }

    /** Picks the item of the filter chip's sheet. */
    private fun SearchFragment.pick(chip: Int, item: String) {
        (binding.searchFilterChips.getChildAt(chip) as Chip).performClick()
        idle()
        // last() takes the most recently added filter sheet in the fragment manager.
        val sheet = parentFragmentManager.fragments.filterIsInstance<FilterBottomSheetFragment>().last()
        // laidOut is needed before reading children, since an unmeasured RecyclerView has no child
        // views to click.
        val rows = sheet.requireView().findViewById<RecyclerView>(com.calvodex.uem.uisdk.R.id.recyclerOptions).laidOut()
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(com.calvodex.uem.uisdk.R.id.txtTitle).text == item }.performClick()
        idle()
    }

    /** Taps the first section's "View More". */
    private fun SearchFragment.viewMore() {
        // The rows are laid out first, then the row whose nested texts include View More is
        // clicked.
        val results = binding.searchRecyclerView.laidOut()
        (0 until results.childCount).map { results.getChildAt(it) }
            .first { v -> (v as? android.view.ViewGroup)?.let { texts(it) }.orEmpty().contains("View More") }.performClick()
        idle()
    }

    /** The device a swipe on the paged list's first row opens the actions sheet of. */
    private fun SearchFragment.swipeFirstPagedRow(): String? {
        // The swipe needs a holder at adapter position 0; the !! fails the test if the paged list
        // has not bound it.
        val paged = binding.searchRecyclerPagingView.laidOut()
        StandIns.swipeRight(paged, paged.findViewHolderForAdapterPosition(0)!!)
        idle()
        // The actions sheet is found by SearchFragment.ACTIONS_TAG, and its DeviceName argument
        // names the swiped device.
        val sheet = parentFragmentManager.findFragmentByTag(SearchFragment.ACTIONS_TAG) as ActionsListBottomSheetFragment
        return sheet.requireArguments().getString("DeviceName")
    }

    @Test
    fun eachFilterNarrowsTheListAsTheServerSays() {
        val search = Robolectric.buildActivity(MainActivity::class.java).setup().get().openSearch()

        // Chip 0 is the platform filter; the test expects the iOS choice to match platform_type_id
        // "1".
        search.pick(0, "iOS")
        waitForValue(deviceNames { it.getString("platform_type_id") == "1" }) { search.pagedNames() }
        // The same choice again clears the filter.
        search.pick(0, "iOS")
        // Chip 1 is the device type filter, with Tablet expected to match device_type "2"; the
        // second pick of each choice clears it before the next chip.
        search.pick(1, "Tablet")
        waitForValue(deviceNames { it.getString("device_type") == "2" }) { search.pagedNames() }
        search.pick(1, "Tablet")
        search.pick(2, "Personal")
        waitForValue(deviceNames { it.getString("owned_by") == "Personal" }) { search.pagedNames() }
        search.pick(2, "Personal")

        (search.binding.searchFilterChips.getChildAt(3) as Chip).performClick()
        idle()
        // The group chip's sheet shows a ListView from the app's own layout, not the recycler that
        // pick reads, so it is driven by hand.
        val groups = search.parentFragmentManager.fragments.filterIsInstance<FilterBottomSheetFragment>().last()
            .requireView().findViewById<ListView>(R.id.listView)
        // The group list's adapter is set asynchronously, so the test waits before counting it.
        StandIns.waitFor { groups.adapter != null }
        val warehouse = group("Warehouse Tablets")
        // The position is found by name through the fragment's groupAdapter, then clicked on the
        // sheet's ListView.
        val position = (0 until groups.adapter.count).first { search.groupAdapter.getItem(it).name == "Warehouse Tablets" }
        groups.performItemClick(null, position, 0)
        idle()
        val members = warehouse.getJSONArray("members").toString()
        // Each device id is searched for in quotes within the members array, so an id that is a
        // prefix of another does not match.
        waitForValue(deviceNames { members.contains("\"${it.getString("device_id")}\"") }) { search.pagedNames() }
    }

    @Test
    fun aResultOpensTheDeviceAndStaysAmongTheRecentSearches() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var search = activity.openSearch()
        search.type("Hana")
        // Waits for at least one Devices result before laying out rows to click.
        StandIns.waitFor { search.sections()["Devices"].orEmpty().isNotEmpty() }
        val results = search.binding.searchRecyclerView.laidOut()
        (0 until results.childCount).map { results.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.primary_text)?.text == "iPhone-Hana-03" }.performClick()
        idle()
        // A result tap navigates to device details with that device's id, name, type and user as
        // the arguments.
        assertEquals(R.id.deviceDetailsFragment, activity.navController().currentDestination!!.id)
        assertEquals(
            DeviceDetailViewPagerFragmentArgs("3000000003", "iPhone-Hana-03", "Smartphone", "Hana Kobayashi"),
            DeviceDetailViewPagerFragmentArgs.fromBundle(activity.currentFragment().requireArguments())
        )

        // A new visit to the search screen reads the recent searches back from storage.
        activity.navController().popBackStack(R.id.navigation_devices, false)
        idle()
        search = activity.openSearch()
        val recent = search.binding.recentSearchView
        assertTrue(recent.isShown)
        // Recent rows read newest first, and the text after " | " is dropped so only each title is
        // compared; the tapped device comes before the typed query.
        assertEquals(listOf("iPhone-Hana-03", "Hana"), recent.rowTexts().map { it.substringBefore(" | ") })
        recent.laidOut().getChildAt(0).performClick()
        idle()
        // A recent device entry opens the details again with the same device id.
        assertEquals("3000000003", activity.currentFragment().requireArguments().getString("deviceId"))
    }

    @Test
    fun viewMoreShowsTheWholeSectionWhoseRowsSwipeToTheActionsSheet() {
        val search = Robolectric.buildActivity(MainActivity::class.java).setup().get().openSearch()
        search.type("Android")
        val android = deviceNames { it.has("device_name", "Android") || it.has("model", "Android") || userOf(it).has("user_name", "Android") }
        // A section shows four rows, then a row for the rest.
        waitForValue(mapOf("Devices" to android.take(4) + "View More")) { search.sections() }

        // View More switches to the paged list, which should then hold the whole section.
        search.viewMore()
        assertTrue(search.binding.searchRecyclerPagingView.isShown)
        waitForValue(android) { search.pagedNames() }
        assertEquals(android.first(), search.swipeFirstPagedRow())
    }

    /** After a filter's list, a search whose only section is Email: its View More rows swipe (they threw, the filter's list acting). */
    @Test
    fun viewMoreAfterAFilterSwipesTheRowsShown() {
        // The Android platform chip is set before typing, so the search runs with that filter
        // active.
        val search = Robolectric.buildActivity(MainActivity::class.java).setup().get().openSearch()
        search.pick(0, "Android")
        search.type("example.org")
        // Expected names combine platform_type_id "2" from the filter with the email match.
        val byEmail = deviceNames { it.getString("platform_type_id") == "2" && userOf(it).has("user_email", "example.org") }
        waitForValue(mapOf("Email" to byEmail.take(4) + "View More")) { search.sections() }
        search.viewMore()
        waitForValue(byEmail) { search.pagedNames() }
        assertEquals(byEmail.first(), search.swipeFirstPagedRow())
    }

    /**
     * Collects the text of every TextView under a view, depth first; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun recentSearchesKeepTheSevenNewestWithoutRepeats() {
        // Built directly on the Robolectric application without the screen, so only the
        // recent-search list logic runs.
        val model = SearchViewModel(RuntimeEnvironment.getApplication())
        (1..8).forEach { model.addRecentSearch(SearchSectionListItem(listItem = ListItemDetails("query $it"))) }
        // Re-adding query 5 moves it to the front instead of repeating it; after eight adds with a
        // limit of seven, query 1 has dropped out, giving 5, 8, 7, 6, 4, 3, 2.
        model.addRecentSearch(SearchSectionListItem(listItem = ListItemDetails("query 5")))
        assertEquals(listOf(5, 8, 7, 6, 4, 3, 2).map { "query $it" }, model.recentSearch.map { it.listItem!!.primaryText })
    }
}
