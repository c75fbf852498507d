/*
 * Checks that starting MainActivity after sign-in upgrades the token's scope and records this in
 * analytics. Preferences are cleared and Firebase is initialised before the server starts. The
 * first start must then log the Initiated and Completed scope events, with Status SUCCESS, and set
 * the V3 check flag to false. A second start must add no further scope events.
 */
package com.calvodex.uem.mdm.helper

import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.notifications.firebase.NotificationFirebaseUtils
import com.zoho.apptics.analytics.AppticsEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ScopeEnhancementTest {

    /** The first start after sign-in upgrades the token's scope with the push token through the sign-in stand-in, once. */
    @Test
    fun mainScreenUpgradesTheScopeOnce() {
        val app = RuntimeEnvironment.getApplication()
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        NotificationFirebaseUtils.initializeFirebaseApp(app)
        val server = StandIns.signedInBehindLicenceCheck()
        try {
            AppticsEvents.events.clear()
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // A lambda rather than a value, so each call filters the events list as it stands at
            // that moment.
            val scopeEvents = { AppticsEvents.events.filter { it.name.startsWith("Scope_Enhancement") } }
            assertEquals(listOf("Scope_Enhancement-Scope_Enhancement_Initiated", "Scope_Enhancement-Scope_Enhancement_Completed"),
                scopeEvents().map { "${it.group}-${it.name}" })
            assertEquals("SUCCESS", scopeEvents().last().properties["Status"])
            assertFalse(MDMPersistenceHelper.getInstance().getBoolean("COM_MANAGE_ENGINE_UEM_MDM_CHECK_SCOPE_NEEDED_V3", true))

            Robolectric.buildActivity(MainActivity::class.java).setup()
            // Still two events: the flag stored as false by the first start keeps the second start
            // from upgrading again.
            assertEquals(2, scopeEvents().size)
        } finally {
            server.stop()
        }
    }
}
