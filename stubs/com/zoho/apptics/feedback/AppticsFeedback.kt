package com.zoho.apptics.feedback

import android.util.Log

/**
 * Stand-in for the analytics SDK's feedback API (not obtainable here): feedback is kept in [sent], where a test
 * can read it, and logged; shake-to-feedback is a setting only, as no sensor is read here.
 */
object AppticsFeedback {

    enum class Type { FEEDBACK, BUG }

    data class Feedback(val type: Type, val message: String, val includeLogs: Boolean, val includeDiagnostics: Boolean)

    val sent: MutableList<Feedback> = java.util.Collections.synchronizedList(mutableListOf())

    var isShakeForFeedbackEnabled = false
        private set
    var shakeCount = 0f
        private set
    var shakeSensitivity = 0
        private set

    fun sendFeedback(type: Type, message: String, includeLogs: Boolean, includeDiagnostics: Boolean) {
        val feedback = Feedback(type, message, includeLogs, includeDiagnostics)
        sent.add(feedback)
        Log.i("AppticsFeedback", feedback.toString())
    }

    fun enableShakeForFeedback() {
        isShakeForFeedbackEnabled = true
    }

    fun disableShakeForFeedback() {
        isShakeForFeedbackEnabled = false
    }

    fun setShakeDetectionParams(count: Float, sensitivity: Int) {
        shakeCount = count
        shakeSensitivity = sensitivity
    }
}
