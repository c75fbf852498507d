/*
 * Writes a value through the CryptoUtil extensions on PersistenceHelper and reads it back. It then
 * inspects the raw SharedPreferences file test_db to show that neither the plain key nor the plain
 * value appears there.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.crypto.CryptoUtil.getEncryptedString
import com.calvodex.uem.framework.crypto.CryptoUtil.putEncryptedString
import com.calvodex.uem.framework.storage.PersistenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EncryptedStorageTest {
    @Test
    fun encryptedValueReadsBackAndIsNotStoredInPlain() {
        // Must come before the first encrypted write, because the AES key is generated and looked
        // up through the AndroidKeyStore provider.
        FrameworkTestSupport.installInMemoryKeyStore()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val helper = PersistenceHelper(app, "test_db")
        helper.putEncryptedString("secret", "value-1")
        assertEquals("value-1", helper.getEncryptedString("secret", ""))
        val stored = app.getSharedPreferences("test_db", 0).all
        assertFalse(stored.containsKey("secret") || stored.containsValue("value-1"))
    }
}
