/*
 * Holds one day's health-ring response and derives step charts from its step slots. motionData
 * flags each slot 1 or 0, motionCount counts the flagged slots, and motionProgress scales that
 * count against 12. walkData keeps each slot's raw step value instead. Each call rebuilds its list
 * from steps.data, so nothing is cached.
 */
package com.evdevan.xun.health.ring

import android.os.Parcelable
import com.welderex.wear.ChartItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class HealthRingEntity(
    val brainFatigue: BrainFatigue,
    val code: Int? = 0,
    val heartRate: HeartRate,
    val msg: String? = "",
    val oxygen: Oxygen,
    val steps: Steps,
    val visualFatigue: VisualFatigue
) : Parcelable {
    // Share of the 12 tracked slots in which the user was active, in percent
    val motionProgress: Int
        get() = if (this.motionData().isEmpty()) 0 else (this.motionCount().toDouble() / 12 * 100).toInt()

    /**
     * Counts the items with flag 1 from motionData. For example, 3 flagged slots give a
     * motionProgress of (3.0 / 12 * 100).toInt() = 25.
     */
    fun motionCount(): Int {
        return if (this.motionData().isEmpty()) {
            0
        } else {
            val list = mutableListOf<ChartItem>()
            for (o in this.motionData()) {
                if (o.flag == 1) list.add(o)
            }
            list.size
        }
    }

    // A slot counts as active when it holds at least 100 steps
    fun motionData(): List<ChartItem> {
        val list = mutableListOf<ChartItem>()
        val data = this.steps.data
        // A null or empty steps.data leaves the list empty.
        if (data?.isNotEmpty() == true) {
            for (len in data.indices) {
                val slot = data[len]
                val v = slot.v
                val k = slot.k
                // A slot with v = 99 gets flag 0 and one with v = 100 gets flag 1. Its k becomes
                // the item's label.
                val flag = if (v >= 100) 1 else 0
                list.add(ChartItem(k.toString(), flag))
            }
        }
        return list
    }

    override fun toString(): String {
        return "HealthRingEntity(brainFatigue=$brainFatigue, code=$code, heartRate=$heartRate, msg='$msg', oxygen=$oxygen, steps=$steps, visualFatigue=$visualFatigue)"
    }

    fun walkData(): List<ChartItem> {
        val list = mutableListOf<ChartItem>()
        val data = this.steps.data
        if (data?.isNotEmpty() == true) {
            for (index in data.indices) {
                val slot = data[index]
                val v = slot.v
                val k = slot.k
                // Unlike motionData, the step value v is passed straight through as the chart
                // value.
                val flag = v

                list.add(ChartItem(k.toString(), flag))
            }
        }
        return list
    }
}
