/*
 * Wraps a value so that only the first read through getContentIfNotHandled gets it.
 */
package com.calvodex.uem.mdm.ui.livedata

/**
 * A LiveData value that is acted on once: a second observer (or the same one after a configuration change) gets
 * null from getContentIfNotHandled.
 */
class Event<out T>(private val content: T) {

    /**
     * Turns true on the first read and never turns back; only this class can set it.
     */
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
