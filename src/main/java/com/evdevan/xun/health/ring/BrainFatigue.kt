/*
 * Parcelable holder for a list of brain fatigue entries, empty by default.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BrainFatigue(
    val data: List<Data> = arrayListOf()
): Parcelable
