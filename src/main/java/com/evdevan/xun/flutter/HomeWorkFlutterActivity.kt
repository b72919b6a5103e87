/*
 * Hosts a Flutter homework screen for one watch and connects it to native code over two channels.
 * When the engine is configured, the activity reads the launch extras, looks up the watch record
 * and its device config, and sends a string map of launch parameters to Dart once Dart listens on
 * the event channel. The method channel then handles Dart's requests to encrypt or decrypt
 * payloads with the network service's AES key, to get a cache directory path, and to close the
 * screen. The initial route picks the Dart page that opens first.
 */
package com.evdevan.xun.flutter

import android.os.Bundle
import android.util.Base64
import androidx.annotation.NonNull
import com.alibaba.fastjson.JSON
import com.welderex.wear.ServerConfig
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.utils.AESUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.StatusBarUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class HomeWorkFlutterActivity : FlutterActivity() {

    /**
     * Falls back to "1" when the launch intent has no "type" extra.
     */
    private var type: String = "1"
        private lateinit var eid: String;

    /**
     * Lazy, so the application is first read inside configureFlutterEngine, after the activity is
     * attached, and not while the object is being constructed.
     */
    private val mApp: BralalorApp by lazy { activity.application as BralalorApp }
    private lateinit var eventSink: EventChannel.EventSink

    companion object{
        private const val CHANNEL_NAME = "homeWorkEvent"
        private const val METHOD_CHANNEL_NAME = "homeWorkMethod"
    }
    private lateinit var mEventChannel:EventChannel;
    private lateinit var mMethodChannel:MethodChannel;

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        LogUtil.i("HomeWorkFlutterActivity  flutterEngine = $flutterEngine")
        type = intent.getStringExtra("type") ?: type
        eid = intent.getStringExtra("eid").toString()
        // Resets the stored update counter for this watch; the key is the fixed prefix plus the
        // eid, so eid "123" gives the key "home_work_update_count123".
        mApp.setValue("home_work_update_count$eid",0)
        val it =  mApp.curUser.queryWatchDataByEid(eid)
        // Config is chosen by device type, current version and serial; its home_work_value is sent
        // to Dart as "version".
        val  deviceConfigData =  mApp.getConfigFormDeviceType(it.deviceType,it.verCur,it.machSn)

        LogUtil.i("HomeWorkFlutterActivity  type = $type")
        // Launch parameters handed to the Flutter page once it starts listening
        val map =  HashMap<String,String>()
        map["eid"] = eid
        map["sid"] = mApp.token
        map["type"] = type
        map["dtype"] = it.deviceType
        map["version"] = deviceConfigData.home_work_value
        map["path"] = "${ServerConfig.getInstance().getBaseUrl()}/study-wordsv2/"
        // Logs the map without the "sid" entry, so the token is not written to the log.
        LogUtil.i("HomeWorkFlutterActivity  map = ${map.filterKeys { key -> key != "sid" }}")
        mEventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler{
            // Each time Dart subscribes, the sink is stored and the whole launch map is sent as
            // one event, so a second subscription gets the map again.
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
                eventSink.success(map)
            }
            override fun onCancel(arguments: Any?) {
            }
        })

        mMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, METHOD_CHANNEL_NAME)
        mMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "encryption" -> {
                    val decrypt =call.arguments
                    "decrypt = $decrypt".print()
                    // The reply is the Base64 ciphertext (no line breaks) of the JSON-serialized
                    // arguments, with the token appended directly and no separator between them.
                    result.success(
                    Base64.encodeToString(
                        AESUtil.encryptAESCBC(
                            JSON.toJSONString (call.arguments) ,
                            mApp.netService.aesKey, mApp.netService.aesKey
                        ), Base64.NO_WRAP
                    )+mApp.token)
                }
                "decrypt" -> {
                    // Expects Base64 text, decodes it without wrapping, decrypts it with the same
                    // AES key, and returns the plaintext bytes as a String.
                    val reality = AESUtil.decryptAESCBC(
                        Base64.decode(call.arguments.toString(), Base64.NO_WRAP),
                        mApp.netService.aesKey,
                        mApp.netService.aesKey
                        )
                    result.success(String(reality))
                }
                "storage" -> {
                    val storage = call.arguments
                    "storage = $storage".print()
                    mApp.initFileDirs()
                    val storageFile = mApp.chatCacheDataDir
                    val storagePath = storageFile.path
                    val sid = mApp.token
                    "storagePath = $storagePath   sid = $sid".print()
                    result.success(storagePath)
                }
                "back" -> {
                    // Replies before finish(), so Dart gets "finish" before the activity starts
                    // closing.
                    result.success("finish")
                    finish()
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Dart starts on the "homeWork" route instead of the default route.
     */
    override fun getInitialRoute():String {
        return "homeWork"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar to white after the base onCreate has set up the window.
        StatusBarUtil.changeStatusBarColor(this, resources.getColor(com.bralalor.client.R.color.white))
    }

}
