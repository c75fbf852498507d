/*
 * onCreate wires the shell once: toolbar, snackbar host and navigation, then notification setup,
 * tracking and feedback hooks. Only a fresh launch, not a recreation, acts on the feedback extras
 * or forces account selection, so a rotation does not repeat them. NFC tags that arrive later go
 * to the scanner sheet.
 */
package com.calvodex.uem.mdm

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.IntentCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.calvodex.uem.feedbackkit.FeedbackKit
import com.calvodex.uem.feedbackkit.util.FeedbackLauncher
import com.calvodex.uem.mdm.helper.ScopeEnhancement
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.snackbar.SnackBarBuilder
import com.calvodex.uem.mdm.ui.enrollment.NfcConstants
import com.calvodex.uem.mdm.ui.enrollment.types.NFCScannerFragment
import com.calvodex.uem.mdm.ui.notifications.NotificationUtility
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The signed-in home: the app toolbar as the support action bar, the navigation host of nav_graph and the bottom
 * navigation between its top destinations.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Public and lateinit: reading either field before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionToolbar: Toolbar
    lateinit var snackBarView: View
    private lateinit var navController: NavController
    /**
     * Registered as a field, before the activity starts, as registerForActivityResult requires;
     * the empty callback ignores whether permission is granted.
     */
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
    /**
     * These five bottom-navigation destinations count as top level, so none of them shows an up
     * arrow.
     */
    private val appBarConfiguration = AppBarConfiguration(
        setOf(R.id.navigation_devices, R.id.navigation_groups, R.id.navigation_users, R.id.navigation_enrollment, R.id.navigation_settings)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        actionToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(actionToolbar)
        snackBarView = findViewById(R.id.container)
        SnackBarBuilder.instance.setDisplaySnackBarView(snackBarView)
        // The fragment is looked up directly because findNavController on a FragmentContainerView
        // fails this early in onCreate; the cast throws if the host is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        setupActionBarWithNavController(navController, appBarConfiguration)
        findViewById<BottomNavigationView>(R.id.nav_view).setupWithNavController(navController)

        ScopeEnhancement.enhanceScope(this)
        NotificationUtility.initialiseNotification(this)
        // Both steps run only when notifications are available; the empty lambda means nothing
        // here reacts to checkAndWhitelistOurApp's result.
        if (NotificationUtility.isNotificationAvailable()) {
            NotificationUtility.askNotificationPermission(this, notificationPermission)
            NotificationUtility.checkAndWhitelistOurApp(this, savedInstanceState != null, {})
        }
        CommonUtil.trackActiveDevices()
        FeedbackKit.showRageTapFeedback(supportFragmentManager, window.decorView)
        if (savedInstanceState == null) {
            // The feedback form, from the uninstall shortcut or the inactivity reminder, as SplashScreen forwards them.
            if (intent.getBooleanExtra("open_feedback_screen", false)) {
                // The inactivity flag picks the notification form; otherwise the whole intent goes
                // on to the uninstall form.
                if (intent.getBooleanExtra("from_inactivity_notification", false)) FeedbackLauncher.launchNotification(this)
                else FeedbackLauncher.launchUninstallFeedback(this, intent)
            }
            // An organisation with several app accounts works in the one chosen first.
            if (MAAUtil.isMAAEnabled() && MAAUtil.getCurrentInstance() == null) {
                navController.navigate(R.id.maaInstanceSelectionFragment)
            }
        }
    }

    /** A tag found while the NFC write sheet is up (its foreground dispatch brings it here) is handed to the sheet. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a tag are ignored. The sheet is found by tag among the nav host's child
        // fragments, and if it is not showing, the tag is dropped. Ndef.get gives null for a
        // non-NDEF tag, and that null is passed on.
        val tag = IntentCompat.getParcelableExtra(intent, NfcAdapter.EXTRA_TAG, Tag::class.java) ?: return
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager
            ?.findFragmentByTag(NfcConstants.SCANNER_FRAGMENT_TAG) as? NFCScannerFragment)?.onNfcDetected(Ndef.get(tag))
    }

    /**
     * Navigation handles up first; the default behaviour runs only when it has nothing to pop.
     */
    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
}
