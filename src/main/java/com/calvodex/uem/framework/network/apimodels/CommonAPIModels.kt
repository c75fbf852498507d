/*
 * Builds the base URL that repositories append endpoint paths to. Both public functions share one
 * normaliser, which trims the server string, adds a missing scheme and leaves exactly one trailing
 * slash.
 */
package com.calvodex.uem.framework.network.apimodels

object CommonAPIModels {

    object APIVersionModel {
        private const val API = "api/"
        private const val API_V1 = "api/v1/"

        /** "https://host/" + "api/"; "" when no server is known, so nothing is sent. */
        fun appendMdmVersionWithServerURL(serverUrl: String): String = withVersion(serverUrl, API)

        /** "https://host/" + "api/v1/"; "" when no server is known, so nothing is sent. */
        fun appendMdmV1VersionWithServerURL(serverUrl: String): String = withVersion(serverUrl, API_V1)

        /** A bare host name gets https; the result always ends in "/" so endpoints append directly. */
        private fun withVersion(serverUrl: String, version: String): String {
            val server = serverUrl.trim()
            if (server.isEmpty()) return ""
            // Any string containing "://" keeps its own scheme, plain http included.
            val withScheme = if (server.contains("://")) server else "https://$server"
            return withScheme.trimEnd('/') + "/" + version
        }
    }
}
