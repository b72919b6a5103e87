/*
 * Sends a text/plain body to one of two API endpoints, chosen by a type string, and reports the
 * outcome to a wrapped VpInfoHandler. postInfo reports through onResultInfo with the response's
 * data field, and postInfoAlternate reports through onSuccessInfo with the whole response text.
 * Each outcome is a MotionResoponseInfo holding 1 on success, or -1 with an empty string on a
 * network error, an unreadable body or a code other than 1. Results arrive asynchronously, after
 * enqueue returns.
 */
package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.MotionResoponseInfo;
import com.evdevan.xun.utils.LogUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VpInfoRequestDelegate implements VpInfoHandler {

    /**
     * Receives every result; this class's own onSuccessInfo and onResultInfo only forward to it.
     */
    private VpInfoHandler delegate;

    public VpInfoRequestDelegate(VpInfoHandler i) {
        delegate = i;
    }

    @Override
    public void onSuccessInfo(MotionResoponseInfo info) {
        delegate.onSuccessInfo(info);
    }

    @Override
    public void onResultInfo(MotionResoponseInfo info) {
        delegate.onResultInfo(info);
    }

    @Override
    public void postInfo(BaseVPInfo baseInfo) {
        // getmInfo2 selects the endpoint, and getmInfo1 becomes the request body.
        String type = baseInfo.getmInfo2();
        String volpress = baseInfo.getmInfo1();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), volpress);
        ApiService apiService = ApiServiceFactory.createApiService();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure reports -1 with an empty string, the same as a bad response.
                onResultInfo(new MotionResoponseInfo(-1,""));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any exception while reading or parsing, such as a missing body, a reply that
                    // is not a JSON object or a missing code, is caught below and reported as -1.
                    String responseInfo = response.body().string();
                    LogUtil.e("responseInfo:"+responseInfo);

                    AbstractMap jsonObject = (JSONObject) JSONValue.parse(responseInfo);
                    // Only a code of 1 counts as success, and then the data field's text is passed
                    // on: {"code":1,"data":{"id":5}} yields 1 with {"id":5}. A missing data field
                    // throws and is reported as -1.
                    if ((Integer) jsonObject.get("code") == 1) {
                        String bodystr = jsonObject.get("data").toString();
                        onResultInfo(new MotionResoponseInfo(1, bodystr));
                    } else {
                        onResultInfo(new MotionResoponseInfo(-1, ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResultInfo(new MotionResoponseInfo(-1, ""));
                }
            }

        };
        // Type "0" posts to the default endpoint; any other value, including null, posts to the
        // typed one.
        if ("0".equals(type)) {
            apiService.postDefaultInfo(requestBody).enqueue(callback);
        } else {
            apiService.postTypedInfo(requestBody).enqueue(callback);
        }
    }

    @Override
    public void postInfoAlternate(BaseVPInfo baseInfo) {
        String type = baseInfo.getmInfo2();
        String volpress = baseInfo.getmInfo1();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), volpress);
        ApiService apiService = ApiServiceFactory.createApiService();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike in postInfo, every outcome here goes to onSuccessInfo.
                onSuccessInfo(new MotionResoponseInfo(-1,""));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseInfo = response.body().string();
                    LogUtil.e("responseInfo:"+responseInfo);

                    JSONObject jsonObject = (JSONObject) JSONValue.parse(responseInfo);
                    if ((Integer) jsonObject.get("code") == 1) {
                        // On success, the full response text is passed on, not just its data
                        // field.
                        onSuccessInfo(new MotionResoponseInfo(1, responseInfo));//提交后后台正确响应
                    } else {
                        onSuccessInfo(new MotionResoponseInfo(-1, ""));//提交后后台返回结果错误
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onSuccessInfo(new MotionResoponseInfo(-1, ""));//提交后后台无响应或响应异常
                }
            }
        };
        // Same endpoint choice as postInfo, using the alternate pair of API calls.
        if ("0".equals(type)) {
            apiService.postDefaultInfoAlternate(requestBody).enqueue(callback);
        } else {
            apiService.postTypedInfoAlternate(requestBody).enqueue(callback);
        }
    }

}
