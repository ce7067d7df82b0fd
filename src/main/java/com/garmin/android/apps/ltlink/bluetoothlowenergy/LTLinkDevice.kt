package com.garmin.android.apps.ltlink.bluetoothlowenergy

import androidx.annotation.Keep

/**
 * @param deviceName The name of the device
 * @param deviceAddress The address of the device
 */
@Keep
data class LTLinkDevice(val deviceName: String, val deviceAddress: String)
