package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stand-in for the sign-in SDK (not obtainable here). Sign-in completes for the local account of a settings
 * file, the path in the system property "uem.signin.settings" (default stubs/signin-account.json):
 * {"email": "...", "server": "http://localhost:8585"}. The token comes from that server
 * (POST /stub/accounts/signin), which accepts it on every later call until sign-out revokes it. The signed-in
 * account, its server and token are kept in the app's private preferences.
 */
class IAMOAuth2SDK private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("iam_stand_in", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())

    val isUserSignedIn: Boolean get() = prefs.getString(TOKEN, null) != null

    val currentUser: UserData?
        get() = if (!isUserSignedIn) null else UserData(
            prefs.getString(ZUID, "")!!, prefs.getString(EMAIL, null), prefs.getString(NAME, null),
            prefs.getString(SERVER, "")!!
        )

    /**
     * The stored token is handed back unchanged on the caller's thread, with no expiry kept or
     * checked, whereas the SDK renews an expired access token before answering.
     */
    fun getToken(callback: IAMTokenCallback) {
        callback.onTokenFetchInitiated()
        val token = prefs.getString(TOKEN, null)
        if (token != null) callback.onTokenFetchComplete(IAMToken(token, IAMToken.Status.SUCCESS))
        else callback.onTokenFetchFailed(IAMErrorCodes.no_user)
    }

    /** Signs in the configured local account; the callback runs on the main thread. */
    fun presentLoginScreen(activity: Activity, callback: IAMTokenCallback, scopes: String) {
        // The activity is never used and no sign-in page is shown, unlike the SDK, which opens one
        // for the user; here the account is read from the settings file on a background thread
        // instead.
        callback.onTokenFetchInitiated()
        thread {
            val result = runCatching {
                val settings = JSONObject(File(System.getProperty(SETTINGS) ?: "stubs/signin-account.json").readText())
                val server = settings.getString("server").trimEnd('/')
                val account = post("$server/stub/accounts/signin", JSONObject().put("email", settings.getString("email")))
                prefs.edit().putString(TOKEN, account.getString("access_token")).putString(ZUID, account.getString("zuid"))
                    .putString(EMAIL, account.getString("email")).putString(NAME, account.optString("display_name"))
                    .putString(SERVER, server).putString(SCOPES, scopes).commit()
                account.getString("access_token")
            }
            main.post {
                result.onSuccess { callback.onTokenFetchComplete(IAMToken(it, IAMToken.Status.SUCCESS)) }
                    .onFailure { callback.onTokenFetchFailed(IAMErrorCodes.from(it)) }
            }
        }
    }

    /** Adds the scopes granted through the push token to the signed-in account. */
    fun enhanceToken(pushToken: String, user: UserData, forceEnhance: Boolean, callback: EnhanceTokenCallback) {
        // No scopes are requested from any server and forceEnhance is ignored: the push token is
        // only stored, whereas the SDK asks the accounts server to grant the added scopes.
        callback.onTokenFetchInitiated()
        val token = prefs.getString(TOKEN, null)
        if (token == null || user.zuid != prefs.getString(ZUID, null)) {
            callback.onTokenFetchFailed(IAMToken("", IAMToken.Status.FAILED))
        } else {
            prefs.edit().putString(ENHANCED_WITH, pushToken).apply()
            callback.onTokenFetchComplete(IAMToken(token, IAMToken.Status.SUCCESS))
        }
    }

    /** Signs out: the server revokes the token and the account is cleared; the callback runs on the main thread. */
    fun revoke(onDone: (Boolean) -> Unit) {
        val token = prefs.getString(TOKEN, null)
        val server = prefs.getString(SERVER, null)
        thread {
            val revoked = token != null && server != null &&
                runCatching { post("$server/stub/accounts/signout", JSONObject(), token) }.isSuccess
            prefs.edit().clear().commit()
            main.post { onDone(revoked) }
        }
    }

    private fun post(url: String, body: JSONObject, token: String? = null): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            token?.let { connection.setRequestProperty("Authorization", "Zoho-oauthtoken $it") }
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            val text = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText()
            if (code >= 400) throw IllegalStateException("sign-in server answered $code: $text")
            return JSONObject(if (text.isNullOrEmpty()) "{}" else text)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val SETTINGS = "uem.signin.settings"
        private const val TOKEN = "token"
        private const val ZUID = "zuid"
        private const val EMAIL = "email"
        private const val NAME = "display_name"
        private const val SERVER = "server"
        private const val SCOPES = "scopes"
        private const val ENHANCED_WITH = "enhanced_with"

        @JvmStatic
        fun getInstance(context: Context) = IAMOAuth2SDK(context)
    }
}
