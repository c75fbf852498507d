package com.calvodex.uem.mdm.ui.state

// Helper class to manage the UI states
sealed class UiState<out T> {
    data class Success<T>(val data: T) : UiState<T>()
    /**
     * Error and Loading use Nothing, so with the out variance they fit any UiState<T>.
     */
    data class Error(val message: String) : UiState<Nothing>()
    object Loading : UiState<Nothing>()
}
