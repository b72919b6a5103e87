package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One slot of the day's steps: the slot key k and its step count v.
 */
@Parcelize
data class StepSlot(
    val k: String? = "",
    val v: Int = 0
) : Parcelable
