/*
 * Adds a footer row to a paged RecyclerView that reflects a load state. LoadStateAdapter decides
 * whether the row exists, and onBindViewHolder shows the spinner or the error parts to match the
 * state. The retry function reaches each holder through its constructor, so the button needs no
 * reference to the adapter.
 */
package com.calvodex.uem.uisdk.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.uisdk.R

/**
 * Footer of a paged list: a spinner while the next page loads, and an error message with a retry
 * button when it fails. retry is the paging adapter's own retry.
 */
class CommonListLoadAdapter(private val retry: () -> Unit) :
    LoadStateAdapter<CommonListLoadAdapter.LoadStateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder =
        LoadStateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.load_state_footer, parent, false),
            retry
        )

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) = holder.bind(loadState)

    class LoadStateViewHolder(itemView: View, retry: () -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        private val errorText: TextView = itemView.findViewById(R.id.error_text)
        // The click listener is set once, when the holder is made, because retry never changes for
        // it; bind only toggles visibility.
        private val retryButton: Button = itemView.findViewById<Button>(R.id.retry_button).apply {
            setOnClickListener { retry() }
        }

        fun bind(loadState: LoadState) {
            // NotLoading hides all three views. bind sets no text, so the error row shows whatever
            // text the layout gives it.
            progressBar.isVisible = loadState is LoadState.Loading
            errorText.isVisible = loadState is LoadState.Error
            retryButton.isVisible = loadState is LoadState.Error
        }
    }
}
