/*
 * Names buckets of device counts as event strings, running from 1 to 500 up to more than 10k. The
 * object only holds the names and has no logic that picks a bucket for a given count.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object DeviceRange {
    const val DEVICE_RANGE_1_TO_500 = "Device_Range_1_to_500"

    const val DEVICE_RANGE_501_TO_1000 = "Device_Range_500_to_1000"

    const val DEVICE_RANGE_1001_TO_1500 = "Device_Range_1000_to_1500"

    const val DEVICE_RANGE_1501_TO_2000 = "Device_Range_1500_to_2000"

    const val DEVICE_RANGE_2001_TO_2500 = "Device_Range_2000_to_2500"

    const val DEVICE_RANGE_2501_TO_3000 = "Device_Range_2500_to_3000"

    const val DEVICE_RANGE_3001_TO_4000 = "Device_Range_3000_to_4000"

    const val DEVICE_RANGE_4001_TO_5000 = "Device_Range_4000_to_5000"

    const val DEVICE_RANGE_5001_TO_10000 = "Device_Range_5000_to_10000"

    const val DEVICE_RANGE_GREATER_THAN_10K = "Device_Range_Greater_Than_10k"
}
