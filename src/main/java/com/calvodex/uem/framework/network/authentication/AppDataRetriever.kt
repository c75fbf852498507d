/*
 * Process-wide holder: before setAppData, both getAppData and appContext are null, and a later
 * call replaces both.
 */
package com.calvodex.uem.framework.network.authentication

import android.content.Context

/**
 * Holds the app's AppDataProvider, registered once at start with setAppData, and the application
 * context the framework's network check uses.
 */
object AppDataRetriever {

    private var appDataProvider: AppDataProvider? = null

    internal var appContext: Context? = null
        private set

    fun setAppData(context: Context, provider: AppDataProvider) {
        // Keeps the application context so that no activity is held; the given context is used
        // only if that is null.
        appContext = context.applicationContext ?: context
        appDataProvider = provider
    }

    fun getAppData(): AppDataProvider? = appDataProvider
}
