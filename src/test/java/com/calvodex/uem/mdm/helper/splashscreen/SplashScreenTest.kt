/*
 * Checks SplashScreen's routing by building it with a chosen intent and taking the first activity
 * it starts. With nobody signed in, it opens onboarding and finishes itself. After
 * StandIns.signIn, it opens MainActivity and sets AppStateHandler's server URL to the server's
 * base URL. Extras on the launching intent reach the next activity only when open_feedback_screen
 * is true.
 */
package com.calvodex.uem.mdm.helper.splashscreen

import android.content.Intent
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    private fun launch(intent: Intent = Intent()): Pair<SplashScreen, Intent> {
        val splash = Robolectric.buildActivity(SplashScreen::class.java, intent).setup().get()
        // nextStartedActivity is null if the splash started nothing, and the callers' first access
        // to it then fails the test.
        return splash to shadowOf(splash).nextStartedActivity
    }

    @Test
    fun nobodySignedInOpensOnboarding() {
        val (splash, next) = launch()
        assertEquals(OnBoardingActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInOpensMainOnTheAccountsServer() {
        val server = StandIns.startServer()
        try {
            StandIns.signIn()
            val (_, next) = launch()
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertEquals(server.baseUrl, AppStateHandler.serverURL)
        } finally {
            server.stop()
        }
    }

    @Test
    fun onlyFeedbackLaunchesPassTheirExtrasOn() {
        val (_, feedback) = launch(Intent().putExtra("open_feedback_screen", true).putExtra("k", "v"))
        assertEquals("v", feedback.getStringExtra("k"))
        val (_, plain) = launch(Intent().putExtra("k", "v"))
        assertFalse(plain.hasExtra("k"))
    }
}
