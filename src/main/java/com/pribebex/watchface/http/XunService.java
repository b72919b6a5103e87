/*
 * Retrofit endpoint declarations for listing watch faces and for sending data to a watch. Paths
 * resolve against the base URL of whichever Retrofit instance creates this interface.
 */
package com.pribebex.watchface.http;

import com.welderex.wear.Observable;
import com.pribebex.watchface.request.ThemeListBody;
import com.pribebex.watchface.response.BaseResponse;
import com.pribebex.watchface.response.CommonResponse;
import com.pribebex.watchface.response.ThemeList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface XunService {
    String TEST_URL = "s";
    String GET_WATCH_LIST = "getWatchList";
    String SEND_2WATCH = "send2watch";

    @GET(TEST_URL)
    Call<String> test();

    @POST(GET_WATCH_LIST)
    Observable<CommonResponse<ThemeList>> getPayWatchList(@Body ThemeListBody uidQueryBody);


    @POST(GET_WATCH_LIST)
    Call<CommonResponse<ThemeList>> getWatchList(@Body ThemeListBody uidQueryBody);


    /**
     * Takes a raw OkHttp RequestBody, so the caller supplies both the content and its media type;
     * the reply is parsed as BaseResponse.
     */
    @POST(SEND_2WATCH)
    Observable<BaseResponse> send2watch(@Body RequestBody uidQueryBody);
}
