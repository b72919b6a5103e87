package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone that requests carry.
 */
public class SystemUtils {

    /** "brand/model/Android version/API level", sent as "ads" with cloud requests. */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    public static String getANDROID_ID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** Upper-case ISO country of the SIM, else of the phone's locale. */
    public static String getCountryZipCode2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return country.toUpperCase();
    }

    /** Height in px of the system navigation bar (0 when the screen has none). */
    public static int getNavigationBarHeight(Context context) {
        int show = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (show > 0 && !context.getResources().getBoolean(show)) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isWifiOpen(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the WeChat mini program userName at path (type 0 release, 1 test, 2 preview); without
     * WeChat installed shows notInstalledText instead.
     */
    public static void gotoWeiXinXiaoChengxu(Context context, String path, int type, String userName,
                                             String notInstalledText) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, notInstalledText, Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        api.sendReq(req);
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
