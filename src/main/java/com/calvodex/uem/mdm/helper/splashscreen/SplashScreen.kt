/*
 * Sends app launch to the onboarding screen, or to the main screen for a signed-in user, sometimes
 * after showing a splash layout for one second. On Android 12 and later, or when app lock is
 * enabled, it moves on at once without inflating its own layout. Otherwise it shows the layout and
 * posts the move to the main looper.
 */
package com.calvodex.uem.mdm.helper.splashscreen

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.databinding.SplashScreenBinding
import com.calvodex.uem.mdm.helper.log.MDMLogger
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.security.SecurityUtil
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || SecurityUtil.isAppLockEnabled()) {
                init()
                return
            } else {
                val binding = SplashScreenBinding.inflate(layoutInflater)
                setContentView(binding.root)
                // The delayed call runs on the main thread, so init starts the next activity from
                // the UI thread as the immediate path does.
                Handler(Looper.getMainLooper()).postDelayed({ init() }, 1000)
            }
        } catch (e: Exception) {
            MDMLogger.error("SplashScreen", "onCreate", e)
        }

    }

    private fun init() {
        var intentDest = Intent(this, OnBoardingActivity::class.java)
        if (IAMOAuth2SDK.getInstance(this).isUserSignedIn) {
            // This runs only for a signed-in user, and before the main screen starts.
            AppStateHandler.transformServerUrlForDataCentreChange(this)
            intentDest = Intent(this, MainActivity::class.java)
        }
        val openFeedbackScreen =
            intent.getBooleanExtra("open_feedback_screen", false)
        val deepLinkUrl = intent.data?.toString()
        // A launch with open_feedback_screen set, or a deep link such as one whose string contains
        // "feedback", copies this intent's extras onto the destination. Other launches start it
        // without them.
        if (openFeedbackScreen || (deepLinkUrl != null && deepLinkUrl.contains("feedback"))) {
            intentDest.putExtras(intent)
        }
        startActivity(intentDest)
        // Finishing keeps the splash off the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
