/*
 * Declares Retrofit POST endpoints for the watch app store. Each one sends a JSON RequestBody
 * built by the caller and returns a Call that the caller must execute or enqueue. The paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface. Most calls map the reply onto a bean type through the converter configured on that
 * instance, while getRtosList and queryCloud return the raw ResponseBody for the caller to parse
 * and close.
 */
package com.welderex.wear;

import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppAmwayList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppClassifyList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppDetailBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppListSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppMineList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppReddot;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 应用商城RetrofitAPI请求接口类
 */
public interface WAppStoreApi {
    /**
     * 应用商城轮播图
     * @return WAppBannerList
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/banners")
    Call<WAppBannerList> getBanners(@Body RequestBody requestBody);

    /**
     * Takes the same request and returns the same WAppBannerList type as getBanners, but posts to
     * the cloud/banners/v2 path; callers choose which endpoint they use.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/banners/v2")
    Call<WAppBannerList> getBanners2(@Body RequestBody requestBody);

    /**
     * 应用商城App推荐
     * @return WAppAmwayList
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/sharewall")
    Call<WAppAmwayList> getShareWall(@Body RequestBody requestBody);

    /**
     * 应用商城分类列表
     * @return WAppClassifyList
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/listclassify")
    Call<WAppClassifyList> listClassify(@Body RequestBody requestBody);

    /**
     * 应用商城列表
     * @return WAppListSnapShot
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/list")
    Call<WAppListSnapShot> getAppList(@Body RequestBody requestBody);

    /**
     * 应用商城应用详情
     * @return WAppDetailBean
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/detail")
    Call<WAppDetailBean> getAppDetail(@Body RequestBody requestBody);

    /**
     * 应用商城我的应用列表
     * @return WAppMineList
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/myapplist")
    Call<WAppMineList> getMyAppList(@Body RequestBody requestBody);

    /**
     * 我的应用小红点
     * @return WAppReddot
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/myappreddot")
    Call<WAppReddot> getMyAppRedDot(@Body RequestBody requestBody);

    /**
     * RTOS 更新列表
     * @return ResponseBody
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("app/rtoslist")
    Call<ResponseBody> getRtosList(@Body RequestBody requestBody);

    /**
     * 查询云端
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("cloud/query")
    Call<ResponseBody> queryCloud(@Body RequestBody requestBody);
}
