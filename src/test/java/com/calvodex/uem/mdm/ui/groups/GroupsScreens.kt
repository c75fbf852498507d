/*
 * Base class for the groups screen tests: groupsTab signs in, launches MainActivity and opens the
 * groups tab. The helpers then read and drive the screen through real views: laid-out list rows,
 * toolbar menu items, chip groups, the detail tab titles and the Compose text of every window. A
 * test must call groupsTab, directly or through a helper that does, before anything else, since it
 * sets server and activity and the After method stops the server. The main looper runs only when a
 * helper idles it, so most helpers idle after acting, and waits on asynchronous work go through
 * StandIns.waitFor or waitWithClock.
 */
package com.calvodex.uem.mdm.ui.groups

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.feedbackkit.ComposeNodes
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import localserver.ManagementServer
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import com.calvodex.uem.uisdk.R as UiR

/** Drives the groups screens as a user does: signed in behind the licence check, from the bottom navigation. */
abstract class GroupsScreens {

    /**
     * Set by groupsTab; tests read the requests it received, and it is stopped after each test.
     */
    protected lateinit var server: ManagementServer
    /**
     * Replaced by turn, so a reference kept across a turn points at the destroyed activity.
     */
    protected lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun stopServer() {
        // Throws if groupsTab never ran, because server is then still uninitialised.
        server.stop()
    }

    protected fun groupsTab(email: String = StandIns.ADMIN) {
        server = StandIns.signedInBehindLicenceCheck(email)
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is selected.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_groups
        // Every test here starts from six groups, and later counts, such as five after a delete,
        // are taken from this.
        StandIns.waitFor { rows().size == 6 }
    }

    /** Turns the device: the system recreates the screen from its saved state. */
    protected fun turn() {
        // Views and fragments looked up before the turn belong to the old instance;
        // controller.get() hands back the new one.
        controller.recreate()
        activity = controller.get()
    }

    /** From the groups list: a group's member device, once its tabs have settled with the device's counts. */
    protected fun memberDevice(group: String, members: Int, device: String) {
        // The same path as opening a group, then a device member; the device screen's "Groups ("
        // tab marks its counts as loaded.
        groupsTab()
        row(group).performClick()
        StandIns.waitFor { rows(R.id.itemList).size == members }
        row(device, R.id.itemList).performClick()
        StandIns.waitFor { tabs().any { it.startsWith("Groups (") } }
    }

    /** The titles of the rows a list shows. */
    protected fun rows(list: Int = R.id.recyclerView): List<String> {
        // Returns an empty list when the list is missing or hidden, so a wait on a count of zero
        // can pass on a screen without that list.
        val recycler = activity.findViewById<RecyclerView>(list)?.takeIf { it.isShown } ?: return emptyList()
        // Measuring and laying out by hand, into 1080 by 4000 pixels, makes the recycler bind
        // rows; only attached children are read, so rows beyond that height are not listed.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(UiR.id.primary_text)?.text?.toString() }
    }

    protected fun row(title: String, list: Int = R.id.recyclerView): View {
        // Called for its layout side effect, so the children are bound before they are searched.
        rows(list)
        val recycler = activity.findViewById<RecyclerView>(list)
        // first throws when no bound row has that title.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(UiR.id.primary_text)?.text?.toString() == title }
    }

    /**
     * Runs the main looper's tasks that are already due without moving its clock, so delayed work
     * stays pending.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Like StandIns.waitFor, with the main looper's clock running, for screens that close after a delay. */
    protected fun waitWithClock(condition: () -> Boolean) =
        StandIns.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    /**
     * findItem returns null for an item the current menu lacks, hence the safe calls in tests.
     */
    protected fun menu(id: Int) = activity.actionToolbar.menu.findItem(id)

    protected fun clickMenu(id: Int) {
        // The first idle applies pending menu updates before the item is looked up; the second
        // runs the work the action started.
        idle()
        activity.actionToolbar.menu.performIdentifierAction(id, 0)
        idle()
    }

    protected fun search(query: String) {
        // Expanding first makes the SearchView live; the true passed to setQuery submits the
        // query.
        menu(R.id.search_btn).expandActionView()
        (menu(R.id.search_btn).actionView as SearchView).setQuery(query, true)
        idle()
    }

    /**
     * Empty when the screen has no such chip group; each chip is read as a TextView.
     */
    protected fun chips(id: Int = R.id.filterChips): List<String> = activity.findViewById<ChipGroup>(id)?.let { group ->
        (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }
    }.orEmpty()

    /**
     * Depth first: each fragment comes before its own child fragments.
     */
    protected fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * The last added match in that order, so a newer fragment of the same type wins.
     */
    protected inline fun <reified T : Fragment> shown(): T? = fragments().filterIsInstance<T>().lastOrNull { it.isAdded }

    /** Taps the positive button of the confirmation DialogManager shows. */
    protected fun confirm() {
        // Showing a dialog fragment is asynchronous, so this waits until its view exists before
        // clicking.
        StandIns.waitFor { shown<CustomDialog>()?.view != null }
        shown<CustomDialog>()!!.requireView().findViewById<Button>(UiR.id.positive_btn).performClick()
    }

    /** A slow right swipe across most of the row, as the lists' swipe helper needs. */
    protected fun swipe(title: String, list: Int = R.id.recyclerView) {
        val recycler = activity.findViewById<RecyclerView>(list)
        val target = row(title, list)
        val y = (target.top + target.bottom) / 2f
        // With a 1080-pixel list, the finger goes down at x 270 and moves 648 pixels to x 918 in
        // ten 300 ms steps, three seconds in all.
        val startX = recycler.width / 4f
        val dx = recycler.width * 0.6f
        val down = SystemClock.uptimeMillis()
        var time = down
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, startX, y, 0))
        for (step in 1..10) {
            time += 300
            recycler.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, startX + dx * step / 10, y, 0))
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, time + 300, MotionEvent.ACTION_UP, startX + dx, y, 0))
        // One second of looper time lets the swipe settle and the dialog it brings up appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The rows of a bottom sheet or dialog list, by their titles. */
    protected fun sheetRows(sheet: View, list: Int = R.id.recycler_view): List<View> {
        val recycler = sheet.findViewById<RecyclerView>(list)
        // Laid out like rows but into 2000 pixels, and the row views themselves are returned, not
        // their titles.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 2000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * Null when the view has no primary text.
     */
    protected fun View.title() = findViewById<TextView>(UiR.id.primary_text)?.text?.toString()

    /** The texts of every window's Compose content (the info sheets are Compose bottom sheets in their own window). */
    @Suppress("UNCHECKED_CAST")
    protected fun composeTexts(): List<String> {
        // Reads the window manager's private list of root views by reflection; toList copies it
        // before each window's Compose texts are collected.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global) as List<View>).toList().flatMap { ComposeNodes.texts(it) }
    }

    /**
     * The tab titles in order, such as "Devices (5)", read from the detail pager's TabLayout.
     */
    protected fun tabs(): List<String> = activity.findViewById<TabLayout>(R.id.detailTabLayout).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }
}
