/*
 * Reads and writes heart-rate alert and monitor settings for one watch through cloud messages, and
 * exposes the results as data-binding observables and LiveData. Every method builds a MyMsgData,
 * attaches a callback that checks the return code from CloudBridgeUtil.getCloudMsgRC, where 1
 * means success, and hands the message to mApp.netService. The two getters send request 60051 with
 * the watch EID and a JSON array of keys, then copy the returned strings into tags and limits. The
 * setters send 60031 with one key plus TGID, TEID and settype, then update or roll back state in
 * the callback. Results arrive asynchronously, so state changes only after a callback runs.
 */
package com.evdevan.xun.health.setting

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.TimeUtil
import kotlin.Pair
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The instance holds no watch identity; each call receives the app plus an EID or WatchData, so
 * the target watch is whatever the caller passes.
 */
class HealthHeartRateMonitorViewModel : BaseViewModel() {
    /**
     * Follows heart_monitor_onoff. It is set by mapGetSettings and mapSetHeartSettingMonitor.
     */
    val fatigueTag = ObservableBoolean()
    /**
     * rateHighTag follows heart_notify_high_onoff and rateLowTag follows heart_notify_low_onoff.
     * Both are filled by mapGetData and rolled back by their onoff setter on failure.
     */
    val rateHighTag = ObservableBoolean()
    val rateLowTag = ObservableBoolean()
    /**
     * In this class it is written only by the failure branch of mapSetHLOnoff.
     */
    val restHighLimitTag = ObservableBoolean()
    /**
     * Each flag is raised by its onoff setter before sending and cleared in that request's
     * callback, whatever the result.
     */
    private var hl_status = 0   // 1: 请求进行中
    private var rhl_status = 0   // 1: 请求进行中
    private var rll_status = 0   // 1: 请求进行中
    /**
     * Holds the number text that highPairs matches against highList; lowChecked plays the same
     * role for lowList.
     */
    val highChecked = ObservableField<String>()
    val lowChecked = ObservableField<String>()
    val highSaved = ObservableField<String>()
    val lowSaved = ObservableField<String>()
    /**
     * Filled by mapGetData and by the matching value setter on success. postValue is used, which
     * LiveData accepts from any thread.
     */
    private var high_limit = MutableLiveData<Int>()
    private var rest_high_limit = MutableLiveData<Int>()
    private var rest_low_limit = MutableLiveData<Int>()
    /**
     * Index 0 is the off entry; the rest are per-minute thresholds offered as options.
     */
    val highList = listOf("关闭", "100次/分钟", "110次/分钟", "120次/分钟", "130次/分钟", "140次/分钟", "150次/分钟")
    val lowList = listOf("关闭", "50次/分钟", "60次/分钟", "70次/分钟")

    /**
     * Builds a fresh LiveData flag for each option on every call, so the flags are not linked to
     * highChecked afterwards.
     */
    fun highPairs(): List<Pair<MutableLiveData<Boolean>,String>> {
        return highList.map {
            val mutableLiveData = MutableLiveData(false)
            // Matching is by substring. highChecked "120" marks only "120次/分钟", but "10" would
            // mark both "100次/分钟" and "110次/分钟". If highChecked is null, toString gives "null" and
            // nothing is marked.
            if (it.contains(highChecked.get().toString())) mutableLiveData.value = true
            return@map Pair(mutableLiveData,it)
        }
    }

    fun lowPairs(): List<Pair<MutableLiveData<Boolean>, String>> {
        return lowList.map {
            val mutableLiveData = MutableLiveData(false)
            // Uses the same substring rule as highPairs: lowChecked "60" marks only "60次/分钟".
            if (it.contains(lowChecked.get().toString())) {
                mutableLiveData.value = true
            }
            Pair(mutableLiveData, it)
        }
    }
    private val MAINURL = "https://api.example/hcxl/snapshotData"
    private val FATIGUE_MONITOR_HF_URL = "https://api.example/hcxl/setFatigue" // 高频运动开关
    private val KEY_NAME_HAERTRATE_MONITOR = "heart_monitor_onoff" // 心率监测开关 0:关闭，1:开启
    private val KEY_NAME_FATIGUE_MONITOR = "fatigue_monitor_onoff" // 心率疲劳监测开关
    private val KEY_NAME_FATIGUE_MONITOR_LIMIT = "fatigue_monitor_limit" // 心率疲劳监测阈值
    private val KEY_NAME_FATIGUE_MONITOR_HF = "fatigue_monitor_hf_onoff" // 心率疲劳监测（高频运动）开关
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME = "fatigue_mon_hf_time" // 心率疲劳监测（高频运动）时间段
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME_START = "start" // 心率疲劳监测（高频运动）时间段开始
    private val KEY_NAME_FATIGUE_MONITOR_HF_TIME_END = "end" // 心率疲劳监测（高频运动）时间段结束
    private val KEY_NAME_FATIGUE_MONITOR_COM = "fatigue_monitor_com_onoff" // 疲劳提醒开关

    /**
     * 获取心率告警设置
     * */
    fun mapGetData(mApp: BralalorApp, seid: String) {
        // Reads six heart_notify_* keys for seid. The callback runs only if the request is sent
        // and a reply comes back.
        val msg = MyMsgData()
        msg.setCallback { retPortCode, retMsg ->
            val rc = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (rc) {
                1 -> {
                    // Each value is cast to String?, so a non-null value of another type makes the
                    // cast throw.
                    val pl = CloudBridgeUtil.getCloudMsgPL(retMsg)
                    val hl_onoff = pl["heart_notify_limit_onoff"] as String?  // 静息心率检测上限 开关
                    val hl_temp = pl["heart_notify_limit_temp"] as String?    // 静息心率检测上限
                    val rhl_onoff = pl["heart_notify_high_onoff"] as String?  // 心率过高告警开关
                    val rhl_temp = pl["heart_notify_high_temp"] as String?
                    val rll_onoff = pl["heart_notify_low_onoff"] as String?  // 心率过低告警开关
                    val rll_temp = pl["heart_notify_low_temp"] as String?
                    if (hl_onoff != null && hl_onoff != "") {
                    }
                    // toInt throws NumberFormatException on non-numeric text such as "abc". Null
                    // or empty values leave the current state untouched.
                    if (hl_temp != null && hl_temp != "") high_limit.postValue(hl_temp.toInt())
                    // Only "1" turns the tag on; any other non-empty value, such as "0", turns it
                    // off.
                    if (rhl_onoff != null && rhl_onoff != "") rateHighTag.set(rhl_onoff == "1")
                    if (rhl_temp != null && rhl_temp != "") rest_high_limit.postValue(rhl_temp.toInt())
                    if (rll_onoff != null && rll_onoff != "") rateLowTag.set(rll_onoff == "1")
                    if (rll_temp != null && rll_temp != "") rest_low_limit.postValue(rll_temp.toInt())
                }
                else -> {
                    // The toast appends the return code after set_error, for example set_error
                    // followed by " 2".
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + rc)
                }
            }
        }

        // The callback looks each key up by name, so the order in this array does not affect
        // parsing.
        val keys = JSONArray()
        keys.add("heart_notify_limit_onoff") // 静息心率检测上限 开关
        keys.add("heart_notify_limit_temp") // 静息心率检测上限
        keys.add("heart_notify_high_onoff") // 心率过高告警开关
        keys.add("heart_notify_high_temp")  // 心率过高告警阈值
        keys.add("heart_notify_low_onoff")  // 心率过低告警开关
        keys.add("heart_notify_low_temp")   // 心率过低告警阈值
        val jContent: MutableMap<String, Any> = JSONObject()
        jContent["EID"] = seid
        jContent["Keys"] = keys
        // This is the same 60051 request as mapGetSettings, built through
        // mApp.obtainCloudMsgContent rather than CloudBridgeUtil.
        msg.setReqMsg(mApp.obtainCloudMsgContent(60051, jContent))
        // Reads are sent only when netService exists and reports a connection. Otherwise nothing
        // is sent and the callback never runs.
        if (mApp.netService != null && mApp.netService.isNetConnected()) {
            mApp.netService.sendNetMsg(msg)
        }
    }

    /**
     * 获取心率监测设置
     * */
    fun mapGetSettings(mApp: BralalorApp, watchData: WatchData) {
        // Requests six monitor keys, but the callback reads only heart_monitor_onoff into
        // fatigueTag.
        val msg = MyMsgData()
        msg.setCallback { retPortCode, retMsg ->
            val rc = CloudBridgeUtil.getCloudMsgRC(retMsg)
            // Non-1 return codes fall through silently: no toast, and fatigueTag keeps its value.
            when (rc) {
                1 -> {
                    val pl = CloudBridgeUtil.getCloudMsgPL(retMsg)
                    val heartMonitor = pl[KEY_NAME_HAERTRATE_MONITOR] as String?
                    if (heartMonitor != null && heartMonitor != "") {
                        fatigueTag.set(heartMonitor == "1")
                    }
                }
            }
        }

        val keys = JSONArray()
        keys.add(KEY_NAME_HAERTRATE_MONITOR) // 心率监测开关 0:关闭，1:开启
        keys.add(KEY_NAME_FATIGUE_MONITOR) // 心率疲劳监测开关
        keys.add(KEY_NAME_FATIGUE_MONITOR_COM) // 疲劳提醒开关
        keys.add(KEY_NAME_FATIGUE_MONITOR_HF) // 心率疲劳监测（高频运动）开关
        keys.add(KEY_NAME_FATIGUE_MONITOR_HF_TIME) // 心率疲劳监测（高频运动）时间段
        keys.add(KEY_NAME_FATIGUE_MONITOR_LIMIT) // 心率疲劳监测阈值
        val jContent: MutableMap<String, Any> = JSONObject()
        jContent["EID"] = watchData.eid
        jContent["Keys"] = keys
        msg.setReqMsg(mApp.obtainCloudMsgContent(60051, jContent))
        if (mApp.netService != null && mApp.netService.isNetConnected()) {
            mApp.netService.sendNetMsg(msg)
        }
    }

    /**
     * 设置静息心率上限value
     * */
    fun mapSetHLData(mApp: BralalorApp, value: Int, watchData: WatchData) {
        // Writes heart_notify_limit_temp. high_limit changes only after the reply reports 1, so a
        // failed write keeps the old limit.
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetHLData success")
                    high_limit.postValue(value)  // 成功了才改值
                }
                else -> {
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }
        }
        // Each setter sends a 60031 message carrying its one key plus TGID (familyId), TEID (eid)
        // and settype "true", together with a serial from TimeUtil.generateMsgSN and the app
        // token.
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_limit_temp"] = value.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        // Writes check only that netService is non-null, not connectivity, unlike the two reads.
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * 设置静息心率上限开关onoff
     * */
    fun mapSetHLOnoff(mApp: BralalorApp, onoff: Int, watchData: WatchData) {
        // Raised before sending. If netService is null nothing is sent, and the flag stays 1
        // because only the callback clears it.
        hl_status = 1
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetHLOnoff success")
                }
                else -> {
                    // Success leaves restHighLimitTag alone. Failure forces it to the opposite of
                    // the request, so a failed onoff 1 sets it false.
                    restHighLimitTag.set(if (onoff == 1) false else true)
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }
            // Cleared after either outcome.
            hl_status = 0
        }
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_limit_onoff"] = onoff.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * 设置心率监测开关
     * */
    fun mapSetHeartSettingMonitor(mApp: BralalorApp, monitorOnOff: Int, watchData: WatchData) {
        // On success the tag follows the request and the value is stored locally through
        // saveHeartMonitorOnoff. On failure the tag is set to the opposite, so a failed
        // monitorOnOff 0 sets it true.
        val msg = MyMsgData()
        msg.setCallback { retPortCode, retMsg ->
            val rc = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (rc) {
                1 -> {
                    ToastUtil2.showToast(mApp,mApp.getString(R.string.phone_set_success))
                    fatigueTag.set(monitorOnOff == 1)
                    saveHeartMonitorOnoff(mApp, monitorOnOff == 1)
                }
                else -> {
                    ToastUtil2.showToast(mApp,mApp.getString(R.string.set_error))
                    fatigueTag.set(monitorOnOff != 1)
                }
            }
        }

        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        // Sent as a decimal string, so 1 becomes "1". Any value other than 1 is treated as off by
        // the callback.
        map[KEY_NAME_HAERTRATE_MONITOR] = monitorOnOff.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        msg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(msg)
        }
    }

    /**
     * 设置心率过高告警阈值value
     * */
    fun mapSetRHLData(mApp: BralalorApp, value: Int, watchData: WatchData) {
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetRHLData success")
                    // Updated only on success, like high_limit in mapSetHLData.
                    rest_high_limit.postValue(value)
                }
                else -> {
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }

        }
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_high_temp"] = value.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * 设置心率过高告警开关 onoff
     * */
    fun mapSetRHLOnoff(mApp: BralalorApp, onoff: Int, watchData: WatchData) {
        // Follows the same lifecycle as hl_status in mapSetHLOnoff.
        rhl_status = 1
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetRHLOnoff success")
                }
                else -> {
                    // Rolls back rateHighTag on failure, so a failed onoff 0 sets it true.
                    rateHighTag.set(if (onoff == 1) false else true)
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }
            rhl_status = 0
        }
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_high_onoff"] = onoff.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * 设置心率过低告警阈值value
     * */
    fun mapSetRLLData(mApp: BralalorApp, value: Int, watchData: WatchData) {
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetRLLData success")
                    // Updated only on success, so a rejected value leaves the previous low limit.
                    rest_low_limit.postValue(value)
                }
                else -> {
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }

        }
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_low_temp"] = value.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * 设置心率过低告警开关 onoff
     * */
    fun mapSetRLLOnoff(mApp: BralalorApp, onoff: Int, watchData: WatchData) {
        // Follows the same lifecycle as hl_status in mapSetHLOnoff.
        rll_status = 1
        val mymsg = MyMsgData()
        mymsg.setCallback { retPortCode, retMsg ->
            val ret = CloudBridgeUtil.getCloudMsgRC(retMsg)
            when (ret) {
                1 -> {
                    LogUtil.e("mapSetRLLOnoff success")
                }
                else -> {
                    // Rolls back rateLowTag on failure, so a failed onoff 1 sets it false.
                    rateLowTag.set(if (onoff == 1) false else true)
                    ToastUtil2.showToast(mApp, mApp.getString(R.string.set_error) + " " + ret)
                }
            }
            rll_status = 0
        }
        val map = JSONObject()
        val timestamp = TimeUtil.generateMsgSN()
        map["heart_notify_low_onoff"] = onoff.toString()
        map["TGID"] = watchData.familyId
        map["TEID"] = watchData.eid
        map["settype"] = "true"
        mymsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, timestamp, mApp.getToken(), map))
        if (mApp.netService != null) {
            mApp.netService.sendNetMsg(mymsg)
        }
    }

    /**
     * Persists the monitor switch locally under heart_monitor_onoff, the same name used as the
     * cloud key. In this class it is called only after a successful mapSetHeartSettingMonitor.
     */
    fun saveHeartMonitorOnoff(mApp: BralalorApp,value: Boolean) {
        mApp.setValue(KEY_NAME_HAERTRATE_MONITOR, value)
    }
}
