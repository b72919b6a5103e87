/*
 * Lets the user switch the focused watch's long battery mode and pick its trigger level. Start-up
 * asks the view model to set up from the watch and then fetch its settings. Clicks read the view
 * model's longBatteryOff and autoIntoPower fields to choose between a confirmation dialog, a
 * direct request and a percentage picker. Every change goes back through the view model with the
 * same watchData.
 */
package com.evdevan.xun.longBattery

import android.os.Bundle
import android.view.View
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.ActivityLongBatteryBinding
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog
import com.evdevan.xun.utils.StatusBarUtil

class LongBatteryActivity : BaseMvvmActivity<ActivityLongBatteryBinding, LongBatteryViewModel>(R.layout.activity_long_battery) {
    val watchData: WatchData by lazy { myApp.curUser.focusWatch }

    private fun initData() {
        viewModel.initData(watchData)
        viewModel.mapGetData(watchData)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_title_back -> finish()
            R.id.iv_watch_onoff -> {
                // True or null both lead to the confirmation dialog; only an explicit false sends
                // 1 without asking.
                if (viewModel.longBatteryOff.get() != false) {
                    val dlg = BottomSelectorDialog<String>(
                        this, getString(R.string.close_long_battery),
                        tvContent = getString(R.string.long_battery_off_tip)
                    )
                    dlg.setConfirmCallback { viewModel.mapSetLowPowerDisable(0, watchData) }
                    // Cancelling only sets longBatteryOff to true; no request is sent.
                    dlg.setCancelCallback { viewModel.longBatteryOff.set(true) }
                    dlg.show()
                } else {
                    viewModel.mapSetLowPowerDisable(1, watchData)
                }
            }

            R.id.cl_long_battery_2 -> {
                // The picker is ignored while longBatteryOff is false.
                if (viewModel.longBatteryOff.get() == false) return
                val values = mutableListOf<String>()
                // i from 2 to 10 gives nine choices, 20% to 100% in steps of 10.
                for (i in 2..10) {
                    values.add("${10 * i}%") // 20- 100 // 间隔
                }

                val pickOneList = arrayListOf<String>()
                // Preselects the current autoIntoPower value, as text.
                pickOneList.add(viewModel.autoIntoPower.get().toString())

                val dialog = PickViewSelectDialog(
                    this, getString(R.string.long_battery_life_setting), "",
                    values,
                    arrayListOf(""),
                    pickOneList, object : PickViewSelectDialog.BtnClick {
                        override fun onConfirm(value1: String, value2: String, value3: String) {
                            // value1 is the chosen entry with its percent sign, e.g. "50%".
                            viewModel.mapSetLongBatteryOnoff(value1, watchData)
                        }

                        override fun onCancel() {
                        }
                    }
                )
                // Showing a dialog on a destroyed activity would fail, so it is skipped then.
                if (!isDestroyed) {
                    dialog.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.changeStatusBarColor(this, getColor(R.color.color_background))
        initData()
    }
}
