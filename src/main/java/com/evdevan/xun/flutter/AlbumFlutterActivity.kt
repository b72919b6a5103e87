/*
 * Hosts the Flutter cloud-album screen, which starts at the "home" route, and links it to native
 * code over two channels. configureFlutterEngine collects the focused watch's eid, the token, the
 * admin flag, the device type and two server paths into one map, and the event channel sends that
 * map whenever Flutter starts listening. The method channel then answers Flutter's requests: it
 * closes the screen, returns a cache directory path, AES-decrypts or encrypts strings with the
 * network service's key, and opens the native gallery.
 */
package com.evdevan.xun.flutter

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.welderex.wear.ServerConfig
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.gallary.GalleryActivity
import com.evdevan.xun.utils.AESUtil
import com.evdevan.xun.utils.LogUtil
import com.evdevan.xun.utils.StatusBarUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class AlbumFlutterActivity  : FlutterActivity() {
    companion object {
        private const val CHANNEL_NAME = "homeAlbum"
        private const val METHOD_CHANNEL_NAME = "cloudAlbum"
    }

    /**
     * Holds the sink handed over in onListen. It stays null until Flutter subscribes to the event
     * channel.
     */
    var eventSink: EventChannel.EventSink?  = null

    private val mApp: BralalorApp by lazy { activity.getApplication() as BralalorApp }
    private lateinit var mEventChannel: EventChannel
    private lateinit var mMethodChannel: MethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        LogUtil.i("flutterEngine  $flutterEngine")
        // The map is built only once, here. Flutter therefore gets the values read at this moment,
        // even if the focused watch or the token changes while this engine runs.
        val eid: String = mApp.getCurUser().getFocusWatch().getEid()

        val map = HashMap<String, Any>()

        map["eid"] = eid
        map["sid"] = mApp.getToken()
        map["ismanager"] = mApp.getCurUser().isMeAdminByWatch(mApp.getCurUser().getFocusWatch())
        map["dtype"] = mApp.getCurUser().getFocusWatch().getDeviceType()
        // A domain ending in /cloudalbum/cloudalbum ends in /cloudalbum/xun-cloudalbum/ after this
        // line. Any other domain only gains the trailing slash.
        map["path"] = ServerConfig.getInstance().getXunDomainCloudAlbum().replace("/cloudalbum/cloudalbum","/cloudalbum/xun-cloudalbum") + "/"
        map["filePath"] = ServerConfig.getInstance().getCloudAlbumFilePath() + "/"
        LogUtil.i("METHOD_CHANNEL_ALBUM  map   $map")

        mEventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)

        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
                // Every new listen gets the same map, so Flutter receives the setup values again
                // when it subscribes again.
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
                "storage" -> {
                    mApp.initFileDirs()
                    val path = mApp.chatCacheDataDir.path
                    result.success(path)
                }
                "decrypt" -> {
                    // Flutter sends Base64 text without line wraps. The text is decoded to bytes
                    // and decrypted with aesKey passed as both key arguments. The plain bytes
                    // become a String in the platform default charset.
                    val arguments = Base64.decode(call.arguments.toString(),Base64.NO_WRAP)
                    val reqParamsSrc = mApp.netService.aesKey
                    val decryptAESCBC = AESUtil.decryptAESCBC(arguments, reqParamsSrc, reqParamsSrc)
                    val decryptVal = String(decryptAESCBC!!)

                    result.success(decryptVal)
                }
                "encryption" -> {
                    val reqParamsSrc = mApp.netService.aesKey
                    // The arguments are first serialised to JSON, so a Dart map becomes a JSON
                    // object string before it is encrypted.
                    val encryptAESCBC = AESUtil.encryptAESCBC(JSON.toJSONString(call.arguments), reqParamsSrc, reqParamsSrc)
                    // The reply is the ciphertext in Base64 followed directly by the session
                    // token, with no separator between them.
                    val encryptString = Base64.encodeToString(encryptAESCBC,Base64.NO_WRAP) + mApp.getToken()
                    result.success(encryptString)
                }
                "gallery" -> {
                    // the watch's own album files (EP/<eid>/ALBUM/) in the native gallery
                    startActivity(Intent(this, GalleryActivity::class.java))
                    result.success("gallery")
                }
                else -> result.notImplemented()
            }
        }
    }

    override fun getInitialRoute(): String {
        return "home"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.changeStatusBarColor(this, getColor(com.bralalor.client.R.color.white))

    }
}
