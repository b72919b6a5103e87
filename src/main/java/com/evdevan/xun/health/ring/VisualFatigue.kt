/*
 * Parcelable holder for a list of Data entries, empty by default.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VisualFatigue(
    val data: List<Data> = ArrayList()
): Parcelable
