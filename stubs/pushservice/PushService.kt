/*
 * Returns a random UUID token, saved in private preferences on first fetch; fetching before
 * initialise reports failure.
 */
package pushservice

import android.content.Context
import java.util.UUID

/**
 * Stand-in for the push service (Google's push servers can't be reached here). The app initialises it and asks
 * for this install's push token, an opaque string kept in the app's private preferences.
 * No message is ever delivered.
 */
object PushService {

    private const val PREFS = "push_service_stand_in"
    private const val TOKEN = "token"

    var isInitialised = false
        private set

    fun initialise(context: Context) {
        isInitialised = true
    }

    fun fetchToken(context: Context, onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit) {
        if (!isInitialised) return onFailure(IllegalStateException("The push service is not initialised"))
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val token = prefs.getString(TOKEN, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(TOKEN, it).apply()
        }
        onSuccess(token)
    }
}
