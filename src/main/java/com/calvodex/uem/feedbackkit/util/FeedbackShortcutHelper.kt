/*
 * Manages one dynamic launcher shortcut per app, keyed by an ID built from the package name.
 * registerFeedbackShortcut checks presence first, so repeated calls add the shortcut at most once.
 * deleteFeedbackShortcut only runs its removal when presence is reported. The shortcut reopens the
 * app's launcher activity with a feedback deep link and extra.
 */
package com.calvodex.uem.feedbackkit.util

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import com.calvodex.uem.feedbackkit.R

object FeedbackShortcutHelper {

    /**
     * For package "com.example.app" the ID is "feedback_com.example.app", so it is stable across
     * calls and distinct per app.
     */
    private fun id(context: Context) = "feedback_${context.packageName}"

    fun isFeedbackShortcutPresent(context: Context): Boolean {
        // ShortcutManager exists only from API 26, so older devices always report the shortcut as
        // absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            ?: return false
        val id = id(context)
        val inDynamic = shortcutManager.dynamicShortcuts.any { it.id == id }
        if (inDynamic) return true
        // A pinned copy also counts as present, so a shortcut the user pinned blocks re-adding a
        // dynamic one.
        val inPinned = shortcutManager.pinnedShortcuts.any { it.id == id }
        if (inPinned) return true
        return false
    }

    fun registerFeedbackShortcut(context: Context) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        val id = id(context)
        if (isFeedbackShortcutPresent(context)) return

        // An app without a launcher activity gets no shortcut, and the method returns silently.
        val appLaunchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // Copying the launch intent keeps its component while adding the view action, the feedback
        // URI and the extra. CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance
        // instead of stacking a new one.
        val deepLinkIntent = Intent(appLaunchIntent).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("appshortcut://${context.packageName}/feedback")
            putExtra("open_feedback_screen", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val shortcut = ShortcutInfo.Builder(context, id)
            .setShortLabel(context.getString(R.string.shortcut_long_label))
            .setLongLabel(context.getString(R.string.shortcut_long_label))
            .setDisabledMessage(context.getString(R.string.shortcut_disabled_message))
            .setIcon(Icon.createWithResource(context, R.drawable.ic_feedback))
            .setIntent(deepLinkIntent)
            .build()

        shortcutManager.addDynamicShortcuts(listOf(shortcut))
    }

    fun deleteFeedbackShortcut(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        val id = id(context)
        if (isFeedbackShortcutPresent(context)) {
            // Only dynamic shortcuts are removed here, so a pinned copy stays on the launcher.
            shortcutManager.removeDynamicShortcuts(listOf(id))
        }
    }
}
