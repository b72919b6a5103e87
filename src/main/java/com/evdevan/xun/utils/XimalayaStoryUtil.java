package com.evdevan.xun.utils;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.List;

/**
 * The audio stories on a watch: the downloads it has (WatchDownloadBean, whose data JSON names
 * the story's track_id) and the story ids kept on the phone per watch (eid + "ximalaya_downloads").
 */
public class XimalayaStoryUtil {

    private static String trackId(WatchDownloadBean bean) {
        Object data = bean.getData() == null ? null : JSONValue.parse(bean.getData());
        if (data instanceof JSONObject && ((JSONObject) data).get("track_id") != null) {
            return String.valueOf(((JSONObject) data).get("track_id"));
        }
        return null;
    }

    /** The download of the watch that holds the track, or null. */
    public static WatchDownloadBean isDownload(Track track, List downloads) {
        if (track == null || downloads == null) return null;
        String id = String.valueOf(track.getDataId());
        for (Object o : downloads) {
            if (o instanceof WatchDownloadBean && id.equals(trackId((WatchDownloadBean) o))) {
                return (WatchDownloadBean) o;
            }
        }
        return null;
    }

    /** Bytes the watch's downloads take. */
    public static int getTrackTotalSize(List downloads) {
        int total = 0;
        if (downloads != null) {
            for (Object o : downloads) {
                if (o instanceof WatchDownloadBean) total += ((WatchDownloadBean) o).getSize();
            }
        }
        return total;
    }

    private static JSONArray kept(BralalorApp app, String eid) {
        Object o = JSONValue.parse(app.getStringValue(eid + "ximalaya_downloads", "[]"));
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    /** Keeps that the story was sent to the watch (the watch deletes stories itself in this mode). */
    public static void saveDownloadDataToLocal(BralalorApp app, String eid, String trackId) {
        JSONArray ids = kept(app, eid);
        if (!ids.contains(trackId)) {
            ids.add(trackId);
            app.setValue(eid + "ximalaya_downloads", ids.toJSONString());
        }
    }

    /** Whether the story was sent to the watch before. */
    public static boolean isHaveRepeatDownload(BralalorApp app, String eid, String trackId) {
        return kept(app, eid).contains(trackId);
    }

    /** Whether the watch plays m4a stories (its configuration's m4a switch). */
    public static boolean isSupportM4a(BralalorApp app, WatchData watch) {
        if (watch == null) return false;
        return app.getConfigFormDeviceType(watch.getDeviceType(), watch.getVerCur(), watch.getMachSn()).isSwitch_M4a();
    }

    /**
     * Fills list with the tracks of the online music reply {"cursong": "n" (1-based), "list":
     * [{"name", "playurl", "coverurl"}]} as the player's maps (online_media_name / _playurl /
     * _coverurl) and gives the current song ("1" when the reply names none).
     */
    public static String convertJsonToTrackList(String json, List list) {
        Object parsed = JSONValue.parse(json);
        if (!(parsed instanceof JSONObject)) return "1";
        JSONObject data = (JSONObject) parsed;
        if (data.get("list") instanceof JSONArray) {
            list.clear();
            for (Object o : (JSONArray) data.get("list")) {
                if (!(o instanceof JSONObject)) continue;
                JSONObject track = (JSONObject) o;
                java.util.Map<String, Object> item = new java.util.HashMap<>();
                item.put("online_media_name", track.get("name"));
                item.put("online_media_playurl", track.get("playurl"));
                item.put("online_media_coverurl", track.get("coverurl"));
                list.add(item);
            }
        }
        Object cur = data.get("cursong");
        return cur == null ? "1" : String.valueOf(cur);
    }
}
