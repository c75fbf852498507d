/*
 * Parses the seed JSON once, on first use, and offers lookups over its devices, users and groups.
 * It also adds extension helpers for the main screen: its NavController, its current fragment, and
 * a RecyclerView laid out and read back as row texts. The tests compare what the app shows with
 * these seed lookups, so changing the seed moves both sides together.
 */
package com.calvodex.uem.mdm.ui.devices

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.uem.mdm.MainActivity
import com.calvodex.uem.mdm.R
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The stand-in server's seed, read apart from the app, and the main screen as the device tests use it. */
object DevicesTestSupport {

    /**
     * The path is relative to the working directory, so tests must run from the folder that holds
     * stubs; lazy reads and parses the file once per class load.
     */
    private val seed by lazy { JSONObject(File("stubs/localserver/seed.json").readText()) }

    /** The seed's devices, each as its JSON object. */
    val devices: List<JSONObject> by lazy {
        val list = seed.getJSONArray("devices")
        (0 until list.length()).map { list.getJSONObject(it) }
    }

    /** The seed's user of a device. */
    fun userOf(device: JSONObject): JSONObject {
        val users = seed.getJSONArray("users")
        // first throws NoSuchElementException when no seed user has the device's user_id.
        return (0 until users.length()).map { users.getJSONObject(it) }.first { it.getString("user_id") == device.getString("user_id") }
    }

    /** Names of the seed's devices that pass the test, in the seed's order. */
    fun deviceNames(test: (JSONObject) -> Boolean) = devices.filter(test).map { it.getString("device_name") }

    fun group(name: String): JSONObject {
        val groups = seed.getJSONArray("groups")
        // Matched by exact name; first throws when no group matches.
        return (0 until groups.length()).map { groups.getJSONObject(it) }.first { it.getString("name") == name }
    }

    fun MainActivity.navController() = findNavController(R.id.nav_host_fragment)

    /**
     * primaryNavigationFragment is the destination now shown; the !! fails when there is none.
     */
    fun MainActivity.currentFragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** Lays the list out on a tall screen, so its rows exist as views. */
    fun RecyclerView.laidOut(): RecyclerView {
        // Exact sizes of 1000 by 20000 pixels make the list tall enough that the rows the tests
        // read are bound as child views.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 20000)
        // Idling the looper runs work the layout posted.
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /** The texts of each shown row's views, row by row. */
    fun RecyclerView.rowTexts(): List<String> = laidOut().let {
        (0 until childCount).map { i -> texts(getChildAt(i)).joinToString(" | ") }
    }

    /**
     * Walks the tree depth-first, so texts come in layout order. It drops empty texts and those of
     * TextViews that are not VISIBLE themselves; a visible TextView inside a hidden parent is
     * still kept.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
