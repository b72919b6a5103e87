/*
 * Parcelable entry pairing a time string with a level, defaulting to empty and zero.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    val dataTime: String? = "",
    val level: Int? = 0
): Parcelable
