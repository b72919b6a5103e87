/*
 * Declares the Retrofit endpoints of the cloud HTTP API. Each method maps a relative POST path,
 * resolved against the base URL of the Retrofit instance that creates the interface, to a Call
 * that does nothing until the caller executes or enqueues it. Every method except getWeather sends
 * a prebuilt okhttp RequestBody with a JSON content-type header. Each gets back either a typed
 * bean decoded by the registered converter, or a raw ResponseBody that the caller must read and
 * close itself.
 */
package com.welderex.wear;

import com.evdevan.xun.beans.WeatherStateInfo;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.HeadImageResponseInfo;
import com.evdevan.xun.networkv2.beans.PetInfo;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.evdevan.xun.networkv2.beans.XunScoreRollInfo;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit 接口
 */
public interface CloudApiService {
    /**
     * Returns the raw ResponseBody rather than a bean, so parsing the result is left to the
     * caller; unbindXiaopengAuth and getXiaopengAuthInfo below work the same way.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("xiaopeng/bindAuth")
    Call<ResponseBody> bindXiaopengAuth(@Body RequestBody requestBody);

    /**
     * Shares TaskListInfo with getCloudTasks, so both responses decode into the same bean even
     * though the paths differ.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("tasklist")
    Call<TaskListInfo> getTaskList(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("cloudRank")
    Call<CloudTaskRankInfo> getCloudRank(@Body RequestBody requestBody);

    /**
     * getPrivacyState, setPush and getPush all decode into the same generic BaseRcResponse type.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("tml/privacystate")
    Call<BaseRcResponse> getPrivacyState(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("dvsinfo")
    Call<HeadImageResponseInfo> getHeadImageInfo(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("statis")
    Call<BehaviorStatInfo> getBehaviorStats(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("xiaopeng/unbindAuth")
    Call<ResponseBody> unbindXiaopengAuth(@Body RequestBody requestBody);

    /**
     * uploadTask and setTask both decode into CommonResponseInfo.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("taskUpload")
    Call<CommonResponseInfo> uploadTask(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("getprivacys")
    Call<AllPrivacysInfo> getPrivacies(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("push/set")
    Call<BaseRcResponse> setPush(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("taskInfo")
    Call<TaskDetailInfo> getTaskDetail(@Body RequestBody requestBody);

    /**
     * The only method without the JSON Content-Type header and with a String body, so how the
     * string is written and labelled depends on the converter registered with Retrofit.
     */
    @POST("weather")
    Call<WeatherStateInfo> getWeather(@Body String requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("xiaopeng/authInfo")
    Call<ResponseBody> getXiaopengAuthInfo(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("petInfo")
    Call<PetInfo> getPetInfo(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("tml/privacyupdate")
    Call<PrivacyUpdateV2Info> updatePrivacy(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("rollinfo")
    Call<XunScoreRollInfo> getScoreRoll(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("taskSet")
    Call<CommonResponseInfo> setTask(@Body RequestBody requestBody);

    /**
     * A multi-segment path, but still relative, so it is appended to the same base URL as the
     * short paths.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("study-wordsv2/work/app/v1/workMsgCount")
    Call<ResponseBody> getWorkMsgCount(@Body RequestBody requestBody);

    /**
     * postAppShow, correctLocation, checkUrl and getAppPrivacyVersion also hand back raw bodies
     * whose format callers must parse.
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("app/v1/show")
    Call<ResponseBody> postAppShow(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("xx/loccorrect")
    Call<ResponseBody> correctLocation(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("push/get")
    Call<BaseRcResponse> getPush(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("cloudtask")
    Call<TaskListInfo> getCloudTasks(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("checkurl")
    Call<ResponseBody> checkUrl(@Body RequestBody requestBody);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("getappprivacyver")
    Call<ResponseBody> getAppPrivacyVersion(@Body RequestBody requestBody);

    /** Health snapshot of the watch: the request is plain JSON, not encrypted. */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("hcxl/snapshotData")
    Call<ResponseBody> getHealthSnapV2(@Body RequestBody requestBody);
}
