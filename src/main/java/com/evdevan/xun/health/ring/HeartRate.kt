/*
 * A parcelable heart-rate summary with nullable avg, last, max and min values that default to 0,
 * plus a list of readings.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartRate(
    val avg: Int? = 0,
    val data: List<HeartRateReading> = mutableListOf(),
    val last: Int? = 0,
    val max: Int? = 0,
    val min: Int? = 0
) : Parcelable
