package com.calvodex.uem.framework.crypto

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences

import java.io.IOException
import java.security.GeneralSecurityException

object EncryptedPreferencesProvider {

    private var encryptedSharedPreferences: SharedPreferences? = null

    @Throws(IOException::class, GeneralSecurityException::class)
    fun getInstance(context: Context, dbName: String): SharedPreferences {
        // Built once and shared; later calls return the cached instance whatever context or dbName
        // they pass.
        return encryptedSharedPreferences ?: synchronized(this) {

            // Re-checked under the lock so two threads racing past the first check create only one
            // instance.
            encryptedSharedPreferences ?: createEncryptedSharedPreferences(
                context, dbName
            ).also {
                encryptedSharedPreferences = it
            }
        }
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun createEncryptedSharedPreferences(context: Context, dbName: String): SharedPreferences {
        return EncryptedSharedPreferences.create(
            context,
            dbName,
            MasterKeyProvider.getInstance(context),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
