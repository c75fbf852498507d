/*
 * Returns the AES key stored under an alias in the Android Keystore. On first use it generates the
 * key for GCM encryption and decryption with no padding. The key is kept in the keystore, so later
 * calls with the same alias get the same key back.
 */
package com.calvodex.uem.framework.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.KeyGenerator

object KeyStoreHandler {

    private const val ANDROID_KEY_STORE = "AndroidKeyStore"

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    fun getKeyFromKeyStore(keyAlias: String): Key {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply {
            // AndroidKeyStore must be loaded before use, and it takes no stream or password, so
            // null is passed.
            load(null)
        }

        if (!keyStore.containsAlias(keyAlias)) {
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE
            )
            val paramsBuilder = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // With this set to false, the key accepts an IV the caller supplies to the cipher,
                // rather than only one the keystore generates.
                setRandomizedEncryptionRequired(false)
            }
            keyGenerator.init(paramsBuilder.build())
            // generateKey also stores the key under keyAlias, so the next call takes the getKey
            // branch.
            return keyGenerator.generateKey()
        } else {
            // Keystore entries have no password, so null is passed.
            return keyStore.getKey(keyAlias, null)
        }
    }
}
