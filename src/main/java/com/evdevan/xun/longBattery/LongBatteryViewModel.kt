/*
 * A view model for a watch's long-battery screen that exposes observable text and flags for the
 * battery level, its update time, the auto-enter threshold and whether low-power mode is disabled.
 * initData fills these from values cached per watch in the app store, mostly under keys made of
 * the watch eid plus a suffix. mapGetData asks the cloud for the same three keys and, on success,
 * writes them to the cache and the fields. The two setters send a map-set message and change
 * fields only inside the reply callback. Every request is sent only when the net service exists
 * and the cloud is connected; otherwise nothing is sent and no callback runs.
 */
package com.evdevan.xun.longBattery

import android.text.TextUtils
import androidx.databinding.ObservableField
import com.welderex.wear.ToastUtil2
import com.bralalor.client.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evdevan.xun.LiveDataBus.ConnectEvent
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.beans.WatchData
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.TimeUtil
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * The four ObservableFields hold the values the screen shows, and longBatteryOff holds whether
 * low-power mode is disabled.
 */
class LongBatteryViewModel: BaseViewModel() {

    //当前电量
    val currentPower = ObservableField<String>()
    //长续航模式是否已关闭
    val longBatteryOff = ObservableField<Boolean>()
    //当前电量更新时间
    val currentPowerTime = ObservableField<String>()
    //自动进入长续航模式
    val autoIntoPower = ObservableField<String>()
    //自动进入长续航模式提示
    val autoIntoPowerTip = ObservableField<String>()



    fun initData(watchData: WatchData) {

        // The default "20" covers a missing key, and the else branch covers a stored empty string,
        // so a cached "30" shows "30%" and anything empty shows "20%".
        val longBatteryLife = mApp.getStringValue(watchData.eid + "long_battery_life", "20")
        if (longBatteryLife != null && longBatteryLife != "") {
            autoIntoPower.set(longBatteryLife + "%")
            autoIntoPowerTip.set(mApp.getString(R.string.low_power_auto_enter_long_battery, longBatteryLife + "%"))
        } else {
            autoIntoPower.set("20%")
            autoIntoPowerTip.set(mApp.getString(R.string.low_power_auto_enter_long_battery, "20%"))
        }

        // Only the exact string "1" counts as disabled; the default "0" or any other value sets
        // false.
        if (mApp.getStringValue(watchData.eid + "lowpower_disable", "0") == "1") {
            longBatteryOff.set(true)
        } else {
            longBatteryOff.set(false)
        }

        // With no cached timestamp the update time is left untouched, so it stays empty on a first
        // call.
        var watchTimestampStr = mApp.getStringValue(watchData.eid + "battery_timestamp", "")
        if (!TextUtils.isEmpty(watchTimestampStr)) {
            val locationTimeIntervalDescInLongBattery =TimeUtil.getLocationTimeIntervalDescInLongBattery(mApp, watchTimestampStr)
            LogUtil.e("watchnotUse:" + watchTimestampStr+":"+locationTimeIntervalDescInLongBattery+":"+watchData.eid+":"+watchData.imei)
            currentPowerTime.set(locationTimeIntervalDescInLongBattery)
        }

        // This key puts the eid after "battery_level", unlike the other keys. A missing value (-1)
        // is shown as "0".
        val value = mApp.getIntValue("battery_level${watchData.eid}", -1)
        if (-1 == value) {
            currentPower.set(  mApp.getString(R.string.current_power,"0"))
        } else {
            val powerStr = value.toString()
            currentPower.set( mApp.getString(R.string.current_power,powerStr))
        }
    }


    //查询参数
    fun mapGetData(watchData: WatchData) {
        val msgData = MyMsgData()
        // The reply arrives asynchronously. An rc of 1 means success, and any other rc shows the
        // set_error toast with the code appended.
        msgData.setCallback { taskcode, response ->
            val rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                val plObj = CloudBridgeUtil.getCloudMsgPL(response)
                LogUtil.e("mapGetData result = " + plObj.toJSONString())
                if (plObj.containsKey("long_battery_life")) {
                    // Payload values are cast to String?, so each must arrive as a string or null.
                    // An empty threshold is ignored and the cached one is kept.
                    val obj = plObj["long_battery_life"] as String?
                    if (obj != null && obj != "") {
                        autoIntoPower.set(obj + "%")
                        autoIntoPowerTip.set( mApp.getString(R.string.low_power_auto_enter_long_battery,obj + "%"))
                        mApp.setValue(watchData.eid +
                                "long_battery_life", obj)
                    }
                }
                if (plObj.containsKey("lowpower_disable")) {
                    val obj = plObj["lowpower_disable"] as String?
                    if (obj != null && obj.isNotEmpty()) {
                        // The flag is cached before the field is set, so a later initData shows
                        // the same state.
                        mApp.setValue(
                            watchData.eid + "lowpower_disable",
                            obj
                        )
                        if (obj == "1") {
                            longBatteryOff.set(true)
                        } else {
                            longBatteryOff.set(false)
                        }
                    }
                }

                if (plObj.containsKey("battery_level")) {
                    val obj = plObj["battery_level"] as String?
                    if (obj != null && obj.isNotEmpty()) {
                        // The reported level is handed to the net service, not shown directly. The
                        // displayed level and time are then reread from the cache, using the same
                        // logic as initData.
                        mApp.getNetService().setWatchBatteryLevel(
                            watchData.getEid(),
                            obj
                        )
                        var watchTimestampStr = mApp.getStringValue(watchData.eid + "battery_timestamp", "")
                        if (!TextUtils.isEmpty(watchTimestampStr)) {
                            val locationTimeIntervalDescInLongBattery =TimeUtil.getLocationTimeIntervalDescInLongBattery(mApp, watchTimestampStr)
                            LogUtil.e("watchnotUse:" + watchTimestampStr+":"+locationTimeIntervalDescInLongBattery+":"+watchData.eid+":"+watchData.imei)
                            currentPowerTime.set(locationTimeIntervalDescInLongBattery)
                        }
                        val value = mApp.getIntValue("battery_level${watchData.eid}", -1)
                        if (-1 == value) {
                            currentPower.set( mApp.getString(R.string.current_power,"0"))
                        } else {
                            val powerStr = value.toString()
                            currentPower.set(mApp.getString(R.string.current_power,powerStr))
                        }
                    }
                }
            } else {
                ToastUtil2.showToast(mApp!!, mApp.getString(R.string.set_error) + " " + rc)
            }
        }
        // The request names the three keys to fetch for this EID.
        val array = JSONArray()
        array.add("long_battery_life")
        array.add("battery_level")
        array.add("lowpower_disable")
        val map: MutableMap<String, Any> =
            JSONObject()
        map["EID"] = watchData.eid
        map["Keys"] = array
        msgData.setReqMsg(mApp.obtainCloudMsgContent(60051, map))
        // When the cloud is not connected the request is dropped and the fields keep their cached
        // values.
        if (mApp!!.getNetService() != null && mApp.getNetService().isCloudConnected()) {
            mApp.getNetService().sendMsg(msgData)
        }
    }


    fun mapSetLongBatteryOnoff(autoIntoPower: String, watchData: WatchData) {
        LogUtil.e("mapSetLongBatteryOnoff autoIntoPower = " + autoIntoPower)
        val msgData = MyMsgData()
        msgData.setCallback { taskcode, response ->
            val rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                LogUtil.e("mapSetLongBatteryOnoff success")
                // this. picks the ObservableField over the parameter of the same name. The
                // threshold changes only after success, so a failure leaves the old one shown.
                this.autoIntoPower.set(autoIntoPower)
                this.autoIntoPowerTip.set( mApp.getString(R.string.low_power_auto_enter_long_battery,autoIntoPower))
            } else {
                ToastUtil2.showToast(mApp!!, mApp.getString(R.string.set_error) + " " + rc)
            }
        }
        val pl = JSONObject()
        val timestamp = TimeUtil.getTimeStampGMT()
        // The GMT timestamp string is parsed to Long and cut to Int, and toInt keeps only the low
        // 32 bits.
        val sn = timestamp.toLong().toInt()
        // The percent sign is stripped, so "30%" is sent as "30".
        pl["long_battery_life"] = autoIntoPower.replace("%", "")
        pl["TGID"] = watchData.familyId
        pl["TEID"] = watchData.eid
        pl["settype"] = "true"
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, sn, mApp.getToken(), pl))
        if (mApp.getNetService() != null && mApp.getNetService().isCloudConnected()) {
            mApp.getNetService().sendMsg(msgData)
        }
    }

    fun mapSetLowPowerDisable(onoff: Int, watchData: WatchData) {
        LogUtil.e("mapSetLongBatteryOnoff mapSetLowPowerDisable = " + onoff)
        val msgData = MyMsgData()
        msgData.setCallback { taskcode, response ->
            val rc = CloudBridgeUtil.getCloudMsgRC(response)
            if (rc == 1) {
                LogUtil.e("mapSetLowPowerDisable success")
                // On success the flag follows the requested value. A refresh event carrying the
                // watch id is then posted on the "connect" bus for listeners of that action.
                if (onoff == 1) {
                    longBatteryOff.set(true)
                } else {
                    longBatteryOff.set(false)
                }
                val intent: ConnectEvent =
                    ConnectEvent("com.bralalor.client.action.referesh.watchtitle")
                intent.putExtra("watch_id", watchData.eid) //广播传递
                LiveEventBus.get<ConnectEvent>("connect").postOrderly(intent)
            } else {
                // On failure the flag is set to the opposite of the request, so a failed request
                // to disable (1) leaves longBatteryOff false.
                if (onoff == 1) {
                    longBatteryOff.set(false)
                } else {
                    longBatteryOff.set(true)
                }
                ToastUtil2.showToast(mApp!!, mApp.getString(R.string.set_error) + " " + rc)

            }
        }
        // The payload targets the watch and its family, and any Int is sent as its decimal string.
        val HEAT_OBJ = JSONObject()
        HEAT_OBJ["TEID"] = watchData.eid
        HEAT_OBJ["TGID"] = watchData.familyId
        HEAT_OBJ["settype"] = "true"
        HEAT_OBJ["lowpower_disable"] = onoff.toString()
        val timestamp = TimeUtil.getTimeStampGMT()
        val sn = timestamp.toLong().toInt()
        msgData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, sn, mApp.getToken(), HEAT_OBJ))
        // Unlike mapGetData, this path never writes the lowpower_disable cache, so initData keeps
        // the old value until the next mapGetData succeeds.
        if (mApp.getNetService() != null && mApp.getNetService().isCloudConnected()) {
            mApp.getNetService().sendMsg(msgData)
        }
    }
}
