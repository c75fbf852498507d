package com.calvodex.uem.mdm

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The signed-in home: the app toolbar as the support action bar and the navigation host of nav_graph.
 */
class MainActivity : AppCompatActivity() {

    lateinit var actionToolbar: Toolbar
    lateinit var snackBarView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        actionToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(actionToolbar)
        snackBarView = findViewById(R.id.container)
    }
}
