/*
 * Provides notification helpers: copying incoming message data into a mutable map, styling a title
 * with a relative-time suffix, and opening a notification link. Link opening checks the link, then
 * asks the package manager whether any activity resolves the view intent before starting it.
 */
package com.calvodex.uem.framework.notifications.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.webkit.URLUtil

object NotificationUtils {

    /**
     * Returns a new map, either a copy of the message data or, for null input, a single "error"
     * entry.
     */
    fun totalNotificationsReceived(messageData : Map<String, String>?) : HashMap<String, String> {
        val notificationData = HashMap<String, String>()
        if (messageData == null) {
            notificationData["error"] = "notification object/data received is null"
            return notificationData
        }
        notificationData.putAll(messageData)
        return notificationData
    }

    /**
     * setting time span by modifying notification data
     * */
    fun setRelativeTimeForNotifications(
        index: Int,
        notificationTitleText: String,
        relativeTime: String
    ): SpannableStringBuilder {

        val spannableStringBuilder = SpannableStringBuilder(
            "${notificationTitleText} ${"\u2022 ${relativeTime}".replace(" ", "\u00A0")}"

        )
        val fcs = ForegroundColorSpan(Color.rgb(158, 158, 158))
        // Spans run from the caller's index to the end, so index 6 with "Update" styles from the
        // separating space onward; an index past the length makes setSpan throw.
        spannableStringBuilder.setSpan(
            fcs,
            index,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableStringBuilder.setSpan(
            RelativeSizeSpan(.85f),
            index,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    fun onNotificationLinkClicked(context: Context, link: String) {
        // Empty or invalid links are ignored without feedback.
        if (link.isNotEmpty() && URLUtil.isValidUrl(link)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // Starting the activity only when something resolves the intent avoids an
            // ActivityNotFoundException.
            if (isExplicitAppIntentSupported(context, intent)) {
                context.startActivity(intent)
            }
        }
    }

    private fun isExplicitAppIntentSupported(context: Context, intent: Intent): Boolean {

        val packageManager = context.packageManager

        val activities: MutableList<ResolveInfo> =
            packageManager.queryIntentActivities(intent, 0)

        // A non-empty result means at least one activity can handle the intent.
        return activities.size > 0
    }

}
