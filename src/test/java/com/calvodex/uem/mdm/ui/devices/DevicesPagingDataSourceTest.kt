package com.calvodex.uem.mdm.ui.devices

import androidx.paging.PagingSource
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.search.SearchFilterModel
import com.calvodex.uem.module.mdm.datamodels.mdm.MDMDeviceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import localserver.ManagementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The device list's paging source: its pages, and a page the server refuses. */
@RunWith(RobolectricTestRunner::class)
class DevicesPagingDataSourceTest {

    private lateinit var server: ManagementServer

    @Before
    fun start() {
        server = StandIns.signedInBehindLicenceCheck()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Loads off the main thread, whose looper carries the answer back. */
    private fun DevicesPagingDataSource.loadAt(key: Int?): PagingSource.LoadResult<Int, DeviceListDetails> {
        val params: PagingSource.LoadParams<Int> =
            if (key == null) PagingSource.LoadParams.Refresh(null, 20, false) else PagingSource.LoadParams.Append(key, 20, false)
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val result = GlobalScope.async(Dispatchers.IO) { load(params) }
        StandIns.waitFor { result.isCompleted }
        return result.getCompleted()
    }

    @Test
    fun pagesComeTwentyAtATimeUntilTheServersCount() {
        var reportedCount = -1
        val source = DevicesPagingDataSource(RuntimeEnvironment.getApplication(), SearchFilterModel(), object : CallbackInt {
            override fun count(count: Int) {
                reportedCount = count
            }
        })
        val first = source.loadAt(null) as PagingSource.LoadResult.Page
        assertEquals(listOf(20, 20), listOf(first.data.size, first.nextKey))
        assertEquals(DevicesTestSupport.devices.size, reportedCount)
        val last = source.loadAt(20) as PagingSource.LoadResult.Page
        assertEquals(DevicesTestSupport.devices.size - 20, last.data.size)
        assertEquals(null, last.nextKey)
    }

    @Test
    fun aPageTheServerRefusesIsAnErrorAndReportsNoDevices() {
        var reported: List<MDMDeviceModel>? = null
        // No group has this id: the server answers 404.
        val filter = SearchFilterModel(filters = MDMFilters(group = DeviceGroup(999, "Nowhere")))
        val source = DevicesPagingDataSource(RuntimeEnvironment.getApplication(), filter, null) { reported = it }
        val result = source.loadAt(null)
        assertTrue(result.toString(), result is PagingSource.LoadResult.Error)
        assertEquals(emptyList<MDMDeviceModel>(), reported)
    }
}
