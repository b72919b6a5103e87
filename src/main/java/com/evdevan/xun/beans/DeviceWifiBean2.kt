package com.evdevan.xun.beans

import android.content.Context
import android.net.wifi.ScanResult
import android.util.Base64
import com.bralalor.client.R
import com.evdevan.xun.utils.AESUtil
import net.minidev.json.JSONObject

/**
 * A Wi-Fi network in the lists of the watch's Wi-Fi screens: seen by the phone, by the watch or
 * kept in the cloud for the watch (keys wifiId, bssid, ssid, pwd, auth_type, frequency, status).
 * type 0 is a network row, 1 a row telling that no network was found (errorDesc); title names
 * the section (phone / watch) the row belongs to.
 */
class DeviceWifiBean2 : java.io.Serializable {
    var wifiId: String = ""
    var ssid: String = ""
    var bssid: String = ""
    var pwd: String = ""
    var auth_type: String = ""
    var frequency: Int = 0
    var strength: Int = 0
    var status: Int = 0
    var type: Int = 0
    var title: String = ""
    var errorDesc: String = ""
    var isShow: Boolean = true
    var isFree: Boolean = false

    companion object {
        private fun text(o: Any?): String = o?.toString() ?: ""

        private fun number(o: Any?): Int = when (o) {
            is Number -> o.toInt()
            null -> 0
            else -> o.toString().toIntOrNull() ?: 0
        }

        /** Open networks have no auth type (or "0"/"OPEN"/"NONE"). */
        private fun open(auth: String): Boolean =
            auth.isEmpty() || auth == "0" || auth.equals("OPEN", true) || auth.equals("NONE", true) || auth == "[ESS]"

        /** A network the phone found; 5 GHz ones are not shown (the watch cannot join them). */
        @JvmStatic
        fun convertLocalWifiToWifiBean(title: String, scan: ScanResult): DeviceWifiBean2 {
            val bean = DeviceWifiBean2()
            bean.title = title
            bean.ssid = scan.SSID ?: ""
            bean.bssid = scan.BSSID ?: ""
            bean.auth_type = scan.capabilities ?: ""
            bean.frequency = scan.frequency
            bean.strength = scan.level
            bean.isFree = !(bean.auth_type.contains("WEP") || bean.auth_type.contains("PSK") || bean.auth_type.contains("EAP"))
            bean.isShow = bean.frequency <= 5000
            return bean
        }

        /** A network the watch found. */
        @JvmStatic
        fun convertWatchWifiToWifiBean(title: String, json: JSONObject): DeviceWifiBean2 {
            val bean = convertServerWifiToWifiBean(json)
            bean.title = title
            bean.strength = number(json["strength"] ?: json["rssi"])
            bean.isShow = bean.frequency <= 5000
            return bean
        }

        /** A network kept in the cloud for the watch. */
        @JvmStatic
        fun convertServerWifiToWifiBean(json: JSONObject): DeviceWifiBean2 {
            val bean = DeviceWifiBean2()
            bean.wifiId = text(json["wifiId"])
            bean.ssid = text(json["ssid"])
            bean.bssid = text(json["bssid"])
            bean.pwd = text(json["pwd"])
            bean.auth_type = text(json["auth_type"])
            bean.frequency = number(json["frequency"])
            bean.status = number(json["status"])
            bean.isFree = open(bean.auth_type)
            return bean
        }

        /** The row of a section in which no network was found. */
        @JvmStatic
        fun createWifiErrorDesc(title: String, desc: String): DeviceWifiBean2 {
            val bean = DeviceWifiBean2()
            bean.title = title
            bean.type = 1
            bean.errorDesc = desc
            return bean
        }

        /** The password as the watch takes it: AES with the given 16-character key, Base64. */
        @JvmStatic
        fun encryptPwd(pwd: String?, key: String): String =
            if (pwd.isNullOrEmpty()) "" else Base64.encodeToString(AESUtil.encryptAESCBC(pwd, key, key), Base64.NO_WRAP)

        /** What the status of a kept network means: 0 waiting for the watch, 1 connected, 2 failed, 3 saved. */
        @JvmStatic
        fun calculateWifiStatusDesc(context: Context, status: Int): String = context.getString(
            when (status) {
                0 -> R.string.wifi_status_waiting
                1 -> R.string.wifi_status_connected
                2 -> R.string.wifi_status_failed
                else -> R.string.wifi_status_saved
            }
        )
    }
}
