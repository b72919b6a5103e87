/*
 * Reads and writes a watch's health-monitor switches on the server and exposes two of them as
 * observable flags for the settings screen. mapGetSettings sends message 60051 and updates
 * rateHighTag and rateLowTag from the reply. mapSetFatigueAuth sends message 60031 to turn fatigue
 * monitoring on or off and sets rateLowTag to match the outcome. Both results arrive in callbacks
 * after the request is sent, so the flags change later than the call.
 */
package com.evdevan.xun.health.setting

import androidx.databinding.ObservableBoolean
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.TimeUtil
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

class HealthSettingViewModel : BaseViewModel(){
    /**
     * Heart-rate monitor switch, true when the server value is "1".
     */
    val rateHighTag = ObservableBoolean()
    /**
     * Fatigue monitor switch, filled from the server's fatigue_monitor_limit key.
     */
    val rateLowTag = ObservableBoolean()
    private val MAINURL : String ="https://dcenter.example/hcxl/snapshotData"
    private val FATIGUE_MONITOR_HF_URL : String ="https://dcenter.example/hcxl/setFatigue"
    private val KEY_NAME_HAERTRATE_MONITOR : String = "heart_monitor_onoff"
    private val KEY_NAME_FATIGUE_MONITOR : String = "fatigue_monitor_onoff"
    private val KEY_NAME_FATIGUE_MONITOR_LIMIT : String = "fatigue_monitor_limit"
    private val KEY_NAME_FATIGUE_MONITOR_HF : String = "fatigue_monitor_hf_onoff"
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME : String = "fatigue_mon_hf_time"
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME_START : String = "start"
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME_END : String = "end"
    private val KEY_NAME_FATIGUE_MONITOR_COM : String = "fatigue_monitor_com_onoff"

    /**
     * Asks the server (message 60051) for the given watch's monitoring keys; only two of them are
     * read back.
     */
    fun mapGetSettings(mApp: BralalorApp, watchData: WatchData) {
        var msgData: MyMsgData = MyMsgData()
        msgData.setCallback { _, response ->
            var rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                val payLoad = CloudBridgeUtil.getCloudMsgPL(response)
                // A missing or empty value leaves the flag as it was; any other string than "1",
                // such as "0", sets it false.
                var rateMonTag = payLoad.get(KEY_NAME_HAERTRATE_MONITOR) as String?
                if(rateMonTag != null && rateMonTag!= ""){
                    rateHighTag.set(rateMonTag=="1")
                }
                var fatigueMonTag = payLoad.get(KEY_NAME_FATIGUE_MONITOR_LIMIT) as String?
                if(fatigueMonTag != null && fatigueMonTag!= ""){
                    rateLowTag.set(fatigueMonTag=="1")
                }
            }
        }
        var keyArray = JSONArray()
        keyArray.add(KEY_NAME_HAERTRATE_MONITOR)
        keyArray.add(KEY_NAME_FATIGUE_MONITOR)
        keyArray.add(KEY_NAME_FATIGUE_MONITOR_COM)
        keyArray.add(KEY_NAME_FATIGUE_MONITOR_HF)
        keyArray.add(KEY_NAME_FATIGUE_MONITOR_HF_TIME)
        keyArray.add(KEY_NAME_FATIGUE_MONITOR_LIMIT)
        var data = JSONObject()
        data.put("EID", watchData.eid)
        data.put("Keys", keyArray)
        msgData.setReqMsg(mApp.obtainCloudMsgContent(60051, data))
        // With no service or no connection nothing is sent, no callback runs and both flags keep
        // their current values.
        if(mApp.netService== null || !mApp.netService.isConnected()){
        }else{
            mApp.netService.sendMessage(msgData)
        }
    }

    fun mapSetFatigueAuth(mApp: BralalorApp,status : Boolean, watchData: WatchData) {
        // Captured before the request so a failed reply can restore it, even if the flag changed
        // while waiting.
        val previous = rateLowTag.get()
        var msgData: MyMsgData = MyMsgData()
        msgData.setCallback { _, response ->
            val rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                ToastUtil2.show(mApp,mApp.getString(R.string.phone_set_success))
                rateLowTag.set(status)
            }else{
                ToastUtil2.show(mApp,mApp.getString(R.string.set_error))
                // On failure the switch goes back to the state it had before the request.
                rateLowTag.set(previous)
            }
        }
        var payLoad = JSONObject()
        val time = TimeUtil.generateMsgSN()
        // The switch travels as the string "1" or "0", the same form mapGetSettings compares
        // against.
        val result = if(status) "1" else "0"
        payLoad[KEY_NAME_FATIGUE_MONITOR_LIMIT] = result
        // TGID and TEID name the watch's family and the watch itself as the target of the setting.
        payLoad["TGID"] = watchData.familyId
        payLoad["TEID"] = watchData.eid
        payLoad["settype"] = "true"
        // The message carries a fresh serial from TimeUtil and the app's token along with the
        // payload.
        var params = CloudBridgeUtil.CloudMapSetContent(60031, time, mApp.token, payLoad)
        msgData.setReqMsg(params)
        // Only a null service stops the send; unlike mapGetSettings the connection state is not
        // checked here.
        if (mApp.netService != null) {
            mApp.netService.sendMessage(msgData)
        }
    }
}
