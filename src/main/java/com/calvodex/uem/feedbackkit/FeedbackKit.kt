/*
 * Reads one remote config object (PARENT_CONFIG) through AppticsCore and uses it to turn feedback
 * features on or off: the rating prompt limits, shake-to-feedback, a rage-tap feedback sheet, an
 * app shortcut for uninstall feedback, and an inactivity notification. Each public method makes
 * its own asynchronous request for that parent object and reads its feature's sub-object. A
 * missing sub-object or flag counts as disabled. Only the rating path caches its answer, in two
 * fields shared across calls, for thirty minutes.
 */
package com.calvodex.uem.feedbackkit

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.calvodex.uem.feedbackkit.apptics.AppticsCore
import com.calvodex.uem.feedbackkit.theme.FeedbackKitThemeConfig
import com.calvodex.uem.feedbackkit.ui.FeedbackDialogFragment
import com.calvodex.uem.feedbackkit.ui.FeedbackType
import com.calvodex.uem.feedbackkit.ui.session.SessionFeedbackType
import com.calvodex.uem.feedbackkit.util.FeedbackLauncher
import com.calvodex.uem.feedbackkit.util.FeedbackShortcutHelper
import com.calvodex.uem.feedbackkit.util.InActivityManager
import com.calvodex.uem.feedbackkit.util.RageTapDetector
import org.json.JSONObject

object FeedbackKit {


//////------------------------------------------------Remote Config Features Names Starts--------------------------------------------------------///////
private const val IN_APP_RATING_FEATURE = "InApp_Rating_PlayStore"
    private const val UNINSTALL_FEEDBACK_FEATURE = "App_Shortcuts"
    private const val SHAKE_TO_FEEDBACK_FEATURE = "Shake_To_Feedback"
    private const val RAGE_TAP_FEATURE = "Rage_Tap"
    private const val PARENT_CONFIG = "PARENT_CONFIG"
    private const val NOTIFICATION_FEATURE = "Inactivity_Notification"
    /**
     * Set only through initialize; it stays null if initialize is never called or is called
     * without a theme.
     */
    var themeConfig: FeedbackKitThemeConfig? = null
        private set
    private val appticscore = AppticsCore()
    fun initialize (themeConfig: FeedbackKitThemeConfig? = null)
    {
        this.themeConfig = themeConfig
    }
    private var lastRatingConfigFetchTime: Long = 0
    /**
     * Null means no fetch has finished yet, so the first call to showRatingFeedback always goes to
     * remote config.
     */
    private var lastRatingConfigEnabled: Boolean? = null
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private const val RATING_CONFIG_STALE_MS = 30 * 60 * 1000L
    fun showRatingFeedback(onResult: (Boolean) -> Unit) {
        val now = System.currentTimeMillis()
        val cached = lastRatingConfigEnabled
        // For example, after a fetch at 10:00, a call at 10:20 returns the cached flag without a
        // request. A call at 10:31 fetches again.
        if (cached != null && (now - lastRatingConfigFetchTime) < RATING_CONFIG_STALE_MS) {
            onResult(cached)
            return
        }
        appticscore.getRemoteConfigValue(PARENT_CONFIG) { parentConfig ->
            var isEnabled =false
            try {
                val json = parentConfig?.optJSONObject(IN_APP_RATING_FEATURE)
                // ---------- REQUIRED DATA ----------
                isEnabled = json?.optBoolean("Is_Enabled") ?: false
                if(json!=null){
                    // A limit is overwritten only when its key exists with a readable non-negative
                    // integer. Otherwise the earlier FeedbackKitConfig value is kept.
                    updateIfPresent(json, "Required_Action") { value -> FeedbackKitConfig.setREQUIRED_ACTIONS_BEFORE_RATING(value) }
                    updateIfPresent(json, "Show_Google_Day") { value -> FeedbackKitConfig.setGOOGLE_RATING_SCHEDULE_DAYS(value) }
                    updateIfPresent(json, "Show_Google_Count") { value -> FeedbackKitConfig.setMAX_GOOGLE_RATING_SHOWS(value) }
                    updateIfPresent(json, "After_Google_Day") { value -> FeedbackKitConfig.setFEEDBACK_KIT_COOLDOWN_DAYS(value) }
                    updateIfPresent(json, "After_Google_Count") { value -> FeedbackKitConfig.setMAX_FEEDBACK_KIT_SHOWS(value) }
                    updateIfPresent(json, "Bad_Rating_Days") { value -> FeedbackKitConfig.setBAD_RATING_COOLDOWN_DAYS(value) }
                    updateIfPresent(json, "Bad_Rating_Count") { value -> FeedbackKitConfig.setMAX_BAD_RATING_SHOWS(value) }
                    updateIfPresent(json, "Google_CoolDown") { value -> FeedbackKitConfig.setGOOGLE_RATING_COOLDOWN_DAYS(value) }
                }
                // The time is taken after parsing, so the thirty-minute window starts when the
                // answer is known.
                lastRatingConfigFetchTime = System.currentTimeMillis()
                lastRatingConfigEnabled = isEnabled
                onResult(isEnabled)
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure is cached as false for the same window, so the failing config is
                // not retried until the window expires.
                lastRatingConfigFetchTime = System.currentTimeMillis()
                lastRatingConfigEnabled = false
                onResult(false)
            }
        }
    }
    private fun updateIfPresent(
        json: JSONObject,
        key: String,
        action: (Int) -> Unit
    ) {
        if (json.has(key)) {
            // Int.MIN_VALUE works as a sentinel: optInt returns it when the value can't be read as
            // a number. For example, "abc" gives MIN_VALUE and is skipped. A negative value like
            // -3 is skipped by the next check.
            val value = json.optInt(key, Int.MIN_VALUE)
            if (value != Int.MIN_VALUE && value >= 0) {
                action(value)
            }
        }
    }
    /////////-------------------------------------Shake to Feedback Starts------------------------------------////////
    fun showShakeFeedback() {

        // Nothing is cached here, so every call makes a new remote config request.
        appticscore.getRemoteConfigValue(PARENT_CONFIG) { parentConfig ->

            val json = parentConfig?.optJSONObject(SHAKE_TO_FEEDBACK_FEATURE)

            val isEnabled = json?.optBoolean("Is_Enabled") ?: false
            val triggerCount =
                 json?.optInt("Trigger_Count", 4) ?: 4
            val sensitivity =
                 json?.optInt("Sensitivity", 5) ?: 5
            // Clamping keeps both values in 1..10: a Trigger_Count of 15 becomes 10.0f and 0
            // becomes 1.0f. The count is passed on as a Float.
            val finalCount = triggerCount.coerceIn(1, 10).toFloat()
            val finalSensitivity = sensitivity.coerceIn(1, 10)
            Log.d("ShortCut", "ShakeToFeedback - Enabled: $isEnabled, Count: $finalCount, Sensitivity: $finalSensitivity")
            // When the feature is disabled, both tuning values are passed as null.
            appticscore.setShakeToFeedback(
                isEnabled,
                if (isEnabled) finalCount else null,
                if (isEnabled) finalSensitivity else null
            )
        }
    }
///////-------------------------------------Rage Tap Starts------------------------------------////////
    fun showRageTapFeedback(fragmentManager: FragmentManager,attachTo: View) {
        // When the feature is disabled, any listener already on the view is left in place. When it
        // is enabled, every call attaches a new detector.
        appticscore.getRemoteConfigValue(PARENT_CONFIG) { parentConfig ->
            val json: JSONObject? = parentConfig
                ?.optJSONObject(RAGE_TAP_FEATURE)
            val isEnabled = json?.optBoolean("Is_Enabled", false) ?: false
            // Unlike the shake path, this count is not clamped, so the remote value goes straight
            // to the detector.
            val triggerCount = json?.optInt("Trigger_Count", 4) ?: 4
            if (!isEnabled) return@getRemoteConfigValue
            // This replaces any touch listener the view already had.
            attachTo.setOnTouchListener(
                RageTapDetector(
                    maxIntervalMs = 1000,
                    maxDistancePx = 100f,
                    tapThreshold = triggerCount
                ) { _, _ ->
                    val sheet = FeedbackDialogFragment(
                        FeedbackType.SESSION_FEEDBACK,
                        isAbandonSession = SessionFeedbackType.ABANDON_SESSION
                    )
                    // Each trigger builds a new sheet and shows it under the same tag.
                    sheet.show(fragmentManager, "feedback_sheet")
                }
            )
        }
    }
/////////-------------------------------------Uninstall Feedback Starts------------------------------------////////
    fun registerUninstallFeedbackShortcut(context: Context) {
        // A context whose application isn't an Application makes the method return silently.
        val app = context.applicationContext as? Application ?: return
        // Devices below Android 8.0 (API 26) are skipped before any config request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        appticscore.getRemoteConfigValue(PARENT_CONFIG) { parentConfig ->
            try {
                val json = parentConfig?.optJSONObject(UNINSTALL_FEEDBACK_FEATURE)
                val isEnabled = json?.optBoolean("Is_Enabled", false) ?: false
                val isAvailable = FeedbackShortcutHelper.isFeedbackShortcutPresent(app)
                // Brings the shortcut in line with the flag: it is added when enabled and absent,
                // and removed when disabled and present. Repeat calls in the same state change
                // nothing.
                if (isEnabled) {
                    if (!isAvailable) {
                        FeedbackShortcutHelper.registerFeedbackShortcut(app)
                    }
                } else {
                    if (isAvailable) {
                        FeedbackShortcutHelper.deleteFeedbackShortcut(app)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
/////////-------------------------------------Notification Feedback Starts------------------------------------////////
    fun showNotification(
        defaultTitle: String,
        defaultMessage: String,
        defaultTimeIntervalMs: Long,
        appIcon: Int,
        context: Context
    ) {
        val application = context.applicationContext as? Application ?: return

        // Integer division rounds down to whole days, then enforces at least one day. For example,
        // 36 hours (129,600,000 ms) gives 1, 3 days gives 3, and 0 gives 1.
        val fallbackThresholdDays =
            (defaultTimeIntervalMs / (24 * 60 * 60 * 1000)).toInt().coerceAtLeast(1)
        appticscore.getRemoteConfigValue(PARENT_CONFIG) { parentConfig ->
            try {
                val json = parentConfig?.optJSONObject(NOTIFICATION_FEATURE)
                // The check for != true also covers a null object and a missing flag.
                if (json?.optBoolean("Is_Enabled") != true) return@getRemoteConfigValue
                // A remote threshold of zero or less falls back to the caller's interval in days.
                val inactiveDaysThreshold =
                    json.optInt("Inactive_Days_Threshold", fallbackThresholdDays).takeIf { it > 0 }
                        ?: fallbackThresholdDays
                // The defaults apply when the keys are absent from the feature object.
                val finalTitle = json.optString("Notification_Title", defaultTitle) ?: defaultTitle
                val finalMessage =
                    json.optString("Notification_Body", defaultMessage) ?: defaultMessage
                // The threshold is converted to Long before multiplying, so large day counts don't
                // overflow Int. For example, 7 days gives 604,800,000 ms.
                val config = InActivityManager.NotificationConfig(
                    title = finalTitle,
                    message = finalMessage,
                    appIcon = appIcon,
                    delayMs = inactiveDaysThreshold.toLong() * 24 * 60 * 60 * 1000,
                    onClickAction = { ctx ->
                        FeedbackLauncher.launchNotification(ctx)
                    }
                )
                // The notification is scheduled only once the flag check and parsing succeed. Any
                // exception before this point is printed and nothing is scheduled.
                InActivityManager.initialize(application, config)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
