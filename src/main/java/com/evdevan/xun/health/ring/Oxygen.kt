package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 血氧
 */
@Parcelize
data class Oxygen(
    val avg: Int? = 0,
    val data: MutableList<OxygenReading> = mutableListOf(),
    val last: Int? = 0,
    val max: Int? = 0,
    val min: Int? = 0,
): Parcelable
