/*
 * Drives the enrollment tab of MainActivity under Robolectric. Native graphics let the screen be
 * drawn to a bitmap, so its QR code can be decoded with ZXing and compared with the template
 * payloads in the seed file. The tests cover switching templates, the template sheet offline, the
 * account prompt when AppStateHandler.isDemoServer is set, templates that fail to load, NFC tag
 * writing through a proxied tag service, and the enrollment steps sheet. setUp starts the server
 * before building the activity; tearDown resets the demo flag, closes the activity, then stops the
 * server.
 */
package com.calvodex.uem.mdm.ui.enrollment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.feedbackkit.ComposeNodes
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import com.calvodex.uem.mdm.helper.networkutil.AppStateHandler
import com.calvodex.uem.mdm.testing.StandIns
import com.calvodex.uem.mdm.ui.enrollment.types.NFCScannerFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import localserver.ManagementServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import java.lang.reflect.Proxy

/**
 * SDK 35 is pinned for all tests; native graphics mode makes View.draw produce real pixels, which
 * qrPayload depends on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnrollmentTest {

    private lateinit var server: ManagementServer
    /**
     * The controller is kept, not only the activity, so NFC tests can deliver intents through
     * newIntent and tearDown can close it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server = StandIns.signedInBehindLicenceCheck()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The enrollment tab, once it shows the first template's QR code. */
    private fun openEnrollment() {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_enrollment
        // The title alone does not show the code is drawn, so the wait also needs a decodable QR
        // code.
        StandIns.waitFor { activity.actionToolbar.title == "Staged devices" && qrPayload() != null }
    }

    @After
    fun tearDown() {
        // isDemoServer outlives the activity; resetting it stops the demo test from changing later
        // tests.
        AppStateHandler.isDemoServer = false
        StandIns.close(controller)
        server.stop()
    }

    /**
     * The nav host's child fragment manager, where destinations and the sheets they open are found
     * by tag.
     */
    private fun navFragments() =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager

    /** What the QR code on the screen says, read from a picture of the screen; null while none is drawn. */
    private fun qrPayload(): String? {
        val root = activity.window.decorView
        // The bitmap takes the decor view's full size, so the whole screen is searched for a code.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels fills ARGB ints row by row, with the width as the stride; RGBLuminanceSource
        // expects that layout.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // A failed decode, such as when no code is found, becomes null, which the waits treat as
        // not drawn yet.
        return runCatching {
            QRCodeReader().decode(
                BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.TRY_HARDER to true)
            ).text
        }.getOrNull()
    }

    /** The template's Android 9.0+ payload (or another [key]'s) as the stand-in server's seed holds it. */
    private fun advPayload(templateName: String, key: String = "adv_enrollment_data"): String {
        // Read again on each call, so the seed file stays the one source of expected payloads.
        val templates = JSONObject(java.io.File("stubs/localserver/seed.json").readText()).getJSONArray("templates")
        return (0 until templates.length()).map { templates.getJSONObject(it) }
            .first { it.getString("template_name") == templateName }.getString(key)
    }

    private fun snackbarText() =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** (At twice the density, so that the screen's QR codes read back well.) */
    @Test
    @Config(qualifiers = "xhdpi")
    fun theTabShowsTheServersTemplatesAndAnotherTemplateChangesTheQrCode() {
        openEnrollment()
        // The first template is shown first, with its Android 9.0+ payload.
        assertEquals(advPayload("Staged devices"), qrPayload())

        // Tapping the toolbar opens the template sheet, found below by its Templates tag.
        activity.actionToolbar.performClick()
        // Waits until all three seed templates are bound as rows; the as? and ?. keep the
        // condition false until the sheet and its list exist.
        StandIns.waitFor { (navFragments().findFragmentByTag("Templates")?.view?.findViewById<View>(R.id.recyclerView) as? RecyclerView)?.childCount == 3 }
        val sheet = navFragments().findFragmentByTag("Templates")!!
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.listItemTxt).text.toString() }
        assertEquals(listOf("Staged devices", "Sales team", "Engineering BYOD"), names)

        // Selecting the second row enables Apply, which the next line waits for.
        rows.getChildAt(1).findViewById<View>(R.id.listItemLayout).performClick()
        StandIns.waitFor { sheet.requireView().findViewById<View>(R.id.applyBtn).isEnabled }
        sheet.requireView().findViewById<View>(R.id.applyBtn).performClick()

        // Applying sets the toolbar title to the template's name and redraws the code with its
        // Android 9.0+ payload.
        StandIns.waitFor { activity.actionToolbar.title == "Sales team" && qrPayload() == advPayload("Sales team") }
        // The Compose option Android 6.0+ switches the code to the template's enrollment_data
        // payload.
        ComposeNodes.click(activity.window.decorView, "Android 6.0+")
        StandIns.waitFor { qrPayload() == advPayload("Sales team", "enrollment_data") }
    }

    /** Offline, the template sheet shows why it has no templates, and there is nothing to apply. */
    @Test
    fun offlineTheTemplateSheetSaysSo() {
        // With no active network info the app sees the device as offline before the sheet loads.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_enrollment
        // The toolbar is tapped only after the enrollment fragment is resumed.
        StandIns.waitFor { (navFragments().primaryNavigationFragment as? EnrollmentFragment)?.isResumed == true }
        activity.actionToolbar.performClick()
        StandIns.waitFor { navFragments().findFragmentByTag("Templates")?.isResumed == true }
        val sheet = navFragments().findFragmentByTag("Templates")!!.requireView()
        val topic = sheet.findViewById<TextView>(R.id.txtTopic)
        // isShown also needs every parent visible, so a topic inside a hidden empty view does not
        // pass.
        StandIns.waitFor { topic.isShown && topic.text == activity.getString(R.string.mdm_error_not_connected_to_internet) }
        // With no templates there is nothing to apply, so Apply stays disabled.
        assertFalse(sheet.findViewById<View>(R.id.applyBtn).isEnabled)
    }

    /** On the demo server enrollment asks for an account: declining leaves the tab, accepting opens sign-up. */
    @Test
    fun onTheDemoServerEnrollmentOffersAnAccountInstead() {
        // Set before the tab is chosen; tearDown sets it back.
        AppStateHandler.isDemoServer = true
        val nav = activity.findNavController(R.id.nav_host_fragment)
        // Each answer selects the enrollment tab again, because declining has already navigated
        // away from it.
        fun answer(button: Int, then: Int) {
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_enrollment
            // getLatestDialog returns the newest dialog; isShowing rules out one the previous
            // answer already dismissed.
            StandIns.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            StandIns.waitFor { nav.currentDestination?.id == then }
        }
        // Declining returns to the devices tab; accepting opens sign-up education.
        answer(AlertDialog.BUTTON_NEGATIVE, R.id.navigation_devices)
        answer(AlertDialog.BUTTON_POSITIVE, R.id.signupEducationFragment)
    }

    @Test
    fun templatesThatCannotBeFetchedLeaveTheEmptyView() {
        // With the server stopped the template request fails.
        server.stop()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_enrollment
        // The empty view is Compose, so its text is searched among Compose nodes rather than
        // views.
        ComposeNodes.waitUntil { ComposeNodes.texts(activity.window.decorView).contains("No enrollment templates") }
        // No QR code is drawn anywhere on screen.
        assertEquals(null, qrPayload())
    }

    /** The NFC tab's "Write to tag", which waits for the consent, tapped with NFC on or off. */
    private fun writeToTag(nfcOn: Boolean) {
        openEnrollment()
        // Hardware, the feature flag and the adapter are all set so the tab sees an NFC device;
        // only the enabled state varies between tests.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(nfcOn)
        val root = activity.window.decorView
        ComposeNodes.click(root, "NFC Tag")
        ComposeNodes.waitUntil { ComposeNodes.texts(root).contains("Write to tag") }
        // Write to tag stays disabled until the overwrite consent is ticked.
        assertFalse(ComposeNodes.isEnabled(root, "Write to tag"))
        ComposeNodes.click(root, "I understand that any data on the tag will be overwritten.")
        ComposeNodes.click(root, "Write to tag")
    }

    @Test
    fun theNfcWriteSheetWritesTheProvisioningMessageToTheTag() {
        writeToTag(nfcOn = true)
        // The tag intent is delivered only once the write sheet tagged MDM_SCANNER_FRAGMENT_TAG is
        // resumed.
        StandIns.waitFor { navFragments().findFragmentByTag("MDM_SCANNER_FRAGMENT_TAG")?.isResumed == true }

        val written = mutableListOf<NdefMessage>()
        // newIntent hands the activity an NDEF discovered intent with the proxied tag; written is
        // read right after, so the write must happen during this call.
        controller.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, writableTag(written)))

        val record = written.single().records.single()
        // The NDEF mime type Android's managed provisioning reads from an NFC tag.
        assertEquals("application/com.android.managedprovisioning", String(record.type))
        // The payload is properties text with one key=value per line; splitting at the first '='
        // keeps values that contain '=' whole.
        val properties = String(record.payload).lines().associate { it.substringBefore('=') to it.substringAfter('=') }
        val payload = JSONObject(advPayload("Staged devices"))
        assertEquals(payload.getString("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME"),
            properties["android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME"])
        // Only containment is checked for the nested extras bundle, whose own equals signs appear
        // escaped.
        assertTrue(properties["android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE"]!!.contains("Token\\=6001-qr9"))
    }

    /** A tag that refuses the write: the sheet shows the failure and tells it. */
    @Test
    fun aTagThatRefusesTheWriteShowsTheFailure() {
        writeToTag(nfcOn = true)
        StandIns.waitFor { navFragments().findFragmentByTag("MDM_SCANNER_FRAGMENT_TAG")?.isResumed == true }
        // With accepts = false, ndefWrite returns -1 and the write fails.
        controller.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, writableTag(mutableListOf(), accepts = false)))
        // The sheet's view is taken now so its Compose texts can be searched after the failure.
        val sheet = (navFragments().findFragmentByTag("MDM_SCANNER_FRAGMENT_TAG") as DialogFragment).requireView()
        // The failure is reported twice: once in a snackbar and once inside the sheet.
        StandIns.waitFor { snackbarText() == activity.getString(R.string.mdm_enrollment_tag_written_failed) }
        ComposeNodes.waitUntil { activity.getString(R.string.mdm_enrollment_tag_written_failed) in ComposeNodes.texts(sheet) }
    }

    /** With NFC off the tab says so and opens no write sheet. */
    @Test
    fun withNfcOffWriteToTagSaysSo() {
        writeToTag(nfcOn = false)
        StandIns.waitFor { snackbarText() == activity.getString(R.string.mdm_enrollment_nfc_not_enabled) }
        // With NFC off, no write sheet is added.
        assertNull(navFragments().findFragmentByTag("MDM_SCANNER_FRAGMENT_TAG"))
    }

    @Test
    fun theEnrollmentStepsSheetShowsTheStepsOfTheQrVersionOrOfNfc() {
        openEnrollment()
        val root = activity.window.decorView
        // Opened from the QR tab, the steps sheet lists the Android 9.0+ steps.
        ComposeNodes.click(root, "Enrollment steps")
        StandIns.waitFor { navFragments().findFragmentByTag("MDM_ENROLLMENT_STEPS_TAG")?.isResumed == true }
        val qrSteps = navFragments().findFragmentByTag("MDM_ENROLLMENT_STEPS_TAG") as DialogFragment
        assertTrue(ComposeNodes.texts(qrSteps.requireView()).containsAll(listOf("Enrollment steps", "Android 9.0+")))
        ComposeNodes.click(qrSteps.requireView(), "OK")
        // OK dismisses the sheet; waiting until the tag is gone stops the next lookup from finding
        // this same sheet.
        StandIns.waitFor { navFragments().findFragmentByTag("MDM_ENROLLMENT_STEPS_TAG") == null }

        // The same button on the NFC tab opens the NFC steps.
        ComposeNodes.click(root, "NFC Tag")
        ComposeNodes.waitUntil { ComposeNodes.texts(root).contains("Write to tag") }
        ComposeNodes.click(root, "Enrollment steps")
        StandIns.waitFor { navFragments().findFragmentByTag("MDM_ENROLLMENT_STEPS_TAG")?.isResumed == true }
        val nfcSteps = (navFragments().findFragmentByTag("MDM_ENROLLMENT_STEPS_TAG") as DialogFragment).requireView()
        assertTrue(ComposeNodes.texts(nfcSteps).containsAll(listOf("The device is new or factory reset.", "NFC is turned on on both devices.")))
    }

    /** An NDEF tag whose writes land in [written], or fail unless it [accepts] them (the tag service stands in for the NFC controller). */
    private fun writableTag(written: MutableList<NdefMessage>, accepts: Boolean = true): Tag {
        // A dynamic proxy implements INfcTag, matching methods by name only; ndefWrite records
        // args[1], the message, and returns 0 to accept or -1 to refuse.
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, method, args ->
            when (method.name) {
                "ndefWrite" -> { written += args[1] as NdefMessage; if (accepts) 0 else -1 }
                "isTagUpToDate", "isNdef", "isPresent", "ndefIsWritable" -> true
                "connect", "reconnect", "setTimeout", "getTimeout" -> 0
                else -> null
            }
        } as INfcTag
        // Extras that Ndef reads: a 2048-byte limit, read-write card state and NFC Forum type 2.
        val ndefExtras = Bundle().apply {
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 2048); putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE); putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
        }
        // Robolectric's tag technology shadow connects without telling the tag, so the tag starts out connected to NDEF.
        return Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(6), arrayOf(ndefExtras), 1, 0L, service).apply { setConnectedTechnology(6) }
    }

}
