/*
 * Decides whether the device looks rooted by combining three probes: the build tags, a fixed list
 * of su and Superuser file paths, and attempts to run which su or su itself. isDeviceRooted
 * short-circuits, so each later probe runs only when the earlier ones return false, and a probe
 * that throws counts as not rooted.
 */
package com.calvodex.uem.framework.security

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object RootCheck {
    fun isDeviceRooted(): Boolean {
        return checkSignedKeys() || checkWithSuperUser() || checkCommands()
    }

    private fun checkSignedKeys(): Boolean {
        val tags = Build.TAGS
        // Build.TAGS may be null; "release-keys" gives false, while any tag string containing
        // "test-keys" gives true.
        return tags != null && tags.contains("test-keys")
    }

    private fun checkWithSuperUser(): Boolean {
        try {
            val rootFiles = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
                )
            for (path in rootFiles) {
                // The first existing path returns true; an exception while checking falls through
                // to false.
                if (File(path).exists()) {
                    return true
                }
            }
        } catch (ex: Exception) {
        }

        return false
    }

    private fun checkCommands(): Boolean {
        return canExecuteCommand(arrayOf("/system/xbin/which", "su")) ||
                canExecuteCommand(arrayOf("/system/bin/which", "su")) ||
                canExecuteCommand(arrayOf("which", "su")) ||
                canExecuteCommand(arrayOf("su"))
    }

    private fun canExecuteCommand(command: Array<String>): Boolean {
        var process: Process? = null
        try {
            for (it in command) {
            }
            process = Runtime.getRuntime().exec(command)
            // Closing stdin ends a shell started by su instead of leaving it waiting for input.
            process.outputStream.close()
            val inReader = BufferedReader(InputStreamReader(process.inputStream))
            // which prints a path when su is found, so any first line of output counts; a missing
            // binary makes exec throw, giving false.
            return inReader.readLine() != null
        } catch (e: Exception) {
            return false
        } finally {
            // Runs on every exit, including the early return, so no child process is left running.
            process?.destroy()
        }
    }
}
