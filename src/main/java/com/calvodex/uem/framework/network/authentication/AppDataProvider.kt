/*
 * The header call suspends, so an implementation may fetch or refresh auth data before answering;
 * extra params are chosen per endpoint string.
 */
package com.calvodex.uem.framework.network.authentication

/**
 * What the app gives the framework for each request: the server, the auth headers and extra params.
 */
interface AppDataProvider {
    fun getAdditionalParams(endpoint: String): Map<String, String>

    suspend fun getHeadersWithAuthData(): Map<String, String>

    fun getServerBuildNumber(): String

    fun getServerName(): String
}
