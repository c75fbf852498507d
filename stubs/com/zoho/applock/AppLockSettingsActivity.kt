package com.zoho.applock

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * Stand-in for the app-lock SDK's settings screen (not obtainable here): the passcode lock's on/off choice as a
 * list; a choice is kept (AppLock.choose) and the screen closes, back to the screen that opened it.
 */
class AppLockSettingsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Passcode lock"
        val appLock = AppLock.shown ?: return finish()
        setContentView(ListView(this).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, arrayOf("Off", "On"))
            setItemChecked(appLock.status, true)
            // Choosing On turns the lock on at once, with no passcode entered or confirmed, where
            // the SDK has the user set a passcode first.
            setOnItemClickListener { _, _, which, _ ->
                appLock.choose(which)
                finish()
            }
        })
    }
}
