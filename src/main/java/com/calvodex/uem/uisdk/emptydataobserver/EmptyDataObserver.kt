/*
 * Keeps a list, its empty view and its title in step with the adapter's row count. It works as an
 * adapter observer: the three overridden callbacks all run one check that reads itemCount and sets
 * the three visibilities together. Nothing runs until the adapter sends its first notification.
 */
package com.calvodex.uem.uisdk.emptydataobserver

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

/**
 * Switches between a list and its empty view whenever the adapter's rows change: with no rows
 * the empty view shows and the list hides, otherwise the reverse. The title shows with rows and,
 * when empty, only if titleVisibleWhenEmpty. It counts the rows of the adapter set on
 * recyclerView, so changes made before that adapter is attached leave the views as they are.
 */
class EmptyDataObserver(
    private val emptyView: View?,
    private val recyclerView: RecyclerView?,
    private val titleView: TextView?,
    private val titleVisibleWhenEmpty: Boolean
) : RecyclerView.AdapterDataObserver() {

    /**
     * Sets the title's text.
     */
    fun text(title: String) {
        titleView?.text = title
    }

    /**
     * Null views are skipped one by one, so any of the three may be absent.
     */
    private fun checkIfEmpty() {
        val adapter = recyclerView?.adapter ?: return
        val empty = adapter.itemCount == 0
        emptyView?.isVisible = empty
        recyclerView.isVisible = !empty
        // For example, 0 rows with titleVisibleWhenEmpty false hides the title, while 3 rows shows
        // it whatever the flag.
        titleView?.isVisible = !empty || titleVisibleWhenEmpty
    }

    /**
     * Only these three callbacks can change itemCount, so moves and in-place item updates need no
     * handling.
     */
    override fun onChanged() = checkIfEmpty()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = checkIfEmpty()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = checkIfEmpty()
}
