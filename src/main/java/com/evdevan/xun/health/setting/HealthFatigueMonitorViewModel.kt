package com.evdevan.xun.health.setting

import androidx.databinding.ObservableBoolean
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.TimeUtil
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * State of the fatigue monitor screen, kept on the map settings of its watch: the monitor switch
 * (fatigueTag), the mode (rateHighTag: common, rateLowTag: high-frequency sport) and the user's
 * authorisation (developTag, the fatigue_monitor_limit key HealthSettingViewModel also writes).
 */
class HealthFatigueMonitorViewModel : BaseViewModel() {
    val fatigueTag = ObservableBoolean()
    val rateHighTag = ObservableBoolean()
    val rateLowTag = ObservableBoolean()
    val developTag = ObservableBoolean()
    lateinit var watchData: WatchData
    val KEY_NAME_FATIGUE_MONITOR = "fatigue_monitor_onoff" // 心率疲劳监测开关
    val KEY_NAME_FATIGUE_MONITOR_LIMIT = "fatigue_monitor_limit" // 心率疲劳监测授权
    val KEY_NAME_FATIGUE_MONITOR_HF = "fatigue_monitor_hf_onoff" // 心率疲劳监测（高频运动）开关
    val KEY_NAME_FATIGUE_MONITOR_COM = "fatigue_monitor_com_onoff" // 疲劳提醒开关

    /**
     * 获取疲劳监测设置
     */
    fun mapGetSettings(mApp: BralalorApp) {
        val msgData = MyMsgData()
        msgData.setCallback { _, response ->
            if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {
                val pl = CloudBridgeUtil.getCloudMsgPL(response)
                // A null or empty value leaves the switch unchanged; "1" means on.
                val monitor = pl[KEY_NAME_FATIGUE_MONITOR] as String?
                if (monitor != null && monitor != "") fatigueTag.set(monitor == "1")
                val com = pl[KEY_NAME_FATIGUE_MONITOR_COM] as String?
                if (com != null && com != "") rateHighTag.set(com == "1")
                val hf = pl[KEY_NAME_FATIGUE_MONITOR_HF] as String?
                if (hf != null && hf != "") rateLowTag.set(hf == "1")
                val limit = pl[KEY_NAME_FATIGUE_MONITOR_LIMIT] as String?
                if (limit != null && limit != "") {
                    developTag.set(limit == "1")
                    mApp.setValue(KEY_NAME_FATIGUE_MONITOR_LIMIT, limit == "1")
                }
            }
        }
        val keys = JSONArray()
        keys.add(KEY_NAME_FATIGUE_MONITOR)
        keys.add(KEY_NAME_FATIGUE_MONITOR_COM)
        keys.add(KEY_NAME_FATIGUE_MONITOR_HF)
        keys.add(KEY_NAME_FATIGUE_MONITOR_LIMIT)
        val data = JSONObject()
        data["EID"] = watchData.eid
        data["Keys"] = keys
        msgData.setReqMsg(mApp.obtainCloudMsgContent(60051, data))
        if (mApp.netService != null && mApp.netService.isNetConnected()) {
            mApp.netService.sendNetMsg(msgData)
        }
    }

    /**
     * 设置疲劳监测开关
     */
    fun mapSetHeartSettingMonitor(mApp: BralalorApp, monitorOnOff: Int) {
        mapSet(mApp, mapOf(KEY_NAME_FATIGUE_MONITOR to monitorOnOff.toString())) { ok ->
            // On failure the switch goes back to where it was before the request.
            fatigueTag.set(if (ok) monitorOnOff == 1 else monitorOnOff != 1)
        }
    }

    /**
     * 设置疲劳提醒（常规）与高频运动模式: com and hf are 1 on / 0 off.
     */
    fun mapSetFatigueSettingComMonitor(mApp: BralalorApp, com: Int, hf: Int) {
        mapSet(mApp, mapOf(KEY_NAME_FATIGUE_MONITOR_COM to com.toString(), KEY_NAME_FATIGUE_MONITOR_HF to hf.toString())) { ok ->
            if (!ok) {
                rateHighTag.set(com != 1)
                rateLowTag.set(hf != 1)
            }
        }
    }

    /**
     * 设置高频运动模式 (watches whose config has fatigue_monitor_hf_mode 0): hf and com are 1 on / 0 off.
     */
    fun SetFatigueSettingHfMonitor(mApp: BralalorApp, hf: Int, com: Int) {
        mapSetFatigueSettingHfMonitor(mApp, hf == 1, com == 1)
    }

    /**
     * 设置高频运动模式: the high-frequency switch and the common one, opposite to each other.
     */
    fun mapSetFatigueSettingHfMonitor(mApp: BralalorApp, hf: Boolean, com: Boolean) {
        mapSet(mApp, mapOf(KEY_NAME_FATIGUE_MONITOR_HF to (if (hf) "1" else "0"), KEY_NAME_FATIGUE_MONITOR_COM to (if (com) "1" else "0"))) { ok ->
            if (ok) {
                rateLowTag.set(hf)
                rateHighTag.set(com)
            } else {
                rateLowTag.set(!hf)
                rateHighTag.set(!com)
            }
        }
    }

    /**
     * 疲劳监测授权
     */
    fun mapSetFatigueAuth(mApp: BralalorApp, status: Boolean) {
        mapSet(mApp, mapOf(KEY_NAME_FATIGUE_MONITOR_LIMIT to (if (status) "1" else "0"))) { ok ->
            if (ok) {
                developTag.set(status)
                mApp.setValue(KEY_NAME_FATIGUE_MONITOR_LIMIT, status)
            }
        }
    }

    /** One map set (60031) of the screen's watch; done(true) once the server took it, else a toast and done(false). */
    private fun mapSet(mApp: BralalorApp, values: Map<String, String>, done: (Boolean) -> Unit) {
        val msgData = MyMsgData()
        msgData.setCallback { _, response ->
            val rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                ToastUtil2.showToast(mApp, mApp.getString(R.string.phone_set_success))
                done(true)
            } else {
                ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + rc)
                done(false)
            }
        }
        val map = JSONObject()
        for ((k, v) in values) map[k] = v
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, TimeUtil.generateMsgSN(), mApp.token, map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(msgData)
        }
    }
}
