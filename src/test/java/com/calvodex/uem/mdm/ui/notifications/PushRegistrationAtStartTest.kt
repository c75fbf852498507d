/*
 * Robolectric tests of the push registration that MainActivity starts on launch, run against the
 * local ManagementServer that StandIns starts signed in. Each test wipes persisted data, sets the
 * remote config with useRemoteConfig and then applies it with
 * FeaturesConfig.enableAvailableFeatures before it builds an activity, because the activity reads
 * the flags as it starts. The results come from four places: the server's log of received
 * requests, NotificationSharedPrefHelper's stored state, AppticsEvents' recorded events and the
 * shadow's last permission request. Every test stops the server in finally, so a failed assertion
 * never leaves it running for the next test.
 */
package com.calvodex.uem.mdm.ui.notifications

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.uem.feedbackkit.useRemoteConfig
import com.calvodex.uem.framework.notifications.sharedpreference.NotificationSharedPrefHelper
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.testing.StandIns
import com.zoho.apptics.analytics.AppticsEvents
import localserver.ManagementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushRegistrationAtStartTest {

    /**
     * Counts the POSTs whose target ends in message/MOBILE_ADMIN_APP, so the size of this list is
     * how many times the device registered.
     */
    private fun registrations(server: ManagementServer) =
        server.received.filter { it.method == "POST" && it.target.endsWith("message/MOBILE_ADMIN_APP") }

    /** With the remote notification feature on, the main screen registers this install's push token with the server once and asks for the notification permission. */
    @Test
    fun mainScreenRegistersThePushTokenOnce() {
        // Wipes stored data first, so a registration flag kept from an earlier test cannot make
        // getDeviceRegistered true before this test registers.
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        val server = StandIns.signedInBehindLicenceCheck()
        try {
            // Clears the recorded events and the request log, so the checks below see only what
            // the activities built here caused.
            AppticsEvents.events.clear()
            server.received.clear()
            // The app's start reads the feature flags (UEMApplication).
            useRemoteConfig("""{"availableFeatures": {"notificationFtr": false}}""")
            FeaturesConfig.enableAvailableFeatures()
            // The flag is off here, so this activity must neither ask for the permission nor
            // register.
            val withoutFeature = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertNull(shadowOf(withoutFeature).lastRequestedPermission)
            assertFalse(NotificationSharedPrefHelper.getDeviceRegistered())

            useRemoteConfig("""{"availableFeatures": {"notificationFtr": true}}""")
            FeaturesConfig.enableAvailableFeatures()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Registration finishes off the main thread, so the test polls until the stored flag
            // turns true before it checks anything else.
            StandIns.waitFor { NotificationSharedPrefHelper.getDeviceRegistered() }
            assertTrue(NotificationSharedPrefHelper.getInsId().isNotEmpty())
            // single() also fails if two registration POSTs arrived, and the request must carry
            // the OAuth token scheme in its Authorization header.
            assertTrue(registrations(server).single().header("Authorization")!!.startsWith("Zoho-oauthtoken "))
            assertTrue(AppticsEvents.events.any { it.name == "Notification_Register_Server_Success" })
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).lastRequestedPermission.requestedPermissions.single())

            // A third start; because the device is already registered, it must not post again.
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // There is nothing to wait for when no request is expected, so a fixed pause gives any
            // second registration time to reach the server.
            Thread.sleep(300)
            assertEquals("registered once", 1, registrations(server).size)
        } finally {
            server.stop()
        }
    }

    /** Once declined, the app explains first; Deny there is remembered and the app does not ask again. */
    @Test
    fun denyingTheExplanationStopsTheRequests() {
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        val server = StandIns.signedInBehindLicenceCheck()
        try {
            useRemoteConfig("""{"availableFeatures": {"notificationFtr": true}}""")
            FeaturesConfig.enableAvailableFeatures()
            // Makes the shadow report that a rationale should be shown, which sends the activity
            // to its explanation dialog instead of a direct permission request.
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            StandIns.waitFor { NotificationSharedPrefHelper.getDeviceRegistered() }
            val explanation = ShadowDialog.getLatestDialog() as AlertDialog
            // The positive button here is the one that declines: the test then expects no
            // permission request.
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            StandIns.waitFor { !explanation.isShowing }
            assertNull(shadowOf(main).lastRequestedPermission)

            val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The latest dialog is still the first one, so the second start showed no new
            // explanation, and it made no request either.
            assertEquals(explanation, ShadowDialog.getLatestDialog())
            assertNull(shadowOf(again).lastRequestedPermission)
        } finally {
            server.stop()
        }
    }
}
