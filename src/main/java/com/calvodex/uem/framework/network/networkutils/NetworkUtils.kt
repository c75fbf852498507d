/*
 * Asks the system ConnectivityManager, reached through the context that AppDataRetriever holds,
 * whether a network is connected.
 */
package com.calvodex.uem.framework.network.networkutils

import android.net.ConnectivityManager
import com.calvodex.uem.framework.network.authentication.AppDataRetriever

/**
 * True when the active network is connected. Before the app has registered with AppDataRetriever
 * there is no context to ask, and the request is let through.
 */
fun isDeviceConnectedToNetwork(): Boolean {
    val manager = AppDataRetriever.appContext?.getSystemService(ConnectivityManager::class.java) ?: return true
    // activeNetworkInfo is deprecated but still answers; having no active network counts as
    // offline.
    @Suppress("DEPRECATION")
    return manager.activeNetworkInfo?.isConnected == true
}
