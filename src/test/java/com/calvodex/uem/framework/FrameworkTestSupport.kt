/*
 * Holds helpers shared by the framework tests. Outcome records APIResponseParser callbacks for
 * later assertions. An in-memory provider is registered under the AndroidKeyStore name, so code
 * asking for that KeyStore or for an AES KeyGenerator from it gets MemoryKeyStore or
 * MemoryAesKeyGenerator. Both classes read and write the one keys map, so a key generated for an
 * alias is then returned by the keystore under the same alias.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.model.datamodels.apiresponse.APIResponseParser
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorModel
import com.calvodex.uem.framework.network.APIModelParser
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Shared helpers of the framework tests. */
object FrameworkTestSupport {

    /** Collects what a request reports. */
    class Outcome<T : APIModelParser> : APIResponseParser<T> {
        /**
         * Both lists grow in callback order; tests call single() on one of them to show that
         * exactly one callback of that kind arrived.
         */
        val successes = mutableListOf<T>()
        val failures = mutableListOf<ErrorModel>()
        override fun onSuccess(response: T) {
            successes += response
        }
        override fun onFailure(errorModel: ErrorModel) {
            failures += errorModel
        }
    }

    /** Robolectric has no "AndroidKeyStore" provider: this one keeps AES keys in memory under their alias. */
    fun installInMemoryKeyStore() {
        // Removing the provider first lets a repeated call replace it rather than fail to add a
        // second provider of the same name. The keys map is not cleared, so aliases from earlier
        // tests in the process remain.
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
            init {
                put("KeyStore.AndroidKeyStore", MemoryKeyStore::class.java.name)
                put("KeyGenerator.AES", MemoryAesKeyGenerator::class.java.name)
            }
        })
    }

    /**
     * Shared by every MemoryKeyStore and MemoryAesKeyGenerator instance, and synchronized so that
     * access from several threads does not corrupt it.
     */
    private val keys: MutableMap<String, Key> = Collections.synchronizedMap(mutableMapOf())

    class MemoryKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        // Copies the key set first, so the enumeration is not affected by later inserts or
        // removals.
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        // Store and load do nothing: entries exist only in the keys map and last as long as the
        // process.
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class MemoryAesKeyGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        override fun engineInit(random: SecureRandom?) {}
        /**
         * Only a KeyGenParameterSpec is accepted; any other spec makes the cast throw
         * ClassCastException. A keySize of zero or less falls back to 256 bits.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            val spec = params as android.security.keystore.KeyGenParameterSpec
            alias = spec.keystoreAlias
            size = spec.keySize.takeIf { it > 0 } ?: 256
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            size = keysize
        }
        /**
         * Fills size / 8 random bytes, so 256 gives a 32-byte AES key, and stores the key under
         * the alias set by the last spec init.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }
}
