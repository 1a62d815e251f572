package com.selvivo.kindle.analytics

import amazon.security.FireOsDha
import android.content.Context
import android.os.Build

object AnalyticsUtils {
    fun getDeviceTypeId(context: Context): String {
        val deviceTypeId: String
        val packageManager = context.packageManager
        // Only devices reporting this system feature query FireOsDha; others get the fixed device
        // type string below.
        if (packageManager.hasSystemFeature("com.fireos.sdk.hardware_auth")) {
            // Check the hardware auth feature before getting the deviceTypeID from FireOsDha.
            deviceTypeId = FireOsDha.getDeviceType()
        } else {
            // If the device does not have FireOsDha, then we fallback to the Android Device.
            deviceTypeId = "A2L44P4OFIRX71"
        }
        return deviceTypeId
    }

    //Returns the value for the product from Build.java.
    val deviceName: String?
        get() = Build.PRODUCT
}
