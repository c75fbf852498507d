/*
 * Caches one EncryptedSharedPreferences per name in a ConcurrentHashMap and builds each one only
 * once, using a lock. Keys are encrypted with AES256_SIV, which gives the same output for the same
 * key name, so lookups still match. Values use AES256_GCM. Both schemes work under the master key
 * from MasterKeyProvider.
 */
package com.calvodex.uem.framework.crypto

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences

import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.ConcurrentHashMap

object EncryptedPreferencesProvider {

    private val instancesByDbName = ConcurrentHashMap<String, SharedPreferences>()

    @Throws(IOException::class, GeneralSecurityException::class)
    fun getInstance(context: Context, dbName: String): SharedPreferences {
        // Built once per dbName and shared; later calls with the same dbName return the cached
        // instance whatever context they pass.
        return instancesByDbName[dbName] ?: synchronized(this) {

            // The second lookup inside the lock catches an instance that another thread stored
            // between the first check and taking the lock.
            instancesByDbName[dbName] ?: createEncryptedSharedPreferences(
                context, dbName
            ).also {
                instancesByDbName[dbName] = it
            }
        }
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun createEncryptedSharedPreferences(context: Context, dbName: String): SharedPreferences {
        // If this throws, nothing is cached, so the next call tries again.
        return EncryptedSharedPreferences.create(
            context,
            dbName,
            MasterKeyProvider.getInstance(context),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
