/*
 * Settings screen for one watch's fatigue monitoring, driven by observable tags in the view model.
 * onCreate looks up the watch from the "eid" extra, passes it to the view model, clears the tags
 * and asks for the current settings. Clicks check admin rights, update the tags, and then call the
 * view model's send methods. Choosing low-rate mode may show a dialog that offers high-rate mode
 * instead. Leaving through back returns the develop tag to the caller.
 */
package com.evdevan.xun.health.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welderex.wear.ConfirmDialog
import com.welderex.wear.HfModeSwitchDialog
import com.welderex.wear.PowerTipsDialog
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.base.BaseMvvmActivity
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.databinding.HealthFatigueMonitorBinding

class HealthFatigueMonitorActivity :
    BaseMvvmActivity<HealthFatigueMonitorBinding, HealthFatigueMonitorViewModel>(R.layout.health_fatigue_monitor){

    /**
     * Both fields are set in onCreate before any click can use them.
     */
    private lateinit var curWatch: WatchData
    private lateinit var eid: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, toString turns the null into the text "null", and that text is
        // used as the lookup key.
        eid = intent.getStringExtra("eid").toString()
        curWatch = myApp.curUser.queryWatchDataByEid(eid)
        viewModel.watchData = curWatch
        initData()
    }

    private fun initData(){
        // All three switches start off until mapGetSettings reports the watch's values.
        viewModel.fatigueTag.set(false)
        viewModel.rateHighTag.set(false)
        viewModel.rateLowTag.set(false)

        // The develop switch comes from a locally stored flag, which defaults to false.
        viewModel.developTag.set(myApp.getBoolValue(viewModel.KEY_NAME_FATIGUE_MONITOR_LIMIT, false))



        viewModel.mapGetSettings(myApp)
    }

    fun setBtnValue() {
        // Both arguments depend only on rateHighTag. High mode sends (1, 0) and anything else
        // sends (0, 1).
        viewModel.mapSetFatigueSettingComMonitor(myApp, if(viewModel.rateHighTag.get()){1}else{0}, if(viewModel.rateHighTag.get()){0}else{1})

        var config = myApp.getConfigFormDeviceType(curWatch.deviceType, curWatch.verCur ,curWatch.machSn)
        // The device config picks the call style. Mode 0 uses the int-argument
        // SetFatigueSettingHfMonitor and passes true to the dialog. Other modes use the boolean
        // mapSetFatigueSettingHfMonitor and pass false.
        if(config.fatigue_monitor_hf_mode == 0){
            if(!(viewModel.rateLowTag.get())){
                // This branch is the high-rate case: rateLowTag is false, so HF monitoring is sent
                // as (0, 1).
                viewModel.SetFatigueSettingHfMonitor(myApp, 0, 1)
            }else{
                //显示弹窗
                HfModeSwitchDialog(
                    this,
                    yesBack = {
                        viewModel.rateLowTag.set(false)
                        viewModel.rateHighTag.set(true)
                        viewModel.mapSetFatigueSettingComMonitor(myApp, 1, 0)
                    },
                    noBack = {
                        viewModel.SetFatigueSettingHfMonitor(myApp, 1, 0)
                    },
                    true
                ).show()
            }
        }
        else{
            // In both branches, choosing "yes" in the dialog switches to high mode and sends (1,
            // 0). Choosing "no" keeps low mode and turns HF monitoring on.
            if(!(viewModel.rateLowTag.get())){
                viewModel.mapSetFatigueSettingHfMonitor(myApp,false, true)
            }else{
                //显示弹窗
                HfModeSwitchDialog(
                    this,
                    yesBack = {
                        viewModel.rateLowTag.set(false)
                        viewModel.rateHighTag.set(true)
                        viewModel.mapSetFatigueSettingComMonitor(myApp, 1, 0)
                    },
                    noBack = {
                        viewModel.mapSetFatigueSettingHfMonitor(myApp,true, false)
                    },
                    false
                ).show()
            }
        }
    }

    override fun onBackPressed() {
        var intent = Intent()
        // The develop tag is sent back under the key "rateLowTag", with result code 2.
        intent.putExtra("rateLowTag", viewModel.developTag.get())
        setResult(2,intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                finish()
            }
            R.id.tb_rate_monitor->{
                var user = myApp.curUser
                var admin = user.isMeAdminByWatch(curWatch)
                // Without admin rights nothing is sent to the watch, and the switch is put back to
                // the tag's state.
                if(!admin){
                    ToastUtil2.showToast(this, getString(R.string.need_admin_auth))
                    viewModel.fatigueTag.notifyChange()
                    return
                }
                // The tag is flipped before anything is sent. Turning it off sends 0 at once.
                // Turning it on waits for the power-tips dialog.
                viewModel.fatigueTag.set(!viewModel.fatigueTag.get())
                if(!(viewModel.fatigueTag.get())){
                    viewModel.mapSetHeartSettingMonitor(myApp,  0)
                }else{
                    var poverTipsDialog = PowerTipsDialog(this!!,
                        getString(R.string.health_monitor_power_tips_title),
                        getString(R.string.health_monitor_power_tips_content),{
                                // The first callback undoes the flip without sending anything. The
                                // second callback sends 1.
                                viewModel.fatigueTag.set(false)
                            }, {
                            viewModel.mapSetHeartSettingMonitor(myApp,  1)})
                    poverTipsDialog.show()
                }
            }
            R.id.high_cl->{
                var user = myApp.curUser
                var admin = user.isMeAdminByWatch(curWatch)
                if(!admin){
                    ToastUtil2.showToast(this, getString(R.string.need_admin_auth))
                    return
                }
                // Pressing the mode that is already selected only re-asserts the tags and sends
                // nothing. For example, a tap on high while high is on does nothing on the watch.
                if(!viewModel.rateHighTag.get()){
                    viewModel.rateHighTag.set(true)
                    viewModel.rateLowTag.set(false)
                    setBtnValue()
                }
                else{
                    viewModel.rateHighTag.set(true)
                    viewModel.rateLowTag.set(false)
                }
            }
            R.id.low_cl->{
                var user = myApp.curUser
                var admin = user.isMeAdminByWatch(curWatch)
                if(!admin){
                    ToastUtil2.showToast(this, getString(R.string.need_admin_auth))
                    return
                }
                // Switching to low goes through setBtnValue, which may ask to switch to high
                // instead.
                if(!viewModel.rateLowTag.get()){
                    viewModel.rateLowTag.set(true)
                    viewModel.rateHighTag.set(false)
                    setBtnValue()
                }
                else{
                    viewModel.rateLowTag.set(true)
                    viewModel.rateHighTag.set(false)
                }
            }
            R.id.develop_btn->{
                var exitdialog = ConfirmDialog(
                    this!!,
                    getString(R.string.health_monitor_fatigue_auth_exit_dlg_title),
                    getString(R.string.health_monitor_fatigue_auth_exit_dlg_content),
                    getString(R.string.cancel),
                    {},  /*cancel back*/
                    getString(R.string.confirm),
                    {
                        // Clearing developTag before onBackPressed makes the screen return false
                        // to the caller.
                        viewModel.developTag.set(false)
                        viewModel.mapSetFatigueAuth(myApp,false)
                        onBackPressed()
                    }
                )
                exitdialog.show()
            }
        }
    }
}
