/*
 * Sends account requests to an account server as encrypted JSON: bind and unbind, SMS codes,
 * logins, verification, phone and password changes, and country codes. Each public post method
 * builds a JSON object with its own keys plus an "ads" device-info entry and hands it to
 * postEncrypted. postEncrypted wraps the data with RSA and AES, posts it asynchronously with
 * OkHttp and reports through a DownloadCallback: onSuccess with the decrypted reply, onProgress
 * with a server CODE other than 1, and onFailure on any exception. bindAccount and sendSmsCode
 * turn that callback into Handler messages. The app's AES key encrypts the request and decrypts
 * the reply, so it must stay the same between the two.
 */
package com.welderex.wear;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.RSADataCoder;
import com.evdevan.xun.utils.SystemUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class AccountApi {

    /**
     * Content type sent with every encrypted POST; the outer JSON body holds only the PT1 and PT2
     * strings.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Starts a bind request and reports the outcome on handler. When the reply's "bind" is 1, it
     * sends 1004 with the decrypted reply as obj and type as arg1. It sends 1006 when "bind" is 2,
     * 1007 when the server CODE is -152, and 1005 for any other code, bind value, unparsable reply
     * or failure. The callbacks run on OkHttp's worker thread, but the messages are handled on the
     * handler's own thread.
     */
    public static void bindAccount(final BralalorApp app, String openId, String blueToothAddress, int type, String uuid, String phone, int countryCode, final Handler handler ) {
        // Copied into a final local so the anonymous callback can put it in the message's arg1.
        final int thType = type;
        postBind(app, openId, blueToothAddress, type, uuid, phone, countryCode, new DownloadCallback() {
            @Override
            public void onProgress(int errorCode) {
                if (errorCode == -152){
                    handler.sendEmptyMessage(1007);
                }else{
                    handler.sendEmptyMessage(1005);
                }
            }

            @Override
            public void onSuccess(String string) {
                try {
                    // A reply without an integer "bind" field throws here and ends in the 1005
                    // branch.
                    JSONObject response = new JSONObject(string);
                    int bind = response.getInt("bind");
                    if (bind == 1){//bind 成功
                        Message message = handler.obtainMessage(1004,string);
                        message.arg1= thType;
                        handler.sendMessage(message);
                    }else if(bind == 2){
                        handler.sendEmptyMessage(1006);
                    }else{
                        handler.sendEmptyMessage(1005);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(1005);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1005);
            }
        });
    }


    /**
     * Maps the arguments to the server's field names and posts to /xunbind; the Bluetooth address
     * goes under "thuuid" and uuid under "xunuuid". Exceptions while building the JSON, including
     * from SystemUtils.getDeviceInfo, reach callback.onFailure on the caller's thread before any
     * network call.
     */
    public static void postBind(final BralalorApp app, String openId, String blueToothAddress, int type, String uuid, String phone, int countryCode, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("thopenid",openId);
            json.put("thuuid",blueToothAddress);
            json.put("xunuuid",uuid);
            json.put("thtype",type);
            json.put("phone", phone);
            json.put("ctcode", countryCode);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/xunbind", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }


    /**
     * Requests an SMS code and reports on handler. It sends 1002 with the expiry value as arg1
     * when "result" is "1", and 1003 for any other unknown result. It sends 1001 for result "0",
     * any server CODE other than 1, a parse error or a network failure.
     */
    public static void sendSmsCode(final BralalorApp app, String phone, int countryCode, final Handler handler) {

        postSendCode(app, phone, countryCode, new DownloadCallback() {
            @Override
            public void onProgress(int errorCode) {
                // Every server error code is reported the same way as a result of "0".
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onSuccess(String string) {
                try {
                    JSONObject response = new JSONObject(string);
                    String result = response.getString("result");
                    // Read before result is checked, so a reply without an integer "expire" gives
                    // 1001 even when result is "0" or some other value.
                    int expire = response.getInt("expire");
                    if (result.equals("0")){
                        handler.sendEmptyMessage(1001);
                    }else if(result.equals("1")){
                        Message message = handler.obtainMessage(1002);
                        message.arg1 = expire;
                        handler.sendMessage(message);
                    }else{
                        handler.sendEmptyMessage(1003);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1001);
            }
        });
    }


    /**
     * Posts phone, country code and device info to /scode; build errors are reported as in
     * postBind.
     */
    public static void postSendCode(final BralalorApp app, String phone, int countryCode, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("ctcode", countryCode);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/scode", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Encrypts the session key with RSA (PT1) and the request data with AES (PT2),
     * posts both to the account server and decrypts the "RSP" field of the reply.
     */
    private static void postEncrypted(final BralalorApp app, final String reqPath, final String reqData, final DownloadCallback callback) {
        // An exception before the call is queued, such as during encryption, goes to onFailure on
        // the caller's thread; later outcomes arrive on OkHttp's callback thread.
        try {
            // The same app key feeds PT1, PT2 and the decryption of the reply, so it must not
            // change while a request is in flight.
            String sessionKey = app.getAES_KEY();
            JSONObject json = new JSONObject();
            // PT1 is the session key's bytes encrypted with the embedded RSA public key, then
            // Base64-encoded without line breaks so it fits in a JSON string.
            String PT1 = Base64.encodeToString(RSADataCoder.encryptDataByPublicKey(sessionKey.getBytes(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHvoN+pFD51EGR6tS5iqOVSjsoDGi+/xyq3G1ScUDwynR5COGh/dNPefrjFwkUhDmannb60ReUByVm955pkGBc4c2+BUfG9qrN6G5GKGjTl7LaSRkRjfmP82CjNp/Cwy9wZ8jj+y5iI40yH0ZdoZikryrtGZyJSoJoPa6DzQ/8rQIDAQAB"),
                    Base64.NO_WRAP);
            // PT2 is the request JSON encrypted with AES-CBC; the app key is passed as both the
            // key and the IV argument.
            String PT2 = Base64.encodeToString(AESUtil.encryptAESCBC(reqData, app.getAES_KEY(), app.getAES_KEY()), Base64.NO_WRAP);
            json.put("PT1", PT1);
            json.put("PT2", PT2);

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());
            // The default host comes from ServerConfig, and reqPath is appended directly, so every
            // path starts with a slash.
            String host = ServerConfig.getInstance().getAccountServer();
            // A stored dev_server_flag greater than zero switches every request to a fixed
            // alternate host.
            if (app.getIntValue("dev_server_flag", 0) > 0){
                host = "https://accounttest.example";
            }
            Request request = new Request.Builder()
                    .url(host + reqPath)
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once; the outcome is delivered later through one of the two
            // methods below.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Every HTTP status is handled alike; a body that is not JSON ends in
                        // onFailure through the parse exception.
                        String responseBody = response.body().string();
                        JSONObject jobj = new JSONObject(responseBody);
                        // CODE 1 means success. Any other integer goes to onProgress; for example,
                        // -152 becomes message 1007 in bindAccount.
                        int errorCode = jobj.getInt("CODE");
                        if(errorCode == 1){
                            // RSP is Base64-decoded and decrypted with the same key and IV as the
                            // request; the bytes become a String in the platform default charset.
                            byte[] decryptBMesssage = AESUtil.decryptAESCBC(Base64.decode(jobj.getString("RSP"), Base64.NO_WRAP),
                                    app.getAES_KEY(),app.getAES_KEY());
                            String decryptMesssageString = new String(decryptBMesssage);
                            // An exception thrown inside the caller's onSuccess is caught below
                            // and is also reported to onFailure.
                            callback.onSuccess(decryptMesssageString);
                        }else{
                            callback.onProgress(errorCode);
                        }
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                }
            });
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Posts uuid and device info to /shbind.
     */
    public static void postShBind(final BralalorApp app, String uuid, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("uuid", uuid);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/shbind", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }


    /**
     * Sends only device info to /ctcode; the decrypted reply goes to callback.onSuccess without
     * parsing.
     */
    public static void requestCountryCodes(final BralalorApp app, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/ctcode", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Login with a verification code: posts phone as "username", the code as "vcode" and type 0 to
     * /appvf.
     */
    public static void postCodeLogin(final BralalorApp app, String phone,int countryCode, String code, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("username",phone);
            json.put("ctcode",countryCode);
            json.put("vcode",code);
            json.put("type",0);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/appvf", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Password login on the same /appvf path as postCodeLogin; it carries "password" instead of
     * "vcode".
     */
    public static void postPasswordLogin(final BralalorApp app, String phone,int countryCode, String password, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("username",phone);
            json.put("password",password);
            json.put("ctcode",countryCode);
            json.put("type",0);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/appvf", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Checks a verification code at /codevf, without the "type" field that the login requests
     * send.
     */
    public static void postCodeVerify(final BralalorApp app, String phone,int countryCode, String code, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("username",phone);
            json.put("ctcode",countryCode);
            json.put("vcode",code);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/codevf", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }


    /**
     * Also posts to /appvf, but with the caller's type instead of the fixed 0 used by the phone
     * logins.
     */
    public static void postAppVerify(final BralalorApp app, String openid, String uuid, String token, int type, final DownloadCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("token",token);
            json.put("thopenid",openid);
            json.put("thuuid",uuid);
            json.put("type",type);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/appvf", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Posts to /unbind; uuid goes under "thuuid" and the phone argument under "xunuuid".
     */
    public static void postUnbind(final BralalorApp app, String uuid, int type, String phone, final DownloadCallback callback ) {
        try {
            final JSONObject json = new JSONObject();
            json.put("thuuid",uuid);
            json.put("xunuuid",phone);
            json.put("thtype",type);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/unbind", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Posts to /setph, with the token sent as "accesskey".
     */
    public static void postSetPhone(final BralalorApp app, String openid, String uuid, String token, String phone, int countryCode, final DownloadCallback callback ) {
        try {
            final JSONObject json = new JSONObject();
            json.put("openid",openid);
            json.put("uuid",uuid);
            json.put("accesskey",token);
            json.put("phone",phone);
            json.put("ctcode",countryCode);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/setph", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

    /**
     * Posts to /setpwd; pwd is sent as "accesskey" and newPwd as "pwd".
     */
    public static void postSetPassword(final BralalorApp app, String openid, String uuid, String pwd, String newPwd, final DownloadCallback callback ) {
        try {
            final JSONObject json = new JSONObject();
            json.put("accesskey",pwd);
            json.put("openid",openid);
            json.put("uuid",uuid);
            json.put("pwd",newPwd);
            json.put("ads", SystemUtils.getDeviceInfo(app.getApplicationContext()));
            postEncrypted(app, "/setpwd", json.toString(), callback);
        }catch (Exception e){
            callback.onFailure(e);
        }
    }

}
