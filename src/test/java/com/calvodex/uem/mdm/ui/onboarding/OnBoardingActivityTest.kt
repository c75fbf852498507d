/*
 * Robolectric tests of OnBoardingActivity's cloud sign-in and "try demo" buttons, run against
 * StandIns' local server, whose product meta reports an expired licence. The tests judge each
 * outcome by the Material snackbar's text, by the activity started next, by IAMOAuth2SDK's
 * signed-in state and by persisted values. Sign-in runs off the main thread, so each test polls
 * with StandIns.waitFor until its condition holds. The @Before step empties Material's shared
 * snackbar queue, so a message queued by an earlier test cannot delay this test's message.
 */
package com.calvodex.uem.mdm.ui.onboarding

import android.view.View
import android.widget.TextView
import com.calvodex.uem.feedbackkit.useRemoteConfig
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.splashscreen.SplashScreen
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.testing.StandIns
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    /** Material keeps the snackbar queue across tests; one left showing by an earlier test would hold ours back. */
    @Before
    fun emptySnackbarQueue() {
        // Uses reflection to set the static snackbarManager field to null, so the next snackbar
        // does not start behind one left queued by an earlier test.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Returns null while no snackbar is in the window, and the waits below treat that as "not
     * shown yet".
     */
    private fun snackbarText(activity: OnBoardingActivity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Sign-in reaches the server's product meta, whose expired licence stops it: the message, and no session left. */
    @Test
    fun signInStopsAtTheExpiredLicence() {
        val server = StandIns.startServer()
        try {
            val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.btnLoginCloud).performClick()
            // Waits for both the message and the sign-out, since either can come first and the
            // checks need both done.
            StandIns.waitFor { snackbarText(activity) != null && !IAMOAuth2SDK.getInstance(activity).isUserSignedIn }
            assertEquals(activity.getString(R.string.android_mdm_login_user_license_expired), snackbarText(activity))
            assertNull(shadowOf(activity).nextStartedActivity)
            // An empty ReadPermission means sign-in stopped before it stored any permission.
            assertEquals("", MDMPersistenceHelper.getInstance().getString("ReadPermission", ""))
        } finally {
            server.stop()
        }
    }

    /** Back before the product meta's answer leaves no session: the next start is the onboarding again. */
    @Test
    fun backDuringSignInLeavesNobodySignedIn() {
        val server = StandIns.startServer()
        try {
            val controller = Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
            controller.get().findViewById<View>(R.id.btnLoginCloud).performClick()
            // Waits until the OAuth sign-in has succeeded, so Back lands while the product meta
            // request is still pending.
            StandIns.waitFor { IAMOAuth2SDK.getInstance(controller.get()).isUserSignedIn }
            controller.get().onBackPressedDispatcher.onBackPressed()
            // Takes the activity through pause, stop and destroy, as leaving it would, before
            // checking that the session ends.
            controller.pause().stop().destroy()
            StandIns.waitFor { !IAMOAuth2SDK.getInstance(controller.get()).isUserSignedIn }
            // The splash screen decides the next start: with no session it must send the user to
            // onboarding.
            val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            assertEquals(OnBoardingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }

    /** "Try a demo" with the README's demo server, here on this test's port, reaches the product meta's licence check. */
    @Test
    fun tryDemoStopsAtTheExpiredLicence() {
        val server = StandIns.startServer()
        try {
            // Reads the demoServer entry from stubs/remote-config.json, a path relative to the
            // test's working directory, and swaps its server_url for this test server's base URL.
            val demo = JSONObject(File("stubs/remote-config.json").readText()).getJSONObject("demoServer")
            useRemoteConfig(JSONObject().put("demoServer", demo.put("server_url", server.baseUrl)).toString())
            val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.tryDemo).performClick()
            // isDemoServer turning false shows the app left demo mode after the licence check
            // failed.
            StandIns.waitFor { snackbarText(activity) != null && !AppStateHandler.isDemoServer }
            assertEquals(activity.getString(R.string.android_mdm_login_user_license_expired), snackbarText(activity))
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            server.stop()
        }
    }

    /** Without a demo server in remote config, "try demo" says so and stays here. */
    @Test
    fun tryDemoWithoutADemoServerFails() {
        // An empty config has no demoServer key, which is the case that fails.
        useRemoteConfig("{}")
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tryDemo).performClick()
        StandIns.waitFor { snackbarText(activity) != null }
        assertEquals(activity.getString(R.string.mdm_error_demo_login_failed), snackbarText(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** "New here?" opens the sign-up education over the carousel. */
    @Test
    fun registerOpensSignupEducation() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.registerForDemo).performClick()
        // Runs the main looper so the fragment transaction commits before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // none() being false means at least one SignupEducationFragment is attached.
        assertFalse(activity.supportFragmentManager.fragments.none { it is com.calvodex.uem.mdm.ui.educationalsignup.SignupEducationFragment })
    }
}
