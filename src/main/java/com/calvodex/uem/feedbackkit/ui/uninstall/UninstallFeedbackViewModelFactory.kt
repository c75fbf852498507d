/*
 * Hands ViewModelProvider a FeedbackViewModel built with the application, whatever model class is
 * asked for.
 */
package com.calvodex.uem.feedbackkit.ui.uninstall

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UninstallFeedbackViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedbackViewModel(application) as T
}
