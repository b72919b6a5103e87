/*
 * Retrofit endpoint declarations for the category and watch-face list API. Paths resolve against
 * the base URL of whichever Retrofit instance creates this interface, and the watch-list path is
 * exposed twice, once as a Call for enqueueing and once as an Observable.
 */
package com.pribebex.watchface.http;

import com.welderex.wear.Observable;
import com.pribebex.watchface.request.ThemeListBody;
import com.pribebex.watchface.response.Category;
import com.pribebex.watchface.response.CommonResponse;
import com.pribebex.watchface.response.ThemeList;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DialService {
    String TEST_URL = "s";
    String GET_CATEGORY_LIST = "getCategoryList";
    String GET_WATCH_LIST = "getWatchList";

    @GET(TEST_URL)
    Call<String> test();

    @POST(GET_CATEGORY_LIST)
    Call<CommonResponse<List<Category>>> getCategoryList();

    /**
     * Same path and body as getWatchList below, but the result is wrapped in an Observable instead
     * of a Call.
     */
    @POST(GET_WATCH_LIST)
    Observable<CommonResponse<ThemeList>> getPayWatchList(@Body ThemeListBody uidQueryBody);


    @POST(GET_WATCH_LIST)
    Call<CommonResponse<ThemeList>> getWatchList(@Body ThemeListBody uidQueryBody);
}
