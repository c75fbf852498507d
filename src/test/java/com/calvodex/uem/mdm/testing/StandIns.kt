package com.calvodex.uem.mdm.testing

import android.app.Activity
import android.os.Looper
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import localserver.ManagementServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The stand-in management server on a free port, and sign-in through the sign-in stand-in. */
object StandIns {

    const val ADMIN = "admin@example.org"

    /** Starts a fresh server (seed data) and points the sign-in setting at it. */
    fun startServer(email: String = ADMIN): ManagementServer {
        val server = ManagementServer().start()
        val settings = File.createTempFile("signin", ".json").apply { deleteOnExit() }
        settings.writeText("""{"email": "$email", "server": "${server.baseUrl}"}""")
        System.setProperty("uem.signin.settings", settings.path)
        return server
    }

    /** Signs in the configured account through the sign-in stand-in, as the onboarding's sign-in button does. */
    fun signIn(activity: Activity = Robolectric.buildActivity(Activity::class.java).get()) {
        var done: Result<String>? = null
        IAMOAuth2SDK.getInstance(activity).presentLoginScreen(activity, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                done = Result.success(iamToken!!.token!!)
            }

            override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes?) {
                done = Result.failure(IllegalStateException(iamErrorCode?.description))
            }
        }, "")
        waitFor { done != null }
        done!!.getOrThrow()
    }

    /**
     * A fresh server with the account signed in, pointed at as the app's start does for a signed-in
     * account (SplashScreen: AppStateHandler.transformServerUrlForDataCentreChange).
     */
    fun signedInSession(email: String = ADMIN): ManagementServer {
        val server = startServer(email)
        signIn()
        AppStateHandler.transformServerUrlForDataCentreChange(RuntimeEnvironment.getApplication())
        return server
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
