/*
 * Lazily created singleton that calls the gallery open API for the user in MiCloudConfig.userId.
 * Each request method builds its URL from a base address, which the system property
 * bralalor.gallery.url can override, hands the parameters to a_2.g, parses the reply into a
 * JSONObject and runs ResponseChecker.check on it before returning it. getAlbums and getImageList
 * wrap those requests, map the "data" part to beans with Gson, and return null on any exception.
 * getAlbumIdByName picks an id out of a getAlbums result. Uploads go through GalleryUploader.
 */
package com.evdevan.xun.netdisk.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.UploadCallback;
import com.welderex.wear.GalleryUploader;
import com.welderex.wear.ResponseChecker;
import com.welderex.wear.MiCloudConfig;
import com.welderex.wear.GalleryDownloadRequest;
import com.xiaomi.micloudsdk.request.utils.a_2;
import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;
import com.evdevan.xun.netdisk.xiaomi.bean.ImageData;
import com.evdevan.xun.netdisk.xiaomi.bean.MiAlbum;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryManager {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static GalleryManager instance;

    /**
     * Comes from the first getInstance call and is kept for the singleton's life; contexts passed
     * on later calls are ignored.
     */
    private Context context;

    private GalleryManager(Context context) {
        this.context = context;
    }

    public static GalleryManager getInstance(Context context) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from both creating one.
        if (instance == null) {
            synchronized (GalleryManager.class) {
                if (instance == null) {
                    instance = new GalleryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 同步图片到小米相册
     */
    public void uploadFile(File file, String albumId, UploadCallback callback) throws AuthenticationException, RetriableException, UnretriableException, InterruptedException {
        // A new uploader is built on each call, bound to this albumId through its
        // GalleryDownloadRequest.
        GalleryUploader filesRequest = new GalleryUploader(context, new GalleryDownloadRequest(context, albumId));
        filesRequest.upload(null, file, callback);
    }

    public ArrayList getAlbums() {
        try {
            // Requests from sync id 0 with a limit of 100, so at most one page is read and no
            // further pages are fetched here.
            JSONObject result = requestAlbumList(0, 100);
            // A reply without data.albums throws a JSONException, which the catch below turns into
            // null.
            JSONArray albumArray = result.getJSONObject("data").getJSONArray("albums");
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type, so Gson builds MiAlbum
            // objects rather than generic maps.
            Type type = new TypeToken<List<MiAlbum>>() {
            }.getType();
            return gson.fromJson(albumArray.toString(), type);

        } catch (Exception e) {
            e.printStackTrace();
            // Null covers network, check and parse failures alike, so callers must null-check
            // before passing the result on, for example to getAlbumIdByName.
            return null;
        }
    }

    /**
     * 获取相册列表
     */
    public JSONObject requestAlbumList(long syncId, int limit) throws RetriableException, UnretriableException, JSONException {
        // The %s takes the user id, so a user id of "123" gives base +
        // "/mic/open/pdc/gallery/123/full/album".
        String url = String.format(System.getProperty("bralalor.gallery.url", "https://micpdc.openapi.xiaomi.net") + "/mic/open/pdc/gallery/%s/full/album", MiCloudConfig.userId);
        Map<String, String> params = new HashMap();
        params.put("syncId", String.valueOf(syncId));
        params.put("limit", String.valueOf(limit));

        String result = a_2.g(url, params);
        new StringBuilder().append("getAlbumList: ").append(result);

        JSONObject json = new JSONObject(result);
        // A body that is not JSON fails in the constructor above with a JSONException, before the
        // check runs.
        ResponseChecker.check(json);
        return json;
    }

    /**
     * 获取云盘容量
     */
    public JSONObject requestCloudCapacity() throws RetriableException, UnretriableException, JSONException {
        String url = String.format(System.getProperty("bralalor.gallery.url", "https://micpdc.openapi.xiaomi.net") + "/mic/open/pdc/gallery/%s/detail", MiCloudConfig.userId);
        Map<String, String> params = new HashMap();
        // vipLevel is always sent as "true".
        params.put("vipLevel", "true");

        String result = a_2.g(url, params);

        JSONObject json = new JSONObject(result);
        new StringBuilder().append("getCloudCapacity: ").append(result);
        ResponseChecker.check(json);

        return json;
    }

    /**
     * 根据相册Id获取图片列表
     */
    public ImageData getImageList(long albumId, long syncId, String syncExtraInfo) {
        try {
            // Page size is fixed at 30; the caller pages through results by passing back syncId
            // and syncExtraInfo.
            JSONObject result = requestImageList(albumId, syncId, syncExtraInfo, 30);
            JSONObject data = result.getJSONObject("data");
            new StringBuilder().append("getImageList: ").append(data);
            Gson gson = new Gson();
            Type type = new TypeToken<ImageData>() {
            }.getType();
            return gson.fromJson(data.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject requestImageList(long albumId, long syncId, String syncExtraInfo, int limit) throws RetriableException, UnretriableException, JSONException {
        String url = String.format(System.getProperty("bralalor.gallery.url", "https://micpdc.openapi.xiaomi.net") + "/mic/open/pdc/gallery/%s/full", MiCloudConfig.userId);
        Map<String, String> params = new HashMap();
        // The syncId argument is sent under the key syncTag.
        params.put("syncTag", String.valueOf(syncId));
        params.put("albumId", String.valueOf(albumId));
        params.put("limit", String.valueOf(limit));
        // Omitted when null or empty, so a first-page call can pass null.
        if (!TextUtils.isEmpty(syncExtraInfo)) {
            params.put("syncExtraInfo", syncExtraInfo);
        }

        String result = a_2.g(url, params);
        new StringBuilder().append("getImageList: ").append(result);

        JSONObject json = new JSONObject(result);
        ResponseChecker.check(json);
        return json;
    }

    /**
     * Linear scan; with duplicate names the first match wins, and 0L is returned when none match.
     * A null name or list throws a NullPointerException.
     */
    public long getAlbumIdByName(ArrayList<MiAlbum> albums, String name) {
        for (MiAlbum album : albums) {
            if (name.equals(album.getName())) {
                return album.getAlbumId();
            }
        }
        return 0L;
    }
}
