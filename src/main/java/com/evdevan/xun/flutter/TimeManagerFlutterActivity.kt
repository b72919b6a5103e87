/*
 * Hosts a Flutter screen that opens at the "TimeManager" route and links it to the app's state for
 * the focused watch. When the engine is configured, it builds a parameter map: device type,
 * session token, watch eid, an AES-encrypted imei payload in Base64, an admin flag and a base URL.
 * That map is pushed to Dart over an event channel once Dart starts listening. A method channel
 * then handles Dart calls: it fills app icon URLs into lists Dart sends, and it forwards a refresh
 * request to the watch through the network service, answering when the reply callback fires.
 */
package com.evdevan.xun.flutter

import android.os.Bundle
import android.util.Base64
import com.welderex.wear.ServerConfig
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.utils.AESUtil
import com.evdevan.xun.utils.AppStoreUtils
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.StatusBarUtil
import com.evdevan.xun.utils.TimeUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import net.minidev.json.JSONObject

class TimeManagerFlutterActivity : FlutterActivity() {

    /**
     * Assigned in onListen and used for the single initial push; onCancel leaves it set.
     */
    var eventSink: EventChannel.EventSink? = null

    companion object {
        private const val CHANNEL_NAME = "timeManagerVcEvent"
        private const val METHOD_CHANNEL_NAME = "timeManager"
    }

    override fun getInitialRoute(): String {
        return "TimeManager"
    }

    private val mApp by lazy {
        activity.application as BralalorApp
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        LogUtil.i("flutterEngine  $flutterEngine")
        val watch = mApp.curUser.focusWatch
        // The imei goes into a brace-wrapped string without quotes, so imei 123 gives "{imei:123}"
        // before encryption.
        val p = "{imei:${watch.imei}}"
        val deviceType: String = mApp.getCurUser().focusWatch.deviceType
        // The same key serves as AES key and IV
        val enVal: String = Base64.encodeToString(
            AESUtil.encryptAESCBC(p, mApp.netService.aesKey, mApp.netService.aesKey), Base64.NO_WRAP)
        // Dart receives the admin flag as the string "1" or "0", not as a boolean.
        val isAdmin: String = if (mApp.isMeAdmin(mApp.curUser.focusWatch)) "1" else "0"
        LogUtil.d("ismanager:$isAdmin")
        val httpBaseUrl: String =
            ServerConfig.getInstance().getHttpBaseUrl() + "/" + "timeManage"
        val map = hashMapOf<String, Any?>()
        map["deviceType"] = deviceType
        map["sid"] = mApp.token
        map["eid"] = mApp.curUser.focusWatch.eid
        map["enVal"] = enVal
        map["type"] = "home"
        map["ismanager"] = isAdmin
        // The URL ends with a slash: the server base URL, then "/timeManage/".
        map["url"] = "$httpBaseUrl/"
        LogUtil.e("eventSink timeManager map= $map")
        mEventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
                // The map is captured by this closure, so every new subscription from Dart gets
                // the same map again.
                eventSink?.success(map)
            }

            override fun onCancel(arguments: Any?) {

            }

        })

        mMethodChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, METHOD_CHANNEL_NAME)
        mMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "getIconUrl" -> {
                    LogUtil.e("timeManager  getIconUrl = ${call.arguments}")
                    // Dart must send a list of maps, each with a "dataList" list of maps that hold
                    // "appId"; any other shape fails these casts.
                    val times = call.arguments as MutableList<MutableMap<String, Any?>>
                    val timeManagerBeans = times.iterator()
                    timeManagerBeans.forEach { m ->
                        val dataList = m["dataList"] as MutableList<MutableMap<String, Any?>>
                        val dataBeans = dataList.iterator()
                        dataBeans.forEach { d ->
                            val appId = d["appId"]
                            val url = AppStoreUtils.getInstance(context).getIconUrlFromList(mApp,
                                appId.toString(), AppStoreUtils.getTableFromSourceData(mApp))
                            // The URL is written into the same maps Dart sent, so the reply is the
                            // input list with fields added in place.
                            d["url"] = url
                        }
                    }

                    LogUtil.e("timeManager  getIconUrl  list = $times")
                    result.success(times)
                }
                "getGuardIconUrl" -> {
                    LogUtil.e("timeManager  getGuardIconUrl = ${call.arguments}")
                    val times = call.arguments as MutableList<MutableMap<String, Any?>>
                    for (i in times.indices){
                        // toMutableMap makes a copy only to read appId, while the write goes to
                        // times[i] itself; a missing appId reaches the lookup as the string
                        // "null".
                        times[i]["url"] = AppStoreUtils.getInstance(context).getIconUrlFromList(mApp,
                            times[i].toMutableMap()["appId"].toString(), AppStoreUtils.getTableFromSourceData(mApp))
                    }
                    LogUtil.e("timeManager  getGuardIconUrl  times = $times")
                    result.success(times)
                }
                "refreshTimemanager" -> {
                    val msg = MyMsgData()
                    msg.setCallback { _, respMsg ->
                        LogUtil.e("push on off callback = " + "refreshTimemanager ")
                        // The Dart call completes only here, with the raw response message of the
                        // network request.
                        result.success(respMsg)
                    }
                    val to = arrayOf<String>(mApp.curUser.focusWatch.eid)
                    val timeBody = JSONObject()
                    // The sequence number comes from the GMT timestamp, converted to Long and then
                    // to Int.
                    val sn = TimeUtil.getTimeStampGMT().toLong().toInt()
                    timeBody["sub_action"] = 850
                    timeBody["timestamp"] = TimeUtil.getTimeStampLocal()
                    msg.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011,
                        sn,
                        mApp.token,
                        null,
                        to,
                        timeBody))

                    if (mApp.netService != null) {
                        mApp.netService.sendNetMsg(msg)
                    }
                }
                else -> {
                    // Method names not listed above are reported to Dart as not implemented.
                    result.notImplemented()
                }
            }
        }
    }

    private lateinit var mMethodChannel: MethodChannel

    private lateinit var mEventChannel: EventChannel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar to white after the Flutter view is created.
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(com.bralalor.client.R.color.white))

    }
}
