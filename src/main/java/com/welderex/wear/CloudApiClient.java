/*
 * Wraps the cloud HTTP endpoints that the wear app calls, turning each call into one asynchronous
 * request whose outcome reaches a ResponseCallback. Most methods serialise a request bean or take
 * a prepared string, AES-encrypt it with AESUtil using the caller's key, Base64-encode it without
 * line breaks and append the session id, then hand that string to the matching CloudApi method.
 * Retrofit callbacks then pass either the decoded body or a fallback object carrying an error code
 * to callback.onResult. A client is only created through Builder. Its one shared state is
 * testMode, which lets several methods skip the network and return a supplied default.
 */
package com.welderex.wear;

import android.util.Base64;

import com.google.gson.Gson;
import com.evdevan.xun.beans.WeatherStateInfo;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.networkv2.beans.BaseRequestInfo;
import com.evdevan.xun.networkv2.beans.BaseResponseInfo;
import com.evdevan.xun.networkv2.beans.BehaviorStatInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankRequestInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.HeadImageResponseInfo;
import com.evdevan.xun.networkv2.beans.HealthV2SnapInfo;
import com.evdevan.xun.networkv2.beans.PetInfo;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskInfoRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.evdevan.xun.networkv2.beans.UpTaskDetailRequestInfo;
import com.evdevan.xun.networkv2.beans.UpTaskStateRequestInfo;
import com.evdevan.xun.networkv2.beans.XunScoreRollInfo;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;

import net.minidev.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CloudApiClient {

    /**
     * Prefix for log lines. getSimpleName yields the bare class name, and the private constructor
     * means instances are only ever of this class.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * Fixed at construction by the Builder. When true, methods that check it return their cInfo
     * default at once and never touch CloudApi.
     */
    private final boolean testMode;

    /**
     * Fire-and-forget POST of a JSON string. It returns before the request completes and gives the
     * caller no result; success and failure are only logged.
     */
    public static void postJson(String url, String json) {
        // Each call builds its own OkHttpClient, so no connection pool or settings are shared with
        // the Retrofit client behind CloudApi.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue runs the request on OkHttp's dispatcher thread, so both callback methods run off
        // the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("mTragetUrl:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the whole body. A second read of the same body would
                // fail.
                String responseStr = response.body().string();
                LogUtil.e("OnTestHttpsURL:" + url + ":" + responseStr);

            }
        });
    }

    /**
     * Uploads one statistics record. The five fields are put into a JSON object, encrypted with
     * mKey, suffixed with mSid and posted through postJson to the burial-point path under the
     * configured base URL. Nothing is reported back to the caller.
     */
    public void sendStatsInfo(String uploadTime, String appEid, String businessType, String advertiseId, String packageName, String mKey, String mSid) {
        String keyStr = mKey;
        JSONObject object = new JSONObject();
        object.put("appEid", appEid);
        object.put("uploadTime", uploadTime);
        object.put("businessType", businessType);
        object.put("advertiseId", advertiseId);
        object.put("packageName", packageName);

        // mKey is passed for both key arguments of encryptAESCBC, the same convention every
        // encrypting method here follows. The sid is not part of the encrypted text.
        byte[] encrypt = AESUtil.encryptAESCBC(object.toString(), keyStr, keyStr);
        /* 数据处理结果 */
        String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        // Wire format shared by all encrypted calls: Base64 text with the sid appended. For
        // example, Base64 "abc=" and sid "42" give the body "abc=42". NO_WRAP keeps the Base64
        // free of newlines, so the sid directly follows the last Base64 character.
        encryptInfo = encryptInfo + mSid;
        String info = "json info:" + object + "/encrypt info:" + encryptInfo + (":setEvdeVanStatsInfo");
        // The path is appended to ServerConfig's base URL at call time, so a base URL changed at
        // runtime takes effect on the next upload.
        String url = ServerConfig.getInstance().getBaseUrl() + "/burialPoint/sw712/allRequest";
        // The encrypted string, not the JSON object, is the POST body, even though postJson labels
        // it application/json.
        postJson(url, encryptInfo);
    }


    /**
     * Uploads a task detail for a device eid. In test mode the callback gets cInfo synchronously
     * on the calling thread. Otherwise it later gets either the server's CommonResponseInfo or one
     * built with code -1.
     */
    public void upTaskDetailByTaskInfo(TaskDetailInfo taskInfo, String mEid, String mKey, String mSid, ResponseCallback callback, CommonResponseInfo cInfo) {

        // in test mode the given default response is returned without a request
        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // The eid and task detail are wrapped together in one request bean before serialising,
            // so the server receives both inside the encrypted payload.
            UpTaskDetailRequestInfo requestInfo = new UpTaskDetailRequestInfo(mEid, taskInfo);
            String iniCon = JsonUtil.toJson(requestInfo);
            // JsonUtil does the serialising here, while getPetInfo and getWeatherInfo use Gson
            // directly. A change to one serialiser does not affect the other paths.
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            // The sid is appended after Base64 encoding so that it stays readable outside the
            // ciphertext.
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":UpTaskDetailByTaskInfoOnApi");

            // The callback passed to CloudApi maps every outcome to exactly one onResult call, so
            // the caller can rely on hearing back once per request.
            CloudApi.upTaskDetail(encryptInfo, new retrofit2.Callback<CommonResponseInfo>() {
                @Override
                public void onResponse(retrofit2.Call<CommonResponseInfo> call, retrofit2.Response<CommonResponseInfo> response) {

                    // Retrofit returns a null body for non-2xx responses and for empty bodies.
                    // This branch turns those into the same -1 code used for transport failures.
                    if (response.body() == null) {
                        CommonResponseInfo errInfo = new CommonResponseInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                // Network errors, timeouts and conversion failures arrive here. They are logged
                // with the tag and reported as code -1.
                @Override
                public void onFailure(retrofit2.Call<CommonResponseInfo> call, Throwable throwable) {
                    LogUtil.e(tag + ":" + throwable.getMessage());
                    CommonResponseInfo errInfo = new CommonResponseInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Reports a new state for one task. It follows the same encrypt-and-send flow as
     * upTaskDetailByTaskInfo, and taskState is sent as the given int without checks.
     */
    public void upTaskState(String mEid, String mKey, String mSid, String taskId, int taskState, ResponseCallback callback, CommonResponseInfo cInfo) {
        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // The request bean carries eid, taskId and state. A null taskId is passed through to
            // serialisation unchecked.
            UpTaskStateRequestInfo requestInfo = new UpTaskStateRequestInfo(mEid, taskId, taskState);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + ("UpTaskStatInfoOnApi");
            // Both null-body and failure paths give CommonResponseInfo(-1), so callers cannot tell
            // an HTTP error from a network error by the code alone.
            CloudApi.upTaskState(encryptInfo, new retrofit2.Callback<CommonResponseInfo>() {
                @Override
                public void onResponse(retrofit2.Call<CommonResponseInfo> call, retrofit2.Response<CommonResponseInfo> response) {

                    // A non-2xx reply has a null body here and is reported like a failure.
                    if (response.body() == null) {
                        CommonResponseInfo errInfo = new CommonResponseInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                // Unlike upTaskDetailByTaskInfo, this failure path does not log the throwable.
                @Override
                public void onFailure(retrofit2.Call<CommonResponseInfo> call, Throwable throwable) {
                    CommonResponseInfo errInfo = new CommonResponseInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches the cloud task list for an eid. Only the eid goes into the request. The result is
     * the server's TaskListInfo, TaskListInfo(-1) on any error, or cInfo in test mode.
     */
    public void getCloudTaskListInfo(String mEid, String mKey, String mSid, ResponseCallback callback, TaskListInfo cInfo) {

        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // BaseRequestInfo carries only the eid. getHeadImageInfo, getMyTaskListInfo,
            // getTaskStatCloudInfo, getPetInfo and getWeatherInfo build the same bean and differ
            // only in endpoint and result type.
            BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getCloudTaskListInfoOnApi");
            // The endpoint differs from getMyTaskListInfo even though the request and result types
            // are the same. Pick the method by endpoint, not by type.
            CloudApi.getCloudTaskList(encryptInfo, new retrofit2.Callback<TaskListInfo>() {
                @Override
                public void onResponse(retrofit2.Call<TaskListInfo> call, retrofit2.Response<TaskListInfo> response) {

                    // The error object reuses the result type, so callers check its code instead
                    // of handling a separate error type.
                    if (response.body() == null) {
                        TaskListInfo errInfo = new TaskListInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<TaskListInfo> call, Throwable throwable) {
                    TaskListInfo errInfo = new TaskListInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches the ranking for one task. The request pairs eid with taskId, and every outcome
     * reaches the callback as a CloudTaskRankInfo.
     */
    public void getCloudTaskRankInfo(String mEid, String mKey, String mSid, String taskId, ResponseCallback callback, CloudTaskRankInfo cInfo) {

        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // taskId is what sets this request apart from the eid-only requests. It must match an
            // id the server knows, or the server's reply decides what comes back.
            CloudTaskRankRequestInfo requestInfo = new CloudTaskRankRequestInfo(mEid, taskId);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getCloudTaskRankInfoOnApi");
            // Errors on either path become CloudTaskRankInfo(-1), the same code as the other
            // bean-typed calls.
            CloudApi.getCloudTaskRank(encryptInfo, new retrofit2.Callback<CloudTaskRankInfo>() {
                @Override
                public void onResponse(retrofit2.Call<CloudTaskRankInfo> call, retrofit2.Response<CloudTaskRankInfo> response) {

                    if (response.body() == null) {
                        CloudTaskRankInfo errInfo = new CloudTaskRankInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<CloudTaskRankInfo> call, Throwable throwable) {
                    CloudTaskRankInfo errInfo = new CloudTaskRankInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches head image information for an eid. The flow matches getCloudTaskListInfo, with
     * HeadImageResponseInfo(-1) as the fallback.
     */
    public void getHeadImageInfo(String mEid, String mKey, String mSid, ResponseCallback callback, HeadImageResponseInfo cInfo) {

        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // An eid-only request. The image data or reference comes entirely from the server's
            // reply.
            BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getHeadImageInfoOnApi");

            CloudApi.getHeadImage(encryptInfo, new retrofit2.Callback<HeadImageResponseInfo>() {
                @Override
                public void onResponse(retrofit2.Call<HeadImageResponseInfo> call, retrofit2.Response<HeadImageResponseInfo> response) {

                    if (response.body() == null) {
                        HeadImageResponseInfo errInfo = new HeadImageResponseInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<HeadImageResponseInfo> call, Throwable throwable) {
                    HeadImageResponseInfo errInfo = new HeadImageResponseInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }


    /**
     * Fetches a health snapshot and gives the callback a JSON string, not a bean. In test mode
     * cInfo is handed back as is. On the network path the callback gets either the raw response
     * text or the Gson form of HealthV2SnapInfo(-99), so callers always parse a string.
     */
    public void getHealthSnapInfoV2ByCloud(String mEid, String mAppId, String mKey, String mSid, ResponseCallback callback, String cInfo) {

        if (testMode) {
            callback.onResult(cInfo);
        } else {
            // The request is a JSON object holding sid, eid and the app eid. Unlike the other
            // calls, the sid travels inside the JSON.
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("sid",mSid);
            requestInfo.put("eid",mEid);
            requestInfo.put("appEid",mAppId);
            // encryptInfo is built here with the usual key and sid suffix, but the call below
            // passes requestInfo.toString().
            byte[] encrypt = AESUtil.encryptAESCBC(requestInfo.toString(), mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + requestInfo + "/encrypt info:" + encryptInfo + (":getHealthSnapInfoV2ByCloud");
            // the request is sent as plain JSON, not the encrypted form
            CloudApi.getHealthSnapV2(requestInfo.toString(), new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    ResponseBody netDataBody = null;
                    // A null body (a non-2xx reply or empty content) is turned into the serialised
                    // -99 object, not null, so the callback always gets a string.
                    if (response.body() == null) {
                        HealthV2SnapInfo errInfo = new HealthV2SnapInfo(-99);
                        callback.onResult(new Gson().toJson(errInfo, HealthV2SnapInfo.class));
                    } else {
                        // string() can throw while reading the stream. The catch sends the same
                        // -99 JSON so that a read failure looks like any other failure.
                        try {
                            netDataBody = response.body();
                            callback.onResult(netDataBody.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HealthV2SnapInfo errInfo = new HealthV2SnapInfo(-99);
                            callback.onResult(new Gson().toJson(errInfo, HealthV2SnapInfo.class));
                        }
                    }
                }

                // Transport failures are reported with the same -99 JSON string as a null body, so
                // callers cannot tell them apart by the code alone.
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    HealthV2SnapInfo errInfo = new HealthV2SnapInfo(-99);
                    callback.onResult(new Gson().toJson(errInfo, HealthV2SnapInfo.class));
                }
            });
        }
    }

    /**
     * Fetches the task list belonging to this eid. It has the same shape as getCloudTaskListInfo
     * but calls getMyTaskList, and it logs the whole decoded reply and any failure message.
     */
    public void getMyTaskListInfo(String mEid, String mKey, String mSid, ResponseCallback callback, TaskListInfo cInfo) {

        if (testMode) {
            callback.onResult(cInfo);
        } else {
            BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getMyTaskListInfoOnApi");
            CloudApi.getMyTaskList(encryptInfo, new retrofit2.Callback<TaskListInfo>() {
                @Override
                public void onResponse(retrofit2.Call<TaskListInfo> call, retrofit2.Response<TaskListInfo> response) {

                    if (response.body() == null) {
                        TaskListInfo errInfo = new TaskListInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        // The decoded body is turned back into JSON just for the log line. This is
                        // a second serialisation of the whole reply on every success.
                        LogUtil.e(tag + ":" + new Gson().toJson(response.body()));
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<TaskListInfo> call, Throwable throwable) {
                    LogUtil.e(tag + ":" + throwable.getMessage());
                    TaskListInfo errInfo = new TaskListInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches pet information. testMode is not consulted here, so the request goes out even on a
     * test client, and cInfo does not affect the result.
     */
    public void getPetInfo(String mEid, String mKey, String mSid, ResponseCallback callback, BaseResponseInfo cInfo) {
        BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
        // Gson serialises the bean here rather than JsonUtil. Both feed the same encryption step.
        String iniCon = new Gson().toJson(requestInfo);
        LogUtil.e(tag + ":getPetInfoOnApi:" + iniCon);
        // Encryption, Base64 and the sid suffix are combined in one expression. The result is the
        // same wire format as the multi-line versions.
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(iniCon, mKey, mKey), Base64.NO_WRAP) + mSid;
        CloudApi.getPetInfo(encryptInfo, new retrofit2.Callback<PetInfo>() {
            @Override
            public void onResponse(retrofit2.Call<PetInfo> call, retrofit2.Response<PetInfo> response) {
                // errInfo is only set when the body is null. A non-null body is passed on directly
                // as a PetInfo.
                PetInfo errInfo = null;
                if (response.body() == null) {
                    errInfo = new PetInfo(-1);
                    callback.onResult(errInfo);
                } else {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PetInfo> call, Throwable throwable) {
                PetInfo errInfo = new PetInfo(-1);
                callback.onResult(errInfo);
            }
        });
    }

    /**
     * Sends a caller-prepared string after encryption and gives back the raw ResponseBody. The
     * callback receives an unread body and must read it and close it. cInfo does not affect the
     * result.
     */
    public void getRectifyLocation(String info, String mKey, String mSid, ResponseCallback callback, ResponseBody cInfo) {
        LogUtil.e(tag + ":getRectifyLocationOnApi");
        byte[] encrypt = AESUtil.encryptAESCBC(info, mKey, mKey);
        /* 数据处理结果 */
        String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        encryptInfo = encryptInfo + mSid;
        CloudApi.getRectifyLocation(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // When the body is null, for example on a non-2xx status, the callback is not
                // invoked, so callers that wait for a result wait indefinitely in that case.
                if (response.body() != null) {
                    callback.onResult(response.body());
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                // A failure produces a synthetic text body holding {"RC":-1}, so callers can parse
                // failures the same way as a JSON body with an RC field.
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-1}");
                callback.onResult(res);
            }
        });
    }


    /**
     * Fetches one task's detail by eid and taskId. In test mode the callback gets
     * TaskDetailInfo(-1) at once, since no default parameter exists, so test callers see the error
     * code, not data.
     */
    public void getTaskDetailInfo(String mEid, String taskId, String mKey, String mSid, ResponseCallback callback) {

        if (testMode) {
            // Test mode reports the same -1 object that a real failure produces below.
            callback.onResult(new TaskDetailInfo(-1));
        } else {
            TaskInfoRequestInfo requestInfo = new TaskInfoRequestInfo(mEid, taskId);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            // The log text is built with the task-list label even though this is the detail
            // request.
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getCloudTaskListInfoOnApi");
            CloudApi.getTaskDetail(encryptInfo, new retrofit2.Callback<TaskDetailInfo>() {
                @Override
                public void onResponse(retrofit2.Call<TaskDetailInfo> call, retrofit2.Response<TaskDetailInfo> response) {

                    if (response.body() == null) {
                        TaskDetailInfo errInfo = new TaskDetailInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<TaskDetailInfo> call, Throwable throwable) {
                    TaskDetailInfo errInfo = new TaskDetailInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches behaviour statistics for an eid. In test mode cInfo is returned. Otherwise the
     * result is the server's BehaviorStatInfo or BehaviorStatInfo(-1).
     */
    public void getTaskStatCloudInfo(String mEid, String mKey, String mSid, ResponseCallback callback, BehaviorStatInfo cInfo) {
        if (testMode) {
            callback.onResult(cInfo);
        } else {
            BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
            String iniCon = JsonUtil.toJson(requestInfo);
            byte[] encrypt = AESUtil.encryptAESCBC(iniCon, mKey, mKey);
            /* 数据处理结果 */
            String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            encryptInfo = encryptInfo + mSid;
            String info = "json info:" + JsonUtil.toJson(requestInfo) + "/encrypt info:" + encryptInfo + (":getTaskStatCloudInfoOnApi");
            CloudApi.getTaskStatCloud(encryptInfo, new retrofit2.Callback<BehaviorStatInfo>() {
                @Override
                public void onResponse(retrofit2.Call<BehaviorStatInfo> call, retrofit2.Response<BehaviorStatInfo> response) {

                    if (response.body() == null) {
                        BehaviorStatInfo errInfo = new BehaviorStatInfo(-1);
                        callback.onResult(errInfo);
                    } else {
                        callback.onResult(response.body());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BehaviorStatInfo> call, Throwable throwable) {
                    BehaviorStatInfo errInfo = new BehaviorStatInfo(-1);
                    callback.onResult(errInfo);
                }
            });
        }
    }

    /**
     * Fetches weather state. This is the one call that hands sid, key and plain JSON to CloudApi
     * separately, so any encryption happens inside CloudApi.getWeatherInfo. testMode is not
     * consulted and cInfo does not affect the result.
     */
    public void getWeatherInfo(String mEid, String mKey, String mSid, ResponseCallback callback, BaseResponseInfo cInfo) {
        BaseRequestInfo requestInfo = new BaseRequestInfo(mEid);
        String iniCon = new Gson().toJson(requestInfo);
        LogUtil.e(tag + ":getWeatherInfoOnApi:" + iniCon);
        // The order of arguments (sid, key, JSON) must match CloudApi.getWeatherInfo's parameters,
        // since all three are Strings and a swap would not fail to compile.
        CloudApi.getWeatherInfo(mSid, mKey, iniCon, new retrofit2.Callback<WeatherStateInfo>() {
            @Override
            public void onResponse(retrofit2.Call<WeatherStateInfo> call, retrofit2.Response<WeatherStateInfo> response) {
                WeatherStateInfo res;
                // A null body makes setmEid throw a NullPointerException, which the catch turns
                // into WeatherStateInfo(-1). This try block is the null-body check for this
                // method.
                try {
                    res = response.body();
                    // The result is tagged with the eid that was requested, so a caller handling
                    // replies for several devices can match each reply to its device.
                    res.setmEid(mEid);
                } catch (Exception e) {
                    res = new WeatherStateInfo(-1);
                }
                LogUtil.e("cloudInfoclient:" + res);
                callback.onResult(res);
            }

            @Override
            public void onFailure(retrofit2.Call<WeatherStateInfo> call, Throwable throwable) {
                WeatherStateInfo res = new WeatherStateInfo(-1);
                callback.onResult(res);
            }
        });
    }

    /**
     * Sends prepared content, encrypted, to the privacy-state endpoint and returns a
     * BaseRcResponse. A null body is only logged and the callback is not called. A failure gives
     * BaseRcResponse(-1).
     */
    public void getPrivacyState(String mContent, String mKey, String mSid, ResponseCallback callback) {

        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(mContent, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetPrivacyStateFromCloud:" + mContent + ":" + encryptInfo + ":privacyState");
        CloudApi.getPrivacyState(encryptInfo, new retrofit2.Callback<BaseRcResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRcResponse> call, retrofit2.Response<BaseRcResponse> response) {
                LogUtil.e(tag + ":onGetPrivacyStateFromCloud onResponse :" + response.body());
                // Logging comes first, so a null body is still recorded even though no result is
                // delivered.
                if (response.body() != null) {
                    BaseRcResponse res = response.body();
                    callback.onResult(res);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRcResponse> call, Throwable throwable) {
                LogUtil.e(tag + ":onGetPrivacyStateFromCloud onFailure :" + throwable);
                BaseRcResponse res = new BaseRcResponse(-1);
                callback.onResult(res);
            }
        });
    }

    /**
     * Requests privacy update information. Every outcome reaches the callback: the server's
     * object, or an empty PrivacyUpdateV2Info on a null body or on failure.
     */
    public void getPrivacyUpdate(String mContent, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(mContent, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetPrivacyUpdateFromCloud:" + mContent + ":" + encryptInfo + ":privacyupdate");
        CloudApi.getPrivacyUpdate(encryptInfo, new retrofit2.Callback<PrivacyUpdateV2Info>() {
            @Override
            public void onResponse(retrofit2.Call<PrivacyUpdateV2Info> call, retrofit2.Response<PrivacyUpdateV2Info> response) {
                if (response.body() != null) {
                    LogUtil.e(tag + ":onGetPrivacyUpdateFromCloud onResponse :" + response.body());
                    callback.onResult(response.body());
                } else {
                    // The fallback uses the no-argument constructor, not a -1 code, so callers
                    // must detect an empty object instead of an error code.
                    callback.onResult(new PrivacyUpdateV2Info());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PrivacyUpdateV2Info> call, Throwable throwable) {
                LogUtil.e(tag + ":onGetPrivacyUpdateFromCloud onFailure :" + throwable);
                PrivacyUpdateV2Info res = new PrivacyUpdateV2Info();
                callback.onResult(res);
            }
        });
    }


    /**
     * Forwards info unencrypted to the raw-body endpoint and returns the unread ResponseBody. mKey
     * and mSid are not applied to the request. A null body produces no callback, and a failure
     * produces {"RC":-1}.
     */
    public void getRawBody(String info, String mKey, String mSid, ResponseCallback callback) {
        CloudApi.getRawBody(info, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-1}");
                callback.onResult(res);
            }
        });
    }

    /**
     * Fetches all privacy entries as an AllPrivacysInfo. It is encrypted like the other privacy
     * calls, and on failure the code is -1.
     */
    public void getAllPrivacys(String mContent, String mKey, String mSid, ResponseCallback callback) {

        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(mContent, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetPrivacysFromCloud:" + mContent + ":" + encryptInfo + ":privacyupdate");
        CloudApi.getAllPrivacys(encryptInfo, new retrofit2.Callback<AllPrivacysInfo>() {
            @Override
            public void onResponse(retrofit2.Call<AllPrivacysInfo> call, retrofit2.Response<AllPrivacysInfo> response) {
                LogUtil.e(tag + ":onGetPrivacysFromCloud onResponse :" + response.body());
                // On a null body only the preceding log line runs, and the caller is not called
                // back.
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AllPrivacysInfo> call, Throwable throwable) {
                LogUtil.e(tag + ":onGetPrivacysFromCloud onFailure :" + throwable);
                AllPrivacysInfo res = new AllPrivacysInfo(-1);
                callback.onResult(res);
            }
        });
    }

    /**
     * Reads the push-management state. A successful reply is passed on as a BaseRcResponse, a
     * failure as BaseRcResponse(-1), and a null body gives no callback.
     */
    public void getPushManageState(String mContent, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(mContent, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetPushManageState:" + mContent + ":" + encryptInfo);
        CloudApi.getPushManageState(encryptInfo, new retrofit2.Callback<BaseRcResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRcResponse> call, retrofit2.Response<BaseRcResponse> response) {
                if (response.body() != null) {
                    BaseRcResponse res = response.body();
                    callback.onResult(res);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRcResponse> call, Throwable throwable) {
                LogUtil.e(throwable.toString());
                callback.onResult(new BaseRcResponse(-1));
            }
        });
    }

    /**
     * Sends encrypted info to the RC-body endpoint and returns the unread ResponseBody. Failures
     * are reported with code -10011, not -1, so callers that check for -1 do not match this path.
     */
    public void getRcBody(String info, String mKey, String mSid, ResponseCallback callback) {
        byte[] encrypt = AESUtil.encryptAESCBC(info, mKey, mKey);
        /* 数据处理结果 */
        String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        encryptInfo = encryptInfo + mSid;
        CloudApi.getRcBody(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                // The fallback body is plain-text JSON so that the caller's RC parsing also
                // handles transport failures.
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-10011}");
                callback.onResult(res);
            }
        });
    }


    /**
     * Queries a bind state with encrypted info and returns the raw body. The failure code is -1,
     * and a null body produces no callback.
     */
    public void getXiaoPengBindState(String info, String mKey, String mSid, ResponseCallback callback) {
        byte[] encrypt = AESUtil.encryptAESCBC(info, mKey, mKey);
        /* 数据处理结果 */
        String encryptInfo = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        encryptInfo = encryptInfo + mSid;
        LogUtil.e(tag + ":onGetXiaoPengBindStateInfo:" + info + ":" + encryptInfo);
        CloudApi.getXiaoPengBindState(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-1}");
                callback.onResult(res);
            }
        });
    }


    /**
     * Sends info unencrypted and without a sid to the plain-body endpoint. The caller receives the
     * unread body, or {"RC":-10011} on failure.
     */
    public void getPlainBody(String info, ResponseCallback callback) {
        CloudApi.getPlainBody(info, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-10011}");
                callback.onResult(res);
            }
        });
    }

    /**
     * Asks for a check URL, sending encrypted info with the sid suffix. The raw body goes to the
     * callback, or {"RC":-10011} on failure.
     */
    public void getXunScoreCheckUrl(String info, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(info, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetXunScoreCheckUrl:" + info + ":" + encryptInfo);
        CloudApi.getXunScoreCheckUrl(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-10011}");
                callback.onResult(res);
            }
        });
    }

    /**
     * Fetches roll information as a XunScoreRollInfo. The callback only runs when a body is
     * present, so callers get nothing back on either a null body or a failure.
     */
    public void getXunScoreRollInfo(String info, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(info, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onGetXunScoreRoolInfo:" + info + ":" + encryptInfo);
        CloudApi.getXunScoreRollInfo(encryptInfo, new retrofit2.Callback<XunScoreRollInfo>() {
            @Override
            public void onResponse(retrofit2.Call<XunScoreRollInfo> call, retrofit2.Response<XunScoreRollInfo> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            // This failure path only logs the message and creates no fallback object.
            @Override
            public void onFailure(retrofit2.Call<XunScoreRollInfo> call, Throwable throwable) {
                LogUtil.e("XunSocre:" + throwable.getMessage());
            }
        });
    }

    /**
     * Writes the push-management state from caller-built content. A reply is passed on unchanged,
     * and a failure becomes BaseRcResponse(-1).
     */
    public void setPushManageState(String mContent, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(mContent, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onSetPushManageState:" + mContent + ":" + encryptInfo);
        CloudApi.setPushManageState(encryptInfo, new retrofit2.Callback<BaseRcResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRcResponse> call, retrofit2.Response<BaseRcResponse> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRcResponse> call, Throwable throwable) {
                callback.onResult(new BaseRcResponse(-1));
            }
        });
    }

    /**
     * Sends bind information, encrypted with the sid suffix, and returns the unread ResponseBody.
     * A failure gives {"RC":-1}, and a null body gives no callback.
     */
    public void setXiaoPengBindInfo(String info, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(info, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onSetXiaoPengBindInfo:" + info + ":" + encryptInfo);
        CloudApi.setXiaoPengBindInfo(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-1}");
                callback.onResult(res);
            }
        });
    }

    /**
     * Sends unbind information. It has the same flow and fallbacks as setXiaoPengBindInfo, but
     * calls the unbind endpoint.
     */
    public void setXiaoPengUnBindInfo(String info, String mKey, String mSid, ResponseCallback callback) {
        String encryptInfo = Base64.encodeToString(AESUtil.encryptAESCBC(info, mKey, mKey), Base64.NO_WRAP) + mSid;
        LogUtil.e(tag + ":onSetXiaoPengUnBindInfo:" + info + ":" + encryptInfo);
        CloudApi.setXiaoPengUnBindInfo(encryptInfo, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                ResponseBody res = ResponseBody.create(MediaType.parse("text/plain"), "{\"RC\":-1}");
                callback.onResult(res);
            }
        });
    }


    /**
     * Private, so Builder is the only way to obtain an instance and testMode can only be chosen
     * there.
     */
    private CloudApiClient(boolean testing) {
        testMode = testing;
    }

    /**
     * Collects settings before construction. Each build call returns a new, independent client
     * holding the testMode value at that moment.
     */
    public static final class Builder {
        /**
         * Defaults to false, so a builder with no settings produces a client that always makes
         * network calls.
         */
        private boolean testMode = false;

        public CloudApiClient build() {
            return new CloudApiClient(testMode);
        }

        /**
         * Identical to build. Both return a new client with the current testMode.
         */
        public CloudApiClient build2() {
            return build();
        }

        /**
         * Returns this so that the call can be chained, for example new
         * Builder().setTestMode(true).build().
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }
    }

}
