/**
 * Stand-in for the Ximalaya open SDK's CommonRequest (not served by any registry). Every request goes to the
 * Ximalaya open platform, which is not reachable here: each callback is answered on the main thread with
 * onError(NETWORK_ERROR, ...). Requests made before init() fail the same way with NOT_INITIALIZED.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.coldboot.GenreList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.util.Map;

public final class CommonRequest {
    public static final int NETWORK_ERROR = 604;
    public static final int NOT_INITIALIZED = 1001;
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Context context;
    private String appSecret;
    private int defaultPageSize = 20;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appSecret = appSecret;
    }

    public void setDefaultPagesize(int size) {
        this.defaultPageSize = size;
    }

    private static <T> void request(final IDataCallBack<T> callback) {
        final boolean ready = INSTANCE.context != null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (ready) {
                        callback.onError(NETWORK_ERROR, "Ximalaya open platform not reachable");
                    } else {
                        callback.onError(NOT_INITIALIZED, "CommonRequest.init was not called");
                    }
                }
            }
        });
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        request(callback);
    }

    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        request(callback);
    }

    public static void getCategoryRecommendAlbums(Map<String, String> params,
                                                  IDataCallBack<CategoryRecommendAlbumsList> callback) {
        request(callback);
    }

    public static void getColdbootGenres(Map<String, String> params, IDataCallBack<GenreList> callback) {
        request(callback);
    }

    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callback) {
        request(callback);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        request(callback);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        request(callback);
    }

    public static void getSuggestWord(Map<String, String> params, IDataCallBack<SuggestWords> callback) {
        request(callback);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        request(callback);
    }
}
