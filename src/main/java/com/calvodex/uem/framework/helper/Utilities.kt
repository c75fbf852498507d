/*
 * Holds helpers shared across the framework: the Json instance that APIServiceModelHandler decodes
 * responses with, text-to-number conversions that fall back to 0, epoch formatting that returns
 * null on bad input, and map merging.
 */
package com.calvodex.uem.framework.helper

import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utilities {

    /** Shared JSON settings: unknown keys are ignored and a null for a non-null field takes its default. */
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    /** 0 when the text is not a whole number. */
    fun toCheckedInt(value: String): Int = value.trim().toIntOrNull() ?: 0

    /**
     * On the JVM this extension and toCheckedInt(value: String) would both compile to
     * toCheckedInt(String); the distinct JVM name keeps them apart.
     */
    @JvmName("toCheckedIntExtension")
    fun String.toCheckedInt(): Int = toCheckedInt(this)

    /** 0 when the text is not a whole number. */
    fun toCheckedLong(value: String): Long = value.trim().toLongOrNull() ?: 0L

    /** Epoch milliseconds as date and time, e.g. "Jan 5, 2026 09:30 AM"; null when not a positive number. */
    fun convertEpochToStringTimeStamp(epochMillis: String): String? =
        formatEpoch(epochMillis, "MMM d, yyyy hh:mm a")

    /** Epoch milliseconds as a date, e.g. "Jan 5, 2026"; null when not a positive number. */
    fun formatEpochToStringTimeStamp(epochMillis: String): String? =
        formatEpoch(epochMillis, "MMM d, yyyy")

    private fun formatEpoch(epochMillis: String, pattern: String): String? {
        // The text is trimmed before parsing, so " 5 " parses as 5, while "0", "-5" or "abc" give
        // null. A new SimpleDateFormat is made for each call, so no formatter is shared between
        // threads.
        val millis = epochMillis.trim().toLongOrNull()?.takeIf { it > 0 } ?: return null
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /** MSP editions carry "MSP" in their product code. */
    fun checkIsMsp(productCode: String): Boolean = productCode.contains("MSP", ignoreCase = true)

    /** Both maps in one; on a shared key the second map's value wins. */
    fun combineMap(first: Map<String, String>, second: Map<String, String>): Map<String, String> = first + second

    /**
     * A null second map returns the first map itself; otherwise the second map's value wins on a
     * shared key.
     */
    fun combineNullableMap(first: Map<String, String>, second: Map<String, String>?): Map<String, String> =
        if (second == null) first else first + second
}
