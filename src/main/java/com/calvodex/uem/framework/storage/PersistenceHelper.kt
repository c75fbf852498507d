/*
 * Typed wrapper over one private SharedPreferences file. Every write uses apply, so this process
 * reads the new value at once and the disk write follows later.
 */
package com.calvodex.uem.framework.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Key/value store in the app's private preferences file named dbName. CryptoUtil keeps its encrypted values
 * under the same dbName.
 */
open class PersistenceHelper(context: Context, val dbName: String) {

    /**
     * Keeps the application context, so an activity passed in is not held.
     */
    val context: Context = context.applicationContext ?: context

    private val preferences: SharedPreferences =
        this.context.getSharedPreferences(dbName, Context.MODE_PRIVATE)

    /**
     * A null value removes the key, as the SharedPreferences editor treats null, so a later
     * getString returns default.
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, default: String): String {
        return preferences.getString(key, default) ?: default
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, default: Int): Int {
        return preferences.getInt(key, default)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

    fun clearKeyValue(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Removes every key except those in keysToRetain.
     */
    fun clearDataRetainingImpFlags(keysToRetain: ArrayList<String>) {
        val editor = preferences.edit()
        // Example: keys a, b and c with keysToRetain [b] remove a and c. An empty list clears the
        // file, and all removals commit in one apply.
        preferences.all.keys.filterNot { it in keysToRetain }.forEach { editor.remove(it) }
        editor.apply()
    }
}
