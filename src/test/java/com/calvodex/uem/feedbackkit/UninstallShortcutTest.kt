/*
 * Checks that the App_Shortcuts flag in the remote configuration decides whether FeedbackKit
 * publishes a dynamic launcher shortcut, and that firing that shortcut's intent shows the
 * uninstall feedback form. The same registration call runs twice, first with the flag on and then
 * with it off. The second call must therefore also remove a shortcut that an earlier call added.
 */
package com.calvodex.uem.feedbackkit

import android.content.pm.ShortcutManager
import com.calvodex.uem.mdm.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UninstallShortcutTest {

    /** The remote switch adds the launcher's feedback shortcut, which opens the uninstall form, and removes it again. */
    @Test
    fun shortcutOpensTheUninstallFormAndFollowsTheRemoteSwitch() {
        val app = RuntimeEnvironment.getApplication()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        useRemoteConfig("""{"PARENT_CONFIG": {"App_Shortcuts": {"Is_Enabled": true}}}""")
        FeedbackKit.registerUninstallFeedbackShortcut(app)
        // single() fails if registration left no dynamic shortcut or more than one, so a repeated
        // registration must not add a duplicate.
        val shortcut = shortcuts.dynamicShortcuts.single()
        assertEquals("Send feedback", shortcut.longLabel)

        val server = StandIns.signedInBehindLicenceCheck()
        try {
            val form = openThroughTheApp(shortcut.intent!!)
            assertTrue(ComposeNodes.texts(form.window.decorView).contains("Why are you thinking of uninstalling"))
        } finally {
            server.stop()
        }

        useRemoteConfig("""{"PARENT_CONFIG": {"App_Shortcuts": {"Is_Enabled": false}}}""")
        FeedbackKit.registerUninstallFeedbackShortcut(app)
        assertTrue(shortcuts.dynamicShortcuts.isEmpty())
    }
}
