/*
 * Touch listener that records each ACTION_UP as a tap and keeps only the taps inside a sliding
 * time window. It calls onRageTap with the latest position when enough recent taps all lie near
 * the oldest one, then starts counting afresh. onTouch returns false, so the view still handles
 * the touch normally.
 */
package com.calvodex.uem.feedbackkit.util

import android.view.MotionEvent
import android.view.View

class RageTapDetector(
    private val maxIntervalMs: Long = 1000L,    // Time window for counting taps
    private val maxDistancePx: Float = 100f,    // Proximity threshold
    private val tapThreshold: Int = 3,          // Number of taps
    private val onRageTap: (x: Float, y: Float) -> Unit
) : View.OnTouchListener {

    /**
     * Parallel lists, so index i of both describes the same tap. They must always be added to and
     * trimmed together.
     */
    private val tapTimes = mutableListOf<Long>()
    private val tapPoints = mutableListOf<Pair<Float, Float>>()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            registerTap(event.x, event.y)
        }
        return false
    }

    private fun registerTap(x: Float, y: Float) {
        val now = System.currentTimeMillis()

        // Record tap time and coordinates
        tapTimes.add(now)
        tapPoints.add(Pair(x, y))

        // Remove old entries
        while (tapTimes.isNotEmpty() && (now - tapTimes.first() > maxIntervalMs)) {
            tapTimes.removeAt(0)
            tapPoints.removeAt(0)
        }

        // Check threshold
        if (tapTimes.size >= tapThreshold && areTapsClose()) {
            onRageTap(x, y)
            tapTimes.clear()
            tapPoints.clear()
        }
    }

    private fun areTapsClose(): Boolean {
        if (tapPoints.isEmpty()) return false
        // Distance is measured from the oldest kept tap, not between neighbours. Taps at x = 0, 60
        // and 120 fail because 120 is not below 100.
        val (firstX, firstY) = tapPoints.first()
        return tapPoints.all { (x, y) ->
            val dx = x - firstX
            val dy = y - firstY
            Math.hypot(dx.toDouble(), dy.toDouble()) < maxDistancePx
        }
    }
}
