/*
 * Prepares Robolectric tests against a local management server. startServer writes a temporary
 * settings file naming the account and the server's base URL and points a system property at it.
 * signIn then runs the SDK's login screen, and signedInSession and signedInBehindLicenceCheck add
 * the app's own start-up and onboarding steps on top. The order is required: settings come before
 * sign-in, and sign-in before any request, because fetch and the customer fetch send the token the
 * sign-in stored. waitFor drives the paused main looper so results posted there arrive.
 */
package com.calvodex.uem.mdm.testing

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingViewModel
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import localserver.ManagementServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URL

/** The stand-in management server on a free port, and sign-in through the sign-in stand-in. */
object StandIns {

    const val ADMIN = "admin@example.org"

    /**
     * Starts a fresh server (seed data), or takes the running one given, and points the sign-in setting at it.
     * (Under Robolectric a coroutine worker thread reused from an earlier test may read that test's sign-in, so
     * a test class whose requests run on such threads keeps one server, which still knows the earlier token.)
     */
    fun startServer(email: String = ADMIN, running: ManagementServer? = null): ManagementServer {
        // A fresh server may get the port of one just stopped: no kept-alive connection may reach the old one.
        System.setProperty("http.keepAlive", "false")
        val server = running ?: ManagementServer().start()
        // A new temporary file per call, deleted when the JVM exits; its JSON holds the account
        // and the server's base URL.
        val settings = File.createTempFile("signin", ".json").apply { deleteOnExit() }
        settings.writeText("""{"email": "$email", "server": "${server.baseUrl}"}""")
        // Each call replaces the property, so the most recent call's account and server are the
        // ones the sign-in uses.
        System.setProperty("uem.signin.settings", settings.path)
        return server
    }

    /** Signs in the configured account through the sign-in stand-in, as the onboarding's sign-in button does. */
    fun signIn(activity: Activity = Robolectric.buildActivity(Activity::class.java).get()) {
        // Stays null until one callback fires; waitFor keeps running the main looper until then,
        // or fails after its ten-second default.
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
        // A failure rethrows the IllegalStateException carrying the error code's description, so a
        // failed sign-in fails the test at once; the token itself is not returned.
        done!!.getOrThrow()
    }

    /**
     * A fresh server with the account signed in, pointed at as the app's start does for a signed-in
     * account (SplashScreen: AppStateHandler.transformServerUrlForDataCentreChange).
     */
    fun signedInSession(email: String = ADMIN, running: ManagementServer? = null): ManagementServer {
        val server = startServer(email, running)
        signIn()
        AppStateHandler.transformServerUrlForDataCentreChange(RuntimeEnvironment.getApplication())
        // Each test has its own Application; the view-model factory would keep the first test's for AndroidViewModels.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        return server
    }

    /**
     * Ends a test's activity and lets Compose's pending frame run: a frame still scheduled when the test ends (an
     * animation's) would be dropped with the main looper's queue, and Compose would then wait for it in every later test.
     */
    fun close(controller: ActivityController<out Activity>) {
        // The activity goes through its lifecycle in order; idleFor then advances the main
        // looper's clock by a second, running whatever was scheduled within that time.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * The stand-in server's answer as the signed-in account: a GET to check what the app changed there, or a POST of
     * [body] to set up what a test starts from.
     */
    fun fetch(server: ManagementServer, path: String, body: JSONObject? = null): JSONObject = JSONObject(
        (URL("${server.baseUrl}/$path").openConnection() as HttpURLConnection).apply {
            // The token the sign-in stored, so the server answers as that account; call this only
            // after signIn.
            setRequestProperty("Authorization", "Zoho-oauthtoken " +
                RuntimeEnvironment.getApplication().getSharedPreferences("iam_stand_in", 0).getString("token", ""))
            // With a body, setting doOutput and writing makes a POST; without one the connection
            // stays a GET. Reading inputStream sends the request, and the answer must parse as a
            // JSON object.
            body?.let { doOutput = true; requestMethod = "POST"; outputStream.use { out -> out.write(it.toString().toByteArray()) } }
        }.inputStream.bufferedReader().readText()
    )

    /** Runs the main looper until the condition holds (background work posts its results there). */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // Checked before each pass, so a condition already true returns at once without
            // idling; past the deadline it fails with IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // A short real sleep between passes lets background threads, which run on wall-clock
            // time, make progress.
            Thread.sleep(10)
        }
    }

    /**
     * Signed in through the stand-in, with what onboarding leaves behind after the licence check (which the stand-in
     * server always fails), done by the app's own code: the account's server, the product meta's flags and build
     * number, the user meta's roles. msp/maa give the account's product meta those flags.
     */
    fun signedInBehindLicenceCheck(
        email: String = ADMIN, msp: Boolean = false, maa: Boolean = false, running: ManagementServer? = null
    ): ManagementServer {
        val server = signedInSession(email, running)
        val app = RuntimeEnvironment.getApplication()
        val onboarding = OnBoardingViewModel(app)
        onboarding.getProdMeta()
        // The view model posts its answer to LiveData from background work; the wait runs the main
        // looper until it lands.
        waitFor { onboarding.prodMetaDetails.value != null }
        val productMeta = onboarding.prodMetaDetails.value!!.getContentIfNotHandled()!!.first!!
        // Only when a flag is asked for; both keys are then set together, so msp true with maa
        // false gives is_msp true and is_maa_enabled false, while with both false the server's own
        // values stand.
        if (msp || maa) productMeta.parseJSON(JSONObject().put("is_msp", msp).put("is_maa_enabled", maa))
        MDMPersistenceHelper.getInstance().putString("com.calvodex.mdm.build_number", productMeta.buildNo)
        onboarding.getUserMeta(productMeta)
        waitFor { onboarding.userMetaDetails.value != null }
        // The user meta goes into app state, so the roles are held there before any screen opens.
        AppStateHandler.updateUserMetaInfo(onboarding.userMetaDetails.value!!.getContentIfNotHandled()!!.first!!.userMetaResponse)
        // The MSP's customers, stored as onboarding's customer fetch stores them. (Fetched here on the test thread:
        // under Robolectric a reused coroutine worker thread may resolve the application context of an earlier test.)
        if (msp) CustomerUtil.updateCustomerDetailsToLocalStorage(
            (URL("${server.baseUrl}/customers").openConnection() as HttpURLConnection).apply {
                setRequestProperty("Authorization", "Zoho-oauthtoken " + app.getSharedPreferences("iam_stand_in", 0).getString("token", ""))
            }.inputStream.bufferedReader().readText()
        )
        return server
    }

    /** A finished right swipe on the row, as the list's item touch helper reports it to its callback. */
    fun swipeRight(list: RecyclerView, row: RecyclerView.ViewHolder) {
        // single() throws unless the list has exactly one ItemTouchHelper decoration; its private
        // callback is read by reflection and told of a RIGHT swipe directly, with no gesture
        // played.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        (ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback)
            .onSwiped(row, ItemTouchHelper.RIGHT)
    }
}
