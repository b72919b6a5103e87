/*
 * Hosts a Flutter study page for the currently focused watch, using the same event and method
 * channel pattern as the homework screen but with its own channel names. configureFlutterEngine
 * builds a launch map from the focused watch, the token, the watch config and the server base URL,
 * and sends it to Dart when Dart listens on the event channel. The method channel handles encrypt,
 * decrypt and back requests; it has no storage call.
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
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class StudyFlutterActivity : FlutterActivity() {
    private val mApp: BralalorApp by lazy { activity.application as BralalorApp }

    /**
     * Nullable instead of lateinit, so reading it before Dart has listened gives null instead of
     * throwing; it stays null until onListen runs.
     */
    var eventSink: EventChannel.EventSink? = null

    companion object{
        private const val CHANNEL_NAME = "studyProEvent"
        private const val METHOD_CHANNEL_NAME = "studyProMethod"
    }
    private lateinit var mEventChannel: EventChannel;
    private lateinit var mMethodChannel: MethodChannel;

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        LogUtil.i("flutterEngine  $flutterEngine")

        mApp.curUser.focusWatch.eid
        val map =  HashMap<String,String>()
        map["eid"] = mApp.curUser.focusWatch.eid
        map["sid"] = mApp.token
        map["dtype"] = mApp.curUser.focusWatch.deviceType
        // Sends the watch config's study_words_type to Dart under the key "isSupportNew".
        map["isSupportNew"] =  mApp.getCurWatchConfigData().study_words_type
        // Unlike the homework page's path, this URL already includes the "app/v1/" segment.
        map["mAccessUrl"] = "${ServerConfig.getInstance().getBaseUrl()}/study-wordsv2/app/v1/"
        mEventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler{
            // Each subscription stores the sink and sends the launch map as a single event.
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
                "encryption" -> {
                    val decrypt =call.arguments
                    "decrypt = $decrypt".print()
                    // Returns Base64 ciphertext of the JSON arguments followed directly by the
                    // token, in the same format as the homework screen.
                    result.success(
                        Base64.encodeToString(AESUtil.encryptAESCBC(JSON.toJSONString (call.arguments),mApp.netService.aesKey,mApp.netService.aesKey),Base64.NO_WRAP)+mApp.token
                    )
                }
                "decrypt" -> {
                    // Decodes the Base64 argument text, decrypts it with the same AES key, and
                    // returns the plaintext bytes as a String.
                    val reality = AESUtil.decryptAESCBC(
                        Base64.decode(call.arguments.toString(), Base64.NO_WRAP),
                        mApp.netService.aesKey,
                        mApp.netService.aesKey
                        )
                    result.success(String(reality))
                }
                "back" -> {
                    // Replies before finish(), so the reply is sent before the activity closes.
                    result.success("finish")
                    finish()
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Dart starts on the "study" route.
     */
    override fun getInitialRoute():String {
        return "study"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
