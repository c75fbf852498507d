package com.zoho.apptics.remoteconfig

import org.json.JSONObject
import java.io.File

/**
 * Stand-in for the analytics SDK's remote config (not obtainable here): values come from a local JSON settings
 * file, the path in the system property "apptics.remoteconfig.file" (default stubs/remote-config.json). An object
 * or array value is handed on as its JSON text. A key that is absent answers null, so the caller's default runs.
 */
object AppticsRemoteConfig {

    fun fetchValue(key: String, callback: (String?) -> Unit) {
        val file = File(System.getProperty("apptics.remoteconfig.file") ?: "stubs/remote-config.json")
        val settings = if (file.isFile) JSONObject(file.readText()) else JSONObject()
        callback(if (settings.has(key)) settings.get(key).toString() else null)
    }
}
