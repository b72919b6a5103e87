package com.evdevan.xun.beans;

import com.bralalor.client.R;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An app of the watch (app store and app control), as the cloud lists it (keys as the fields).
 * status: 0 not installed, 1 installing, 2 update, 3 installed, 4 failed, -1 unknown; hidden 1:
 * hidden on the watch; type 1: a system app; wifi 1: download over Wi-Fi only.
 */
public class WatchAppBean implements Serializable {
    /** Icons of apps that come without a picture; getResIdByPackage gives the index. */
    public static final int[] app_icons = {R.drawable.default_app_icon};

    public String app_id;
    public String name;
    public String icon;
    public String version;
    public String description;
    public String download_url;
    public String md5;
    public String attr;
    public int status;
    public int hidden;
    public int type;
    public int power_onoff;
    public int wifi;
    public int size;
    public int install_num;
    public int version_code;
    public String time_interval_onoff;
    public ArrayList<Custom_time_interval> time_interval_list = new ArrayList<>();

    /** A period of the day (on the chosen week days, one "1"/"0" per day) the app may be used. */
    public static class Custom_time_interval implements Serializable {
        public String starthour;
        public String startmin;
        public String endhour;
        public String endmin;
        public String days;
        public String onoff;
        public String timeStampId;

        public Custom_time_interval() {
        }

        public Custom_time_interval(String starthour, String startmin, String endhour, String endmin, String days,
                                    String onoff, String timeStampId) {
            this.starthour = starthour;
            this.startmin = startmin;
            this.endhour = endhour;
            this.endmin = endmin;
            this.days = days;
            this.onoff = onoff;
            this.timeStampId = timeStampId;
        }
    }

    /** The store's page of an app: texts, screenshots (page) and the comments. */
    public static class AppDetail implements Serializable {
        public String name;
        public String description;
        public String function;
        public String version;
        public String[] page = new String[0];
        public String comment_score;
        public int comments;
        public int comment_flag;
        public String user_comment_score;
        public String user_comment_content;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static WatchAppBean toWatchAppBean(JSONObject jo) {
        WatchAppBean bean = new WatchAppBean();
        bean.app_id = str(jo.get("app_id"));
        bean.name = str(jo.get("name"));
        bean.icon = str(jo.get("icon"));
        bean.version = str(jo.get("version"));
        bean.description = str(jo.get("description"));
        bean.download_url = str(jo.get("download_url"));
        bean.md5 = str(jo.get("md5"));
        bean.attr = str(jo.get("attr"));
        bean.status = num(jo.get("status"));
        bean.hidden = num(jo.get("hidden"));
        bean.type = num(jo.get("type"));
        bean.power_onoff = num(jo.get("power_onoff"));
        bean.wifi = num(jo.get("wifi"));
        bean.size = num(jo.get("size"));
        bean.install_num = num(jo.get("install_num"));
        bean.version_code = num(jo.get("version_code"));
        bean.time_interval_onoff = str(jo.get("time_interval_onoff"));
        if (jo.get("time_interval_list") instanceof JSONArray) {
            for (Object o : (JSONArray) jo.get("time_interval_list")) {
                if (!(o instanceof JSONObject)) continue;
                JSONObject t = (JSONObject) o;
                bean.time_interval_list.add(new Custom_time_interval(str(t.get("starthour")), str(t.get("startmin")),
                        str(t.get("endhour")), str(t.get("endmin")), str(t.get("days")), str(t.get("onoff")),
                        str(t.get("timeStampId"))));
            }
        }
        return bean;
    }

    public static ArrayList<WatchAppBean> toWatchAppList(JSONArray array) {
        ArrayList<WatchAppBean> list = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                if (o instanceof JSONObject) list.add(toWatchAppBean((JSONObject) o));
            }
        }
        return list;
    }

    /** The apps of the list that use much power (power_onoff 1). */
    public static ArrayList<WatchAppBean> toHighPowerWatchAppList(JSONArray array) {
        ArrayList<WatchAppBean> list = new ArrayList<>();
        for (WatchAppBean bean : toWatchAppList(array)) {
            if (bean.power_onoff == 1) list.add(bean);
        }
        return list;
    }

    public static AppDetail toAppDeatilBean(JSONObject jo) {
        AppDetail d = new AppDetail();
        if (jo == null) return d;
        d.name = str(jo.get("name"));
        d.description = str(jo.get("description"));
        d.function = str(jo.get("function"));
        d.version = str(jo.get("version"));
        if (jo.get("page") instanceof JSONArray) {
            JSONArray page = (JSONArray) jo.get("page");
            d.page = new String[page.size()];
            for (int i = 0; i < page.size(); i++) d.page[i] = str(page.get(i));
        }
        d.comment_score = str(jo.get("comment_score"));
        d.comments = num(jo.get("comments"));
        d.comment_flag = num(jo.get("comment_flag"));
        d.user_comment_score = str(jo.get("user_comment_score"));
        d.user_comment_content = str(jo.get("user_comment_content"));
        return d;
    }

    /** Index into app_icons of the icon of an app without a picture. */
    public static int getResIdByPackage(String packageName) {
        return 0;
    }

    /**
     * Takes the watch's installed state into the store list: an app of the list that the watch
     * has gets installed (3), or update (2) when the watch's version code is older.
     */
    public static void updateWatchAppList(ArrayList<WatchAppBean> list, List installed) {
        if (list == null || installed == null) return;
        for (WatchAppBean bean : list) {
            for (Object o : installed) {
                if (!(o instanceof WatchAppBean)) continue;
                WatchAppBean watchApp = (WatchAppBean) o;
                if (bean.app_id != null && bean.app_id.equals(watchApp.app_id)) {
                    bean.status = watchApp.version_code < bean.version_code ? 2 : 3;
                    bean.hidden = watchApp.hidden;
                }
            }
        }
    }
}
