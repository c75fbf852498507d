/*
 * Caches one MasterKey per process: the first call builds it from its context, and later calls
 * return that key whatever context they pass. @Synchronized keeps two threads from building two
 * keys.
 */
package com.calvodex.uem.framework.crypto

import android.content.Context
import androidx.security.crypto.MasterKey

/**
 * The AES-256-GCM master key in the Android keystore that wraps the encrypted preferences' keys; built once.
 */
object MasterKeyProvider {

    private var masterKey: MasterKey? = null

    @Synchronized
    fun getInstance(context: Context): MasterKey {
        return masterKey ?: MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
            .also { masterKey = it }
    }
}
