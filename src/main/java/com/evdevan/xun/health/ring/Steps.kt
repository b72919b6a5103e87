/*
 * Holds step totals as parcelable text fields and formats the kilocalorie and kilometer totals for
 * display with at most two decimals.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.parcelize.Parcelize

/**
 * 步数
 */
@Parcelize
data class Steps(
    var data: MutableList<StepSlot> = mutableListOf(),
    var time: String? = "",
    var totalkilocalorie: String? = "0", // 卡路里 千卡
    var totalkilometer: String? = "0", // 公里
    var totalsitsize: String? = "0",
    var totalsportsize: String? = "",
    var totalsporttime: String? = "0",
    var totalsteps: String? = "0", // 步数
    var type: Int? = 0,
    var outdoortime: String? = "",
    var steps: String? = "0",
    var target: String? = "8000",
    var totalactivity: String? = ""
): Parcelable {

    // 千卡保留两位小数
    fun kilocalorieTwoDigits() : String {
        // The pattern drops trailing zeros, so 3.50 prints as 3.5 and 3.0 as 3; the decimal
        // separator follows the default locale.
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR // 向下舍入到两位小数
        // A null or non-numeric total falls back to 0.0 and prints "0"; 2.789 prints 2.78.
        val formattedNumber  = df.format(totalkilocalorie?.toDoubleOrNull() ?: 0.0)
        return formattedNumber
    }

    // 公里保留两位小数
    fun kilometerTwoDigits() : String {
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR // 向下舍入到两位小数
        // Same parsing and truncation as the kilocalorie formatter, applied to totalkilometer.
        val formattedNumber  = df.format(totalkilometer?.toDoubleOrNull() ?: 0.0)
        return formattedNumber
    }

}
