/*
 * Drives sign-in as a chain of callbacks. The login screen or the demo config starts a product
 * meta request, and the prodMetaDetails observer checks the result. A pass triggers the user meta
 * request; the userMetaDetails observer stores that result and, for MSP builds, waits for the
 * customer list before opening MainActivity. Every dead end goes through stop, which clears the
 * session. checksPassed marks the one successful exit, so onDestroy leaves that session alone.
 */
package com.calvodex.uem.mdm.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.calvodex.uem.framework.apptics.event_tracker.TrackingService
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.common.BuildConfigConstants
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.networkutil.data.ProductMetaDetails
import com.calvodex.uem.mdm.helper.networkutil.data.UserMetaWrapper
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.ui.educationalsignup.SignupEducationFragment
import com.calvodex.uem.mdm.ui.settings.SignOut
import com.calvodex.uem.mdm.ui.settings.contactsupport.Utility
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.apptics.remoteconfig.AppticsRemoteConfig
import org.json.JSONObject

/**
 * Shown while nobody is signed in: the intro carousel, sign-in, "try demo" and sign-up education. After sign-in
 * the product meta decides whether this account may go on (licence, edition, app kind); then the user meta and,
 * for MSP accounts, the customer list are fetched before MainActivity opens.
 */
class OnBoardingActivity : AppCompatActivity() {

    /**
     * lateinit: set in onCreate before anything reads it, then handed to SnackBarBuilder as the
     * view snack bars are shown on.
     */
    lateinit var snackBarView: View
    private val viewModel: OnBoardingViewModel by viewModels()
    /**
     * Set only in openMain; onDestroy reads it to tell a finished sign-in from an abandoned one.
     */
    private var checksPassed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        snackBarView = findViewById(R.id.fragment_container)
        SnackBarBuilder.instance.setDisplaySnackBarView(snackBarView)

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = ViewPagerRecyclerAdapter(
            this, arrayListOf(
                ViewPagerModel(R.drawable.onboard_monitor, R.string.mdm_on_boarding_monitor_secure_title, R.string.mdm_on_boarding_monitor_secure_description),
                ViewPagerModel(R.drawable.onboard_memory, R.string.mdm_on_boarding_device_detail_title, R.string.mdm_on_boarding_device_detail_description),
                ViewPagerModel(R.drawable.onboard_notification, R.string.mdm_on_boarding_notification_title, R.string.mdm_on_boarding_notification_description),
                ViewPagerModel(R.drawable.onboard_remote, R.string.mdm_on_boarding_remote_view_title, R.string.mdm_on_boarding_remote_view_description)
            )
        )
        // The mediator only links the tab indicator to the pager; the empty block gives each tab
        // no text or icon.
        TabLayoutMediator(findViewById<TabLayout>(R.id.pagerController), viewPager) { _, _ -> }.attach()

        findViewById<View>(R.id.btnLoginCloud).setOnClickListener { signIn() }
        findViewById<View>(R.id.tryDemo).setOnClickListener { tryDemo() }
        findViewById<View>(R.id.registerForDemo).setOnClickListener {
            TrackingService.addEvent("Demo_Login", "Register_For_Demo_Clicked")
            // The sign-up screen is added over the container and put on the back stack, so Back
            // returns to the carousel.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, SignupEducationFragment())
                .addToBackStack(null)
                .commit()
        }

        // getContentIfNotHandled returns null for an event already handled, so a redelivered
        // value, e.g. after a configuration change, starts no second user meta request.
        viewModel.prodMetaDetails.observe(this) { event ->
            event?.getContentIfNotHandled()?.let { (details, error) -> onProductMeta(details, error) }
        }
        // The same guard keeps one user meta result from opening MainActivity twice.
        viewModel.userMetaDetails.observe(this) { event ->
            event?.getContentIfNotHandled()?.let { (wrapper, error) -> onUserMeta(wrapper, error) }
        }
    }

    private fun signIn() {
        TrackingService.addEvent("MDM", "Cloud_Login_Button_Clicked")
        IAMOAuth2SDK.getInstance(this).presentLoginScreen(this, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                // If the activity is already finishing when the token arrives, the fresh sign-in
                // is cleared at once and nothing else runs; returning the call's Unit result is
                // just an early exit.
                if (isFinishing) return SignOut.clearSession(this@OnBoardingActivity) {}
                // Runs before getProdMeta, so whatever server setting it adjusts is in place for
                // that request.
                AppStateHandler.transformServerUrlForDataCentreChange(this@OnBoardingActivity)
                viewModel.getProdMeta()
            }

            override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes?) {
                TrackingService.addEvent("MDM", "Login_Failed")
                // A null error code gives an empty message text.
                Utility.showMessage(SnackBarData.UNKNOWN_ERROR, iamErrorCode?.description.orEmpty())
            }
        }, CommonUtil.getRequiredScope())
    }

    /**
     * The demo server and its key come from remote config ("demoServer": {"server_url", "auth_token"}); the demo
     * account then goes through the same product meta checks as a signed-in one.
     */
    private fun tryDemo() {
        TrackingService.addEvent("Demo_Login", "Try_Demo_Clicked", false)
        AppticsRemoteConfig.fetchValue("demoServer") { value ->
            val demo = runCatching { JSONObject(value!!) }.getOrNull()
            // demo is null when the value was null or not JSON, because runCatching catches the
            // exception. optString then yields empty strings, as it also does for a missing key,
            // so all these cases take the failure branch.
            val serverUrl = demo?.optString("server_url").orEmpty()
            val authToken = demo?.optString("auth_token").orEmpty()
            if (serverUrl.isEmpty() || authToken.isEmpty()) {
                TrackingService.addEvent("Demo_Login", "AP_Remote_Config_Demo_Key_Fetch_Error", false)
                Utility.showMessage(SnackBarData.DEMO_LOGIN_FAILED)
            } else {
                TrackingService.addEvent("Demo_Login", "AP_Remote_Config_Demo_Key_Fetch_Success", false)
                // Started before the flag is set and before the product meta request, so the demo
                // session is in place when getProdMeta runs.
                AppStateHandler.startDemoSession(serverUrl, authToken)
                TrackingService.isDemo = true
                viewModel.getProdMeta()
            }
        }
    }

    private fun onProductMeta(details: ProductMetaDetails?, error: ErrorHandler?) {
        // The first matching check wins. For example, an MSP account with an expired licence,
        // signing in through the plain MDM app, is refused for the app mismatch, not for the
        // licence.
        val refusal = when {
            // No details means the request failed; stop then builds its message from error
            // instead.
            details == null -> null
            details.isECCloudUser -> SnackBarData.EC_CLOUD_LOGIN_FOUND
            details.isCustomerMSP && BuildConfigConstants.isMDM(this) -> SnackBarData.MDM_MSP_LOGIN_FOUND_IN_MDM_APP
            !details.isCustomerMSP && BuildConfigConstants.isMDMMSP(this) -> SnackBarData.MDM_LOGIN_FOUND_IN_MDM_MSP_APP
            details.isLicenseExpired -> SnackBarData.USER_LICENSE_EXPIRED
            else -> null
        }
        if (details == null || refusal != null) {
            stop(refusal, error)
            return
        }
        // Stored only after every check has passed.
        MDMPersistenceHelper.getInstance().putString("com.calvodex.mdm.build_number", details.buildNo)
        // The product meta that openMain later uses is read from the user meta wrapper, not from
        // these details directly.
        viewModel.getUserMeta(details)
    }

    private fun onUserMeta(wrapper: UserMetaWrapper?, error: ErrorHandler?) {
        if (wrapper == null) {
            stop(null, error)
            return
        }
        AppStateHandler.updateUserMetaInfo(wrapper.userMetaResponse)
        if (CommonUtil.isMSPCompatible()) {
            // runOnUiThread puts openMain on the main thread, whichever thread the customer
            // callback arrives on.
            viewModel.getCustomerDetails { runOnUiThread { openMain(wrapper.productMetaDetails) } }
        } else {
            openMain(wrapper.productMetaDetails)
        }
    }

    /** This account goes no further: the message is shown and the sign-in undone, so the next start is here too. */
    private fun stop(refusal: SnackBarData?, error: ErrorHandler?) {
        TrackingService.addEvent("MDM", "Login_Failed")
        if (refusal != null) {
            Utility.showMessage(refusal)
        } else {
            // message is null when there is no error.
            val message = error?.let { CommonUtil.parseMDMErrorResponse(this, it.actualError) }
            // Error code 327 picks NO_INTERNET_CONNECTION and anything else UNKNOWN_ERROR. The
            // text is the parsed message, unless that is null or the literal "Unknown Error"; then
            // the error's errorDescription is used, or empty text when there is no error.
            Utility.showMessage(
                if (error?.errorCode == 327) SnackBarData.NO_INTERNET_CONNECTION else SnackBarData.UNKNOWN_ERROR,
                message?.takeUnless { it == "Unknown Error" } ?: error?.errorDescription.orEmpty()
            )
        }
        SignOut.clearSession(this) {}
    }

    /** Gone before the checks finished (Back): the session is undone as a refusal undoes it. */
    override fun onDestroy() {
        super.onDestroy()
        // isFinishing separates a real exit from a configuration change, which also destroys the
        // activity but must keep a sign-in that is still being checked.
        if (isFinishing && !checksPassed) SignOut.clearSession(this) {}
    }

    private fun openMain(productMeta: ProductMetaDetails) {
        // Set before finish, so the onDestroy that follows keeps the session.
        checksPassed = true
        CommonUtil.trackFirstTimeAppLogin()
        TrackingService.addEvent("MDM", "Login_Success")
        TrackingService.addEvent("MDM", if (productMeta.isMultipleAppAccount) "Multi_App_Account_SignIn" else "Mdm_Cloud_User_Sign_In")
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes onboarding from the task, so Back from MainActivity does not return here.
        finish()
    }
}
