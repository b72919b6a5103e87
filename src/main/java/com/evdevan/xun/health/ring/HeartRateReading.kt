/*
 * Parcelable heart rate sample; time and rate are nullable strings that default to empty.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartRateReading(
    val dataTime: String? = "",
    val heartRate: String? = ""
):Parcelable
