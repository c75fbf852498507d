/*
 * Holds a single fixed string label for a rooted device being detected.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object RootDetection {
    const val ROOTED_DEVICE_DETECTED = "Rooted_Device_Detected"
}
