package com.calvodex.uem.framework

import android.net.ConnectivityManager
import com.calvodex.uem.framework.FrameworkTestSupport.AppData
import com.calvodex.uem.framework.FrameworkTestSupport.Outcome
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorParser
import com.calvodex.uem.framework.repository.meta.MetaRepository
import com.calvodex.uem.framework.repository.meta.model.usermeta.UserMetaEMSAPIModel
import kotlinx.coroutines.runBlocking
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

    @Test
    fun offlineGivesTheNoInternetErrorAndSendsNothing() {
        val appData = FrameworkTestSupport.register(AppData(server = "http://localhost:9"))
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val outcome = Outcome<UserMetaEMSAPIModel>()
        runBlocking { MetaRepository.getUserMeta(outcome, 60_000L) }

        assertEquals(listOf(ErrorParser.noInternetError), outcome.failures)
        assertEquals(327, ErrorParser.toErrorHandler(outcome.failures.single()).errorCode)
        assertEquals(0, appData.signedRequests)
    }
}
