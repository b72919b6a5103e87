/*
 * Shows a watch's heart-rate and fatigue monitoring settings, whose on/off states live in the view
 * model's rateHighTag and rateLowTag. onCreate finds the watch from the "eid" extra, then asks the
 * server for current values. Each entry opens its detail screen for a result, and onActivityResult
 * copies the returned flag back. The fatigue entry needs an admin and, when off, asks for consent
 * first.
 */
package com.evdevan.xun.health.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welderex.wear.ToastUtil2
import com.welderex.wear.ConfirmDialog
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.HealthSettingBinding

class HealthSettingActivity : BaseMvvmActivity<HealthSettingBinding,HealthSettingViewModel>(R.layout.health_setting){
    private lateinit var eid:String
    private lateinit var curWatch : WatchData
    private fun initData() {
        // The locally stored value is shown at once; mapGetSettings may overwrite both flags when
        // the server replies.
        viewModel.rateHighTag.set(getMyApp().getBoolValue("heart_monitor_onoff",false))
        viewModel.rateLowTag.set(false)
        viewModel.let {
            it.mapGetSettings(getMyApp(), curWatch)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 is read as the heart-rate answer whatever the request code; otherwise only
        // request code 2 updates the fatigue flag. A null intent yields false.
        if (resultCode == 1){
            val rateMonTag = data?.getBooleanExtra("rateHighTag",false)
            viewModel.rateHighTag.set(rateMonTag == true)
        }else{
            if(requestCode == 2){
                val rateMonTag = data?.getBooleanExtra("rateLowTag",false)
                viewModel.rateLowTag.set(rateMonTag == true)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.title_back -> finish()
            R.id.high_cl ->{
                // When the device config turns this flag off, the tap does nothing.
                if(getMyApp().getConfigFormDeviceType(curWatch.deviceType,curWatch.verCur,curWatch.machSn).switch_target_step_setting){
                    val intent = Intent(this,HealthHeartRateMonitorActivity::class.java)
                    intent.putExtra("eid",curWatch.eid)
                    startActivityForResult(intent,1)
                }
            }
            R.id.low_cl -> {
                if (!getMyApp().curUser.isMeAdminByWatch(curWatch)){
                    ToastUtil2.show(this, getString(R.string.need_admin_auth))
                    return
                }
                // If fatigue monitoring is already enabled, the detail screen opens without asking
                // again.
                if (viewModel.rateLowTag.get()){
                    val intent = Intent(this,HealthFatigueMonitorActivity::class.java)
                    intent.putExtra("eid",curWatch.eid)
                    startActivityForResult(intent,2)
                }else{
                    //弹窗授权
                    val authDlg = ConfirmDialog(this, getString(R.string.health_monitor_fatigue_auth_dlg_title),
                        getString(R.string.health_monitor_fatigue_auth_dlg_content), getString(R.string.health_monitor_fatigue_auth_dlg_refuse), {
                            viewModel.mapSetFatigueAuth(getMyApp(),false, curWatch)
                        }, getString(R.string.health_monitor_fatigue_auth_dlg_agree), {
                            // The detail screen opens right away, without waiting for the server
                            // to confirm the authorization.
                            viewModel.mapSetFatigueAuth(getMyApp(),true, curWatch)
                            val intent = Intent(this,HealthFatigueMonitorActivity::class.java)
                            intent.putExtra("eid",curWatch.eid)
                            startActivityForResult(intent,2)
                        })
                    authDlg.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eid = intent.getStringExtra("eid").toString()
        // Must run before initData, which reads curWatch; touching the lateinit field earlier
        // would throw.
        curWatch = getMyApp().curUser.queryWatchDataByEid(eid)
        initData()
    }
}
