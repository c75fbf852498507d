/*
 * Clears two per-process caches by reflection before the normal start-up: the MDMPersistenceHelper
 * instance field and the EncryptedPreferencesProvider map keyed by database name. Both are cleared
 * before super.onCreate, so start-up builds fresh ones for this test.
 */
package com.calvodex.uem.mdm

import com.calvodex.uem.framework.crypto.EncryptedPreferencesProvider
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

/**
 * The app under Robolectric (robolectric.properties): a new Application comes for each test in the same process,
 * while the stores the app creates once per process keep the first test's. They are let go here, so each test
 * starts as a fresh process does.
 */
class TestUEMApplication : UEMApplication() {

    override fun onCreate() {
        MDMPersistenceHelper::class.java.getDeclaredField("dInstance").apply { isAccessible = true }.set(null, null)
        (EncryptedPreferencesProvider::class.java.getDeclaredField("instancesByDbName")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        super.onCreate()
    }
}
