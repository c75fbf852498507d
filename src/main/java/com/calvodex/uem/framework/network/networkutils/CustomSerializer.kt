/*
 * Encodes with the shared Utilities.json configuration; the function is inline and reified, so T's
 * serializer is resolved at each call site.
 */
package com.calvodex.uem.framework.network.networkutils

import com.calvodex.uem.framework.helper.Utilities
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString

object CustomSerializer {
    /** The value as JSON text, or null when it can't be serialised. */
    inline fun <reified T> encodeToString(value: T): String? = try {
        Utilities.json.encodeToString(value)
    } catch (e: SerializationException) {
        // Only SerializationException becomes null; any other exception still propagates.
        null
    }
}
