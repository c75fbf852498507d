/*
 * Covers search-section items: writing them to a Parcel with the writeParcelableList extension,
 * imported as writeSearchSectionList, marshalling the parcel to bytes, reading them back with
 * readParcelableList, and showing them in CommonSearchAdapter. The items are a header with only
 * headerText, a device row with a ListItemDetails and a Bundle, and a view-more row with
 * bottomText and a bundle key. The adapter test checks that each kind fills its own text view.
 * Only the device row reaches the item callback, and view-more reports its position.
 */
package com.calvodex.uem.uisdk

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.dto.ListItemDetails
import com.calvodex.uem.uisdk.search.CommonSearchAdapter
import com.calvodex.uem.uisdk.search.SearchSectionListItem
import com.calvodex.uem.uisdk.search.readParcelableList
import com.calvodex.uem.uisdk.search.writeParcelableList as writeSearchSectionList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SearchSectionsTest {

    /**
     * A device row carrying both a ListItemDetails and a Bundle entry, so both parts must survive
     * the parcel round trip.
     */
    private val device = SearchSectionListItem(
        listItem = ListItemDetails("Pixel 8", "ana | Pixel", R.drawable.ic_check_filter_icon, listItemDetailId = "42"),
        extraBundle = Bundle().apply { putString("deviceType", "1") }
    )
    /**
     * A view-more row with no listItem; its bundle key says what more to load.
     */
    private val viewMore = SearchSectionListItem(
        bottomText = "View More",
        extraBundle = Bundle().apply { putString("VIEW_MORE_KEY", "imei") }
    )

    /** The stored recent searches go through these helpers as marshalled bytes. */
    @Test
    fun sectionsSurviveTheMinSdkListHelpers() {
        val out = Parcel.obtain()
        // Writes all three kinds of item with flags 0.
        out.writeSearchSectionList(arrayListOf(SearchSectionListItem(headerText = "Devices"), device, viewMore), 0)
        // The marshalled bytes outlive the recycled parcel, just like stored data read back later.
        val bytes = out.marshall()
        out.recycle()

        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end, so it must be reset before reading.
        parcel.setDataPosition(0)
        val read = parcel.readParcelableList()!!
        parcel.recycle()

        // Only the header item has headerText; the other two read back as null.
        assertEquals(listOf("Devices", null, null), read.map { it.headerText })
        // Compared with equals, since reading builds new objects rather than returning the
        // originals.
        assertEquals(device.listItem, read[1].listItem)
        assertEquals("1", read[1].extraBundle?.getString("deviceType"))
        assertNull(read[2].listItem)
        assertEquals("imei", read[2].extraBundle?.getString("VIEW_MORE_KEY"))

        // Nothing stored yet: an empty parcel reads as an empty list.
        assertEquals(0, Parcel.obtain().readParcelableList()!!.size)
    }

    @Test
    fun adapterShowsSectionsAndReportsViewMoreByItsPosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicked = mutableListOf<SearchSectionListItem>()
        val viewMoreClicks = mutableListOf<Int>()
        // The first lambda receives clicked items; the second receives the position of a clicked
        // view-more row.
        val adapter = CommonSearchAdapter({ clicked.add(it) }, { viewMoreClicks.add(it) })
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        // The list must be attached and laid out for findViewHolderForAdapterPosition to find rows
        // after idling.
        activity.setContentView(recyclerView)
        val list = arrayListOf(SearchSectionListItem(headerText = "Devices"), device, viewMore)
        adapter.setList(list)
        shadowOf(Looper.getMainLooper()).idle()

        // Fails with a NullPointerException if the row was not laid out.
        fun row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Devices", row(0).findViewById<TextView>(R.id.keyTextView).text.toString())
        assertEquals("Pixel 8", row(1).findViewById<TextView>(R.id.primary_text).text.toString())
        assertEquals("View More", row(2).findViewById<TextView>(R.id.valueTextView).text.toString())

        // Clicking the header reports nothing, so after three clicks clicked holds only the
        // device.
        row(0).performClick()
        row(1).performClick()
        row(2).performClick()
        assertEquals(1, clicked.size)
        assertSame(device, clicked[0])
        assertEquals(listOf(2), viewMoreClicks)
        // The reported position 2 indexes back into the caller's own list to get the view-more
        // key.
        assertEquals("imei", list[viewMoreClicks[0]].extraBundle?.getString("VIEW_MORE_KEY"))
    }
}
