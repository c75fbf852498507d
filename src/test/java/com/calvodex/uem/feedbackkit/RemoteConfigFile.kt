/*
 * Each call writes a fresh temp file and repoints the system property, so the JSON from the latest
 * call wins.
 */
package com.calvodex.uem.feedbackkit

import java.io.File

/** Test helper: points the remote-config stand-in at a settings file holding [json]. */
fun useRemoteConfig(json: String) {
    val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
    file.writeText(json)
    System.setProperty("apptics.remoteconfig.file", file.path)
}
