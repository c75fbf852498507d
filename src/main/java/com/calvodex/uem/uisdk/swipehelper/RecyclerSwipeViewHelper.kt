/*
 * An ItemTouchHelper callback that turns a rightward swipe into an action. getMovementFlags
 * decides which rows may move, and onChildDraw paints the uncovered strip while the finger moves.
 * onSwiped reports the position and rebinds the row so that it returns. Drawing shares one Paint,
 * an icon tinted once at construction and a 16dp margin converted to pixels.
 */
package com.calvodex.uem.uisdk.swipehelper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-act for list rows. A row swipes to the right only, uncovering a leftIcon and an
 * optional leftText (both drawn in colorId) on a colorLeftBg background. Once the row passes
 * SWIPE_THRESHOLD of its width and is released, onSwipeListener gets the row's position and the
 * row slides back: the swipe starts an action, it never removes the row. Footer rows of a paged
 * list (LoadStateAdapter) do not swipe.
 */
class RecyclerSwipeViewHelper(
    context: Context,
    private val leftText: String?,
    private val colorId: Int,
    @DrawableRes leftIcon: Int,
    private val colorLeftBg: Int,
    private val onSwipeListener: OnSwipeListener
) : ItemTouchHelper.Callback() {

    /**
     * mutate gives this drawable its own state, so the tint does not change other users of the
     * same resource.
     */
    private val icon = ContextCompat.getDrawable(context, leftIcon)?.mutate()?.apply { setTint(colorId) }
    private val margin = (16 * context.resources.displayMetrics.density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 14sp scales with the user's font size, giving 28px at a scale of 2.
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder.bindingAdapter is LoadStateAdapter<*>) 0
        else makeMovementFlags(0, ItemTouchHelper.RIGHT)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = SWIPE_THRESHOLD

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        // notifyItemChanged rebinds the row, which brings it back from its swiped-out state
        // instead of leaving a gap.
        if (position != RecyclerView.NO_POSITION) viewHolder.bindingAdapter?.notifyItemChanged(position)
        onSwipeListener.onSwiped(position)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX > 0) {
            // The Paint is shared, so its colour is set again before each use.
            paint.color = colorLeftBg
            c.drawRect(row.left.toFloat(), row.top.toFloat(), row.left + dX, row.bottom.toFloat(), paint)
            c.save()
            // Clipping to the uncovered strip keeps the icon and text from showing past the row's
            // moving edge.
            c.clipRect(row.left.toFloat(), row.top.toFloat(), row.left + dX, row.bottom.toFloat())
            var textStart = row.left + margin
            icon?.let {
                // Centres the icon vertically: a 72px row and a 24px icon put its top 24px below
                // the row's top.
                val top = row.top + (row.height - it.intrinsicHeight) / 2
                it.setBounds(textStart, top, textStart + it.intrinsicWidth, top + it.intrinsicHeight)
                it.draw(c)
                textStart += it.intrinsicWidth + margin / 2
            }
            leftText?.let {
                paint.color = colorId
                // ascent is negative, so subtracting half of descent plus ascent centres the text.
                // With ascent -13 and descent 4, the baseline sits 4.5px below the row's middle.
                c.drawText(it, textStart.toFloat(), row.top + row.height / 2 - (paint.descent() + paint.ascent()) / 2, paint)
            }
            c.restore()
        }
        // The default moves the row by dX, and the RecyclerView then draws the row over the strip
        // painted here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    companion object {
        /** Fraction of the row's width a swipe must pass to count. */
        const val SWIPE_THRESHOLD = 0.3f
    }
}
