/*
 * Wraps a set of server calls behind the MiniAppApi interface and hands every result back to a
 * delegate MiniAppApi given at construction. Each request method sends a BaseVPInfo as a POST and
 * returns at once. Its OkHttp callback later wraps the reply body, or a small JSON object with
 * code -1001 on I/O failure, in a new BaseVPInfo and calls the matching on... method. That method
 * only forwards to the delegate. The family/album checks chain two requests, starting the album
 * request only after the family reply decrypts to code 1. The openUrl and openMiddlePage methods
 * load pages into a WebView instead of calling back.
 */
package com.welderex.wear;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CmccMiniAppClient implements MiniAppApi {

    /**
     * Receives every result produced by this class; each on... method forwards here unchanged, and
     * the constructor stores whatever it is given without checking it.
     */
    private MiniAppApi delegate;

    public CmccMiniAppClient(MiniAppApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public void requestAccessToken(BaseVPInfo info) {
        // The first info field is sent as the only JSON member, "uuid", of the request body.
        String uuid = info.getmInfo1();

        // A fresh OkHttpClient is built per call here, unlike the other requests, which go through
        // ApiHelper.postEncryptedJson.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject data = new JSONObject();
        data.put("uuid", uuid);

        RequestBody body = RequestBody.create(JSON, data.toJSONString());
        // The host comes from a system property and falls back to the built-in default URL when
        // that property is unset.
        Request request = new Request.Builder()
                .url(System.getProperty("bralalor.cmccminiapp.url", "https://miniapp.yun.139.com") + "/open-mpplatform/oauth2/accessToken1")
                .post(body)
                .build();

        // enqueue returns immediately, and OkHttp runs both callbacks on its own worker thread, so
        // the delegate is called off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection or I/O failure is turned into a JSON reply with code -1001, so the
                // delegate always receives a JSON string in the same shape as a server reply.
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onAccessToken(new BaseVPInfo(null, data.toJSONString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so error pages are also passed
                // through as the body text.
                String responseData = response.body().string();
                onAccessToken(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void requestInvitationCode(BaseVPInfo info){
        // Same pattern as the other encrypted calls: the URL is the server base URL plus an
        // endpoint path, and the result is reported through onInvitationCode.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/invitationcodeGet", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onInvitationCode(new BaseVPInfo(null, data.toJSONString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onInvitationCode(new BaseVPInfo(null, responseData));
            }
        });
    }


    @Override
    public void onAccessToken(BaseVPInfo info){
        // The result callbacks below only relay to the delegate, so overriding behaviour belongs
        // in the delegate, not here.
        delegate.onAccessToken(info);
    }

    @Override
    public void onFamilyAlbumChecked(BaseVPInfo info){
        delegate.onFamilyAlbumChecked(info);
    }

    @Override
    public void checkFamilyAlbumStatus(BaseVPInfo info){
        // Runs two requests in sequence: a family check, then an album check only when the first
        // succeeds. Every path, including both failures, ends in exactly one onFamilyAlbumResult
        // call.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/familyidCheck", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onFamilyAlbumResult(new BaseVPInfo(null, data.toJSONString()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responsedata = response.body().string();
                // The reply is decrypted with the request's second info field as the key argument
                // before its code is read.
                String checkdata = ApiHelper.decryptAesBase64(responsedata,info.getmInfo2());
                LogUtil.e("cmcc CheckFamilyAndAlbum data:"+checkdata);
                // An empty decryption result is reported as code -1001, the same way as a network
                // failure.
                if (TextUtils.isEmpty(checkdata)){
                    JSONObject data = new JSONObject();
                    data.put("code", -1001);
                    onFamilyAlbumResult(new BaseVPInfo(null, data.toJSONString()));
                }else{
                    JSONObject object = (JSONObject) JSONValue.parse(checkdata);
                    int code = (int) object.get("code");
                    // Only code 1 continues to the album check; any other code stops the chain
                    // here.
                    if (code == 1){
                        // The first info field must hold a JSON object text. It is parsed, and the
                        // fourth field is added to it as "albumid" to build the second request's
                        // payload.
                        JSONObject object_info1 = (JSONObject) JSONValue.parse(info.getmInfo1());
                        object_info1.put("albumid",info.getmInfo4());
                        // The album check carries the family check's fields plus the album id.
                        ApiHelper.postEncryptedJson(new BaseVPInfo(info.getmContext(), object_info1.toJSONString(), info.getmInfo2(), info.getmInfo3()), ServerConfig.getInstance().getBaseUrl()+"/albumidCheck", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                JSONObject data = new JSONObject();
                                data.put("code", -1001);
                                onFamilyAlbumResult(new BaseVPInfo(null, data.toJSONString()));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responsedata = response.body().string();
                                onFamilyAlbumResult(new BaseVPInfo(null, responsedata));
                            }
                        });
                    }else{
                        // The still-encrypted reply body is forwarded, not the decrypted
                        // checkdata.
                        onFamilyAlbumResult(new BaseVPInfo(null, responsedata));
                    }
                }
            }
        });

    }

    @Override
    public void checkFamilyAndAlbum(BaseVPInfo info) {
        // Follows the same family-then-album chain as checkFamilyAlbumStatus but reports every
        // outcome through onFamilyAlbumChecked instead of onFamilyAlbumResult.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/familyidCheck", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onFamilyAlbumChecked(new BaseVPInfo(null, data.toJSONString()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responsedata = response.body().string();
                String checkdata = ApiHelper.decryptAesBase64(responsedata,info.getmInfo2());
                LogUtil.e("cmcc CheckFamilyAndAlbum data:"+checkdata);
                if (TextUtils.isEmpty(checkdata)){
                    JSONObject data = new JSONObject();
                    data.put("code", -1001);
                    onFamilyAlbumChecked(new BaseVPInfo(null, data.toJSONString()));
                }else{
                    JSONObject object = (JSONObject) JSONValue.parse(checkdata);
                    int code = (int) object.get("code");
                    if (code == 1){
                        // Example: a first field of {"familyid":"f1"} with a fourth field of "a9"
                        // yields the payload {"familyid":"f1","albumid":"a9"}.
                        JSONObject object_info1 = (JSONObject) JSONValue.parse(info.getmInfo1());
                        object_info1.put("albumid",info.getmInfo4());
                        ApiHelper.postEncryptedJson(new BaseVPInfo(info.getmContext(), object_info1.toJSONString(), info.getmInfo2(), info.getmInfo3()), ServerConfig.getInstance().getBaseUrl()+"/albumidCheck", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                JSONObject data = new JSONObject();
                                data.put("code", -1001);
                                onFamilyAlbumChecked(new BaseVPInfo(null, data.toJSONString()));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responsedata = response.body().string();
                                onFamilyAlbumChecked(new BaseVPInfo(null, responsedata));
                            }
                        });
                    }else{
                        // As in checkFamilyAlbumStatus, a code other than 1 forwards the raw
                        // response body.
                        onFamilyAlbumChecked(new BaseVPInfo(null, responsedata));
                    }
                }
            }
        });
    }

    @Override
    public void openUrl(WebView webView, BaseVPInfo info) {
        // The first info field is loaded as the full URL, with no checks or changes.
        webView.loadUrl(info.getmInfo1());
    }

    @Override
    public void setStatus(BaseVPInfo info){
        // Reports through onStatusSet; failure handling matches the other single-step requests.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/statusSet", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onStatusSet(new BaseVPInfo(null, data.toJSONString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onStatusSet(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void confirmInvitation(BaseVPInfo info) {
        // Reports through onInvitationConfirmed with either the server body or the -1001 JSON.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/confirmInvitation", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onInvitationConfirmed(new BaseVPInfo(null, data.toJSONString()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onInvitationConfirmed(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void onFamilyAlbumResult(BaseVPInfo info){
        delegate.onFamilyAlbumResult(info);
    }

    @Override
    public void onInvitationCode(BaseVPInfo info) {
        delegate.onInvitationCode(info);
    }

    @Override
    public void onHcyWebUrl(BaseVPInfo info) {
        delegate.onHcyWebUrl(info);
    }

    @Override
    public void requestHcyWebUrl(BaseVPInfo info){
        // The reply, or the -1001 JSON, goes to onHcyWebUrl and from there to the delegate.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/hcyweburlGet", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onHcyWebUrl(new BaseVPInfo(null, data.toJSONString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onHcyWebUrl(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void requestToken(BaseVPInfo info) {
        // Result goes to onToken; any response body is passed on as it arrives.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/tokenGet", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onToken(new BaseVPInfo(null, data.toJSONString()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onToken(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void onToken(BaseVPInfo info) {
        delegate.onToken(info);
    }

    @Override
    public void setToken(BaseVPInfo info) {
        // Result goes to onTokenSet; failure produces the -1001 JSON as elsewhere.
        ApiHelper.postEncryptedJson(info, ServerConfig.getInstance().getBaseUrl()+"/tokenSet", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject data = new JSONObject();
                data.put("code", -1001);
                onTokenSet(new BaseVPInfo(null, data.toJSONString()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onTokenSet(new BaseVPInfo(null, responseData));
            }
        });
    }

    @Override
    public void openMiddlePage(WebView webView, BaseVPInfo info) {
        //中间页参数
        String appId = info.getmInfo1();
        String appKey = info.getmInfo2();
        String deviceId = info.getmInfo3();
        String uuid = info.getmInfo4();
        // Builds the query string by hand in a fixed order. For example, appId "a1", appKey "k",
        // deviceId "d", uuid "u" give
        // ...middlePage?pageType=3&deviceId=d&appId=a1&appKey=k&appTitle=mitu&version=3.3.88&uuid=u&redirectUrl=<base>/cmccIndex.html.
        StringBuilder msg = new StringBuilder();
        // The page host uses the same system property and default as requestAccessToken, so both
        // calls point at one host.
        msg.append(System.getProperty("bralalor.cmccminiapp.url", "https://miniapp.yun.139.com") + "/middle/index.html#/middlePage?");
        msg.append("pageType=3&");
        msg.append("deviceId=");
        msg.append(deviceId);
        msg.append("&");
        msg.append("appId=");
        msg.append(appId);
        msg.append("&");
        msg.append("appKey=");
        msg.append(appKey);
        msg.append("&");
        msg.append("appTitle=mitu&");
        msg.append("version=3.3.88&");
        msg.append("uuid=");
        msg.append(uuid);
        msg.append("&");
        msg.append("redirectUrl=");
        // redirectUrl is the last parameter, so it gets no trailing "&".
        msg.append(ServerConfig.getInstance().getBaseUrl()+"/cmccIndex.html");
        // the app key is masked in the log output
        LogUtil.e("Cmcc:"+msg.toString().replace("appKey=" + appKey, "appKey=***"));
        // The loaded URL still carries the real app key; only the logged copy is altered by
        // replace.
        webView.loadUrl(msg.toString());
    }

    @Override
    public void onStatusSet(BaseVPInfo info){
        delegate.onStatusSet(info);
    }

    @Override
    public void onTokenSet(BaseVPInfo info) {
        delegate.onTokenSet(info);
    }

    @Override
    public void onInvitationConfirmed(BaseVPInfo invitationConfirmResult) {
        delegate.onInvitationConfirmed(invitationConfirmResult);
    }

}
