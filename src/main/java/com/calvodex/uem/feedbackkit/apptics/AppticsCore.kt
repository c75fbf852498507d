/*
 * Wraps the Apptics feedback and remote-config calls behind three methods that keep no state of
 * their own, so they can be called in any order. Feedback and shake settings are passed straight
 * to the library, while the remote-config lookup gives its answer to a callback supplied by the
 * caller.
 */
package com.calvodex.uem.feedbackkit.apptics

import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.remoteconfig.AppticsRemoteConfig
import org.json.JSONObject

/**
 * Zoho Apptics integration
 */
internal class AppticsCore {

    /**
     * Send feedback
     */
    fun sendFeedback(
        message: String,
        type: AppticsFeedback.Type,
        includeLogs: Boolean
    ) {
        AppticsFeedback.sendFeedback(
            type,
            message,
            includeLogs,
            false
        )
    }

    /**
     * Configure shake to feedback
     */
    fun setShakeToFeedback(
        enableShakeToFeedback: Boolean,
        numberOfShakes: Float? = null,
        sensitivity: Int? = null
    ) {
        if (enableShakeToFeedback) {
            AppticsFeedback.enableShakeForFeedback()
            // Shake parameters are applied only when both are given; passing just one of them sets
            // no detection parameters at all.
            if (numberOfShakes != null && sensitivity != null) {
                AppticsFeedback.setShakeDetectionParams(numberOfShakes, sensitivity)
            }
        } else {
            // When disabling, numberOfShakes and sensitivity are ignored.
            AppticsFeedback.disableShakeForFeedback()
        }
    }

    /**
     * Get remote config value parsed as JSON; null when missing or not valid JSON
     */
    fun getRemoteConfigValue(key: String, onResult: (JSONObject?) -> Unit) {
        // The callback turns the raw string into a JSONObject, so callers get null both when the
        // key has no value and when the value is not JSON. For example, "abc" makes the JSONObject
        // constructor throw, and the catch reports null.
        AppticsRemoteConfig.fetchValue(key, { result: String? ->
            if (result != null) {
                try {
                    onResult(JSONObject(result))
                } catch (e: Exception) {
                    onResult(null)
                }
            } else {
                onResult(null)
            }
        })
    }
}
