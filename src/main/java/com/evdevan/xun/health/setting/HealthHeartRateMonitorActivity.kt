/*
 * Runs the heart-rate monitor settings screen for one watch, chosen by the "eid" intent extra. On
 * start it resets the high and low reminder labels to "关闭", then asks the view model to load the
 * watch's settings and values. Taps either flip the monitor switch or open one of two bottom
 * selector dialogs for the high and low reminder thresholds. Each dialog keeps a "checked" label
 * that it edits while open and a "saved" label that holds the last committed choice. On confirm,
 * the dialog sends the threshold and the on/off flag through the view model.
 */
package com.evdevan.xun.health.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.welderex.wear.PowerTipsDialog
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.HealthHeartRateMonitorBinding
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog
import com.evdevan.xun.utils.LogUtil

class HealthHeartRateMonitorActivity :
    BaseMvvmActivity<HealthHeartRateMonitorBinding, HealthHeartRateMonitorViewModel>(R.layout.health_heart_rate_monitor) {
    private lateinit var eid: String

    lateinit var curWatch: WatchData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null" through toString(). If no watch matches, the !!
        // on the next lookup throws and the screen fails to open.
        eid = intent.getStringExtra("eid").toString()
        var curUser = myApp.getCurUser()

        curWatch = curUser.queryWatchDataByEid(eid)!!

        initData()
    }


    private fun initData() {
        viewModel.highSaved.set("关闭")
        viewModel.lowChecked.set("关闭")
        viewModel.lowSaved.set("关闭")
        viewModel.highChecked.set("关闭")

        viewModel.rateHighTag.set(myApp.getBoolValue("heart_monitor_onoff", false))

        //心率监测
        viewModel.rateHighTag.set(false)
        viewModel.rateLowTag.set(false)

        // Settings are requested before values. The dialogs read viewModel labels, so they show
        // whatever these calls have loaded by the time they are opened.
        viewModel.mapGetSettings(myApp, curWatch)

        //查询数值
        viewModel.mapGetData(myApp, curWatch.eid)
    }

    /**
     * Hands the monitor switch state back to the caller under the key "rateHighTag" with result
     * code 0x01.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("rateHighTag", viewModel.fatigueTag.get())
        setResult(0x01, intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                onBackPressed()
            }

            //心率提醒
            R.id.high_cl -> {
                mHighDialog.setData(viewModel.highPairs())
                mHighDialog.show()
            }

            R.id.low_cl -> {
                mLowDialog.setData(viewModel.lowPairs())
                mLowDialog.show()
            }

            R.id.tb_rate_monitor -> {
                //管理员权限判断
                var curUser = myApp.getCurUser()
                val isAdmin = curUser.isMeAdminByWatch(curWatch)
                // For non-admins, notifyChange makes views bound to fatigueTag redraw from the
                // unchanged value, and nothing is sent to the watch.
                if (!isAdmin) {
                    ToastUtil2.showToast(this@HealthHeartRateMonitorActivity, getString(R.string.need_admin_auth))
                    viewModel.fatigueTag.notifyChange()
                    return
                }
                viewModel.fatigueTag.set(!viewModel.fatigueTag.get())
                // Turning the switch off sends 0 at once. Turning it on waits for the power tips
                // dialog: its first callback clears the flag again, and its second sends 1.
                if (!viewModel.fatigueTag.get()) {
                    viewModel.mapSetHeartSettingMonitor(myApp, 0, curWatch)
                } else {
                    PowerTipsDialog(this@HealthHeartRateMonitorActivity,
                        getString(R.string.health_monitor_power_tips_title),
                        getString(R.string.health_monitor_power_tips_content),
                        {
                            viewModel.fatigueTag.set(false)
                        }, {
                            viewModel.mapSetHeartSettingMonitor(myApp, 1, curWatch)

                        }).show()
                }
            }

        }
    }

    /**
     * Built lazily on the first tap of high_cl. At that moment the current checked label is copied
     * into highSaved, so a later cancel restores it.
     */
    private val mHighDialog by lazy {
        BottomSelectorDialog<Pair<MutableLiveData<Boolean>, String>>(this@HealthHeartRateMonitorActivity, "心率过高提醒").also { dialog ->
            viewModel.highSaved.set(viewModel.highChecked.get())
            // Marks the tapped label as checked, then rebuilds the pairs so the selection marker
            // moves to it.
            dialog.setItemCallback {
                viewModel.highChecked.set(it.second)
                dialog.setData(viewModel.highPairs())
                dialog.refresh()

            }
            dialog.setConfirmCallback {
                viewModel.highSaved.set(viewModel.highChecked.get())

                // Strips the unit suffix, so "120次/分钟" gives "120". Choosing "关闭" sends no
                // threshold and only sends the switch value 0.
                val value = viewModel.highSaved.get()?.substringBefore("次/分钟")
                if (!value!!.contains("关闭")) {
                    viewModel.mapSetRHLData(myApp, value.toInt(), curWatch)
                }
                viewModel.rateHighTag.set(!value.contains("关闭"))
                val onoff = if (viewModel.rateHighTag.get()) 1 else 0
                viewModel.mapSetRHLOnoff(myApp, onoff, curWatch)
            }
            // Cancel discards the pending choice by restoring the last confirmed label.
            dialog.setCancelCallback {
                viewModel.highChecked.set(viewModel.highSaved.get())
            }
        }
    }

    /**
     * Works like mHighDialog but for the low threshold, using the lowChecked/lowSaved labels and
     * the RLL calls.
     */
    private val mLowDialog by lazy {
        BottomSelectorDialog<Pair<MutableLiveData<Boolean>, String>>(this@HealthHeartRateMonitorActivity, "心率过低提醒").also { dialog ->
            viewModel.lowSaved.set(viewModel.lowChecked.get())
            dialog.setItemCallback {
                LogUtil.e("mLowDialog.click")
                viewModel.lowChecked.set(it.second)
                dialog.setData(viewModel.lowPairs())
                dialog.refresh()
            }
            dialog.setConfirmCallback {
                viewModel.lowSaved.set(viewModel.lowChecked.get())

                val value = viewModel.lowSaved.get()?.substringBefore("次/分钟")
                if (!value!!.contains("关闭")) {
                    viewModel.mapSetRLLData(myApp, value.toInt(), curWatch)
                }
                viewModel.rateLowTag.set(!value.contains("关闭"))
                val onoff = if (viewModel.rateLowTag.get()) 1 else 0
                viewModel.mapSetRLLOnoff(myApp, onoff, curWatch)
            }
            dialog.setCancelCallback {
                viewModel.lowChecked.set(viewModel.lowSaved.get())
            }
        }
    }


}
