/*
 * Finds Compose content inside a classic view tree and reads the merged semantics nodes of every
 * compose root it finds. It acts on those nodes by calling their semantics actions directly
 * instead of sending touches. Lookups go by visible text or content description. Each action ends
 * with idle, so recomposition and posted work settle before the test checks again.
 */
package com.calvodex.uem.feedbackkit

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf

/** Test helper: reads and drives the Compose content under a view through its semantics, as an accessibility service would. */
object ComposeNodes {

    /**
     * Runs every task that is now due on Robolectric's main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Compose's delay() runs on real time: runs the main looper until [done] holds, for up to [seconds]. */
    fun waitUntil(seconds: Int = 5, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("still not done after $seconds s")
            // Sleeps 50ms and then drains the looper, so a 2-second delay finishes in about 40
            // rounds.
            Thread.sleep(50)
            idle()
        }
    }

    private fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        // Searches depth-first through every child view; a compose root ends the search down its
        // branch.
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(view: View): List<SemanticsNode> =
        roots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    fun texts(view: View): List<String> = nodes(view).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /**
     * Matches only Text or ContentDescription, not EditableText, so a text field is found by its
     * label rather than by what was typed into it.
     */
    private fun node(view: View, label: String): SemanticsNode = nodes(view).firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
    } ?: throw AssertionError("no node \"$label\" in ${texts(view)}")

    /** Clicks the node labelled [label], or the control beside it in the same row (a checkbox before its text). */
    fun click(view: View, label: String) {
        val target = node(view, label)
        val bounds = target.boundsInRoot
        // The target comes first among the candidates, followed by every node that overlaps its
        // vertical span. Only the first candidate with a click action is used, and if that one is
        // disabled the click fails instead of trying the next.
        val action = (listOf(target) + nodes(view).filter { it.boundsInRoot.top < bounds.bottom && it.boundsInRoot.bottom > bounds.top })
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?.takeIf { SemanticsProperties.Disabled !in it.config }
            ?.let { it.config[SemanticsActions.OnClick].action }
            ?: throw AssertionError("\"$label\" is not clickable or is disabled")
        action()
        idle()
    }

    fun isEnabled(view: View, label: String) = SemanticsProperties.Disabled !in node(view, label).config

    /** Types into the first text field, or the one whose label/placeholder is [label]. */
    fun type(view: View, text: String, label: String? = null) {
        val field = if (label != null) node(view, label) else nodes(view).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        // The action comes straight from SetText, so it sets the field's whole text.
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }
}
