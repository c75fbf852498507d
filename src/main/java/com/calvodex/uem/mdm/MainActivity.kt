package com.calvodex.uem.mdm

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.util.FeedbackLauncher
import com.calvodex.uem.mdm.helper.ScopeEnhancement
import com.calvodex.uem.mdm.helper.featuresconfig.FeaturesConfig

/**
 * The signed-in home: the app toolbar as the support action bar and the navigation host of nav_graph.
 */
class MainActivity : AppCompatActivity() {

    lateinit var actionToolbar: Toolbar
    lateinit var snackBarView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        actionToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(actionToolbar)
        snackBarView = findViewById(R.id.container)
        FeaturesConfig.enableAvailableFeatures()
        ScopeEnhancement.enhanceScope(this)
        FeedbackKit.showRageTapFeedback(supportFragmentManager, window.decorView)
        // The feedback form, from the uninstall shortcut or the inactivity reminder, as SplashScreen forwards them.
        if (savedInstanceState == null && intent.getBooleanExtra("open_feedback_screen", false)) {
            if (intent.getBooleanExtra("from_inactivity_notification", false)) FeedbackLauncher.launchNotification(this)
            else FeedbackLauncher.launchUninstallFeedback(this, intent)
        }
    }
}
