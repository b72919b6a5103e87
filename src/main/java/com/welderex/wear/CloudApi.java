package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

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
import com.evdevan.xun.utils.AESUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the (encrypted) request bodies of CloudApiClient through the Retrofit interface CloudApiService,
 * against the cloud base URL of ServerConfig.getBaseUrl(); callbacks come on the main thread.
 */
public class CloudApi {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static CloudApiService api() {
        String baseUrl = ServerConfig.getInstance().getBaseUrl();
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(CLIENT)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CloudApiService.class);
    }

    private static RequestBody body(String info) {
        return RequestBody.create(JSON, info);
    }

    public static void upTaskDetail(String info, Callback<CommonResponseInfo> callback) {
        api().uploadTask(body(info)).enqueue(callback);
    }

    public static void upTaskState(String info, Callback<CommonResponseInfo> callback) {
        api().setTask(body(info)).enqueue(callback);
    }

    public static void getCloudTaskList(String info, Callback<TaskListInfo> callback) {
        api().getCloudTasks(body(info)).enqueue(callback);
    }

    public static void getMyTaskList(String info, Callback<TaskListInfo> callback) {
        api().getTaskList(body(info)).enqueue(callback);
    }

    public static void getCloudTaskRank(String info, Callback<CloudTaskRankInfo> callback) {
        api().getCloudRank(body(info)).enqueue(callback);
    }

    public static void getHeadImage(String info, Callback<HeadImageResponseInfo> callback) {
        api().getHeadImageInfo(body(info)).enqueue(callback);
    }

    public static void getHealthSnapV2(String info, Callback<ResponseBody> callback) {
        api().getHealthSnapV2(body(info)).enqueue(callback);
    }

    public static void getPetInfo(String info, Callback<PetInfo> callback) {
        api().getPetInfo(body(info)).enqueue(callback);
    }

    public static void getRectifyLocation(String info, Callback<ResponseBody> callback) {
        api().correctLocation(body(info)).enqueue(callback);
    }

    public static void getTaskDetail(String info, Callback<TaskDetailInfo> callback) {
        api().getTaskDetail(body(info)).enqueue(callback);
    }

    public static void getTaskStatCloud(String info, Callback<BehaviorStatInfo> callback) {
        api().getBehaviorStats(body(info)).enqueue(callback);
    }

    /** The weather request is the json encrypted with the key, followed by the sid, like the others. */
    public static void getWeatherInfo(String sid, String key, String json, Callback<WeatherStateInfo> callback) {
        String info = Base64.encodeToString(AESUtil.encryptAESCBC(json, key, key), Base64.NO_WRAP) + sid;
        api().getWeather(info).enqueue(callback);
    }

    public static void getPrivacyState(String info, Callback<BaseRcResponse> callback) {
        api().getPrivacyState(body(info)).enqueue(callback);
    }

    public static void getPrivacyUpdate(String info, Callback<PrivacyUpdateV2Info> callback) {
        api().updatePrivacy(body(info)).enqueue(callback);
    }

    /** Reports the app version (package name) and gets the privacy version it should show. */
    public static void getRawBody(String info, Callback<ResponseBody> callback) {
        api().getAppPrivacyVersion(body(info)).enqueue(callback);
    }

    public static void getAllPrivacys(String info, Callback<AllPrivacysInfo> callback) {
        api().getPrivacies(body(info)).enqueue(callback);
    }

    public static void getPushManageState(String info, Callback<BaseRcResponse> callback) {
        api().getPush(body(info)).enqueue(callback);
    }

    public static void setPushManageState(String info, Callback<BaseRcResponse> callback) {
        api().setPush(body(info)).enqueue(callback);
    }

    /** Homework message count of the watch (AllMessageFragment). */
    public static void getRcBody(String info, Callback<ResponseBody> callback) {
        api().getWorkMsgCount(body(info)).enqueue(callback);
    }

    /** Show state of the dial shop (SettingFragment); the body is not encrypted as a whole. */
    public static void getPlainBody(String info, Callback<ResponseBody> callback) {
        api().postAppShow(body(info)).enqueue(callback);
    }

    public static void getXiaoPengBindState(String info, Callback<ResponseBody> callback) {
        api().getXiaopengAuthInfo(body(info)).enqueue(callback);
    }

    public static void setXiaoPengBindInfo(String info, Callback<ResponseBody> callback) {
        api().bindXiaopengAuth(body(info)).enqueue(callback);
    }

    public static void setXiaoPengUnBindInfo(String info, Callback<ResponseBody> callback) {
        api().unbindXiaopengAuth(body(info)).enqueue(callback);
    }

    public static void getXunScoreCheckUrl(String info, Callback<ResponseBody> callback) {
        api().checkUrl(body(info)).enqueue(callback);
    }

    public static void getXunScoreRollInfo(String info, Callback<XunScoreRollInfo> callback) {
        api().getScoreRoll(body(info)).enqueue(callback);
    }
}
