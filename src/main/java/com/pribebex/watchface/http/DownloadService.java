/*
 * Fetches a file from an absolute URL, streaming the body instead of buffering it in memory.
 */
package com.pribebex.watchface.http;

import com.welderex.wear.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
