/*
 * Extension functions that store and read strings for a PersistenceHelper through the encrypted
 * preferences that EncryptedPreferencesProvider caches under the helper's dbName.
 */
package com.calvodex.uem.framework.crypto

import com.calvodex.uem.framework.storage.PersistenceHelper

import java.io.IOException
import java.security.GeneralSecurityException

object CryptoUtil {

    @Throws(IOException::class, GeneralSecurityException::class)
    fun PersistenceHelper.putEncryptedString(key: String, value: String) {
        val editor = EncryptedPreferencesProvider.getInstance(context, dbName).edit()
        editor.putString(key, value)
        // apply updates memory at once and writes to disk in the background.
        editor.apply()

    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun PersistenceHelper.getEncryptedString(key: String, default: String): String {
        val value = EncryptedPreferencesProvider.getInstance(context, dbName).getString(key, default)
        // This guards against a null coming back from the platform call.
        return value ?: default
    }
}
