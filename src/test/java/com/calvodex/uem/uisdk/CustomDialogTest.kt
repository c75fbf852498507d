/*
 * Drives CustomDialog on a Robolectric FragmentActivity through its builder, show and button
 * clicks, then checks which views in its rootView are visible. The first test follows the whole
 * action flow. The extra form is shown until showStatus replaces it, and LOADING, SUCCESS and
 * FAILED each pick their own indicator and text. The main looper is idled after show and after
 * each click, so fragment transactions and posted work finish before any assertion.
 */
package com.calvodex.uem.uisdk

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calvodex.uem.uisdk.actionslist.ActionStatus
import com.calvodex.uem.uisdk.fragmentdialog.CustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CustomDialogTest {

    /** The sequence an action dialog goes through: confirm, wait, then the result. */
    @Test
    fun statusReplacesTheFormAndShowsEachState() {
        // setup() takes the activity to resumed, so its support fragment manager can commit the
        // dialog.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var confirmed = 0
        val form = TextView(activity)
        val dialog = CustomDialog.Builder()
            .setTitle("Deprovision")
            .setNegativeButton("Cancel", null)
            .addAdditionalViews(form)
            .setPositiveButton("Wipe") { confirmed++ }
            .build()
        dialog.show(activity.supportFragmentManager, null)
        // Idling lets the show transaction commit, so the dialog's views exist before rootView is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.rootView
        // Only VISIBLE counts, so an INVISIBLE view and a GONE view both read as not visible.
        fun visible(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
        fun statusText() = root.findViewById<TextView>(R.id.txtStatus).text.toString()

        // Before any status is set, the status area is hidden and the added form is showing.
        assertFalse(visible(R.id.clStatus))
        assertTrue(form.isShown)
        root.findViewById<Button>(R.id.positive_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, confirmed)
        // A positive click runs the listener once and leaves the dialog added, so it can go on to
        // show a status.
        assertTrue(dialog.isAdded)

        // LOADING shows the progress indicator and hides the status image, the form area and the
        // positive button.
        dialog.showStatus(ActionStatus.LOADING)
        assertTrue(visible(R.id.clStatus) && visible(R.id.progress))
        assertFalse(visible(R.id.imgStatus) || visible(R.id.additionalView) || visible(R.id.positive_btn))
        // With no message given, the default loading string is shown.
        assertEquals(activity.getString(R.string.ui_sdk_common_loading), statusText())

        // A message passed with the status replaces the default text.
        dialog.showStatus(ActionStatus.SUCCESS, "Deprovision initiated successfully.")
        assertTrue(visible(R.id.imgStatus))
        assertFalse(visible(R.id.progress))
        assertEquals("Deprovision initiated successfully.", statusText())

        // FAILED without a message falls back to the ui_sdk_action_failed string.
        dialog.showStatus(ActionStatus.FAILED)
        assertEquals(activity.getString(R.string.ui_sdk_action_failed), statusText())
    }

    @Test
    fun negativeButtonCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = CustomDialog.Builder().setTitle("Delete group").setNegativeButton("Cancel", null).build()
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.rootView.findViewById<Button>(R.id.negative_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The negative button dismisses even with a null listener; once the looper idles, the
        // fragment is no longer added.
        assertFalse(dialog.isAdded)
    }
}
