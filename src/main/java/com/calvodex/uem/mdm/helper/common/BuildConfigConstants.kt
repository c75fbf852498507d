/*
 * Tells the plain MDM app from its MSP variant by checking which application id the running
 * package name contains.
 */
package com.calvodex.uem.mdm.helper.common

import android.content.Context

object BuildConfigConstants {

    private const val MDM_APPLICATION_ID = "com.calvodex.uem.mdm"
    private const val MDM_MSP_APPLICATION_ID = "com.calvodex.uem.mdmmsp"

    fun isMDM(context: Context): Boolean {
        // The MSP id begins with the plain MDM id, so MSP packages must be excluded before the
        // plain id is tested.
        return !(context.packageName.contains(MDM_MSP_APPLICATION_ID))
                && (context.packageName.contains(MDM_APPLICATION_ID))
    }

    fun isMDMMSP(context: Context): Boolean {
        return (context.packageName.contains(MDM_MSP_APPLICATION_ID))
    }

}
