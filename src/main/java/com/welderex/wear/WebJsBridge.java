/*
 * Exposes native data to JavaScript running in a WebView. Methods marked @JavascriptInterface can
 * be called from page script, and WebView runs them on its own background thread, not the UI
 * thread. HtmlcallJava2 stores a string that native code later reads with getHtml.
 * getDeviceSportSupport turns the current user's watch list into a JSON array of per-device
 * feature flags, and getToken returns the content token that AppStoreUtils gives for the app.
 */
package com.welderex.wear;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WebJsBridge {
    private Context context;
    private BralalorApp app;
    private String html;

    public WebJsBridge(Context mContext, BralalorApp impApp) {
        context = mContext;
        app = impApp;
    }

    @JavascriptInterface
    public void HtmlcallJava2(final String htmlId) {
        html = htmlId;
    }

    public String getHtml() {
        return html;
    }

    @JavascriptInterface
    public String getDeviceSportSupport() {
        LogUtil.e("public JavaScriptSubObject getDeviceSportSupport");
        JSONArray deviceJsonArray = new JSONArray();
        // The watches come from the app's current user; an empty list yields the string "[]".
        List<WatchData> eid_list = app.getCurUser().getWatchList();
        Iterator iterator = eid_list.iterator();
        while (iterator.hasNext()) {
            WatchData watch = (WatchData) iterator.next();
            String devNumStr = watch.getDeviceType();
            String macSnStr = watch.getMachSn();
            String deviceTypeStr = watch.getVerCur();
            JSONObject deviceJsonObject = new JSONObject();
            deviceJsonObject.put("eid", watch.getEid());
            // The config is looked up with the values of getDeviceType, getVerCur and getMachSn,
            // in that argument order. buXing is 1 if either the step switch or the new-sport
            // switch is on; for example, step off with new sport on still gives 1.
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).getSwitch_step() || app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).getSwitch_new_sport()) {
                deviceJsonObject.put("buXing", 1);
            } else {
                deviceJsonObject.put("buXing", 0);
            }
            // duanLian is written as 0 for every watch, whatever the config says.
            deviceJsonObject.put("duanLian", 0);
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).isSwitch_growth_record()) {
                deviceJsonObject.put("growthrecord", 1);
            } else {
                deviceJsonObject.put("growthrecord", 0);
            }
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).isSwitch_motion_setting()) {
                deviceJsonObject.put("sportplanver", 1);
            } else {
                deviceJsonObject.put("sportplanver", 0);
            }
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).isSwitch_motion_record()) {
                deviceJsonObject.put("sportrecord", 1);
            } else {
                deviceJsonObject.put("sportrecord", 0);
            }
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).isSwitch_motion_weekly()) {
                deviceJsonObject.put("sportreport", 1);
            } else {
                deviceJsonObject.put("sportreport", 0);
            }
            // The health switch alone drives these four keys, so all four always hold the same
            // value for a device.
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).getSwitch_health()) {
                deviceJsonObject.put("huoDong", 1);
                deviceJsonObject.put("allsettings", 1);
                deviceJsonObject.put("xinLv", 1);
                deviceJsonObject.put("xueYang", 1);
            } else {
                deviceJsonObject.put("huoDong", 0);
                deviceJsonObject.put("allsettings", 0);
                deviceJsonObject.put("xinLv", 0);
                deviceJsonObject.put("xueYang", 0);
            }
            // Likewise, the fatigue switch sets shiPiLao and naoPiLao together.
            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).getSwitch_health_fatigue()) {
                deviceJsonObject.put("shiPiLao", 1);
                deviceJsonObject.put("naoPiLao", 1);

            } else {
                deviceJsonObject.put("shiPiLao", 0);
                deviceJsonObject.put("naoPiLao", 0);
            }

            if (app.getConfigFormDeviceType(devNumStr, deviceTypeStr, macSnStr).getSwitch_outside_duration()) {
                deviceJsonObject.put("outside", 1);
            } else {
                deviceJsonObject.put("outside", 0);
            }
            deviceJsonArray.add(deviceJsonObject);
        }
        // Elements follow the watch list order; each holds the watch's eid plus the 0 or 1 flags
        // set above.
        return deviceJsonArray.toJSONString();
    }

    @JavascriptInterface
    public String getToken() {
        return AppStoreUtils.getContentToken(app);
    }
}
