/*
 * Checks how EmptyDataObserver switches a list, its empty view and a title as a
 * CommonActionsListAdapter's contents change. Two observers watch the same adapter. One has an
 * empty view and a title that it hides when the list is empty. The other has no empty view, and
 * its last argument true keeps its title visible. The test also shows the observers leave the list
 * alone until the RecyclerView has an adapter.
 */
package com.calvodex.uem.uisdk

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.actionslist.CommonActionsListAdapter
import com.calvodex.uem.uisdk.actionslist.OnClickAction
import com.calvodex.uem.uisdk.dto.ActionsListItemDetails
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.emptydataobserver.EmptyDataObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EmptyDataObserverTest {

    @Test
    fun switchesBetweenListAndEmptyViewOnceTheAdapterIsAttached() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = CommonActionsListAdapter(object : OnClickAction {
            override fun onClicked(position: Int) {}
        })
        val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val emptyView = View(activity)
        val title = TextView(activity)
        val titleKeptWhenEmpty = TextView(activity)
        // text("Actions") sets the title text that the observer shows again when rows return.
        adapter.registerAdapterDataObserver(
            EmptyDataObserver(emptyView, recyclerView, title, false).apply { text("Actions") }
        )
        // A null empty view with true as the last argument: this observer only affects the list
        // and keeps its title visible.
        adapter.registerAdapterDataObserver(EmptyDataObserver(null, recyclerView, titleKeptWhenEmpty, true))
        // One row is enough to make the list non-empty.
        val rows = listOf(ActionsListItemDetails(0, ListItemDetails("Modify user", null, R.drawable.ic_check_filter_icon, 0)))

        // A screen that hides its list before filling it keeps it hidden while no adapter is set.
        recyclerView.visibility = View.GONE
        adapter.setList(rows)
        // Views start VISIBLE, so this only shows the empty view was not hidden; the list keeps
        // the GONE the screen gave it.
        assertEquals(View.GONE, recyclerView.visibility)
        assertEquals(View.VISIBLE, emptyView.visibility)

        // From here on the observers react, because the list now has an adapter.
        recyclerView.adapter = adapter
        // An empty list hides the list and its first title and shows the empty view.
        adapter.setList(emptyList())
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(View.GONE, recyclerView.visibility)
        assertEquals(View.GONE, title.visibility)
        // The observer created with true keeps its title shown even when the list is empty.
        assertEquals(View.VISIBLE, titleKeptWhenEmpty.visibility)

        // Refilling reverses the switch: the list and title come back and the empty view hides.
        adapter.setList(rows)
        assertEquals(View.GONE, emptyView.visibility)
        assertEquals(View.VISIBLE, recyclerView.visibility)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("Actions", title.text.toString())
    }
}
