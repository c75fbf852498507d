package com.calvodex.uem.uisdk.tablet

import android.content.res.Resources
import com.calvodex.uem.uisdk.R

object TabletUtils {

    /**
     * True on screens at least 600dp wide (values-sw600dp).
     */
    fun isTablet(resources: Resources): Boolean = resources.getBoolean(R.bool.isTablet)
}
