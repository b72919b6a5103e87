/*
 * Shows one watch's step and activity records for a single day as bar charts, with the step count,
 * target and progress, and lets the user move between days. onCreate reads the watch id from the
 * intent, starts on TimeUtil.getDay(), configures the charts and seeds the view model before the
 * first fetch. Each day change rewrites curDate as a yyyyMMdd string, updates the month-day label
 * held in the view model, then calls getHealthyData. getHealthyData clears the charts and refills
 * them and the step fields from the response. A step-setting screen, opened from the settings
 * button, can send back a new target.
 */
package com.evdevan.xun.health.ring

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.github.mikephil.newcharting.components.XAxis
import com.github.mikephil.newcharting.components.YAxis
import com.github.mikephil.newcharting.data.BarEntry
import com.welderex.wear.BarData
import com.welderex.wear.BarDataSet
import com.welderex.wear.BrainRecord
import com.welderex.wear.DateSelectDialog
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.HealthRingBinding
import com.evdevan.xun.health.monitor.StepSettingActivity
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.TimeUtil
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class HealthRingActivity : BaseMvvmActivity<HealthRingBinding, HealthRingViewModel>(R.layout.health_ring) {

    /**
     * All three lateinit fields are assigned in onCreate before any chart or data call. Reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var curWatch: WatchData
    private lateinit var eid: String
    /**
     * The selected day as yyyyMMdd, the only form the date helpers below parse and format. The
     * text shown on screen is kept separately in viewModel.curDate.
     */
    private lateinit var curDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eid = intent.getStringExtra("eid").toString()
        curWatch = myApp.curUser.queryWatchDataByEid(eid)
        // curDate must be set before initData, because initData both formats it for display and
        // sends it with the first request.
        curDate = TimeUtil.getDay()
        initCharts()
        initData()
    }

    private fun initTrainChart() {
    }

    private fun initMotionChart() {
        dataBinding.chartMotion.description.isEnabled = false
        dataBinding.chartMotion.setNoDataText(getString(R.string.battery_detail_chart_no_data))
        dataBinding.chartMotion.setTouchEnabled(false)
        dataBinding.chartMotion.setPinchZoom(true)
        dataBinding.chartMotion.axisLeft.isEnabled = false
        dataBinding.chartMotion.axisRight.isEnabled = false
        dataBinding.chartMotion.legend.isEnabled = false
        dataBinding.chartMotion.setBackgroundColor(Color.WHITE)
        dataBinding.chartMotion.setDrawGridBackground(false)
        dataBinding.chartMotion.extraBottomOffset = 16f
        dataBinding.chartMotion.xAxis.let {
            it.O(false)
            it.L(24f)
            it.M(0f)
            it.position = XAxis.XAxisPosition.BOTTOM
            it.setLabelCount(5, true)
            it.J(0)
            it.h(resources.getColor(R.color.battery_detail_tab_divide))
            it.i(12f)
            // Only the exact values 0, 6, 12, 18 and 24 get a clock label, and every other value
            // gets an empty string. For example, 6f gives "06:00" and 3f gives "".
            it.setValueFormatter { value, axis ->
                return@setValueFormatter when (value) {
                    0f -> "00:00"
                    6f -> "06:00"
                    12f -> "12:00"
                    18f -> "18:00"
                    24f -> "24:00"
                    else -> ""
                }
            }
        }
        dataBinding.chartMotion.axisLeft.let {
            it.N(false)
            it.l(0f, 0f, 0f)
            it.L(1f)
            it.M(0f)
            it.setLabelCount(1, true)
            it.h(resources.getColor(R.color.app_score_color))
            it.i(12f)
            // The left axis of this chart is disabled above, and this formatter blanks any label
            // it would draw.
            it.setValueFormatter { value, axis ->

                return@setValueFormatter ""
            }
        }

    }

    private fun initWalkChart() {
        dataBinding.chartWalk.description.isEnabled = false
        dataBinding.chartWalk.setNoDataText(getString(R.string.battery_detail_chart_no_data))
        dataBinding.chartWalk.setTouchEnabled(false)
        dataBinding.chartWalk.setPinchZoom(true)
        dataBinding.chartWalk.axisLeft.isEnabled = true
        dataBinding.chartWalk.axisRight.isEnabled = false
        dataBinding.chartWalk.legend.isEnabled = false
        dataBinding.chartWalk.setBackgroundColor(Color.WHITE)
        dataBinding.chartWalk.setDrawGridBackground(false)
        dataBinding.chartWalk.extraBottomOffset = 16f
        dataBinding.chartWalk.xAxis.let {
            it.O(false)
            it.L(24f)
            it.M(0f)
            it.position = XAxis.XAxisPosition.BOTTOM
            it.setLabelCount(5, true)
            it.h(resources.getColor(R.color.battery_detail_tab_divide))
            it.i(12f)
            // Same hour labelling as the motion chart: exact values 0, 6, 12, 18 and 24 become
            // clock text, and anything else is blank.
            it.setValueFormatter { value, axis ->
                return@setValueFormatter when (value) {
                    0f -> "00:00"
                    6f -> "06:00"
                    12f -> "12:00"
                    18f -> "18:00"
                    24f -> "24:00"
                    else -> ""
                }
            }
        }
        dataBinding.chartWalk.axisLeft.let {
            it.N(false)
            it.l(10f, 0f, 0f)
            it.L(1000f)
            it.M(0f)
            it.setLabelCount(5, true)
            it.h(resources.getColor(R.color.app_score_color))
            it.i(12f)
            // Labels are shown only at the step values 0, 250, 500, 750 and 1000, printed as
            // integers. For example, 750f gives "750" and 300f gives "".
            it.setValueFormatter { value, axis ->
                return@setValueFormatter if (value == 0f || value == 250f || value == 500f || value == 750f || value == 1000f) {
                    value.toInt().toString()
                } else ""
            }
        }
    }

    /**
     * Must run before any data is set, so that the axis and style settings apply when the first
     * response arrives.
     */
    private fun initCharts() {
        initWalkChart()
        initMotionChart()
        initTrainChart()
    }

    private fun initData() {
        // These are placeholders shown until the response arrives. On success getHealthyData
        // overwrites the target and count with the server values.
        viewModel.stepTarget.set(8000)
        viewModel.stepCount.set(0)
        viewModel.trainCount.set(0)
        viewModel.curDate.set(getDisplayTimeText(curDate))
        viewModel.motionTag.set(true)
        viewModel.trainTag.set(false)
        getHealthyData()
    }

    private fun clearCharts() {
        dataBinding.chartWalk.i()
        dataBinding.chartMotion.i()
        dataBinding.chartTrain.i()
    }


    /**
     * Builds two bar series from the same records, keyed by timestamp. The first uses the record's
     * value as the bar height. The second is 1 where the value is 0 and 0 otherwise. A record with
     * value 5 gives bars of 5 and 0, and a record with value 0 gives 0 and 1.
     */
    private fun setMotionChartData(motionData: List<BrainRecord>) {
        val walkData = arrayListOf<BarEntry>()
        for (i in motionData.indices) {
            // The timestamp is converted to Int before Float, so the x position is whatever whole
            // number that conversion yields.
            walkData.add(BarEntry(motionData[i].timeStamp.toInt().toFloat(), motionData[i].value.toFloat()))
        }
        val movingData = arrayListOf<BarEntry>()
        for (i in motionData.indices) {
            movingData.add(BarEntry(motionData[i].timeStamp.toInt().toFloat(), if (motionData[i].value == 0) 1f else 0f))
        }
        // If the chart already holds data, its existing data object is updated in place. Otherwise
        // both series are built from scratch and attached.
        if (dataBinding.chartMotion.data != null && (dataBinding.chartMotion.data as BarData).f() > 0) {
            ((dataBinding.chartMotion.data as BarData).e(0) as BarDataSet).X0(walkData)
            ((dataBinding.chartMotion.data as BarData).e(0) as BarDataSet).X0(movingData)
            (dataBinding.chartMotion.data as BarData).s()
            dataBinding.chartMotion.w()
        } else {
            // The set is added to the list first, so it is index 0, which the update branch above
            // writes into.
            val set = BarDataSet(walkData, "")
            set.i(false)
            set.t(false)
            set.N0(resources.getColor(R.color.health_ring_motion_fill))
            set.M0(YAxis.AxisDependency.LEFT)

            val set2 = BarDataSet(movingData, "")
            set2.i(false)
            set2.t(false)
            set2.N0(resources.getColor(R.color.health_ring_motion_bg))
            set2.M0(YAxis.AxisDependency.LEFT)

            val dataSets = ArrayList<BarDataSet>()
            dataSets.add(set)
            dataSets.add(set2)

            // Both series go into one BarData and share the left axis dependency.
            val data = BarData(dataSets)
            data.y(0.5f)
            dataBinding.chartMotion.data = data
        }
        dataBinding.chartMotion.invalidate()

    }

    /**
     * Turns each record into one bar at its timestamp with the record's value as the height. The
     * chart's left axis labels steps from 0 to 1000.
     */
    private fun setWalkChartData(walkData: List<BrainRecord>) {
        val walkDatas = arrayListOf<BarEntry>()
        for (i in walkData.indices) {
            walkDatas.add(BarEntry(walkData[i].timeStamp.toInt().toFloat(), walkData[i].value.toFloat()))
        }
        // Reuses the chart's first data set when data is present, and otherwise creates a single
        // new set.
        if (dataBinding.chartWalk.data != null && (dataBinding.chartWalk.data as BarData).f() > 0) {
            ((dataBinding.chartWalk.data as BarData).e(0) as BarDataSet).X0(walkDatas)
            (dataBinding.chartWalk.data as BarData).s()
            dataBinding.chartWalk.w()
        } else {
            val set = BarDataSet(walkDatas, "")

            set.i(false)
            set.t(false)
            set.N0(resources.getColor(R.color.health_ring_walk_fill))
            set.M0(YAxis.AxisDependency.LEFT)
            val data = BarData(set)
            data.y(0.5f)
            dataBinding.chartWalk.data = data
        }
        dataBinding.chartWalk.invalidate()
    }

    /**
     * Runs for the first load and after every date change. Charts are cleared before the request
     * so the previous day's bars never stay next to the new day's values.
     */
    private fun getHealthyData() {
        clearCharts()
        val getHealthyRecordLiveData = viewModel.launch(viewModel.getHealthyData(eid, curDate))
        getHealthyRecordLiveData.observe(this, {
            // A code of 1 is treated as success. Any other code leaves the cleared charts and the
            // defaults in place and shows a toast.
            if (it.code == 1) {
                LogUtil.e("getHealthyData = $it")
                viewModel.healthInfo.set(it)

                viewModel.stepTarget.set(it.steps.target?.toInt())
                viewModel.stepCount.set(it.steps.totalsteps?.toInt())
                // Progress is a whole percent computed in floating point and then truncated. For
                // example, 6000 steps against an 8000 target gives 0.75 × 100 = 75. The !!
                // operators throw if totalsteps or target is null.
                viewModel.stepProgress.set(((it.steps.totalsteps?.toDouble()!! / (it.steps.target?.toInt())!!) * 100.toDouble()).toInt())

                // Each chart is filled only when its list is non-null. A null list leaves that
                // chart as cleared above.
                viewModel.healthInfo.get()?.walkData()?.let { list ->
                    setWalkChartData(list)
                }

                viewModel.healthInfo.get()?.motionData()?.let { list ->
                    setMotionChartData(list)
                }
                if (viewModel.healthInfo.get()?.motionData() != null) {
                    viewModel.motionTag.set(true)
                }
            } else {
                ToastUtil2.show(this, "获取健康记录数据失败")
            }
        })
    }

    /**
     * DAY_OF_YEAR arithmetic carries across month and year ends, so stepping back from the first
     * of a month lands on the last day of the previous month.
     */
    private fun toPreDay() {
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        try {
            val date = formatter.parse(curDate)
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val day2 = calendar.get(Calendar.MONTH) + 1
            // The field is updated first. The local val on the next line then shadows it and holds
            // only the month-day label text.
            curDate = formatter.format(calendar.time)
            val curDate = day2.toString() + getString(R.string.month) + day + getString(R.string.day)
            LogUtil.e("toPreDay : $curDate")
            viewModel.curDate.set(curDate)
            getHealthyData()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    private fun toNextDay() {
        //如果超过今天，则不可以向后翻
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        try {
            val date = formatter.parse(curDate)
            val calendar = Calendar.getInstance()
            calendar.time = date
            //如果当前时间就是今天，则不可以向后切换
            if (date?.let { TimeUtil.isTheSameDay(it, Calendar.getInstance().time) }!!) {
                return
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val day2 = calendar.get(Calendar.MONTH) + 1
            curDate = formatter.format(calendar.time)
            // This local shadows the curDate field, which was already advanced on the line above,
            // so the request uses the new yyyyMMdd value.
            val curDate = day2.toString() + getString(R.string.month) + day + getString(R.string.day)
            viewModel.curDate.set(curDate)
            LogUtil.e("toNextDay : $curDate")
            getHealthyData()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Turns a yyyyMMdd string into month + month suffix + day + day suffix. One is added to the
     * month because Calendar.MONTH is zero-based. Unparseable input returns "".
     */
    private fun getDisplayTimeText(date: String): String {
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        try {
            val date1 = formatter.parse(date)
            val calendar = Calendar.getInstance()
            calendar.time = date1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.get(Calendar.MONTH) + 1
            return month.toString() + getString(R.string.month) + day + getString(R.string.day)

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Expects a one-based month, as the date dialog supplies, and subtracts one for Calendar. The
     * other fields keep the current time, but the yyyyMMdd output does not show them.
     */
    private fun formatSelectDate(year: Int, month: Int, day: Int): String {
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        return formatter.format(calendar.time)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                finish()
            }
            R.id.date_ly -> {
                // 选择日期，并拿回日期
                val dialog =
                    DateSelectDialog(this)
                // The label is built straight from the dialog's month and day values. curDate gets
                // the yyyyMMdd form of the same date before the fetch.
                dialog.setOnDateSelectListener { year, month, day ->
                    viewModel.curDate.set(
                        month.toString() + getString(R.string.month) + day.toString() + getString(
                            R.string.day
                        )
                    )
                    curDate = formatSelectDate(year, month, day)
                    getHealthyData()
                }
                // Preselects the day that is currently shown in the dialog.
                dialog.setSelectedDate(curDate)
                dialog.show()
            }
            R.id.iv_pre -> {
                toPreDay()
            }
            R.id.iv_next -> {
                toNextDay()
            }
            R.id.health_ring_setting ->{
                val verCur = curWatch.getVerCur();
                val conf = myApp.getConfigFormDeviceType(curWatch.getDeviceType(),
                    verCur, curWatch.getMachSn());

                // The step-setting screen opens only when the device configuration enables it. It
                // receives the current target and the watch id, with request code 40.
                if (conf.switch_target_step_setting) {
                    val intent = Intent(this, StepSettingActivity::class.java)
                    intent.putExtra("target", viewModel.stepTarget.get() as Serializable?)
                    intent.putExtra("eid", curWatch.eid)
                    startActivityForResult(intent, 40)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new target is applied only when the result code is 41 and the request code is 40. A
        // missing int extra sets the target to 0. data!! throws if a 41 result arrives without an
        // intent.
        if (resultCode == 41) {
            LogUtil.e("onActivityResult data = " + data!!.getStringExtra("target"))
            if (requestCode == 40) {
                val target = data.getIntExtra("target", 0)
                viewModel.stepTarget.set(target)
            }
        }
    }


}
