/*
 * Tests the users tab through MainActivity against a local ManagementServer. setUp signs in, opens
 * the tab and waits for the eight users; each test then works the list, search, the filter screen,
 * the info sheet, the actions sheet or the user editor, and checks what is shown and what the
 * server holds or received. shownUsers reads the paging adapter's items rather than row views. The
 * Compose editor and sheets are read and driven through ComposeNodes, across every window. A swipe
 * opens a user's actions sheet, whose rows are then tapped by their text. tearDown resets the
 * demo-server flag, closes the activity and stops the server, so each test starts from the same
 * state.
 */
package com.calvodex.uem.mdm.ui.users

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.uem.feedbackkit.ComposeNodes
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.filter.FilterFragment
import com.calvodex.uem.mdm.ui.users.action.UserActionsFragment
import com.calvodex.uem.mdm.ui.users.action.UserEditorFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import localserver.ManagementServer
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The users tab and its jobs, signed in behind the licence check, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UsersTest {

    private lateinit var server: ManagementServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so after controller.recreate() it yields the new activity.
     */
    private val activity get() = controller.get()
    /**
     * Looked up on each use for the same reason.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The cast holds only while the users list is the screen in front; shownUsers checks that
     * first.
     */
    private val adapter get() = list.adapter as UsersListPagingAdapter

    @Before
    fun setUp() {
        server = StandIns.signedInBehindLicenceCheck()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_users
        // The server starts with eight users, and the tests count against that.
        StandIns.waitFor { shownUsers().size == 8 }
    }

    @After
    fun tearDown() {
        // The flag is set on AppStateHandler rather than on an activity, so a test that turns it
        // on would otherwise pass it on to later tests.
        AppStateHandler.isDemoServer = false
        StandIns.close(controller)
        server.stop()
    }

    /**
     * Destination fragments live in the nav host's child fragment manager, not the activity's.
     */
    private fun navFragments() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
    /**
     * The primary navigation fragment is the current destination.
     */
    private fun current() = navFragments().primaryNavigationFragment
    /**
     * Empty when another screen is in front; otherwise it reads every adapter item, so users not
     * laid out yet count too, and null items are skipped.
     */
    private fun shownUsers() = if (current() !is UsersFragment) emptyList()
        else (0 until adapter.itemCount).mapNotNull { adapter.getListItemAtPosition(it)?.userName }

    /**
     * Asks the server directly for up to 100 users and picks one by user_name; null when none has
     * that name.
     */
    private fun serverUser(name: String) = StandIns.fetch(server, "mdm/users?limit=100").getJSONArray("users")
        .let { users -> (0 until users.length()).map { users.getJSONObject(it) } }.firstOrNull { it.getString("user_name") == name }

    /** The Compose views of every window (the editor, the info sheet's own window). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews

    private fun texts() = windows().flatMap { ComposeNodes.texts(it) }

    private fun click(label: String) = ComposeNodes.click(windows().first { label in ComposeNodes.texts(it) }, label)

    private fun swipe(position: Int) {
        // Scrolling, then 100 ms of looper time, makes the row at that position bound, so its view
        // holder can be found.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        var time = down
        // The finger starts 10 pixels from the left and moves 45% of the list's width in ten 300
        // ms steps; on a 1080-pixel list that is 486 pixels over three seconds.
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 10f, y, 0))
        for (step in 1..10) {
            time += 300
            list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 10f + list.width * 0.45f * step / 10, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, time + 300, MotionEvent.ACTION_UP, 10f + list.width * 0.45f, y, 0))
        // One second lets the swipe settle and the sheet it opens be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** A pull to refresh: the layout's own listener. */
    private fun pullToRefresh() {
        // No gesture: reflection reaches the refresh layout's private listener, which is called as
        // a finished pull would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(activity.findViewById(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun openActions(userName: String): UserActionsFragment {
        swipe(shownUsers().indexOf(userName))
        // The actions sheet is found under the tag "UsersFragment" and cast to
        // UserActionsFragment; it must be resumed so that its view exists before rows or tap read
        // it.
        StandIns.waitFor { navFragments().findFragmentByTag("UsersFragment")?.isResumed == true }
        return navFragments().findFragmentByTag("UsersFragment") as UserActionsFragment
    }

    /**
     * The titles of the sheet's action rows, in list order.
     */
    private fun UserActionsFragment.rows() = requireView().findViewById<RecyclerView>(R.id.recycler_view).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<android.widget.TextView>(R.id.primary_text).text.toString() }
    }

    private fun UserActionsFragment.tap(title: String) {
        val rows = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { row -> ArrayList<View>().also { row.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            .performClick()
        // Idles so the work the click started runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openEditor(): UserEditorFragment {
        // The editor opens as a navigation destination and is returned once it is current.
        StandIns.waitFor { current() is UserEditorFragment }
        return current() as UserEditorFragment
    }

    private fun chips() = activity.findViewById<ChipGroup>(R.id.filterChips).let { group ->
        (0 until group.childCount).map { (group.getChildAt(it) as Chip).text.toString() }
    }

    private fun applyUserTypeFilter(type: String?) {
        shadowOf(activity).clickMenuItem(R.id.filter_btn)
        StandIns.waitFor { current() is FilterFragment }
        // A null type leaves the field as the filter screen filled it, so apply sends whatever the
        // field shows.
        val field = current()!!.requireView().findViewById<AutoCompleteTextView>(R.id.userTypeAutoComplete)
        // The false keeps the field from filtering and opening its dropdown.
        if (type != null) field.setText(type, false)
        current()!!.requireView().findViewById<View>(R.id.apply).performClick()
        // Apply navigates back; the list is current again before the caller waits on its rows.
        StandIns.waitFor { current() is UsersFragment }
    }

    @Test
    fun theListShowsTheServersUsersAndTheirCount() {
        // The count follows the label directly, with no space.
        assertEquals("Users(8)", activity.actionToolbar.title.toString())
        assertEquals(listOf("Priya Raman", "Marco Silva", "Hana Kobayashi", "Omar Haddad", "Lena Novak", "Tomas Berg",
            "Ada Okafor", "Ravi Menon"), shownUsers())
    }

    @Test
    fun aFailedReloadShowsTheUsersFetchError() {
        // With the server stopped, the reload's request fails, and the empty view shows the users
        // fetch error.
        server.stop()
        pullToRefresh()
        val topic = activity.findViewById<View>(R.id.emptyViewDevice).findViewById<android.widget.TextView>(R.id.txtTopic)
        StandIns.waitFor { topic.isShown && topic.text == activity.getString(R.string.unable_to_fetch_users) }
    }

    @Test
    fun searchNarrowsTheListOnTheServer() {
        val search = activity.actionToolbar.menu.findItem(R.id.search_btn)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("kobayashi", true)
        StandIns.waitFor { shownUsers() == listOf("Hana Kobayashi") }
        // The query reaches the server as a search parameter rather than filtering only on the
        // device.
        assertTrue(server.received.any { it.target.contains("mdm/users") && it.target.contains("search=kobayashi") })

        // No match: the empty view, without the create action a search hides.
        (search.actionView as SearchView).setQuery("nobody", true)
        val empty = activity.findViewById<View>(R.id.emptyViewDevice)
        val topic = empty.findViewById<android.widget.TextView>(R.id.txtTopic)
        StandIns.waitFor { topic.isShown && topic.text == activity.getString(R.string.mdm_error_no_group_members_available) }
        assertFalse(empty.findViewById<View>(R.id.actionTitle).isShown)
    }

    @Test
    fun filterByUserTypeShowsAChipAndTheChipClearsIt() {
        applyUserTypeFilter("Directory User")
        StandIns.waitFor { shownUsers() == listOf("Ada Okafor", "Ravi Menon") }
        assertEquals(listOf("Directory User"), chips())
        // Two of the eight users are directory users, and the choice is sent as a user_type
        // parameter.
        assertTrue(server.received.any { it.target.contains("user_type=902") })

        // Clicking the chip removes the filter, which brings back all eight users and no chips.
        activity.findViewById<ChipGroup>(R.id.filterChips).getChildAt(0).performClick()
        StandIns.waitFor { shownUsers().size == 8 }
        assertEquals(emptyList<String>(), chips())
    }

    /** The filter screen shows the applied user type by its name, so applying it again keeps it (not Managed). */
    @Test
    fun theFilterScreenKeepsTheAppliedUserType() {
        applyUserTypeFilter("Directory User")
        StandIns.waitFor { shownUsers() == listOf("Ada Okafor", "Ravi Menon") }
        // Applying again without touching the field must keep the directory type the screen shows,
        // not fall back to another type.
        applyUserTypeFilter(null)
        StandIns.waitFor { shownUsers() == listOf("Ada Okafor", "Ravi Menon") }
        assertEquals(listOf("Directory User"), chips())
    }

    @Test
    fun aRowOpensTheUsersInfoSheet() {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ComposeNodes.waitUntil { "priya.raman@example.org" in texts() }
        assertTrue(texts().containsAll(listOf("Priya Raman", "+1-555-0101", "MDM")))
        // Turned, the sheet still shows the user.
        controller.recreate()
        ComposeNodes.waitUntil { "priya.raman@example.org" in texts() }
    }

    /** Only a user without devices can be deleted; the actions sheet's delete goes through its confirmation. */
    @Test
    fun deleteFromTheActionsSheetRemovesTheUser() {
        // Adds a ninth user with no devices directly on the server; the pull to refresh brings it
        // into the list.
        StandIns.fetch(server, "mdm/users", JSONObject().put("user_name", "Nia Clarke").put("user_email", "nia.clarke@example.org"))
        pullToRefresh()
        StandIns.waitFor { "Nia Clarke" in shownUsers() }
        val sheet = openActions("Nia Clarke")
        sheet.tap("Delete user")
        // The confirmation is any resumed dialog fragment other than the actions sheet itself.
        StandIns.waitFor { navFragments().fragments.any { it is DialogFragment && it !is UserActionsFragment && it.isResumed } }
        val confirm = navFragments().fragments.first { it is DialogFragment && it !is UserActionsFragment && it.isResumed } as DialogFragment
        confirm.requireView().findViewById<View>(com.calvodex.uem.uisdk.R.id.positive_btn).performClick()
        // The sheet tells the list to reload a moment after the dialog reports the deletion.
        StandIns.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); "Nia Clarke" !in shownUsers() }
        // Back to eight users, and the server no longer has the added one.
        assertEquals(8, shownUsers().size)
        assertEquals(null, serverUser("Nia Clarke"))
    }

    /** A directory user's sheet offers no action, only the reason. */
    @Test
    fun aDirectoryUsersActionsSheetOffersNothing() {
        val sheet = openActions("Ada Okafor").requireView()
        // The action list is hidden, and the topic text gives the reason instead.
        assertFalse(sheet.findViewById<View>(R.id.recycler_view).isShown)
        val topic = sheet.findViewById<android.widget.TextView>(R.id.txtTopic)
        assertTrue(topic.isShown && topic.text == activity.getString(R.string.mdm_error_no_action_available_for_user))
    }

    /** On the demo server an action offers an account instead; the offer outlives the sheet it came from. */
    @Test
    fun onTheDemoServerAUserActionOffersSignUp() {
        // Set before the sheet opens; tearDown clears it again.
        AppStateHandler.isDemoServer = true
        openActions("Marco Silva").tap("Modify user")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIns.waitFor { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.signupEducationFragment }
    }

    @Test
    fun createUserSendsTheFormAndTheListShowsTheNewUser() {
        // On this screen, the create_group item opens the user editor.
        shadowOf(activity).clickMenuItem(R.id.create_group)
        val root = openEditor().requireView()
        ComposeNodes.type(root, "Nia Clarke", "Name")
        ComposeNodes.type(root, "nia.clarke@example.org", "Email")
        // The field labelled "+" takes the country code; together with the number it is stored as
        // "+44-2079460000", a plus, the code, a hyphen and the number.
        ComposeNodes.type(root, "44", "+")
        ComposeNodes.type(root, "2079460000", "Phone number")
        ComposeNodes.click(root, "Send an invitation to the user")
        ComposeNodes.click(root, "Create user")
        StandIns.waitFor { serverUser("Nia Clarke") != null }
        val created = serverUser("Nia Clarke")!!
        assertEquals("nia.clarke@example.org", created.getString("user_email"))
        assertEquals("+44-2079460000", created.getString("phone_number"))
        // The ticked invitation box arrives as invite_sent true.
        assertTrue(created.getBoolean("invite_sent"))
        // A longer wait is allowed for the new user to reach the list.
        ComposeNodes.waitUntil(seconds = 10) { "Nia Clarke" in shownUsers() }
    }

    /** A user the server refuses is told with the server's reason, and the editor stays open with the form. */
    @Test
    fun aUserTheServerRefusesIsToldAndTheEditorStays() {
        shadowOf(activity).clickMenuItem(R.id.create_group)
        val root = openEditor().requireView()
        ComposeNodes.type(root, "Priya R", "Name")
        ComposeNodes.type(root, "priya.raman@example.org", "Email")
        ComposeNodes.click(root, "Create user")
        // The email already belongs to a user on the server; the message shows a title and the
        // server's reason on two lines.
        ComposeNodes.waitUntil { "Could not create the user\nA user with this email address already exists." in ComposeNodes.texts(root) }
        // The typed name is still in the form, so nothing was cleared.
        assertTrue(current() is UserEditorFragment && "Priya R" in ComposeNodes.texts(root))
    }

    @Test
    fun modifyUserNeedsTheConsentAndSavesTheChanges() {
        val sheet = openActions("Marco Silva")
        // For this user, the sheet offers a single action, Modify user.
        assertEquals(listOf("Modify user"), sheet.rows())
        sheet.tap("Modify user")
        val root = openEditor().requireView()
        // The stored phone "+1-555-0102" is split into its code and number.
        assertTrue(ComposeNodes.texts(root).containsAll(listOf("Marco Silva", "marco.silva@example.org", "1", "555-0102")))
        ComposeNodes.type(root, "Marco A. Silva", "Name")
        ComposeNodes.click(root, "Create user")
        // Saving a change without the consent box shows only a prompt, and no PUT reaches the
        // server.
        ComposeNodes.waitUntil { "Tick the box to confirm the changes to this user." in ComposeNodes.texts(root) }
        assertFalse(server.received.any { it.method == "PUT" })

        ComposeNodes.click(root, "I confirm the changes to this user")
        ComposeNodes.click(root, "Create user")
        // After consent the save goes through under the new name, and the untouched phone is
        // stored joined again, as before.
        StandIns.waitFor { serverUser("Marco A. Silva") != null }
        assertEquals("+1-555-0102", serverUser("Marco A. Silva")!!.getString("phone_number"))
        ComposeNodes.waitUntil(seconds = 10) { "Marco A. Silva" in shownUsers() }
    }

    /** Save stays off until the name and a valid email are given, and the phone code and number come together. */
    @Test
    fun theEditorsSaveNeedsANameAValidEmailAndACompletePhone() {
        shadowOf(activity).clickMenuItem(R.id.create_group)
        val root = openEditor().requireView()
        fun save() { ComposeNodes.click(root, "Create user") }
        ComposeNodes.type(root, "Nia Clarke", "Name")
        // "nia.clarke@" has no domain, so the first save sends nothing.
        ComposeNodes.type(root, "nia.clarke@", "Email")
        save()
        ComposeNodes.type(root, "nia.clarke@example.org", "Email")
        // A country code without a number is incomplete, so the second save sends nothing either.
        ComposeNodes.type(root, "44", "+")
        save()
        // Half a second of real time and an idle give any send the chance to reach the server
        // before its absence is checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(server.received.any { it.method == "POST" && it.target.contains("mdm/users") })
        ComposeNodes.type(root, "2079460000", "Phone number")
        save()
        // With the number filled in, the save finally posts to mdm/users.
        StandIns.waitFor { server.received.any { it.method == "POST" && it.target.contains("mdm/users") } }
    }

}
