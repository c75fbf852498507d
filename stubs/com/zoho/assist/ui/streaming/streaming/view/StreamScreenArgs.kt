/*
 * launch joins the session's fields into one text and starts StreamScreenActivity with a new-task
 * flag, since the context need not be an Activity; the activity displays only that text.
 */
package com.zoho.assist.ui.streaming.streaming.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zoho.asissttechnician.ConnectionMode
import com.zoho.assist.network.remote.ApiUtil

/**
 * Stand-in for the remote-assist SDK's viewer (not obtainable here): launch opens a plain screen that shows the
 * session it was given; no screen is streamed.
 */
data class StreamScreenArgs(
    val adminName: String?,
    val adminZuid: String?,
    val sessionKey: String?,
    val connectionMode: ConnectionMode,
    val technicianToken: String,
    val sessionOwner: String?,
    val productName: String
) {
    fun launch(context: Context) {
        val text = "Remote session (${connectionMode.name})\nServer: ${ApiUtil.API_BASE_URL}\n" +
            "Technician: ${adminName.orEmpty()} <${adminZuid.orEmpty()}>\nOwner: ${sessionOwner.orEmpty()}\n" +
            "Product: $productName\nSession token: $technicianToken"
        context.startActivity(
            Intent(context, StreamScreenActivity::class.java).putExtra(StreamScreenActivity.SESSION, text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

class StreamScreenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra(SESSION); setPadding(48, 48, 48, 48) })
    }

    companion object {
        const val SESSION = "session"
    }
}
