package com.evdevan.xun.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.evdevan.xun.BralalorApp;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Data use (flow) statistics of the watch's apps. */
public class FlowStatUtil {

    /**
     * Adds to list one row per app of the reply array (items {"k": package, "v": bytes used}, as the
     * usage-time reply): a Map with the app's "name" and "icon" from the app store table and its
     * data use as "desc", the form AppUsageAdapter shows.
     */
    public static void parseJsonDataToUserInfo(Context context, BralalorApp app, JSONArray array, List list) {
        for (Object o : array) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) o;
            String packName = (String) item.get("k");
            Object used = item.get("v");
            long bytes = used instanceof Number ? ((Number) used).longValue() : 0L;
            Map<String, Object> row = new HashMap<>();
            row.put("name", AppStoreUtils.getInstance(context).getPackNameFromList(app, packName, null));
            row.put("icon", AppStoreUtils.getInstance(context).getIconUrlFromList(app, packName, null));
            row.put("desc", Formatter.formatFileSize(context, bytes));
            list.add(row);
        }
    }
}
