/*
 * Sends bind, fetch-list, set-list and unbind requests to paths under the configured server base
 * URL, and checks whether bind fields are present. Each request method builds a JSON object and
 * encrypts its text with AESUtil using the caller's aesKey. It then Base64-encodes the result,
 * appends internalEid, and POSTs it asynchronously through a new OkHttpClient. Replies go through
 * decodeMessage with the same aesKey, and results reach the caller only through OperationCallback.
 * Calls share no state.
 */
package com.evdevan.xun.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.welderex.wear.ServerConfig;
import com.evdevan.xun.beans.MiAIFctBean;
import com.evdevan.xun.beans.MyUserData;
import com.evdevan.xun.login.bean.ThirdUser;

import java.io.IOException;

import net.minidev.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MiAIOauthUtils {
    private static final String TAG = "MiAIOauthUtils";

    // 回调接口
    public interface OperationCallback {
        /**
         * Receives the decrypted reply text exactly as decodeMessage returns it; nothing here
         * parses it, so callers interpret the content themselves.
         */
        void onSuccess(String result);
        /**
         * In this class reason is always the literal "fail"; the IOException itself is only
         * logged.
         */
        void onFail(String reason);
    }


    /**
     * Returns true only when both values are non-empty, and TextUtils.isEmpty counts null as
     * empty, so ("123", "") and (null, "x") both give false.
     */
    public static boolean checkBindSuccess(String xiaomiId, String authtype){
        return !TextUtils.isEmpty(xiaomiId)&&!TextUtils.isEmpty(authtype);
    }

    /**
     * 执行绑定操作
     * <p>
     * 将 Xun Eid 与 小米 Eid 绑定
     * </p>
     *
     * @param data 我的用户信息
     * @param userInfo 三方用户信息
     * @param aesKey 密钥
     * @param internalEid 内部 Eid
     * @param operationCallback 回调接口
     */
    public static void bindMiAI(MyUserData data, ThirdUser userInfo, String aesKey, String internalEid, final OperationCallback operationCallback){

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();


        String serverUrl = ServerConfig.getInstance().getBaseUrl();
        final String url = serverUrl + "/xabind";

        // 请求体类型
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // eid and authtype come from the local user data, while xiaomiId, nickname and avatar come
        // from the third-party profile.
        JSONObject reqData = new JSONObject();
        reqData.put("eid", data.getEid());           // eid  小寻中的 eid
        reqData.put("authtype", data.getAuthType());              // authtype 绑定平台
        reqData.put("xiaomiId", userInfo.getUserId());          // xiaomiId 小米用户id
        reqData.put("authnick", userInfo.getNickname());          // authnick 小米授权用户昵称
        reqData.put("authhead", userInfo.getAvatar());          // authhead 小米授权用户头像或头像链接

        LogUtil.i(TAG + " bindMiAI reqJson = " + reqData.toString());
        // The JSON text is encrypted with aesKey passed as both the second and third AESUtil
        // arguments, then Base64-encoded without line breaks, and internalEid is concatenated
        // directly after it with no separator. Every request here uses this same layout.
        String protoData = Base64.encodeToString(AESUtil.encryptAESCBC(reqData.toString(),
                aesKey, aesKey), Base64.NO_WRAP) + internalEid;
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, protoData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once; onFailure or onResponse runs later on an OkHttp background
        // thread, so the caller's callback runs off the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + " getMiAIFlist IOException = " + e.toString());
                operationCallback.onFail("fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is consumed here, so it cannot be read again later in this callback.
                String result = decodeMessage(response,aesKey);
                LogUtil.i(TAG + " getMiAIFlist result = " + result);
                operationCallback.onSuccess(result);
            }
        });


    }

    /**
     * Reverses the request encoding. The whole body string is treated as Base64 with nothing
     * appended, decrypted with aesKey in both key arguments, and turned into a String with the
     * platform default charset.
     */
    private static String decodeMessage(Response response,String aesKey) throws IOException {
        // string() reads the body stream to the end, so this must run at most once per response.
        byte[] encryptedData = Base64.decode(response.body().string(), Base64.NO_WRAP);
        byte[] decryptedData = AESUtil.decryptAESCBC(encryptedData, aesKey, aesKey);
        return new String(decryptedData);
    }

    public static void getMiAIFlist(String xiaomiId, String aesKey, String internalEid, OperationCallback okCallback){

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();

        String serverUrl = ServerConfig.getInstance().getBaseUrl();
        final String url = serverUrl + "/xaget";

        // 请求体类型
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JSONObject reqData = new JSONObject();
        // Here the "eid" key carries the xiaomiId argument, while bind, set and unbind put the
        // local user's eid under that key.
        reqData.put("eid", xiaomiId);

        String protoData = Base64.encodeToString(AESUtil.encryptAESCBC(reqData.toString(),
                aesKey, aesKey), Base64.NO_WRAP) + internalEid;
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, protoData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + " getMiAIFlist IOException = " + e.toString());
                okCallback.onFail("fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = decodeMessage(response,aesKey);
                LogUtil.i(TAG + " getMiAIFlist result = " + result);
                okCallback.onSuccess(result);
            }
        });
    }

    /**
     * 设置功能列表
     * MiAIFctBean 为功能列表表现时顺序的对象
     * <p>
     * 添加 小米功能 到设置列表并设置顺序
     * </p>
     *
     * @param data 用户个人信息
     * @param xiaomiId 小米 Eid
     * @param mfb 功能列表对象
     * @param index 元素位置
     * @param aesKey 密钥
     * @param internalEid 内部 Eid
     * @param okCallback 回调
     */
    public static void setMiAIFlist(MyUserData data, String xiaomiId, MiAIFctBean mfb, int index, String aesKey, String internalEid, OperationCallback okCallback){

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();

        String serverUrl = ServerConfig.getInstance().getBaseUrl();
        final String url = serverUrl + "/xaset";

        // 请求体类型
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JSONObject reqData = new JSONObject();
        reqData.put("eid", data.getEid());           // eid  小寻中的 eid
        reqData.put("xiaomiId",xiaomiId);
        reqData.put("authtype", data.getAuthType());              // authtype 绑定平台
        // flist holds whatever MiAIFctBean.toMiAIFctJson builds from mfb and index.
        reqData.put("flist", MiAIFctBean.toMiAIFctJson(mfb, index));          // flist 功能列表

        LogUtil.i(TAG + " setMiAIFlist reqJson = " + reqData.toString());
        String protoData = Base64.encodeToString(AESUtil.encryptAESCBC(reqData.toString(),
                aesKey, aesKey), Base64.NO_WRAP) + internalEid;
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, protoData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + " setMiAIFlist IOException = " + e.toString());
                okCallback.onFail("fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = decodeMessage(response, aesKey);
                LogUtil.i(TAG + " setMiAIFlist result = " + result);
                okCallback.onSuccess(result);
            }
        });
    }

    /**
     * 执行解绑操作
     * <p>
     * 将 Xun Eid 与 小米 Eid 解绑
     * </p>
     *
     * @param data 用户个人信息
     * @param xiaomiId 小米 Eid
     * @param aesKey 密钥
     * @param internalEid 内部 Eid
     * @param okCallback 回调
     */
    public static void unBindMiAI(MyUserData data, String xiaomiId, String aesKey, String internalEid, final OperationCallback okCallback){

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();


        String serverUrl = ServerConfig.getInstance().getBaseUrl();
        final String url = serverUrl + "/xaunbind";

        // 请求体类型
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // Unbind sends only eid and xiaomiId, without the authtype that bind and set include.
        JSONObject reqData = new JSONObject();
        reqData.put("eid", data.getEid());           // eid  小寻中的 eid
        reqData.put("xiaomiId", xiaomiId);


        String protoData = Base64.encodeToString(AESUtil.encryptAESCBC(reqData.toString(),
                aesKey, aesKey), Base64.NO_WRAP) + internalEid;
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, protoData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + " getMiAIFlist IOException = " + e.toString());
                okCallback.onFail("fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in the other requests, the decrypted body goes to onSuccess without being
                // parsed.
                String result = decodeMessage(response,aesKey);
                LogUtil.i(TAG + " getMiAIFlist result = " + result);
                okCallback.onSuccess(result);
            }
        });

    }
}
