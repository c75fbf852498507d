/*
 * Turns trackpad-style touch gestures into remote pointer actions. Each handler reads or moves a
 * local on-screen pointer view, maps its position to bitmap coordinates through the renderer, and
 * hands the result to the motion listener. The setters must run before any gesture arrives,
 * because rendererView and trackPadMotionListener are lateinit. Shared flags in AssistSocket link
 * the handlers: a pending hardware-mouse flag makes the next gesture only clear it, and the
 * two-finger-scroll flag blocks single-finger moves and flings. Single-finger drags and long-press
 * drags use calculateMove and allowScroll, so that while zoomed the pointer moves along an axis
 * only once the view sits at that axis's edge.
 */
package com.zoho.asissttechnician.touchlisteners

import android.graphics.PointF
import android.view.MotionEvent
import android.widget.ImageView
import com.zoho.asissttechnician.GestureEvents
import com.zoho.asissttechnician.MotionEventListener
import com.zoho.asissttechnician.drawing.ScreenShareRenderer
import com.zoho.asissttechnician.socket.AssistSocket
import com.zoho.asissttechnician.util.vibrate
import kotlin.math.abs
import kotlin.math.atan2

internal class TrackpadListener : GestureEvents {

    /**
     * Set through setRendererView; any gesture handled before that throws, since every handler
     * reads it.
     */
    internal lateinit var rendererView: ScreenShareRenderer
    /**
     * When null, every handler treats the pointer as sitting at (0, 0).
     */
    internal var localPointer: ImageView? = null
    internal var isHardwareMouseEvent = false

    /**
     * Last move position seen in the current single-finger drag, so that later moves send only the
     * step since the previous one.
     */
    var oldMoveX: Float = 0f
    var oldMoveY: Float = 0f
    /**
     * Down position of the drag that oldMoveX/oldMoveY belong to; a different down position marks
     * a new drag.
     */
    var oldDownX: Float = 0f
    var oldDownY: Float = 0f
    /**
     * Last long-press coordinate, the base for the next long-press drag step.
     */
    var prevX: Float = 0f
    var prevY: Float = 0f

    internal lateinit var trackPadMotionListener: MotionEventListener
    override fun setRendererView(renderView: ScreenShareRenderer){
        rendererView = renderView
    }
    override fun setPointerView(localPointer: ImageView?) {
        this.localPointer = localPointer
    }
    override fun setIsHardwareMouseEventFlag(isHardwareMouseEvent: Boolean) {
        this.isHardwareMouseEvent = isHardwareMouseEvent
    }
    override fun setMotionEventListener(motionListener: MotionEventListener){
        this.trackPadMotionListener = motionListener
    }

    /**
     * Sends the pointer's current spot, mapped to bitmap coordinates, as a single tap (count 1).
     * The pointer itself does not move; the !! throws if the renderer returns no point.
     */
    override fun onTap(event: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            val localPtrX = localPointer?.x ?: 0f
            val localPtrY = localPointer?.y ?: 0f
            val finalPointF = rendererView.transformCoordTouchToBitmap(localPtrX, localPtrY, true)
            trackPadMotionListener.onTap(finalPointF!!, 1)
        }
    }

    /**
     * Same path as onTap, but it reports a double tap at the pointer's current spot.
     */
    override fun onDoubleTap(event: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            val localPtrX = localPointer?.x ?: 0f
            val localPtrY = localPointer?.y ?: 0f
            val finalPointF = rendererView.transformCoordTouchToBitmap(localPtrX, localPtrY, true)

            trackPadMotionListener.onDoubleTap(finalPointF!!)
        }
    }

    /**
     * Moves the local pointer by the finger's travel and sends the new spot. Nothing happens while
     * a two-finger scroll is marked, so a lifted second finger cannot jerk the pointer.
     */
    override fun onSingleFingerScroll(downEvent: MotionEvent, moveEvent: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            if (!AssistSocket.isTwoFingerScrollDetected) {
                // Taken before allowScroll runs, so the factors reflect the view's scroll edges as
                // they stood before this step.
                val (scrollableX,scrollableY) = calculateMove()

                val downX = downEvent.x
                val downY = downEvent.y

                val moveX = moveEvent.x
                val moveY = moveEvent.y

                val ptrX = localPointer?.x ?: 0f
                val ptrY = localPointer?.y ?: 0f
                // Updates the renderer's allow-scroll flags from where the pointer is now, before
                // it moves.
                allowScroll(ptrX, ptrY)

                // A matching down point means the same drag, so the step is measured from the last
                // move and scaled. Example: pointer x 100, speed factor 2, last move 50, new move
                // 55 gives a step of 10 and x 110 when scrollableX is 1; with scrollableX 0 it
                // stays at 100.
                if (oldDownX == downX && oldDownY == downY) {
                    var differenceX = moveX - oldMoveX
                    var differenceY = moveY - oldMoveY

                    differenceX *= AssistSocket.trackPadSpeedFactor
                    differenceY *= AssistSocket.trackPadSpeedFactor
                    oldMoveX = moveX
                    oldMoveY = moveY

                    val finalX = ptrX + differenceX * scrollableX
                    val finalY = ptrY + differenceY * scrollableY

                    // Local pointer location
                    setPointerLocation(localPointer, rendererView, finalX, finalY)

                    // transform to bitmap coordinates
                    val finalPointF = rendererView.transformCoordTouchToBitmap(finalX, finalY, true)

                    // Send coordinates to client
                    trackPadMotionListener.onSingleFingerScroll(finalPointF!!)

                } else {
                    // First move of a new drag: remember its down point so later moves take the
                    // incremental branch.
                    oldDownX = downX
                    oldDownY = downY


                    // Measured from the down point and not scaled by the speed factor, so only the
                    // first step of a drag is left unscaled.
                    val differenceX =  (moveX - downX)
                    val differenceY =  (moveY - downY)
                    oldMoveX = moveX
                    oldMoveY = moveY

                    val finalX = ptrX + differenceX * scrollableX
                    val finalY = ptrY + differenceY * scrollableY

                    // Local pointer location
                    setPointerLocation(localPointer, rendererView, finalX, finalY)

                    // transform to bitmap coordinates
                    val finalPointF = rendererView.transformCoordTouchToBitmap(finalX, finalY, true)

                    // Send coordinates to client
                    trackPadMotionListener.onSingleFingerScroll(finalPointF!!)


                }

            }


        }
    }

    /**
     * On DOWN it vibrates for 100 ms, records the touch as the drag base and sends the pointer's
     * current spot. Every other state moves the pointer by the step since the last coordinate,
     * unscaled, and sends the new spot with the same state.
     */
    override fun onLongPress(coords: PointF, state: CustomOnGestureListener.LongPressState) {
        when (state) {
            CustomOnGestureListener.LongPressState.DOWN -> {
                vibrate(rendererView.context, (100).toLong())
                prevX = coords.x
                prevY = coords.y
                val ptrX = localPointer?.x ?: 0f
                val ptrY = localPointer?.y ?: 0f
                val finalPointF = rendererView.transformCoordTouchToBitmap(ptrX, ptrY, true)
                trackPadMotionListener.onLongPress(finalPointF!!, state)
            }

            else -> {
                // Unlike the other gestures, this handler does not check the hardware-mouse flag
                // first, so allowScroll below may be the one that clears it.
                val (scrollableX,scrollableY) = calculateMove()

                val ptrX = localPointer?.x ?: 0f
                val ptrY = localPointer?.y ?: 0f
                allowScroll(ptrX, ptrY)

                val differenceX = coords.x - prevX
                val differenceY = coords.y - prevY

                // Updating the base makes each following step incremental, not measured from where
                // the press began.
                prevX = coords.x
                prevY = coords.y

                val finalX = ptrX + differenceX * scrollableX
                val finalY = ptrY + differenceY * scrollableY

                // Local pointer location
                setPointerLocation(localPointer, rendererView, finalX, finalY)

                // transform to bitmap coordinates
                val finalPointF = rendererView.transformCoordTouchToBitmap(finalX, finalY, true)

                // Send coordinates to client
                trackPadMotionListener.onLongPress(finalPointF!!, state)
            }

        }

    }

    /**
     * Reports a two-finger tap at the pointer's current spot, passed on as a new PointF built from
     * the mapped point.
     */
    override fun onTwoFingerTap(event: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            val localPtrX = localPointer?.x ?: 0f
            val localPtrY = localPointer?.y ?: 0f
            val finalPointF = rendererView.transformCoordTouchToBitmap(localPtrX, localPtrY, true)
            trackPadMotionListener.onTwoFingerTap(PointF(finalPointF!!.x, finalPointF.y))
        }
    }


    /**
     * Each finger's shift is its start coordinate minus its current one, so a negative Y shift
     * means the finger moved down the screen. It assumes e2 holds at least two pointers. The
     * listener is called every time, with 0 when the motion is not vertical or the fingers
     * disagree.
     */
    override fun onTwoFingerVerticalScroll(
        primaryTouchEventY: Float,
        secondaryTouchEventY: Float,
        primaryTouchEventX: Float,
        secondaryTouchEventX: Float,
        e1: MotionEvent,
        e2: MotionEvent
    ) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {

            AssistSocket.isTwoFingerScrollDetected = true

            val oldY0 = primaryTouchEventY - e2.getY(0)
            val oldY1 = secondaryTouchEventY - e2.getY(1)
            val oldX0 = primaryTouchEventX - e2.getX(0)
            val oldX1 = secondaryTouchEventX - e2.getX(1)


            // Angle of each finger's movement in degrees
            val atan0 =
                atan2(abs(oldY0), abs(oldX0)) * 180 / Math.PI
            // Because both arguments are absolute values, the angle lies within 0..90, so the test
            // below in effect needs 70..90 degrees. Example: Y shift -30 and X shift 5 give about
            // 80.5 degrees, which counts as vertical.
            val atan1 =
                atan2(abs(oldY1), abs(oldX1)) * 180 / Math.PI
            val isVerticalScroll =
                (atan0 in (70.0..110.0)) && (atan1 in (70.0..110.0))


            var scrollValue = 0f

            // Both fingers down gives +multiplier and both up gives -multiplier; mixed directions
            // give 0. A non-vertical motion clears the flag that was set above.
            when {
                isVerticalScroll -> {
                    if ((oldY0 < 0) && (oldY1 < 0)) {
                        AssistSocket.isTwoFingerScrollDetected = true
                        scrollValue = 1 * AssistSocket.scrollSpeedMultiplier
                    } else {
                        scrollValue = 0f
                    }
                    if ((oldY0 > 0) && (oldY1 > 0)) {
                        AssistSocket.isTwoFingerScrollDetected = true
                        scrollValue = -1 * AssistSocket.scrollSpeedMultiplier
                    }
                }

                else -> {
                    AssistSocket.isTwoFingerScrollDetected = false
                }
            }

            trackPadMotionListener.onTwoFingerVerticalScroll(scrollValue)

        }
    }

    /**
     * Mirrors the vertical handler on the X axis. Both fingers moving right (negative X shift)
     * gives +multiplier, both moving left gives -multiplier, and anything else sends 0.
     */
    override fun onTwoFingerHorizontalScroll(
        primaryTouchEventY: Float,
        secondaryTouchEventY: Float,
        primaryTouchEventX: Float,
        secondaryTouchEventX: Float,
        e1: MotionEvent,
        e2: MotionEvent
    ) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {

            AssistSocket.isTwoFingerScrollDetected = true

            val oldX0 = primaryTouchEventX - e2.getX(0)
            val oldX1 = secondaryTouchEventX - e2.getX(1)
            val oldY0 = primaryTouchEventY - e2.getY(0)
            val oldY1 = secondaryTouchEventY - e2.getY(1)


            // Angle of each finger's movement in degrees
            val atan0 =
                atan2(abs(oldY0), abs(oldX0)) * 180 / Math.PI
            val atan1 =
                atan2(abs(oldY1), abs(oldX1)) * 180 / Math.PI
            // Example: X shift -40 and Y shift 10 give about 14 degrees, inside 0..20, so the
            // motion counts as horizontal.
            val isHorizontalScroll = (atan0 in (0.0..20.0)) && (atan1 in (0.0..20.0))


            var scrollValue = 0f

            when {
                isHorizontalScroll -> {
                    if ((oldX0 < 0) && (oldX1 < 0)) {
                        AssistSocket.isTwoFingerScrollDetected = true
                        scrollValue = 1 * AssistSocket.scrollSpeedMultiplier
                    } else {
                        scrollValue = 0f
                    }
                    if ((oldX0 > 0) && (oldX1 > 0)) {
                        AssistSocket.isTwoFingerScrollDetected = true
                        scrollValue = -1 * AssistSocket.scrollSpeedMultiplier
                    }
                }

                else -> {
                    AssistSocket.isTwoFingerScrollDetected = false
                }
            }

            trackPadMotionListener.onTwoFingerHorizontalScroll(scrollValue)

        }
    }

    /**
     * Passes the raw event straight on, with no pointer mapping.
     */
    override fun onThreeFingerTap(event: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            trackPadMotionListener.onThreeFingerTap(event)
        }
    }

    /**
     * Only moves the local pointer back to the renderer's centre; nothing is sent to the listener.
     */
    override fun onPinchGesture(e1: MotionEvent, e2: MotionEvent) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            val centerX = rendererView.width / 2f
            val centerY = rendererView.height / 2f
            // Local pointer location
            setPointerLocation(localPointer, rendererView, centerX, centerY)

        }
    }

    /**
     * Sends nothing. It only re-centres the local pointer, and only when the view is zoomed and
     * can still scroll in all four directions.
     */
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) {
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {
            if (!AssistSocket.isTwoFingerScrollDetected) {
                if (rendererView.currentZoom == 1f) return  // If not zoomed

                val isTotal = (rendererView.canScrollHorizontally(1) && rendererView.canScrollHorizontally(
                    -1
                ) &&
                        rendererView.canScrollVertically(1) && rendererView.canScrollVertically(
                    -1
                ))

                if (!isTotal) return

                val centerX = rendererView.width / 2f
                val centerY = rendererView.height / 2f
                // Local pointer location
                setPointerLocation(localPointer, rendererView, centerX, centerY)

            }
        }

    }

    /****************************** Methods ****************************************************/

    private fun allowScroll(ptrX: Float, ptrY: Float) {
        // If the hardware-mouse flag is set, it only clears it and leaves the allow flags as they
        // were. Otherwise, for each edge the zoomed view has reached, scrolling on that axis is
        // turned off while the pointer sits in the half toward that edge. Example: width 1000
        // (centre 500), zoom 2, right edge reached, pointer x 700 gives allowHorizontalScroll
        // false.
        if (AssistSocket.isHardwareMouseDetected) {
            AssistSocket.isHardwareMouseDetected = false
        } else {

            val centerX = rendererView.width / 2f
            val centerY = rendererView.height / 2f

            if (!rendererView.canScrollHorizontally(1)) {
                if (ptrX > centerX && rendererView.currentZoom != 1f) {
                    rendererView.allowHorizontalScroll = false
                } else rendererView.allowHorizontalScroll = true
            }

            // Runs after the right-edge check, so when neither horizontal direction can scroll,
            // this result overwrites that one.
            if (!rendererView.canScrollHorizontally(-1)) {
                if (ptrX < centerX && rendererView.currentZoom != 1f) {
                    rendererView.allowHorizontalScroll = false
                } else rendererView.allowHorizontalScroll = true
            }

            if (!rendererView.canScrollVertically(1)) {
                if (ptrY > centerY && rendererView.currentZoom != 1f) {
                    rendererView.allowVerticalScroll = false
                } else rendererView.allowVerticalScroll = true
            }

            if (!rendererView.canScrollVertically(-1)) {
                if (ptrY < centerY && rendererView.currentZoom != 1f) {
                    rendererView.allowVerticalScroll = false
                } else rendererView.allowVerticalScroll = true
            }

            // Room to scroll both ways on an axis always turns that axis back on, whatever the
            // edge checks decided.
            if (rendererView.canScrollVertically(1) && rendererView.canScrollVertically(-1)) {
                rendererView.allowVerticalScroll = true
            }
            if (rendererView.canScrollHorizontally(1) && rendererView.canScrollHorizontally(
                    -1
                )
            ) {
                rendererView.allowHorizontalScroll = true
            }
        }
    }

    /**
     * Returns 0/1 factors (X, Y) that gate pointer motion per axis. At zoom 1 both are 1. When
     * zoomed, an axis gets 1 only when the view cannot scroll further in at least one direction on
     * it. Example: zoomed, at the left edge but free vertically gives (1, 0).
     */
    private fun calculateMove():Pair<Int,Int>{
        val scrollableX: Int
        val scrollableY: Int
        when (rendererView.currentZoom) {
            1f -> {
                scrollableX = 1
                scrollableY = 1

            }

            else -> {

                val isLeft = !rendererView.canScrollHorizontally(-1)  // true when the view cannot scroll further in that direction
                val isRight = !rendererView.canScrollHorizontally(1)
                val isTop = !rendererView.canScrollVertically(-1)
                val isBottom = !rendererView.canScrollVertically(1)


                /***  The pointer moves along an axis only when a boundary of that axis is reached; while the view can scroll both ways the factor is 0 */
                scrollableY = when {
                    (isTop || isBottom) -> 1

                    else -> 0
                }
                scrollableX = when {
                    (isLeft || isRight) -> 1

                    else -> 0

                }
            }
        }
        // The order is X then Y, which matches the destructuring in both callers.
        return Pair(scrollableX,scrollableY)
    }
}
