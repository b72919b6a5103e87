/*
 * Hosts the Flutter dial store screen at the "myApp" route and wires it to native code over an
 * event channel and a method channel. configureFlutterEngine encrypts the focused watch's imei and
 * bundles it with the device type, the token, an admin flag and the store URL. The event channel
 * sends that bundle each time Flutter listens. The method channel handles store actions: closing
 * the screen, reporting stat ids, encrypting a goods id, reading or writing the push on/off flag
 * locally and on the server, and opening payment or app detail screens. onActivityResult reuses
 * the saved event sink to ask Flutter to refresh.
 */
package com.evdevan.xun.flutter

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.welderex.wear.IntentKeys
import com.welderex.wear.ServerConfig
import com.welderex.wear.WatchAppInstallUtils
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.beans.MyMsgData
import com.evdevan.xun.utils.AESUtil
import com.evdevan.xun.utils.BaiDuStatCollect
import com.evdevan.xun.utils.CloudBridgeUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.StatusBarUtil
import com.evdevan.xun.utils.TimeUtil
import com.evdevan.xun.utils.ToastUtil
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import net.minidev.json.JSONObject

class DialFlutterActivity  : FlutterActivity() {
    companion object {
        private const val CHANNEL_NAME = "hometest"
        private const val METHOD_CHANNEL_NAME = "channelShop"
    }

    /**
     * Set in onListen and read again by onActivityResult. It is null until Flutter subscribes.
     */
    var eventSink: EventChannel.EventSink?  = null

    private val mApp: BralalorApp by lazy { activity.application as BralalorApp }
    private lateinit var mEventChannel: EventChannel
    private lateinit var mMethodChannel: MethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // The key and the value are not quoted, so imei 123 gives {imei:123}. The string is
        // AES-encrypted with aesKey as both key arguments and Base64-encoded without wraps, and
        // the result becomes enVal.
        val drwUserInfo = "{imei:" + mApp.curUser.focusWatch.imei + "}"
        val deviceType = mApp.curUser.focusWatch.deviceType
        val reqParamsSrc: String = mApp.netService.aesKey
        val cryptStr: ByteArray = AESUtil.encryptAESCBC(drwUserInfo, reqParamsSrc, reqParamsSrc)
        val encryptString: String = Base64.encodeToString(cryptStr, Base64.NO_WRAP)

        // Flutter receives the admin flag as the string "1" or "0", not as the Boolean that the
        // album screen sends.
        var isAdmin = "0"
        if (mApp.isMeAdmin(mApp.curUser.focusWatch)){
            isAdmin = "1"
        }
        LogUtil.d("ismanager:$isAdmin")

        val path: String = ServerConfig.getInstance().getDialStoreUrl()

        val map = HashMap<String, Any>()
        map["deviceType"] = deviceType
        map["sid"] = mApp.token
        map["enVal"] = encryptString
        map["type"] = "home"
        map["ismanager"] = isAdmin
        map["url"] = path

        // Captured once. The notice handlers below build their keys from this watch's eid, even if
        // the focused watch changes later.
        val focusWatch = mApp.curUser.focusWatch
        mEventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)

        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
                eventSink?.success(map)
            }
            override fun onCancel(arguments: Any?) {
            }

        })

        mMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, METHOD_CHANNEL_NAME)
        mMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "back" -> {
                    result.success("finish")
                    finish()
                }
                "maidian" -> {

                    // Only the last three characters count. An argument of "page_105" yields
                    // "105", which is reported as stat id 105 and echoed back to Flutter.
                    val substring = call.arguments.toString().substring(call.arguments.toString().length - 3)
                    BaiDuStatCollect.onBaiDuStatHandlerById(context, substring.toInt())
                    result.success(substring)
                }
                "passGoodsId" -> {
                    // Holds the imei and the goods id. It is encrypted the same way as enVal, and
                    // Flutter gets the result together with the token in a map.
                    val jsonObject = JSONObject()
                    jsonObject["imei"]= mApp.curUser.focusWatch.imei
                    jsonObject["goodsId"]=call.arguments.toString()

                    val encryptString:String = Base64.encodeToString(
                        AESUtil.encryptAESCBC(jsonObject.toString(), mApp.netService.aesKey, mApp.netService.aesKey),
                        Base64.NO_WRAP
                    )

                    val hashMapOf = HashMap<String, Any>()

                    hashMapOf["enVal"] = encryptString
                    hashMapOf["sid"] = mApp.getToken()
                    result.success(hashMapOf)
                }
                "getNotice" -> {
                    // Reads only the cached flag, and gives "1" when nothing is stored for this
                    // watch. The key is "dial_store_push_onoff" plus the eid, so eid E1 gives
                    // dial_store_push_onoffE1.
                    val stringValue = mApp.getStringValue("dial_store_push_onoff" + focusWatch.eid, "1")
                    val hashMapOf = HashMap<String, Any>()

                    hashMapOf["flag"] = stringValue
                    LogUtil.e("getNotice .getStringValue()   $stringValue")
                    result.success(hashMapOf)

                }
                "getNoticeFromNet" -> {
                    // The server field is named "dialstore_push_onoff", with no underscore between
                    // dial and store. The local key keeps that underscore and adds the eid.
                    mApp.netService.getMapValue(
                        focusWatch.getEid(),
                        "dialstore_push_onoff"
                    ) { _, message ->
                        val rc: Int = CloudBridgeUtil.getCloudMsgRC(message)
                        val save: String
                        val msgCID: Int = CloudBridgeUtil.getCloudMsgCID(message)
                        // The reply to Flutter is sent only inside this branch, for CID 60022.
                        // With rc 1, the server value is used (or "1" if it is absent) and cached.
                        // With any other rc, an error toast is shown and the cached value is used,
                        // defaulting to "1".
                        if (msgCID == 60022) {
                            if (rc == 1) {
                                save = CloudBridgeUtil.getCloudMsgPL(message)
                                    .get("dialstore_push_onoff") as String? ?: "1"
                                mApp.setValue(
                                    "dial_store_push_onoff" + focusWatch.eid,
                                    save
                                )
                            } else {
                                ToastUtil.show(activity, getString(com.bralalor.client.R.string.get_error))
                                save = mApp.getStringValue("dial_store_push_onoff" + focusWatch.eid, "1")
                            }

                            val hashMapOf = HashMap<String, Any>()

                            hashMapOf["flag"] = save
                            LogUtil.e("getNoticeFromNet .flag   $save")
                            result.success(hashMapOf)
                        }
                    }
                }
                "pay" -> {
                    LogUtil.e("call.arguments.toString()   " + call.arguments)
                    val _intent = Intent(context, MultFunWebViewActivity::class.java)
                    // Opens the native web page at the URL Flutter passed, with the title menu
                    // hidden. The "channerShop" marker and the channel type go along as extras.
                    _intent.putExtra("targetUrl", call.arguments.toString())
                    _intent.putExtra("channerShop", 1)
                    _intent.putExtra(
                        IntentKeys.CHANNEL_TYPE,
                        "channel_sub_find"
                    )
                    _intent.putExtra("show_title_menu", false)
                    startActivity(_intent)
                }
                "setNotice" -> {
                    LogUtil.e("call.arguments.toString()   " + call.arguments)
                    val data = MyMsgData()
                    // Runs when the server answers, and acts only on CID 60032, the answer to the
                    // 60031 set request built below. With rc 1, the new value is cached under the
                    // local key, so getNotice then returns it, and Flutter gets success 1.
                    // Otherwise Flutter gets success 0 and the cache keeps its old value.
                    data.setCallback { imei, message ->
                        val rc = CloudBridgeUtil.getCloudMsgRC(message)
                        if (CloudBridgeUtil.getCloudMsgCID(message) == 60032) {
                            if (rc == 1) {

                                ToastUtil.show(activity, getString(com.bralalor.client.R.string.phone_set_success))
                                val callback = call.arguments.toString()
                                mApp.setValue("dial_store_push_onoff" + focusWatch.eid, callback)
                                LogUtil.e("push on off callback = $callback")
                                val hashMapOf = HashMap<String, Any>()
                                hashMapOf["success"] = 1
                                hashMapOf["msg"] = "设置成功"
                                result.success(hashMapOf)
                            } else {
                                ToastUtil.show(activity, getString(com.bralalor.client.R.string.set_error))
                                val hashMapOf = HashMap<String, Any>()
                                hashMapOf["success"] = 0
                                hashMapOf["msg"] = "设置失败"
                                result.success(hashMapOf)
                            }
                        }
                    }
                    // 内容
                    val pl = JSONObject()
                    // The timestamp from TimeUtil is narrowed to an Int for the request.
                    val t: Int = TimeUtil.getTimeStampGMT().toLong().toInt()
                    // The raw argument is stored as it is. The value Flutter sends is what the
                    // server records and, on success, what the local cache records.
                    pl["dialstore_push_onoff"] = call.arguments
                    pl["TGID"] = mApp.curUser.focusWatch.familyId
                    pl["TEID"] = mApp.curUser.focusWatch.eid
                    pl["settype"] = "true"
                    data.setReqMsg(
                        CloudBridgeUtil.CloudMapSetContent(
                            60031, t,
                            mApp.token, pl
                        )
                    )
                    // If netService is null, nothing is sent and the callback above never runs.
                    if (mApp.netService != null) {
                        mApp.netService.sendNetMsg(data)
                    }

                }
                "appCenter" -> {
                    // Opens the app detail view for the dial store package on the focused watch.
                    WatchAppInstallUtils.openAppDetail(
                        mApp,
                        context,
                        focusWatch,
                        "com.xxun.watch.dialstore"
                    )

                }

                else -> result.notImplemented()
            }
        }

    }

    override fun getInitialRoute(): String {
        return "myApp"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 666 sends a refresh map through the sink stored in onListen, so Flutter can
        // reload. If Flutter never listened, the sink is null and nothing is sent.
        if (requestCode == 666) {
            val hashMapOf = HashMap<String, Any>()
            hashMapOf["refresh"] = "refresh"
            eventSink?.success(hashMapOf)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar to white once the activity is created.
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(com.bralalor.client.R.color.white))
    }
}
