/*
 * Declares parsing only; this class holds no state and no default parsing.
 */
package com.calvodex.uem.framework.network

/** A response model that parses its own JSON text; null when the text does not fit. */
abstract class APIModel {
    abstract fun parseJSON(jsonString: String): APIModel?
}
