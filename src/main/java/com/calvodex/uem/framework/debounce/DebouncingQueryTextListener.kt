/*
 * Each text change cancels the pending job and starts a new one in the lifecycle's coroutine
 * scope. Typing "a", "ab" and "abc" within 500 ms therefore delivers only "abc", 500 ms after the
 * last key. Both callbacks return false, which leaves the SearchView's default handling in place.
 */
package com.calvodex.uem.framework.debounce

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passes the search text on once typing has paused for debouncePeriod ms; a submit passes it on at once.
 * Pending text is dropped when the lifecycle ends.
 */
class DebouncingQueryTextListener(
    viewLifecycle: Lifecycle,
    private val onDebouncingQueryTextChange: (String?) -> Unit
) : SearchView.OnQueryTextListener {

    private val debouncePeriod: Long = 500
    private val coroutineScope = viewLifecycle.coroutineScope
    private var searchJob: Job? = null

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Cancelling first keeps a pending change from arriving after the submitted text.
        searchJob?.cancel()
        onDebouncingQueryTextChange(query)
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        searchJob?.cancel()
        searchJob = coroutineScope.launch {
            delay(debouncePeriod)
            onDebouncingQueryTextChange(newText)
        }
        return false
    }
}
