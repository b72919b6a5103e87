package com.evdevan.xun.netdisk.request;

import com.evdevan.xun.netdisk.request.bean.FileListResponse;
import com.evdevan.xun.netdisk.request.bean.FileMetasResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Requests to the Baidu netdisk open API (file list, file metas, downloads). The API host is
 * read from the system property "bralalor.netdisk.url" when set.
 */
public class RetrofitRequest {

    private static final String BASE_URL = System.getProperty("bralalor.netdisk.url", "https://pan.baidu.com/");
    private static final String USER_AGENT = "pan.baidu.com";

    interface NetdiskApi {
        @GET("rest/2.0/xpan/file?method=list&web=1")
        Call<FileListResponse> getFileList(@Query("access_token") String accessToken, @Query("dir") String dir,
                                           @Query("order") String order, @Query("start") int start, @Query("limit") int limit);

        @GET("rest/2.0/xpan/multimedia?method=filemetas")
        Call<FileMetasResponse> getFileMetas(@Query("access_token") String accessToken, @Query("fsids") String fsids,
                                             @Query("dlink") int dlink, @Query("thumb") int thumb);

        @GET
        Call<ResponseBody> download(@Url String url, @Header("User-Agent") String userAgent);
    }

    private static NetdiskApi api;

    private static synchronized NetdiskApi getApi() {
        if (api == null) {
            api = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(NetdiskApi.class);
        }
        return api;
    }

    /** Lists the files of dir, sorted by order, from start on, at most limit of them. */
    public static void getFileList(String accessToken, String dir, String order, int start, int limit, Callback callback) {
        getApi().getFileList(accessToken, dir, order, start, limit).enqueue(callback);
    }

    /** fsids: the file ids as a JSON array string; dlink/thumb 1 to get download and thumbnail links. */
    public static void getFileMetas(String accessToken, String fsids, int dlink, int thumb, Callback callback) {
        getApi().getFileMetas(accessToken, fsids, dlink, thumb).enqueue(callback);
    }

    /** Downloads a file from its dlink; the body is the file's bytes. */
    public static void downloadFile(String dlink, String accessToken, Callback callback) {
        getApi().download(dlink + (dlink.contains("?") ? "&" : "?") + "access_token=" + accessToken, USER_AGENT).enqueue(callback);
    }

    /** Downloads a thumbnail. */
    public static void downloadIcon(String url, Callback callback) {
        getApi().download(url, USER_AGENT).enqueue(callback);
    }
}
