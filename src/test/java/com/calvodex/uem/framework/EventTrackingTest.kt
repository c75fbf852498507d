/*
 * Checks that TrackingService forwards a mapped event to the analytics events list and folds
 * additionalInfo into its properties under additional-info. It also checks that an event flagged
 * isDemo is dropped and that the caller's map is left unchanged.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.zoho.apptics.analytics.AppticsEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EventTrackingTest {
    @Test
    fun eventWithStringMapReachesAnalyticsAndDemoSessionsAreNotTracked() {
        // The events list outlives a single test, so it is emptied before anything is recorded.
        AppticsEvents.events.clear()
        val error = hashMapOf("Error" to "timeout")
        TrackingService.addEventWithMap("Users", "User_Creation_Failure", error, additionalInfo = "retry")
        TrackingService.addEvent("Users", "User_Creation_Success", isDemo = true)

        assertEquals(
            listOf(AppticsEvents.Event("User_Creation_Failure", "Users", mapOf("Error" to "timeout", "additional-info" to "retry"))),
            AppticsEvents.events.toList()
        )
        assertEquals(mapOf("Error" to "timeout"), error)
    }
}
