/*
 * Holds process-wide app environment values and device lookups in one singleton. Server time is
 * kept as a stored server timestamp plus the elapsed-realtime moment it was saved. So
 * setServerTime must run before getServerTime, ts and zeroTime give server-based results; until
 * then they fall back to time since boot. The client id is also persisted through the preference
 * helpers. Meta-data, system properties, serial, IMEI, MAC address and Bluetooth state are read on
 * demand, with most failures mapped to null, empty, "unknown" or false rather than thrown.
 */
package com.welderex.wear.base.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import com.welderex.wear.AppLogger
import com.welderex.wear.PreferenceDelegate
import com.welderex.wear.PreferenceDelegate.PreferenceUtils
import com.welderex.wear.ResourceCache
import java.net.NetworkInterface
import java.util.Calendar
import java.util.Locale

object WelderexAppEnvApi {
    private val TAG by lazy { WelderexAppEnvApi::class.java.simpleName }

    /**
     * Read once from the JVM system property when the object is first initialised; empty if the
     * property is unset.
     */
    var serverHost: String = System.getProperty("bralalor.learning.url", "")
        get() {
            return field
        }

    fun getServerTime(): Long {
        val serverTime by PreferenceDelegate("10001", 0L)
        val appStartTime by PreferenceDelegate("10002", 0L)
        // elapsedRealtime keeps counting through sleep and is not moved by wall-clock changes,
        // which is why it anchors the stored server time.
        val bootTime = SystemClock.elapsedRealtime()
        // Stored server time plus the time elapsed since it was stored. For example,
        // 1_700_000_000_000 stored at elapsed 5_000 and read at elapsed 65_000 gives
        // 1_700_000_060_000. With nothing stored, both keys are 0 and the result is just
        // milliseconds since boot. An anchor later than the current elapsed time was stored
        // before a reboot, so the device clock is used instead.
        if (bootTime < appStartTime) {
            return System.currentTimeMillis()
        }
        return serverTime + bootTime - appStartTime
    }

    fun setServerTime(timestamp: Long) {
        // Zero or negative input is ignored and keeps the previous anchor.
        if (timestamp > 0) {
            // Values below 20_000_000_000 are treated as seconds and scaled, so 1_700_000_000 is
            // stored as 1_700_000_000_000, while 1_700_000_000_000 is stored unchanged.
            val autoTs = if (timestamp < 20_000_000_000) timestamp * 1000 else timestamp
            PreferenceUtils.putPreference("10001", autoTs)
            // Both keys are written together because getServerTime subtracts this elapsed value
            // from the current one; writing only one of them would shift the result.
            PreferenceUtils.putPreference("10002", SystemClock.elapsedRealtime())
        }
    }

    var version: String = "1.0.0"
        set(value) {
            field = value
        }

    /**
     * 当前系统正在使用的渠道
     */
    var channel: String = "samplechannel"
        get() {
            return field
        }

    /**
     * 当前系统所属客户的标识
     */
    var atypeId: Int = 5062
        get() {
            return field
        }

    /**
     * 判断设备是否连接了蓝牙耳机
     */
    fun isBluetoothHeadsetAvailable(context: Context?): Boolean {
        try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            // A missing adapter or a failed profile query ends in the catch block, so the method
            // reports false rather than throwing.
            val headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
            AppLogger.logInfo("$TAG->isBluetoothHeadsetAvailable() headsetState=$headsetState a2dpState=$a2dpState")
            // Either profile is enough, so a device connected over A2DP alone also returns true.
            return BluetoothProfile.STATE_CONNECTED == headsetState || BluetoothProfile.STATE_CONNECTED == a2dpState
        } catch (e: Exception) {
            AppLogger.logError(TAG, e)
        }
        return false
    }

    /**
     * 当前系统所属客户的名字
     */
    var atypeName: String = "sample_atype"
        get() {
            return field
        }

    /**
     * 当前用户获取到的ClientId
     */
    val clientId: String?
        get() {
            // Reads the same key that setClientId writes, defaulting to an empty string, so
            // callers get "" rather than null before any id is saved.
            val value by PreferenceDelegate("00000", "")
            if (value.isNullOrEmpty()) {
                AppLogger.logWarning("getClient() failed clientId=$value isNullOrEmpty!")
            }
            return value
        }

    fun setClientId(clientId: String?) {
        // A null argument leaves the stored id untouched instead of clearing it.
        clientId?.let { PreferenceUtils.putPreference("00000", it) }
    }

    /**
     * 获取时间戳
     */
    val ts: String
        get() {
            // Integer division truncates to whole seconds, e.g. 1_700_000_060_999 ms gives
            // "1700000060".
            return (getServerTime() / 1000).toString()
        }

    /**
     * 当前用户设置的语言是否是英文
     */
    val isLocalEn: Boolean
        get() {
            // Compares only the language code, so en-US and en-GB both count as English.
            return Locale.getDefault().language == Locale("en").language
        }
    val zeroTime : Long
        get() {
            // Midnight of the current server-time day, as computed by getZeroTime.
            return getZeroTime(getServerTime())
        }

    /**
     * 获取当前系统中Meta标签对应的参数值
     */
    fun getMetaValueData(key: String): String? {
        var metaVal: String? = null
        try {
            ResourceCache.defaultValue
            // Without a context from ResourceCache the lookup stops here and nothing is logged.
            val context = ResourceCache.getContext() ?: return null
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).let {
                // Any meta-data value type is turned into text with toString, so numeric values
                // come back as strings.
                metaVal = it.metaData?.get(key)?.toString()
            }
        } catch (e: Exception) {
            AppLogger.logError(TAG,e)
        }
        // 未配置时清单中保留的占位值
        val placeholder = when (key) {
            "com.vivo.unionsdk.open.appid" -> "vivo_appid"
            "com.vivo.unionsdk.open.cpid" -> "vivo_cpid"
            "com.vivo.push.api_key" -> "vivo_push_key"
            "com.vivo.push.app_id" -> "vivo_push_id"
            "SHANYAN_ID" -> "sy_id"
            "QQ_ID" -> "qq_id"
            "WEIBO_ID" -> "wb_id"
            "UMENG_CHANNEL" -> null
            else -> null
        }
        // Missing or empty values fall through to the log below and are returned as they are. A
        // value equal to the key's placeholder is treated as unset and becomes null; anything else
        // is returned. The null and empty case is checked first, so keys whose placeholder is null
        // never reach the placeholder branch.
        when (metaVal) {
            null, "" -> {}
            placeholder -> {
                AppLogger.logInfo(
                    tag = TAG,
                    msg = "MetaDataApi meta-data [$key] is not config!"
                )
                return null
            }
            else -> {
                return metaVal
            }
        }
        AppLogger.logInfo(
            tag = TAG,
            msg = "MetaDataApi meta-data [$key] is not config!"
        )
        return metaVal
    }

    /**
     * Uses the device's default time zone, so a timestamp at 15:42:10.500 local time yields
     * 00:00:00.000 of the same local date.
     */
    private fun getZeroTime(timestamp: Long): Long {
        Calendar.getInstance().apply {
            timeInMillis = timestamp
            this[Calendar.HOUR_OF_DAY] = 0
            this[Calendar.SECOND] = 0
            this[Calendar.MINUTE] = 0
            this[Calendar.MILLISECOND] = 0
        }.timeInMillis
            .let {
                return it
            }
    }
    fun getSystemProperties(key: String, defaultValue: String): String? {
        return try {
            // The class is reached by reflection; its get method is static, so the receiver passed
            // to invoke is not used.
            val clazz = Class.forName("android.os.SystemProperties")
            val get = clazz.getMethod("get", *arrayOf<Class<*>>(String::class.java, String::class.java))
            // A non-string result becomes null; a failed lookup returns the default instead.
            get.invoke(clazz, *arrayOf<Any>(key, defaultValue)) as? String
        } catch (e: Exception) {
            AppLogger.logError(TAG,e)
            defaultValue
        }
    }
    @SuppressLint("MissingPermission")
    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    fun getDeviceSn(): String {
        // Build.getSerial exists only from API 26 and throws when the permission is missing; both
        // cases end as null here.
        var sn : String? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                null
            }
        } catch (e: Exception) {
            AppLogger.logVerbose("getDeviceSn() ${e.localizedMessage ?: "Build.getSerial() Exception"}")
            null
        }
        AppLogger.logInfo("$TAG->getDeviceSn() sn=$sn")
        /**
         * 如果没有SN则直接给unknown
         */
        if (sn.isNullOrEmpty()){
            // Callers therefore always receive a non-empty string.
            sn = "unknown"
        }
        return sn
    }
    @SuppressLint("MissingPermission")
    fun getDeviceId(context: Context?): String {
        var deviceId: String? = null
        try {
            // Without READ_PHONE_STATE the telephony service is never queried and the result stays
            // empty.
            if (isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
                val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE)
                if (telephonyManager is TelephonyManager) {
                    deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager.imei
                    } else {
                        telephonyManager.deviceId
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logVerbose("getDeviceId() ${e.localizedMessage ?: "telephonyManager.imei Exception"}")
        }
        AppLogger.logInfo("$TAG->getDeviceId() deviceId=$deviceId")
        // Null from any path, including caught exceptions, is returned as an empty string.
        return deviceId ?: ""
    }
    fun isPermissionGranted(context: Context?, permission: String): Boolean {
        // A null context counts as not granted instead of reaching ContextCompat.
        if (context == null) {
            return false
        }
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
    fun getDeviceMacAddress(): String? {
        try {
            // Every interface with a hardware address is formatted, but only the one named wlan0
            // is returned; the others are discarded.
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                val macBytes = networkInterface.hardwareAddress
                if (macBytes == null || macBytes.isEmpty()) {
                    continue
                }
                val stringBuilder = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x02 and
                    // 0xAB give "02:AB:" before the trailing colon is removed.
                    stringBuilder.append(String.format("%02X:", b))
                }
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }
                val macAddress = stringBuilder.toString()
                if (networkInterface.name == "wlan0") {
                    return macAddress
                }
            }
        } catch (ignored: Exception) {
        }
        // Reached when no wlan0 interface has an address or when enumeration fails, since
        // exceptions are swallowed above.
        return null
    }
}
