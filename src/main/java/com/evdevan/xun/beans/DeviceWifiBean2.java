package com.evdevan.xun.beans;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.Base64;

import com.bralalor.client.R;
import com.evdevan.xun.utils.AESUtil;

import net.minidev.json.JSONObject;

import java.io.Serializable;

/**
 * A Wi-Fi network in the lists of the watch's Wi-Fi screens: seen by the phone, by the watch or
 * kept in the cloud for the watch (keys wifiId, bssid, ssid, pwd, auth_type, frequency, status).
 * type 0 is a network row, 1 a row telling that no network was found (errorDesc); title names
 * the section (phone / watch) the row belongs to. The callers reach the factories through
 * DeviceWifiBean2.Companion.
 */
public class DeviceWifiBean2 implements Serializable {
    public static final Companion Companion = new Companion();

    private String wifiId = "";
    private String ssid = "";
    private String bssid = "";
    private String pwd = "";
    private String auth_type = "";
    private int frequency;
    private int strength;
    private int status;
    private int type;
    private String title = "";
    private String errorDesc = "";
    private boolean isShow = true;
    private boolean isFree;

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getStrength() {
        return strength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isFree() {
        return isFree;
    }

    public static final class Companion {
        private Companion() {
        }

        private static String text(Object o) {
            return o == null ? "" : o.toString();
        }

        private static int number(Object o) {
            if (o instanceof Number) return ((Number) o).intValue();
            if (o == null) return 0;
            try {
                return Integer.parseInt(o.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Open networks have no auth type (or "0"/"OPEN"/"NONE"). */
        private static boolean open(String auth) {
            return auth.isEmpty() || auth.equals("0") || auth.equalsIgnoreCase("OPEN") || auth.equalsIgnoreCase("NONE") || auth.equals("[ESS]");
        }

        /** A network the phone found; 5 GHz ones are not shown (the watch cannot join them). */
        public DeviceWifiBean2 convertLocalWifiToWifiBean(String title, ScanResult scan) {
            DeviceWifiBean2 bean = new DeviceWifiBean2();
            bean.title = title;
            bean.ssid = scan.SSID == null ? "" : scan.SSID;
            bean.bssid = scan.BSSID == null ? "" : scan.BSSID;
            bean.auth_type = scan.capabilities == null ? "" : scan.capabilities;
            bean.frequency = scan.frequency;
            bean.strength = scan.level;
            bean.isFree = !(bean.auth_type.contains("WEP") || bean.auth_type.contains("PSK") || bean.auth_type.contains("EAP") || bean.auth_type.contains("SAE"));
            bean.isShow = bean.frequency <= 5000;
            return bean;
        }

        /** A network the watch found. */
        public DeviceWifiBean2 convertWatchWifiToWifiBean(String title, JSONObject json) {
            DeviceWifiBean2 bean = convertServerWifiToWifiBean(json);
            bean.title = title;
            bean.strength = number(json.get("strength") != null ? json.get("strength") : json.get("rssi"));
            bean.isShow = bean.frequency <= 5000;
            return bean;
        }

        /** A network kept in the cloud for the watch. */
        public DeviceWifiBean2 convertServerWifiToWifiBean(JSONObject json) {
            DeviceWifiBean2 bean = new DeviceWifiBean2();
            bean.wifiId = text(json.get("wifiId"));
            bean.ssid = text(json.get("ssid"));
            bean.bssid = text(json.get("bssid"));
            bean.pwd = text(json.get("pwd"));
            bean.auth_type = text(json.get("auth_type"));
            bean.frequency = number(json.get("frequency"));
            bean.status = number(json.get("status"));
            bean.isFree = open(bean.auth_type);
            return bean;
        }

        /** The row of a section in which no network was found. */
        public DeviceWifiBean2 createWifiErrorDesc(String title, String desc) {
            DeviceWifiBean2 bean = new DeviceWifiBean2();
            bean.title = title;
            bean.type = 1;
            bean.errorDesc = desc;
            return bean;
        }

        /** The password as the watch takes it: AES with the given 16-character key, Base64. */
        public String encryptPwd(String pwd, String key) {
            return TextUtils.isEmpty(pwd) ? "" : Base64.encodeToString(AESUtil.encryptAESCBC(pwd, key, key), Base64.NO_WRAP);
        }

        /** What the status of a kept network means: 0 waiting for the watch, 1 connected, 2 failed, 3 saved. */
        public String calculateWifiStatusDesc(Context context, int status) {
            int res;
            switch (status) {
                case 0: res = R.string.wifi_status_waiting; break;
                case 1: res = R.string.wifi_status_connected; break;
                case 2: res = R.string.wifi_status_failed; break;
                default: res = R.string.wifi_status_saved; break;
            }
            return context.getString(res);
        }
    }
}
