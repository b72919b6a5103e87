/*
 * Parcelable oxygen sample; time and value are nullable strings that default to empty.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OxygenReading(
    val dataTime: String? = "",
    val oxygen: String? = ""
): Parcelable
