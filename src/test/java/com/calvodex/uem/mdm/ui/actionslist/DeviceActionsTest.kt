/*
 * Runs device actions end to end under Robolectric against one shared local management server. A
 * test signs in, builds the main activity, and shows a device's actions sheet in the nav host. It
 * then taps a row to get its CustomDialog, fills fields and confirms. Checks cover the dialog's
 * status text, the row's data item, and what the server keeps: raw requests in received, plus
 * commands and locations read back through MDMRepository. Work posted to the main looper runs only
 * when idle or later drain it. sheet() assigns activity, so deviceLock, answerLockScreen and the
 * string lookups need it to have run first.
 */
package com.calvodex.uem.mdm.ui.actionslist

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.framework.model.datamodels.apiresponse.ErrorHandler
import com.calvodex.uem.feedbackkit.useRemoteConfig
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.DialogManager
import com.calvodex.uem.mdm.helper.common.CommonUtil
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.helper.snackbar.SnackBarData
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper
import com.calvodex.uem.mdm.repository.MDMRepository
import com.calvodex.uem.mdm.testing.Answers
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.actionslist.locateus.locationhistory.LocationHistoryAdapter
import com.calvodex.uem.mdm.ui.actionslist.locateus.map.osmmaps.OSMMapViewActivity
import com.calvodex.uem.mdm.ui.devicedetails.OnActionBtnClick
import com.calvodex.uem.module.mdm.datamodels.devicemgmt.profiles.ProfileObject
import com.calvodex.uem.module.mdm.helper.MDMEnumTypes
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import com.zoho.assist.ui.streaming.streaming.view.StreamScreenActivity
import kotlinx.coroutines.runBlocking
import localserver.ManagementServer
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A device's actions sheet and its dialogs against the stand-in server, signed in behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class DeviceActionsTest {
    /**
     * Assigned by sheet() or directly by a test; a second sheet() call in one test replaces it, so
     * helpers then act on the newest activity.
     */
    private lateinit var activity: MainActivity

    @After
    fun leaveDemo() {
        // The demo flag is global, so it is reset after each test that sheet() may have switched
        // to demo.
        AppStateHandler.isDemoServer = false
    }

    companion object {
        /** One server for the class (see StandIns.startServer); each test acts on devices of its own. */
        private val server: ManagementServer by lazy { ManagementServer().start() }

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()
    }

    /** The sheet of a device, shown over the current screen as the device list's swipe shows it. */
    private fun sheet(
        deviceId: String, platform: MDMEnumTypes.DevicePlatformType, name: String, email: String = StandIns.ADMIN, demo: Boolean = false
    ): ActionsListBottomSheetFragment {
        // Signing in before the activity is built makes the main screen start signed in; email
        // picks the user, which in these tests changes which rows and wipe options appear.
        StandIns.signedInBehindLicenceCheck(email, running = server)
        AppStateHandler.isDemoServer = demo
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sheet goes into the nav host's child manager, so open() finds its dialogs through
        // the sheet's parentFragmentManager and navigation goes through the host's controller.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val sheet = ActionsListBottomSheetFragment.newInstance(deviceId, platform, name)
        sheet.show(host.childFragmentManager, "Actions")
        // Rows are filled after the sheet is shown, so the helper waits until the list has
        // children before returning.
        StandIns.waitFor { rows(sheet).isNotEmpty() }
        return sheet
    }

    private fun rows(sheet: Fragment): List<View> {
        // Returns empty while the sheet has no view yet, which lets waitFor poll safely from the
        // moment the sheet is shown.
        val list = sheet.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // RecyclerView creates child views only in a layout pass, so a 1000 by 4000 box is laid
        // out, tall enough for every row to be bound at once.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text() = findViewById<TextView>(com.calvodex.uem.uisdk.R.id.primary_text).text.toString()

    /**
     * Matches on exact primary text and throws NoSuchElementException when no row has it, which
     * fails the test at that point.
     */
    private fun row(sheet: Fragment, title: String) = rows(sheet).first { it.text() == title }

    /**
     * Reads the adapter's data item rather than a view, so statusVisible, progress and
     * actionSuccess can be checked as the status changes without laying out the list again.
     */
    private fun item(sheet: Fragment, title: String) =
        (sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as ActionsListAdapter).getList()
            .map { it as com.calvodex.uem.uisdk.dto.ActionsListItemDetails }.first { it.itemDetails.primaryText == title }

    /** Taps the row and returns the dialog it opens. */
    private fun open(sheet: Fragment, title: String): CustomDialog {
        row(sheet, title).performClick()
        idle()
        // The last CustomDialog in that manager is the one this tap opened, since an earlier
        // dialog of the same test may still be attached.
        return sheet.parentFragmentManager.fragments.filterIsInstance<CustomDialog>().last()
    }

    private fun CustomDialog.confirm() {
        // Clicks the positive button and then drains the looper, so validation errors,
        // re-authentication prompts or a started request are all in place before the next
        // assertion.
        rootView.findViewById<View>(com.calvodex.uem.uisdk.R.id.positive_btn).performClick()
        idle()
    }

    private fun CustomDialog.status() = rootView.findViewById<TextView>(com.calvodex.uem.uisdk.R.id.txtStatus).text.toString()

    private fun CustomDialog.field(id: Int) = rootView.findViewById<TextView>(id)

    /**
     * Null when the layout has no error set, so a passing field compares as null.
     */
    private fun CustomDialog.error(layoutId: Int) =
        rootView.findViewById<com.google.android.material.textfield.TextInputLayout>(layoutId).error?.toString()

    /**
     * Counts only POSTs whose target contains this device's actions path; a count of 0 proves no
     * action request left for that device.
     */
    private fun actionPosts(deviceId: String) = server.received.count { it.method == "POST" && "/$deviceId/actions" in it.target }

    /**
     * Uses the view system's text search over this view and its descendants, so it works on any
     * window's decor view.
     */
    private fun View.hasText(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * idle runs only what is already due; later moves the clock forward by the given seconds and
     * runs the delayed work that falls due, such as polls and timeouts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The device's commands as the server keeps them, newest first. */
    private fun commands(deviceId: String): List<JSONObject> {
        // Reads through the app's own repository so assertions see what the server stored;
        // runBlocking waits for the suspend call to finish before answers is read.
        val answers = Answers()
        runBlocking { MDMRepository.getInstance(RuntimeEnvironment.getApplication()).getMDMCommandHistory(deviceId, answers) }
        val list = answers.json.getJSONArray("commands")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    /** The device has a screen lock (no strong biometric), so re-authentication asks for it. */
    private fun deviceLock() {
        // A secure keyguard with biometrics unable to authenticate makes re-authentication use the
        // device credential screen, which answerLockScreen expects as the next started activity.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    private fun answerLockScreen(result: Int) {
        // Each call consumes one started-for-result activity, so it must be paired with exactly
        // one confirm that asks for the lock screen.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.intent.action)
        // Feeding the result back and draining the looper lets RESULT_OK send the action and
        // RESULT_CANCELED leave it unsent.
        shadowOf(activity).receiveResult(prompt.intent, result, null)
        idle()
    }

    @Test
    fun actionReachesTheServerAndItsCommandStatusShows() {
        val sheet = sheet("3000000010", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Marco-10")
        val titles = rows(sheet).map { it.text() }
        // Rows depend on platform and role: this Android device for the admin shows these actions
        // and no Resume Kiosk.
        assertTrue(titles.containsAll(listOf("Scan Now", "Restart", "Remote Control", "Associate profile", "Associate groups")))
        assertTrue("Resume Kiosk" !in titles)

        // Four rated actions have succeeded before (and the remote config has the rating on): this one asks for a rating.
        useRemoteConfig("""{"PARENT_CONFIG": {"InApp_Rating_PlayStore": {"Is_Enabled": true, "Required_Action": 5}}}""")
        // Required_Action is 5 and the counter starts at 4, so this restart's success is the fifth
        // and must trigger the rating sheet checked below.
        MDMPersistenceHelper.getInstance().putInt("COM_CALVODEX_UEM_MDM_ACTION_SUCCESS_COUNTER", 4)
        val dialog = open(sheet, "Restart")
        dialog.confirm()
        StandIns.waitFor { dialog.status() == activity.getString(R.string.android_mdm_actions_restart_action_success) }

        // The row follows the command: in progress while the device runs it (each poll moves it a step), then its
        // result; the command's two-minute limit then passes without turning the success into a failure.
        val restart = item(sheet, "Restart")
        // Right after success the row is shown and in progress; each later(1) moves the clock one
        // second until the polls take it out of progress.
        assertTrue(restart.statusVisible && restart.progress)
        StandIns.waitFor { later(1); !restart.progress }
        StandIns.waitFor { sheet.parentFragmentManager.findFragmentByTag("feedback_sheet") != null }
        // 130 seconds passes the two-minute limit, after which the row must still report success.
        later(130)
        assertTrue(restart.statusVisible && restart.actionSuccess)
        // The newest command is the restart, with the status code the server ended on after the
        // polls.
        assertEquals("restart" to 2, commands("3000000010").first().let { it.getString("command_name") to it.getInt("status_code") })
    }
    @Test
    fun lostModeIsValidatedReAuthenticatedAndSentWithItsBody() {
        val sheet = sheet("3000000012", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Omar-12")
        val dialog = open(sheet, "Enable Lost Mode")

        // The lock message is required; a ticket id has letters and digits only; the audit message is required.
        dialog.confirm()
        assertEquals(activity.getString(R.string.mdm_enable_lost_mode_confirmation_specify_ticket_reason), dialog.error(R.id.message))
        dialog.field(R.id.messageInput).text = "Call IT on 555 0100"
        dialog.field(R.id.ticketIDInput).text = "T-1"
        dialog.confirm()
        // T-1 fails only because of its hyphen; T100 has letters and digits only and passes.
        assertEquals(activity.getString(R.string.android_mdm_settings_numeric_and_alphablets_mandate_error), dialog.error(R.id.ticketID))
        dialog.field(R.id.ticketIDInput).text = "T100"
        dialog.confirm()
        assertEquals(activity.getString(R.string.mdm_settings_contact_us_form_validation_error), dialog.error(R.id.auditMessage))
        dialog.field(R.id.auditMessageInput).text = "Reported lost"

        // A critical action needs a device lock to confirm it: without one the user is asked to set it.
        dialog.confirm()
        // With no device lock the confirm opens the additional-authentication dialog instead of
        // sending; it is dismissed so the next confirm starts clean.
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.hasText(activity.getString(R.string.android_mdm_settings_additional_auth_title)))
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals(0, actionPosts("3000000012"))

        deviceLock()
        dialog.confirm()
        answerLockScreen(Activity.RESULT_CANCELED)
        // The cancelled credential prompt must leave nothing sent, and the same dialog can be
        // confirmed again.
        assertEquals(0, actionPosts("3000000012"))
        dialog.confirm()
        answerLockScreen(Activity.RESULT_OK)
        StandIns.waitFor { dialog.status() == activity.getString(R.string.android_mdm_actions_enable_lost_mode_action_success) }
        val command = commands("3000000012").first()
        assertEquals("enable_lost_mode", command.getString("command_name"))
        val params = command.getJSONObject("params")
        // The command's params hold the typed texts unchanged and send_email_to_user as false, the
        // email choice having been left alone.
        assertEquals(listOf("Call IT on 555 0100", "T100", "Reported lost", false),
            listOf(params.get("lock_message"), params.get("ticket_id"), params.get("audit_message"), params.get("send_email_to_user")))

        // Pause Kiosk, which has no success text of its own, tells the common one.
        val kiosk = open(sheet("3000000019", MDMEnumTypes.DevicePlatformType.CHROMEOS, "Chromebook-Hana-19"), "Pause Kiosk")
        deviceLock()
        kiosk.field(R.id.reason).text = "Maintenance"
        kiosk.confirm()
        answerLockScreen(Activity.RESULT_OK)
        StandIns.waitFor { kiosk.status() == activity.getString(R.string.android_mdm_actions_action_success_common) }
    }

    @Test
    fun withoutWritePermissionAnActionIsDeniedAndNothingIsSent() {
        val sheet = sheet("3000000013", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Lena-13", email = "auditor@example.org")
        val titles = rows(sheet).map { it.text() }
        // This user may not write, so the association rows are missing, while Scan Now is still
        // offered and refused on confirm.
        assertTrue("Associate profile" !in titles && "Associate groups" !in titles)

        val dialog = open(sheet, "Scan Now")
        dialog.confirm()
        StandIns.waitFor { dialog.status() == activity.getString(R.string.android_mdm_actions_permission_denied) }
        // The denial is only a status: no action POST reached the server, and the row shows a
        // failed result.
        assertEquals(0, actionPosts("3000000013"))
        assertTrue(item(sheet, "Scan Now").let { it.statusVisible && !it.actionSuccess })
    }
    @Test
    fun wipeGoesThroughReAuthenticationAndReportsTheDevicesResult() {
        val sheet = sheet("3000000002", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Marco-02")
        deviceLock()
        var dialog = open(sheet, "Deprovision(wipe)")
        // The server's wipe options: complete wipe (a corporate device, an admin), the SD card choice of Android.
        StandIns.waitFor { dialog.field(R.id.completeWipe).isEnabled }
        dialog.field(R.id.completeWipe).performClick()
        assertEquals(View.VISIBLE, dialog.field(R.id.retainSDCard).visibility)
        dialog.field(R.id.deprovisionMessageInput).text = "Back to stock"
        dialog.confirm()
        // Without the consent checkbox ticked, confirming must not send a deprovision request.
        assertEquals(0, server.received.count { "actions/deprovision" in it.target })
        (dialog.field(R.id.consentCheckbox) as android.widget.CheckBox).isChecked = true
        dialog.confirm()
        answerLockScreen(Activity.RESULT_OK)
        // The expected status is literal text here, not a string resource.
        StandIns.waitFor { dialog.status() == "Deprovision(wipe) initiated successfully." }
        val command = commands("3000000002").first()
        assertEquals("deprovision", command.getString("command_name"))
        val body = command.getJSONObject("params")
        // Each listed key is read from the stored params and compared as stored, including the
        // device id as the first entry of device_ids and the typed reason as other_reason.
        assertEquals(listOf(2, true, 2, "3000000002", "Back to stock"), listOf(body.get("wipe_type"), body.get("wipe_sd_card"),
            body.get("wipe_reason"), body.getJSONArray("device_ids").get(0), body.get("other_reason")))

        // Once wiped (the command has run), a second wipe reports the server's answer for this device.
        StandIns.waitFor { later(1); item(sheet, "Deprovision(wipe)").let { it.statusVisible && !it.progress } }
        dialog = open(sheet, "Deprovision(wipe)")
        // The wiped device now has the in-stock option enabled, which also shows the options have
        // loaded.
        StandIns.waitFor { dialog.field(R.id.inStock).isEnabled }
        dialog.field(R.id.deprovisionMessageInput).text = "Again"
        dialog.confirm()
        answerLockScreen(Activity.RESULT_OK)
        // The second wipe is refused, and the status is the message the app maps from error code
        // CMD0001.
        StandIns.waitFor { dialog.status() == activity.getString(SnackBarData.getSnackBarFromMDMErrorCode("CMD0001").message) }
        // An answer with an empty error code is told by its description, not as a success.
        assertEquals("Device not found", CommonUtil.parseMDMErrorResponse(activity, """{"error_code":"","error_description":"Device not found"}"""))
    }
    @Test
    fun returnToServiceOfAnIPhoneNeedsOneOfTheServersWifiProfiles() {
        val sheet = sheet("3000000015", MDMEnumTypes.DevicePlatformType.IOS, "iPhone-Ada-15")
        deviceLock()
        val dialog = open(sheet, "Deprovision(wipe)")
        StandIns.waitFor { dialog.field(R.id.completeWipe).isEnabled }
        dialog.field(R.id.completeWipe).performClick()
        // Choosing return to service on an iPhone requires a Wi-Fi profile, so confirming without
        // one puts the error on the profile field.
        dialog.field(R.id.rtsYes).performClick()
        dialog.field(R.id.deprovisionMessageInput).text = "Back to the pool"
        (dialog.field(R.id.consentCheckbox) as android.widget.CheckBox).isChecked = true
        dialog.confirm()
        assertEquals(activity.getString(R.string.mdm_deprovision_select_any_wifi_profile), dialog.error(R.id.rTSSelectProfile))

        // The picker holds the server's iOS Wi-Fi profiles; picking the second one.
        val picker = dialog.rootView.findViewById<android.widget.AutoCompleteTextView>(R.id.wifiProfileAutoComplete)
        // The picker lists the profiles' names in the server's order.
        assertEquals(listOf("Corporate Wi-Fi", "Guest Wi-Fi"), (0 until picker.adapter.count).map { (picker.adapter as ProfileArrayAdapter).getItem(it)!!.profileName })
        // Calls the picker's item listener directly with position 1, the second profile; the view
        // arguments are passed as null.
        picker.onItemClickListener.onItemClick(null, null, 1, 1)
        dialog.confirm()
        answerLockScreen(Activity.RESULT_OK)
        StandIns.waitFor { dialog.status() == "Return To Service initiated successfully." }
        val command = commands("3000000015").first()
        // toString() lets collection_id compare equal whether the stored value is a number or a
        // string.
        assertEquals("return_to_service" to "7007", command.getString("command_name") to command.getJSONObject("params").get("collection_id").toString())
    }
    @Test
    fun withoutTheDeprovisionAdminRoleOnlyCorporateWipeIsOffered() {
        val sheet = sheet("3000000017", MDMEnumTypes.DevicePlatformType.WINDOWS, "Windows-Priya-17", email = "configurator@example.org")
        val dialog = open(sheet, "Deprovision(wipe)")
        // The server allows a complete wipe of this corporate device; the role does not.
        StandIns.waitFor { dialog.field(R.id.inStock).isEnabled }
        // For this user only corporate wipe is enabled, even though the server allows a complete
        // wipe.
        assertEquals(false to true, dialog.field(R.id.completeWipe).isEnabled to dialog.field(R.id.corporateWipe).isEnabled)
    }
    /** The map the sheet's Locate row opened (the OSM one: Play services are absent here), without tile downloads. */
    private fun mapOpenedBy(sheet: Fragment): OSMMapViewActivity {
        row(sheet, "Locate Device").performClick()
        var intent: Intent? = null
        StandIns.waitFor {
            // Others may come first (the notification permission the main screen asks for).
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == OSMMapViewActivity::class.java.name }
            intent != null
        }
        // The found intent is handed to map() so the activity is built with the sheet's extras.
        return map(intent!!)
    }

    /**
     * Kept so the locate test can recreate the same map activity later.
     */
    private lateinit var mapController: ActivityController<OSMMapViewActivity>

    private fun map(intent: Intent): OSMMapViewActivity {
        // A normal permission, which the system grants on install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        mapController = Robolectric.buildActivity(OSMMapViewActivity::class.java, intent).create()
        // Turned off between create and start so the map never loads tiles over the network.
        mapController.get().findViewById<MapView>(R.id.osmMapView).setUseDataConnection(false)
        // Brought to visible so views get sizes and the marker overlay is added as on a device.
        return mapController.start().resume().visible().get()
    }

    private fun locations(deviceId: String): List<JSONObject> {
        val answers = Answers()
        // Reads the device's locations, newest first, through the repository; the list under
        // locations is the server's answer.
        runBlocking { MDMRepository.getInstance(RuntimeEnvironment.getApplication()).getMDMLocations(deviceId, answers) }
        val list = answers.json.getJSONArray("locations")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    /**
     * Exact double comparison: the marker must sit on the server's coordinates with no rounding.
     */
    private fun GeoPoint.of(location: JSONObject) = latitude == location.getDouble("latitude") && longitude == location.getDouble("longitude")

    @Test
    fun locateShowsTheServersLocationAndHistoryOnTheMap() {
        val sheet = sheet("3000000001", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Priya-01")
        // The last known location before the map opens, to check the first marker and address
        // against.
        val last = locations("3000000001").first()
        val map = mapOpenedBy(sheet)
        val marker = { map.findViewById<MapView>(R.id.osmMapView).overlays.filterIsInstance<Marker>().lastOrNull() }
        // The map opens on the device's last location, with its address (here its coordinates, there being no
        // geocoder); the locate command runs on the device, then the marker moves to the location it found.
        StandIns.waitFor { marker()?.position?.of(last) == true && map.findViewById<TextView>(R.id.txtLocation).text.toString() ==
            map.getString(R.string.android_mdm_locate_device_coordinates, last.getDouble("latitude"), last.getDouble("longitude")) }
        // Advances a second at a time until the server's newest location has changed and the
        // marker sits on it.
        StandIns.waitFor { later(1); locations("3000000001").first().let { it.toString() != last.toString() && marker()?.position?.of(it) == true } }
        assertEquals("fetch_location", commands("3000000001").first().getString("command_name"))

        // The history lists the earlier locations; picking one moves the map there.
        map.findViewById<View>(R.id.txtViewHistory).performClick()
        idle()
        val history = map.supportFragmentManager.findFragmentByTag("LocationHistory")!!
        val list = { history.requireView().findViewById<RecyclerView>(R.id.recyclerLocationHistory) }
        // The history shows three earlier locations; the list is then laid out so its rows exist
        // and can be clicked.
        StandIns.waitFor { list().adapter!!.itemCount == 3 }
        list().measure(0, 0); list().layout(0, 0, 1000, 4000)
        list().getChildAt(1).findViewById<View>(R.id.bottomLocation).performClick()
        idle()
        // The second history row is the server's third location, because the history lists only
        // locations after the newest one.
        val picked = locations("3000000001")[2]
        StandIns.waitFor { marker()!!.position.of(picked) }

        // Turned with the history open, the map stays and its View history opens the history again.
        map.findViewById<View>(R.id.txtViewHistory).performClick()
        idle()
        // With the history open, recreation brings the sheet back without its callback, so its
        // onCreate dismisses it.
        mapController.recreate()
        idle()
        mapController.get().findViewById<View>(R.id.txtViewHistory).performClick()
        // A fresh history sheet opened from the new activity must get a view, showing View history
        // still works after recreation.
        StandIns.waitFor { mapController.get().supportFragmentManager.findFragmentByTag("LocationHistory")?.view != null }
    }

    @Test
    fun anEmptyLocationHistorySaysSo() {
        StandIns.signedInBehindLicenceCheck(running = server)
        // Opened by intent with no locations for this device, so the history sheet dismisses
        // itself and the empty message is shown in a snackbar on the map's view.
        val map = map(Intent(RuntimeEnvironment.getApplication(), OSMMapViewActivity::class.java)
            .putExtra("deviceName", "Windows-Lena-05").putExtra("platformType", "3").putExtra("deviceId", "3000000005"))
        map.findViewById<View>(R.id.txtViewHistory).performClick()
        StandIns.waitFor { map.window.decorView.hasText(map.getString(R.string.android_mdm_error_empty_location_history)) }
    }
    @Test
    fun aLongHistoryComesEightAtATimeNewestFirst() {
        StandIns.signedInBehindLicenceCheck(running = server)
        // The device is located eleven times (each locate command run by two polls): ten earlier locations.
        repeat(11) {
            StandIns.fetch(server, "api/v1/mdm/devices/3000000014/actions/fetch_location", JSONObject())
            repeat(2) { StandIns.fetch(server, "api/v1/mdm/devices/3000000014/actions/recent_command") }
        }
        val map = map(Intent(RuntimeEnvironment.getApplication(), OSMMapViewActivity::class.java)
            .putExtra("deviceName", "Android-Tomas-14").putExtra("platformType", "2").putExtra("deviceId", "3000000014"))
        map.findViewById<View>(R.id.txtViewHistory).performClick()
        idle()
        val history = map.supportFragmentManager.findFragmentByTag("LocationHistory")!!
        val list = history.requireView().findViewById<RecyclerView>(R.id.recyclerLocationHistory)
        // Ids in adapter order, so the assertions check both the count and the newest-first order.
        val shown = { (0 until list.adapter!!.itemCount).map { (list.adapter as LocationHistoryAdapter).list[it].id } }
        StandIns.waitFor { shown().size >= 7 }
        // Before any scroll the first page shows ids 1 to 7; waiting for at least 7 and then
        // checking equality fails if more arrived early.
        assertEquals((1..7).toList(), shown())
        // At the list's end the next page comes.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        StandIns.waitFor { shown().size >= 10 }
        assertEquals((1..10).toList(), shown())
        val located = locations("3000000014").map { it.getLong("located_time") }
        // located_time descends, confirming the server keeps the newest-first order the ids
        // follow.
        assertEquals(located.sortedDescending(), located)
    }
    @Test
    fun onAnIPhoneTheMapCanHaveTheDeviceNotifyItsUser() {
        StandIns.signedInBehindLicenceCheck(running = server)
        val map = map(Intent(RuntimeEnvironment.getApplication(), OSMMapViewActivity::class.java)
            .putExtra("deviceName", "iPhone-Hana-11").putExtra("platformType", "1").putExtra("deviceId", "3000000011"))
        // The notify row is visible for this device, and tapping its button sends a second locate.
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.sendNotification).visibility)
        map.findViewById<View>(R.id.btnSendNotification).performClick()
        // Waits for two fetch_location commands: the one sent when the map opened and the one from
        // the button.
        StandIns.waitFor { commands("3000000011").count { it.getString("command_name") == "fetch_location" } == 2 }
        // The locate sent on opening the map, then the one that notifies.
        assertEquals(listOf(true, false), commands("3000000011").take(2).map { it.getJSONObject("params").getBoolean("notify_location") })
    }
    @Test
    fun remoteControlOpensTheSessionOnceTheDeviceJoinsIt() {
        val sheet = sheet("3000000022", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Tomas-22")
        deviceLock()
        val dialog = open(sheet, "Remote Control")
        dialog.confirm()
        answerLockScreen(Activity.RESULT_OK)
        // The session's status shows while the device is asked to join it.
        StandIns.waitFor { later(1); dialog.status() == activity.getString(R.string.mdm_rc_session_status_waiting_for_user_approval) }
        var session: Intent? = null
        // Started activities are checked each second until the remote viewer's appears; other
        // started activities are consumed on the way.
        StandIns.waitFor {
            later(1)
            session = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == StreamScreenActivity::class.java.name }
            session != null
        }
        // The viewer gets the session's server (scheme and host) and technician token from the server's answer.
        val shown = session!!.getStringExtra(StreamScreenActivity.SESSION)!!
        // The SESSION extra must name the local server by scheme and host and end with a
        // 32-character token of word characters and hyphens.
        assertTrue(shown.contains("Server: http://localhost\n") && Regex("Session token: [\\w-]{32}$").containsMatchIn(shown))
        // Once the viewer has started, the dialog reports the session as started and in progress.
        assertEquals(activity.getString(R.string.mdm_rc_session_status_started_and_inprogress), dialog.status())
    }
    @Test
    fun theAssociationRowsOpenTheAssociationScreensForTheDevice() {
        val sheet = sheet("3000000016", MDMEnumTypes.DevicePlatformType.IOS, "iPad-Ravi-16")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        row(sheet, "Associate profile").performClick()
        idle()
        // The row navigates in the host's graph to the profile association screen, passing the
        // device id as groupId.
        assertEquals(R.id.profileAssociationViewPagerFragment to "3000000016",
            host.findNavController().currentBackStackEntry!!.let { it.destination.id to it.arguments!!.getString("groupId") })

        // The same sheet opened from the search screen.
        host.findNavController().navigate(R.id.searchFragment)
        idle()
        val again = ActionsListBottomSheetFragment.newInstance("3000000016", MDMEnumTypes.DevicePlatformType.IOS, "iPad-Ravi-16")
        again.show(host.childFragmentManager, "Actions")
        StandIns.waitFor { rows(again).isNotEmpty() }
        row(again, "Associate groups").performClick()
        idle()
        // The group row also passes the device id as groupId to its association screen.
        assertEquals(R.id.groupAssociationViewPagerFragment to "3000000016",
            host.findNavController().currentBackStackEntry!!.let { it.destination.id to it.arguments!!.getString("groupId") })
    }
    /** The dialogs the users, groups and profiles screens ask DialogManager for: a request each, its outcome told. */
    @Test
    fun userAndProfileDialogsSendTheirRequestsAndTellTheOutcome() {
        StandIns.signedInBehindLicenceCheck(running = server)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val outcomes = mutableListOf<Pair<Int, Boolean>>()
        val listener = object : OnActionBtnClick {
            override fun onActionSuccess(itemId: Int, jsonObjectString: String) { outcomes += itemId to true }
            override fun onActionFailed(itemId: Int, errorHandler: ErrorHandler?) { outcomes += itemId to false }
        }
        // The manager is built for the activity itself; outcomes collects each item id with
        // success or failure from the listener.
        val dialogs = DialogManager.getInstance(activity, activity, MDMEnumTypes.DevicePlatformType.DEFAULT)
        // Shows the dialog on the activity, confirms it and waits for exactly one outcome, so
        // outcomes must be cleared before the next use.
        fun CustomDialog.run() {
            show(this@DeviceActionsTest.activity.supportFragmentManager, null)
            idle()
            confirm()
            StandIns.waitFor { outcomes.size == 1 }
        }

        dialogs.getDialog(607, "2006", listener)!!.run()
        assertEquals(listOf(607 to true), outcomes)
        // The query string is dropped before matching the path, so only the method and the path
        // are checked.
        assertTrue(server.received.any { it.method == "DELETE" && it.target.substringBefore("?").endsWith("/mdm/users") })

        outcomes.clear()
        // The profile action carries one profile and one device id, and the request path must name
        // that device.
        dialogs.getDialogForProfileActions(611, listOf(ProfileObject(profileType = "1", profileId = "5001")), listener, listOf("3000000003"))!!.run()
        assertEquals(listOf(611 to true), outcomes)
        assertTrue(server.received.any { it.method == "DELETE" && it.target.substringBefore("?").endsWith("/mdm/devices/3000000003/profiles") })
    }
    @Test
    fun onTheDemoServerAnActionOffersSignUpInstead() {
        val sheet = sheet("3000000024", MDMEnumTypes.DevicePlatformType.ANDROID, "Android-Ravi-24", demo = true)
        val dialog = open(sheet, "Restart")
        // On the demo server the action dialog shows the sign-up alert instead of the action's own
        // form.
        assertTrue(dialog.rootView.hasText(activity.getString(R.string.mdm_demo_login_action_alert_message)))
        dialog.confirm()
        val navController = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController()
        // Confirming leads to the sign-up screen, and no action request reaches the server for the
        // device.
        assertEquals(R.id.signupEducationFragment, navController.currentDestination!!.id)
        assertEquals(0, actionPosts("3000000024"))
    }
}
