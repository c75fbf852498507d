/*
 * Debounces edits to a search field. Each change cancels the pending finish-edit runnable, and
 * each edit that does not clear the search reposts it after delay, so it runs only once typing
 * pauses. The time of the last edit is written into a shared LongRef.
 */
package com.calvodex.uem.mdm.ui.search

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref.LongRef

class SearchTextWatcher(
    handler: Handler,
    editTextFinishEdit: Runnable,
    fragment: SearchFragment,
    lastTextEdited: LongRef,
    delay: Long
) : TextWatcher {
    private val handler: Handler
    private val editTextFinishEdit: Runnable
    private val fragment: SearchFragment
    private val lastTextEdited: LongRef
    private val delay: Long

    init {
        this.handler = handler
        this.editTextFinishEdit = editTextFinishEdit
        this.fragment = fragment
        this.lastTextEdited = lastTextEdited
        this.delay = delay
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(editTextFinishEdit)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable.isNullOrEmpty()) {
            val searchQuery = fragment.searchViewModel.searchQuery.value
            // Empty text clears the search at once, with nothing scheduled, when there is no query
            // or the query is already empty. Emptying a non-empty query falls through and is
            // scheduled instead.
            if (searchQuery == null || searchQuery == editable?.toString().orEmpty()) {
                fragment.searchViewModel.clearSearchQuery()
                return
            }
        }
        // Restart the delay before the finished-edit callback runs
        lastTextEdited.element = System.currentTimeMillis()
        handler.postDelayed(editTextFinishEdit, delay)
    }
}
