package com.calvodex.uem.mdm.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calvodex.uem.mdm.R

/**
 * Shown while nobody is signed in.
 */
class OnBoardingActivity : AppCompatActivity() {

    lateinit var snackBarView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        snackBarView = findViewById(R.id.fragment_container)
    }
}
