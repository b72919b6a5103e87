package com.evdevan.xun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ServerUrls;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch app store: the store's requests (POST <app store host>/<request> with a JSON body,
 * reply {"RC":1 on success, ...}) and the watch's app requests, plus the local package / name /
 * icon table the app screens look their icons up in. Answers reach the callback on the main
 * thread; a reply with another RC gives onFail("fail"), no reply onFail("network error").
 */
public class AppStoreUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String KEY_TABLE = "icon_name_table";
    private static AppStoreUtils instance;
    private static Context appContext;

    public interface OperationCallback {
        void onSuccess(String result);

        void onFail(String reason);
    }

    private AppStoreUtils() {
    }

    public static synchronized AppStoreUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppStoreUtils();
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return instance;
    }

    // ---- local helpers ----

    /** The package / name / icon table kept by getPackageAndIconTable: maps with packagename, name, icon. */
    public static List<Map<String, String>> getTableFromSourceData(BralalorApp app) {
        List<Map<String, String>> table = new ArrayList<>();
        Object parsed = JSONValue.parse(app.getStringValue(KEY_TABLE, "[]"));
        if (parsed instanceof JSONArray) {
            for (Object o : (JSONArray) parsed) {
                if (!(o instanceof JSONObject)) continue;
                Map<String, String> row = new HashMap<>();
                for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                    row.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
                table.add(row);
            }
        }
        return table;
    }

    /** The token the store's web pages are given. */
    public static String getContentToken(BralalorApp app) {
        String token = app.getToken();
        return token == null ? "" : token;
    }

    /** The url with the content token added as its token parameter. */
    public static String switchUrlByToken(BralalorApp app, String url) {
        if (url == null) return null;
        return url + (url.contains("?") ? "&" : "?") + "token=" + getContentToken(app);
    }

    /** Counts from 10,000 on are shown in thousands with one decimal (12.3k). */
    public static String transformCount(Context context, int count) {
        if (count < 10000) return String.valueOf(count);
        return String.format(java.util.Locale.US, "%.1fk", count / 1000f);
    }

    public String getIconUrlFromList(BralalorApp app, String packageName, List list) {
        return lookUp(app, packageName, list, "icon");
    }

    public String getPackNameFromList(BralalorApp app, String packageName, List list) {
        return lookUp(app, packageName, list, "name");
    }

    /** The field of the list entry (a table map or a WatchAppBean) for the package; "" if none. */
    private static String lookUp(BralalorApp app, String packageName, List list, String field) {
        if (list == null) list = getTableFromSourceData(app);
        for (Object o : list) {
            String pkg;
            String value;
            if (o instanceof WatchAppBean) {
                WatchAppBean bean = (WatchAppBean) o;
                pkg = bean.app_id;
                value = "icon".equals(field) ? bean.icon : bean.name;
            } else if (o instanceof Map) {
                Map m = (Map) o;
                pkg = (String) (m.get("packagename") != null ? m.get("packagename") : m.get("pack"));
                value = (String) m.get(field);
            } else {
                continue;
            }
            if (pkg != null && pkg.equals(packageName)) {
                return value == null ? "" : value;
            }
        }
        return "";
    }

    // ---- app store server ----

    private static void answer(final OperationCallback cb, final String text, final boolean ok) {
        if (cb == null) return;
        MAIN.post(() -> {
            if (ok) cb.onSuccess(text);
            else cb.onFail(text);
        });
    }

    /** replyKey null passes the whole reply on, else the reply's value under that key. */
    private static void post(final String request, final JSONObject body, final String token, final String replyKey,
                             final OperationCallback cb) {
        if (appContext == null) {
            answer(cb, "network error", false);
            return;
        }
        final String url = ServerUrls.getAppStoreUrl(appContext) + "/" + request;
        body.put("token", token);
        new Thread(() -> {
            String reply = BralalorApp.PostJsonWithURLConnection(body.toJSONString(), url, url.startsWith("https"), null);
            Object parsed = reply == null ? null : JSONValue.parse(reply);
            if (!(parsed instanceof JSONObject)) {
                answer(cb, "network error", false);
                return;
            }
            JSONObject json = (JSONObject) parsed;
            if (!"1".equals(String.valueOf(json.get("RC")))) {
                answer(cb, "fail", false);
                return;
            }
            Object value = replyKey == null ? json : json.get(replyKey);
            answer(cb, value == null ? "" : JSONValue.toJSONString(value), true);
        }).start();
    }

    private static JSONObject watchBody(WatchData watch) {
        JSONObject body = new JSONObject();
        if (watch != null) {
            body.put("EID", watch.getEid());
            body.put("device_type", watch.getDeviceType());
        }
        return body;
    }

    /** Fetches the package / name / icon table once (MainActivity refreshes it weekly). */
    public void getPackageAndIconTable(final BralalorApp app) {
        post("getPackageAndIconTable", new JSONObject(), app.getToken(), "PL", new OperationCallback() {
            @Override
            public void onSuccess(String result) {
                app.setValue(KEY_TABLE, result);
                app.setValue("icon_name_table_update", true);
                app.setValue("icon_name_table_update_time", TimeUtil.getTimeStampLocal());
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    /** The watch's installed apps: onSuccess gets their JSON array. */
    public void getInstalledAppList(String eid, NetService netService, String token, OperationCallback cb) {
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        post("getInstalledAppList", body, token, "PL", cb);
    }

    /** Installs / removes / changes an app of the watch; op is the callers' state or action code. */
    public void setWatchAppState(WatchAppBean bean, int op, String eid, String familyId, NetService netService,
                                 String token, OperationCallback cb) {
        JSONObject app = new JSONObject();
        app.put("app_id", bean.app_id);
        app.put("name", bean.name);
        app.put("version", bean.version);
        app.put("version_code", bean.version_code);
        app.put("download_url", bean.download_url);
        app.put("md5", bean.md5);
        app.put("status", bean.status);
        app.put("hidden", bean.hidden);
        app.put("wifi", bean.wifi);
        app.put("power_onoff", bean.power_onoff);
        app.put("time_interval_onoff", bean.time_interval_onoff);
        JSONArray times = new JSONArray();
        for (WatchAppBean.Custom_time_interval t : bean.time_interval_list) {
            JSONObject o = new JSONObject();
            o.put("starthour", t.starthour);
            o.put("startmin", t.startmin);
            o.put("endhour", t.endhour);
            o.put("endmin", t.endmin);
            o.put("days", t.days);
            o.put("onoff", t.onoff);
            o.put("timeStampId", t.timeStampId);
            times.add(o);
        }
        app.put("time_interval_list", times);
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        body.put("GID", familyId);
        body.put("op", op);
        body.put("app", app);
        post("setWatchAppState", body, token, null, cb);
    }

    /** One app's detail: onSuccess gets its JSON object. */
    public void getAppDetail(WatchData watch, String appId, String key, String token, OperationCallback cb) {
        JSONObject body = watchBody(watch);
        body.put("app_id", appId);
        post("getAppDetail", body, token, "PL", cb);
    }

    /** One store tab's apps: onSuccess gets their JSON array. */
    public void getAppStoreList(int type, WatchData watch, String key, String token, OperationCallback cb) {
        JSONObject body = watchBody(watch);
        body.put("type", type);
        post("getAppStoreList", body, token, "PL", cb);
    }

    /** The store's banners: onSuccess gets the reply, its PL the banner list. */
    public static void getAppStoreBanners(WatchData watch, String key, String token, OperationCallback cb) {
        post("getAppStoreBanners", watchBody(watch), token, null, cb);
    }

    /** A page of an app's comments: onSuccess gets the reply, its PL the comments. */
    public void getAppStoreCommentList(boolean dev, String appId, String version, String deviceType, int page,
                                       String key, String token, OperationCallback cb) {
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("version", version);
        body.put("device_type", deviceType);
        body.put("page", page);
        post("getAppStoreCommentList", body, token, null, cb);
    }

    public void sendAppStoreScore(boolean dev, String appId, float score, String comment, String version, String userEid,
                                  String deviceType, String machSn, String key, String token, OperationCallback cb) {
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("score", score);
        body.put("comment", comment);
        body.put("version", version);
        body.put("user_eid", userEid);
        body.put("device_type", deviceType);
        body.put("mach_sn", machSn);
        post("sendAppStoreScore", body, token, null, cb);
    }

    /** The watch's app use times: onSuccess gets the reply, its Content the [{k: package, v: seconds}]. */
    public void getAppDurationListByHttps(String eid, String key, String token, OperationCallback cb) {
        JSONObject body = new JSONObject();
        body.put("EID", eid);
        post("getAppDurationListByHttps", body, token, null, cb);
    }

    // ---- requests to the watch (e2e) ----

    private static void e2e(NetService netService, String eid, String request, final boolean whole,
                            final OperationCallback cb) {
        if (netService == null) {
            answer(cb, "network error", false);
            return;
        }
        JSONObject pl = new JSONObject();
        pl.put("sub_action", request);
        netService.sendE2EMsg(eid, TimeUtil.generateMsgSN(), pl, 30000, false, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                if (respMsg == null || !"1".equals(String.valueOf(respMsg.get("RC")))) {
                    answer(cb, "fail", false);
                    return;
                }
                Object value = whole ? respMsg : respMsg.get("PL") instanceof JSONObject
                        ? ((JSONObject) respMsg.get("PL")).get("apps") : null;
                answer(cb, value == null ? "[]" : JSONValue.toJSONString(value), true);
            }
        });
    }

    /** The watch's own use times: onSuccess gets the reply, its PL.appsUsage.apps the [{package, desc}]. */
    public void getAppDurationListByE2E(String eid, NetService netService, OperationCallback cb) {
        e2e(netService, eid, "getAppDurationListByE2E", true, cb);
    }

    /** The watch's high-power apps: onSuccess gets the JSON array of {name, attr}. */
    public void getHighPowerAppList(String eid, NetService netService, OperationCallback cb) {
        e2e(netService, eid, "getHighPowerAppList", false, cb);
    }
}
