package com.calvodex.uem.framework.network.networkutils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.calvodex.uem.framework.network.authentication.AppDataRetriever

/**
 * True when the active network reaches the internet. Before the app has registered with
 * AppDataRetriever there is no context to ask, and the request is let through.
 */
fun isDeviceConnectedToNetwork(): Boolean {
    val manager = AppDataRetriever.appContext?.getSystemService(ConnectivityManager::class.java) ?: return true
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
