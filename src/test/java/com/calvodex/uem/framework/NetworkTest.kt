/*
 * Checks that MetaRepository.getUserMeta reports the no-internet error without sending any request
 * when no network is active. The count of requests the StandIns server has received is taken
 * before the call and compared after it, so a request that was sent would fail the test.
 */
package com.calvodex.uem.framework

import android.net.ConnectivityManager
import com.calvodex.uem.framework.FrameworkTestSupport.Outcome
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.repository.meta.MetaRepository
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel
import com.calvodex.uem.mdm.testing.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NetworkTest {
    private val server = StandIns.signedInSession()

    @After
    fun stop() = server.stop()

    @Test
    fun offlineGivesTheNoInternetErrorAndSendsNothing() {
        // A null active network info is how Robolectric's ConnectivityManager reports being
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val sentBefore = server.received.size
        val outcome = Outcome<UserMetaEMSAPIModel>()
        runBlocking { MetaRepository.getUserMeta(outcome, 60_000L) }

        assertEquals(listOf(ErrorParser.noInternetError), outcome.failures)
        // Pins the error code that toErrorHandler derives from the no-internet model;
        // MDMRepositoryTest expects the same 327 from the repository path.
        assertEquals(327, ErrorParser.toErrorHandler(outcome.failures.single()).errorCode)
        assertEquals(sentBefore, server.received.size)
    }
}
