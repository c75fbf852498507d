/*
 * Launches SplashScreen against the StandIns server and follows the app's routing, building each
 * next activity from the intent the previous one started until one starts nothing. It then idles
 * the main looper for about a second so posted start-up work can run. Finally it prints the last
 * activity and its chain of visible fragments and draws the decor view into a PNG under target.
 * The server is stopped in finally, so a failed launch does not leave it running.
 */
package com.calvodex.uem.mdm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calvodex.uem.mdm.helper.splashscreen.SplashScreen
import com.calvodex.uem.mdm.testing.StandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric (README): launches the launcher activity against the stand-ins, follows the
 * app's own routing, prints the activity and fragment showing and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = StandIns.startServer()
        try {
            var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            var next: Intent? = shadowOf(activity).nextStartedActivity
            // Only the first intent each activity started is followed; nextStartedActivity
            // consumes it.
            while (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
                next = shadowOf(activity).nextStartedActivity
            }
            repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
            println("Activity: ${activity.javaClass.name}")
            println("Fragment: ${(activity as? FragmentActivity)?.let { showing(it) } ?: "none"}")
            val root = activity.window.decorView
            // Both sizes are at least 1 because createBitmap rejects a zero width or height, which
            // a view that was never laid out reports.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: target/screen.png")
        } finally {
            server.stop()
        }
    }

    private fun showing(activity: FragmentActivity): String {
        var fragments: List<Fragment> = activity.supportFragmentManager.fragments
        val names = mutableListOf<String>()
        while (fragments.isNotEmpty()) {
            val visible = fragments.filter { it.isVisible }
            names += visible.map { it.javaClass.name }
            // Descends level by level into the child managers of visible fragments only, so a
            // hidden fragment's children are never listed; levels are joined with >.
            fragments = visible.flatMap { it.childFragmentManager.fragments }
        }
        return names.joinToString(" > ").ifEmpty { "none" }
    }
}
