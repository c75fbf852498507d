/*
 * A stateless set of static helpers, each of which wraps one platform constructor, nullable cast,
 * property read or field setter and forwards its arguments unchanged. The helpers share no state
 * and need no order of calls.
 */
package androidx.activity

import android.app.NotificationChannel
import android.content.Context
import android.content.res.Configuration
import android.graphics.RenderNode
import android.hardware.camera2.params.OutputConfiguration
import android.media.session.MediaSession
import android.os.Bundle
import android.util.Size
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.inputmethod.EditorBoundsInfo
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {

    @JvmStatic
    fun newNotificationChannel(
        id: String?,
        name: CharSequence?,
        importance: Int
    ): NotificationChannel = NotificationChannel(id, name, importance)

    @JvmStatic
    fun newRenderNode(name: String?): RenderNode = RenderNode(name)

    /**
     * Nulls are not checked here, so any rejection of a null argument comes from the platform
     * constructor itself.
     */
    @JvmStatic
    fun newOutputConfiguration(
        size: Size?,
        klass: Class<*>?
    ): OutputConfiguration = OutputConfiguration(size, klass)

    @JvmStatic
    fun newMediaSession(
        context: Context?,
        tag: String?,
        sessionInfo: Bundle?
    ): MediaSession =
        MediaSession(context, tag, sessionInfo)

    /**
     * The nullable cast returns null for null input, but a non-null object of another type throws
     * ClassCastException.
     */
    @JvmStatic
    fun asWindowInsetsAnimationControlListener(
        any: Any?
    ): WindowInsetsAnimationControlListener? = any as WindowInsetsAnimationControlListener?

    @JvmStatic
    fun newEditorBoundsInfoBuilder(): EditorBoundsInfo.Builder =
        EditorBoundsInfo.Builder()

    /**
     * The exception is only built and returned, not thrown; throwing it is left to the caller.
     */
    @JvmStatic
    fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException =
        InspectionCompanion.UninitializedPropertyMapException()

    /**
     * Same cast behaviour as the listener helper above.
     */
    @JvmStatic
    fun asOnBackInvokedCallback(any: Any?): OnBackInvokedCallback? =
        any as OnBackInvokedCallback?

    @JvmStatic
    fun getOnBackInvokedDispatcher(dialog: ComponentDialog?): OnBackInvokedDispatcher =
        dialog!!.onBackInvokedDispatcher

    /**
     * The passed Configuration is changed in place and nothing is returned.
     */
    @JvmStatic
    fun setColorMode(
        configuration: Configuration,
        colorMode: Int
    ) {
        configuration.colorMode = colorMode
    }

    /**
     * Only the field on the given params changes; nothing here applies them to a window.
     */
    @JvmStatic
    fun setLayoutInDisplayCutoutMode(
        layoutParams: WindowManager.LayoutParams,
        mode: Int
    ) {
        layoutParams.layoutInDisplayCutoutMode = mode
    }
}
