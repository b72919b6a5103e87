/*
 * Builds a new Retrofit client on each call, using the AppDirectory base URL with a trailing slash
 * and Gson conversion, and returns its ApiService.
 */
package com.welderex.wear;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiServiceFactory {
    public static ApiService createApiService() {
        return new Retrofit.Builder().baseUrl(AppDirectory.getInstance().getBaseUrl() + "/").addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
