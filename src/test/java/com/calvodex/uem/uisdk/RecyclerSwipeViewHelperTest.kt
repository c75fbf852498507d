/*
 * Drives RecyclerSwipeViewHelper through ItemTouchHelper with touch events over three rows
 * followed by a CommonListLoadAdapter footer. A ConcatAdapter puts the rows at positions 0 to 2
 * and the footer at 3. An observer on the rows records changed ranges, and the OnSwipeListener
 * records reported positions. The tests check that a 40% right swipe is reported and rebound, that
 * 20% right and 45% left swipes are ignored, and that the footer cannot be swiped.
 */
package com.calvodex.uem.uisdk

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.search.CommonListLoadAdapter
import com.calvodex.uem.uisdk.swipehelper.OnSwipeListener
import com.calvodex.uem.uisdk.swipehelper.RecyclerSwipeViewHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Swipes are driven through real touch events, slowly enough that only the distance decides.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RecyclerSwipeViewHelperTest {

    /**
     * Assigned in setUp before every test.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Positions reported by the swipe listener.
     */
    private val swiped = mutableListOf<Int>()
    /**
     * Start positions of change notifications from the rows adapter.
     */
    private val redrawn = mutableListOf<Int>()
    /**
     * Must match the 100 px height set in Rows, so swipe() aims its touch at the middle of the
     * intended row.
     */
    private val rowHeight = 100

    /**
     * Three fixed-height text rows, so row positions map straight to y coordinates.
     */
    private class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "row $position"
        }

        override fun getItemCount() = 3
    }

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The footer is given an error load state before it is attached, so the list has a footer
        // row after the three rows.
        val footer = CommonListLoadAdapter {}.apply { loadState = LoadState.Error(Exception("offline")) }
        recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = ConcatAdapter(Rows().apply {
                // Records only positionStart; one rebind of row 1 appears as a single 1.
                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        redrawn.add(positionStart)
                    }
                })
            }, footer)
        }
        // Setting the content view lays the list out with a real width, which swipe() scales its
        // distance by.
        activity.setContentView(recyclerView)
        // The colours are written as hex ARGB literals; 0xFFFFFFFF is a Long literal, so toInt()
        // is needed and gives -1.
        val helper = RecyclerSwipeViewHelper(
            activity, "Actions", 0xFFFFFFFF.toInt(), R.drawable.ic_check_filter_icon, 0xFF1565C0.toInt(),
            object : OnSwipeListener {
                override fun onSwiped(position: Int) {
                    swiped.add(position)
                }
            }
        )
        ItemTouchHelper(helper).attachToRecyclerView(recyclerView)
        // Idles so the first layout runs and the rows have positions before any swipe.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun swipe(row: Int, fractionOfWidth: Float) {
        // Aims at the row's vertical middle, for example 1 × 100 + 50 = 150 for row 1.
        val y = row * rowHeight + rowHeight / 2f
        val startX = recyclerView.width / 2f
        // A negative fraction gives a negative dx, which is a swipe to the left.
        val dx = recyclerView.width * fractionOfWidth
        val down = SystemClock.uptimeMillis()
        var time = down
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, startX, y, 0))
        // Ten equal moves, 300 ms apart; step 5 sits at startX + dx / 2.
        for (step in 1..10) {
            time += 300
            recyclerView.dispatchTouchEvent(
                MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, startX + dx * step / 10, y, 0)
            )
        }
        time += 300
        // The release happens at the full distance, startX + dx.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, startX + dx, y, 0))
        // Three seconds of looper time lets the swipe-out or return animation finish before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun rightSwipePastThresholdReportsRowAndSlidesItBack() {
        // 0.4 of the width to the right is past the threshold, so row 1 is reported.
        swipe(row = 1, fractionOfWidth = 0.4f)
        assertEquals(listOf(1), swiped)
        // The row is rebound, which brings it back from the swiped-out position.
        assertEquals(listOf(1), redrawn)
    }

    @Test
    fun shortOrLeftSwipesDoNothing() {
        // Neither the short right swipe nor the left swipe reports anything.
        swipe(row = 1, fractionOfWidth = 0.2f)
        swipe(row = 1, fractionOfWidth = -0.45f)
        assertEquals(emptyList<Int>(), swiped)
    }

    @Test
    fun pagingFooterDoesNotSwipe() {
        // Position 3 is the footer row, so even a 45% right swipe reports nothing.
        swipe(row = 3, fractionOfWidth = 0.45f)
        assertEquals(emptyList<Int>(), swiped)
    }
}
