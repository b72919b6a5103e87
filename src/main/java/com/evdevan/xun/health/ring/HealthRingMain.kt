package com.evdevan.xun.health.ring

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The cloud's answer to the health band snapshot request (hcxl/snapshotData): result code and message.
 */
@Parcelize
data class HealthRingMain(
    val code: Int? = 0,
    val msg: String? = ""
) : Parcelable
