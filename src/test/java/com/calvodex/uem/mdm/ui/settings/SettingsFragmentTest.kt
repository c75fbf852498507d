/*
 * Exercises the settings tab of MainActivity and the jobs behind its rows: usage and app-lock
 * choices, theme, contact support, app-account switching, customer switching and sign-out. main
 * signs in through StandIns, builds the activity and, unless app accounts are on, selects the
 * settings item; tapRow then clicks a row found by its title text. Choices are kept in
 * MDMPersistenceHelper, MAAUtil, CustomerUtil, the tracking state and AppCompatDelegate, and these
 * outlive a test. For that reason clean and stop reset them around every test, and the tests run
 * in name order.
 */
package com.calvodex.uem.mdm.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.maa.MAAUtil
import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.security.permission.UserPermission
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.helper.tracking.UsageTrackingUtils
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.onboarding.OnBoardingActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.applock.AppLockSettingsActivity
import localserver.ManagementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen and each settings job, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsFragmentTest {

    /**
     * Nullable because main creates it, not the setup method, so stop skips it when a test never
     * called main.
     */
    private var server: ManagementServer? = null
    /**
     * Kept so the privacy test can pause and resume the activity around the app lock screen.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun clean() {
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        // Resets the app-account and customer state so one test's msp or maa setup does not reach
        // the next.
        MAAUtil.setCurrentInstance(null)
        MAAUtil.setMAAEnabled(false)
        CustomerUtil.deleteCustomerDetailsFromLocalStorage()
    }

    @After
    fun stop() {
        server?.stop()
        // The stored choices outlive the test (the persistence is set up once, the tracking state is the SDK's).
        MDMPersistenceHelper.getInstance().clearDataRetainingImpFlags(arrayListOf())
        // Puts tracking back on and night mode back to follow-system, the state the privacy and
        // theme tests assert changes from.
        UsageTrackingUtils.updateTrackingStatus(true)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun main(msp: Boolean = false, maa: Boolean = false): MainActivity {
        // msp and maa are passed to the sign-in so the server answers as a customer-switching or
        // multi-account setup.
        server = StandIns.signedInBehindLicenceCheck(msp = msp, maa = maa)
        // The app opens on the device list (or, with app accounts, their chooser); settings is the bottom navigation's
        // last item.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get().apply {
            // With app accounts the start destination is the account chooser, so the activity is
            // left there instead of switched to settings.
            if (maa) return@apply
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
            // Idles so the navigation to settings completes before the caller reads its views.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * index picks among rows sharing one title; contact support has two such rows, mail first,
     * then dial.
     */
    private fun MainActivity.tapRow(title: Int, index: Int = 0) {
        val rows = findViewById<RecyclerView>(R.id.settingsRecyclerView)
        // Measure and layout give the recycler a 1000 by 4000 area so its rows are bound as
        // children; unlaid, it has none.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 4000)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { v -> v.findViewsWithText(getString(title)) }[index]
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Wraps the platform findViewsWithText, which fills an output list, into a Boolean check.
     */
    private fun android.view.View.findViewsWithText(text: String) =
        ArrayList<android.view.View>().also { findViewsWithText(it, text, android.view.View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    private fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination!!.id

    @Test
    fun mainScreenShowsTheAccountAndTheTopDestinations() {
        val activity = main()
        assertEquals(R.id.navigation_settings, activity.destination())
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_view).menu
        // The bottom navigation must hold exactly these five items in this order.
        assertEquals(listOf(R.id.navigation_devices, R.id.navigation_groups, R.id.navigation_users, R.id.navigation_enrollment, R.id.navigation_settings),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        assertEquals(StandIns.ADMIN, activity.findViewById<TextView>(R.id.emailTv).text.toString())
        // The signed-in admin is expected to hold write permission on the inventory module.
        assertTrue(UserPermission().checkPermission(UserPermission.Permission.WRITE, UserPermission.Module.MDM_INVENTORY))
    }

    @Test
    fun privacyAndSecurityKeepsTheUsageChoice() {
        val activity = main()
        activity.tapRow(R.string.mdm_settings_privacy_security)
        assertEquals(R.id.privacyAndSecurityFragment, activity.destination())
        // Turning the usage switch off must leave crash tracking on, as the two are kept
        // separately.
        activity.findViewById<android.widget.CompoundButton>(R.id.usageStatsSwitch).performClick()
        assertFalse(UsageTrackingUtils.getTrackingStatus())
        assertTrue(UsageTrackingUtils.getCrashTrackingStatus())

        // The app lock's own settings screen turns it on; back from there the screen shows it on, with its re-authentication switch.
        activity.findViewById<android.view.View>(R.id.applockOption).performClick()
        // The app lock screen is built from the intent the option started, and the main activity
        // is paused meanwhile, as it would be behind it.
        val appLock = Robolectric.buildActivity(AppLockSettingsActivity::class.java, shadowOf(activity).nextStartedActivity)
        controller.pause()
        val choices = appLock.setup().get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.widget.ListView
        // Position 1 is clicked, and the app lock screen must finish itself after the choice.
        choices.performItemClick(choices.getChildAt(1), 1, 1)
        assertTrue(appLock.get().isFinishing)
        StandIns.close(appLock)
        // Resuming makes the settings screen read the app lock state again, so it shows On and the
        // re-authentication switch.
        controller.resume()
        assertEquals(activity.getString(R.string.android_mdm_common_on), activity.findViewById<TextView>(R.id.appLockStatus).text.toString())
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.applockReAuthSwitch).visibility)
    }

    @Test
    fun themeChoiceIsAppliedAndKept() {
        val activity = main()
        activity.tapRow(R.string.android_mdm_settings_title_theme)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the theme dialog selects dark mode, stored as NightMode 1; the 2 passed to
        // getInt only applies when nothing is stored.
        dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, MDMPersistenceHelper.getInstance().getInt("NightMode", 2))
    }

    /** With the system in the dark theme, the rows' titles stand out from the screen's background. */
    @Test
    @Config(qualifiers = "night")
    fun inTheDarkThemeTheRowsTitlesStandOut() {
        val activity = main()
        // colorBackground resolves to a color value, so data holds the packed color used in the
        // contrast check.
        val background = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        val rows = activity.findViewById<RecyclerView>(R.id.settingsRecyclerView).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        val title = rows.getChildAt(0).findViewById<TextView>(com.calvodex.uem.uisdk.R.id.primary_text).currentTextColor
        // A ratio of 4.5 is the WCAG minimum contrast for normal-size text.
        assertTrue(ColorUtils.calculateContrast(title, background) >= 4.5)
    }

    @Test
    fun contactSupportOpensTheMailAppAndTheDialPad() {
        val activity = main()
        // The first contact row starts a chooser, so the mail intent is read from its EXTRA_INTENT
        // extra.
        activity.tapRow(R.string.mdm_settings_contact_support)
        // The mail apps on offer read the recipient as a String array.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(activity.getString(R.string.support_mail)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
        activity.tapRow(R.string.mdm_settings_contact_support, index = 1)
        // No dialler is installed under Robolectric, so nothing may start (Utility checks first).
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // Registering a resolver for the exact dial intent lets the second tap start it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + activity.getString(R.string.mdm_contact_number))), android.content.pm.ResolveInfo())
        activity.tapRow(R.string.mdm_settings_contact_support, index = 1)
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
    }

    /** With several app accounts the main screen asks for one; going to another refreshes its roles, then opens its devices. */
    @Test
    fun switchingTheAppAccount() {
        val activity = main(maa = true)
        // The device list isn't under test here; a blank fragment stands in for it.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // Any class whose name ends in .DeviceFragment becomes an empty Fragment; every other
            // class goes to the default factory.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".DeviceFragment")) Fragment() else super.instantiate(classLoader, className)
        }
        assertEquals(R.id.maaInstanceSelectionFragment, activity.destination())
        val list = activity.findViewById<RecyclerView>(R.id.maaInstanceSelectionRecyclerView)
        // The chooser loads its accounts asynchronously, and two accounts are expected.
        StandIns.waitFor { list.adapter!!.itemCount == 2 }
        // Both lambdas lay the list out again on each call, so they read the rows as currently
        // bound.
        val rows = { list.measure(0, 0); list.layout(0, 0, 1000, 4000); (0 until list.childCount).map { list.getChildAt(it) } }
        val counts = { rows().map { it.findViewById<TextView>(com.calvodex.uem.uisdk.R.id.instanceManagedCount).text.toString() } }
        // Counts are captured before set as default, to compare with the list after it reloads.
        val shown = counts()
        // Set as default answers the accounts anew, with their endpoint counts.
        rows()[1].findViewById<android.view.View>(com.calvodex.uem.uisdk.R.id.setDefaultBtn).performClick()
        // The new default row's set-default button becomes disabled once the answer arrives.
        StandIns.waitFor { !rows()[1].findViewById<android.view.View>(com.calvodex.uem.uisdk.R.id.setDefaultBtn).isEnabled }
        assertEquals(listOf("21 endpoints", "3 endpoints"), shown)
        // The reloaded list must show the same counts as before.
        assertEquals(shown, counts())
        rows()[1].findViewById<android.view.View>(com.calvodex.uem.uisdk.R.id.goToInstanceBtn).performClick()
        StandIns.waitFor { activity.destination() == R.id.navigation_devices }
        // Go to instance makes the second account current and lands on the device list.
        assertEquals("ma-102", MAAUtil.getCurrentInstanceId())
    }

    @Test
    fun customerSwitchMakesThePickedCustomerCurrent() {
        val activity = main(msp = true)
        activity.tapRow(R.string.android_mdm_msp_customers)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The sheet's content view is the first child of the Material design_bottom_sheet frame,
        // here a RecyclerView.
        val list = sheet.findViewById<android.widget.FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!.getChildAt(0) as RecyclerView
        StandIns.waitFor { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        list.getChildAt(1).performClick()
        // The click sets the customer at once, so no wait is needed before reading it, and the
        // sheet is dismissed.
        assertEquals("1002", CustomerUtil.getCurrentCustomerId())
        assertFalse(sheet.isShowing)

        // The groups and the users shown are the picked customer's.
        val titles = {
            activity.findViewById<RecyclerView>(R.id.recyclerView)?.let { rows ->
                rows.measure(0, 0); rows.layout(0, 0, 1000, 4000)
                (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(com.calvodex.uem.uisdk.R.id.primary_text)?.text?.toString() }
            }
        }
        // Switching tabs rebuilds the list; titles returns null until R.id.recyclerView exists, so
        // the wait keeps polling.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_groups
        StandIns.waitFor { titles() == listOf("Engineering", "Kiosk Devices") }
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_users
        StandIns.waitFor { titles() == listOf("Ada Okafor", "Ravi Menon") }
    }

    @Test
    fun signOutClearsTheAccountAndReturnsToOnboarding() {
        val activity = main()
        activity.tapRow(R.string.mdm_settings_signout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sign-out runs asynchronously, so the SDK's signed-in flag is polled before looking for
        // the onboarding start.
        StandIns.waitFor { !IAMOAuth2SDK.getInstance(activity).isUserSignedIn }
        StandIns.waitFor { shadowOf(activity).nextStartedActivity?.component?.className == OnBoardingActivity::class.java.name }
        // The stored read permission must be cleared to empty after sign-out.
        assertEquals("", MDMPersistenceHelper.getInstance().getString("ReadPermission", ""))
    }
}
