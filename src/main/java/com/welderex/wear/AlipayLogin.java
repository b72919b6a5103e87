/*
 * Runs a third-party login as a chain of network callbacks, each step starting the next.
 * startLogin sends a fresh random key to the app server's /keyget endpoint and decrypts the reply
 * into a signing key, stored in authToken. authorize signs an auth request with that key and runs
 * the Alipay SDK's AuthTask. requestAuthToken then trades the returned auth code for an access
 * token at the open API gateway, and requestUserInfo fetches the profile. Every step fills the
 * shared ThirdUser; the chain ends with onBindSuccess, and each checked failure reports
 * onBindError(-1).
 */
package com.welderex.wear;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.bralalor.client.R;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.RSADataCoder;
import com.evdevan.xun.utils.alipayLoginUtil.AlipayInfoBean;
import com.evdevan.xun.utils.alipayLoginUtil.AlipayRSAKeyBean;
import com.evdevan.xun.utils.alipayLoginUtil.AuthResult;
import com.evdevan.xun.utils.alipayLoginUtil.AuthTokenBean;
import com.evdevan.xun.utils.alipayLoginUtil.OrderInfoUtil2_0;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

public class AlipayLogin {
    private final Activity activity;
    private final BindListener listener;
    private final ThirdUser thirdUser;
    /**
     * Signing key from the key exchange. It stays empty until startLogin's reply is decrypted, and
     * authorize and both gateway requests sign with it.
     */
    private String authToken = "";
    /**
     * Created once per instance and used as both AES key and IV, so the /keyget reply must be
     * decrypted by the same instance that sent the request.
     */
    private String randomKey = null;
    /**
     * Set by authorize; requestAuthToken reads the auth code from it, so it must run after a
     * successful authorize.
     */
    private AuthResult authResult;

    public AlipayLogin(Activity activity, BindListener callback) {
        this.activity = activity;
        this.listener = callback;
        this.thirdUser = new ThirdUser();
    }

    private String getOrCreateRandomKey() {
        if (TextUtils.isEmpty(randomKey)) {
            byte[] randomData = new byte[16];
            new SecureRandom().nextBytes(randomData);
            // 16 random bytes encode to 24 Base64 characters with NO_WRAP. The first 16 are kept,
            // giving a 16-character ASCII string whose 16 bytes serve as a 128-bit AES key.
            randomKey = Base64.encodeToString(randomData, Base64.NO_WRAP).substring(0, 16);
        }
        return randomKey;
    }

    private void requestUserInfo(final String accessToken) {

        // A system property can override the gateway host. The query and the signature are built
        // from two identical maps, and the signature is made with authToken.
        String userInfoOrder = String.format(System.getProperty("bralalor.alipay.url", "https://openapi.alipay.com") + "/gateway.do?%s&sign=%s",
                OrderInfoUtil2_0.buildOrderParam(OrderInfoUtil2_0.buildAuthInfoMap("YOUR_ALIPAY_APP_ID", "", accessToken)),
                OrderInfoUtil2_0.getSign(OrderInfoUtil2_0.buildAuthInfoMap("YOUR_ALIPAY_APP_ID", "", accessToken), authToken, true));
        HttpHelper.get(userInfoOrder, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException ex) {
                // A transport failure still counts as success; only a fallback label is stored in
                // place of the profile.
                thirdUser.setAvatar(activity.getString(R.string.alipay_account));
                listener.onBindSuccess(thirdUser);
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response resp)
                    throws IOException {
                String userInfoResp = resp.body().string();
                AlipayInfoBean.AlipayUserInfo date = new Gson().fromJson(userInfoResp, AlipayInfoBean.class).getAlipay_user_info_share_response();
                LogUtil.e("AlipayLoginRequest user : " + userInfoResp);
                // A missing share response also gets the fallback label. Otherwise nick_name is
                // stored through setAvatar and avatar through setUnionId.
                if (date != null) {
                    thirdUser.setAvatar(date.getNick_name());
                    thirdUser.setUnionId(date.getAvatar());
                } else {
                    thirdUser.setAvatar(activity.getString(R.string.alipay_account));
                }
                listener.onBindSuccess(thirdUser);
            }
        });
    }

    private void requestKey(Callback callback) {
        try {
            JSONObject stepObj = new JSONObject();
            stepObj.put("code", "android");
            JSONObject object = new JSONObject();
            // PT1 carries the random key, encrypted with the RSA public key (a system property or
            // the built-in value). PT2 carries {"code":"android"}, AES-CBC encrypted under that
            // same key, which also serves as the IV.
            object.put("PT1", Base64.encodeToString(RSADataCoder.encryptDataByPublicKey(getOrCreateRandomKey().getBytes(), System.getProperty("bralalor.alipay.key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHvoN+pFD51EGR6tS5iqOVSjsoDGi+/xyq3G1ScUDwynR5COGh/dNPefrjFwkUhDmannb60ReUByVm955pkGBc4c2+BUfG9qrN6G5GKGjTl7LaSRkRjfmP82CjNp/Cwy9wZ8jj+y5iI40yH0ZdoZikryrtGZyJSoJoPa6DzQ/8rQIDAQAB")), Base64.NO_WRAP));
            object.put("PT2", Base64.encodeToString(AESUtil.encryptAESCBC(stepObj.toString(), getOrCreateRandomKey(), getOrCreateRandomKey()), Base64.NO_WRAP));
            HttpHelper.postJson(ServerConfig.getInstance().getServerUrl() + "/keyget", object.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAuthToken() {
        // Exchanges the auth code kept in authResult, so this request only makes sense after
        // authorize passed its status checks.
        String tokenOrder = String.format(System.getProperty("bralalor.alipay.url", "https://openapi.alipay.com") + "/gateway.do?%s&sign=%s",
                OrderInfoUtil2_0.buildOrderParam(OrderInfoUtil2_0.buildAuthTokenMap("YOUR_ALIPAY_APP_ID", "", authResult.getAuthCode())),
                OrderInfoUtil2_0.getSign(OrderInfoUtil2_0.buildAuthTokenMap("YOUR_ALIPAY_APP_ID", "", authResult.getAuthCode()), authToken, true));

        HttpHelper.get(tokenOrder, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException ex) {
                LogUtil.e("AlipayLoginRequest onFailure exception = " + ex);
                listener.onBindError(-1);
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response resp)
                    throws IOException {
                String tokenResp = resp.body().string();
                // Inside this callback the local authToken is the parsed response object and hides
                // the signing-key field.
                AuthTokenBean.AuthToken authToken = new Gson().fromJson(tokenResp, AuthTokenBean.class).getAlipay_system_oauth_token_response();
                LogUtil.e("AlipayLoginRequest onResponse");
                // A missing response object and an empty access token both end with -1. On success
                // the access token becomes the openId, and requestUserInfo finishes the chain.
                if (authToken != null) {
                    String accessToken = authToken.getAccess_token();
                    if (!TextUtils.isEmpty(accessToken)) {
                        thirdUser.setOpenId(accessToken);
                        requestUserInfo(accessToken);
                    } else {
                        LogUtil.e("AlipayLoginRequest onResponse acsessToken null");
                        listener.onBindError(-1);
                    }
                } else {
                    LogUtil.e("AlipayLoginRequest onResponse authToken null");
                    listener.onBindError(-1);
                }
            }
        });
    }


    private String decryptKeyResponse(String encryptedResponse) {
        String decryptedKey = "";
        try {
            Gson gson = new Gson();
            AlipayRSAKeyBean encryptedData = gson.fromJson(encryptedResponse, AlipayRSAKeyBean.class);
            if (encryptedData != null) {
                // Only CODE "1" is decrypted. RSP is Base64 AES-CBC ciphertext under the
                // instance's random key and IV. Any parse or decrypt error, or a missing "key"
                // field, leaves the result as "".
                if (encryptedData.getCODE() != null && encryptedData.getCODE().equals("1")) {
                    byte[] decryptedData = AESUtil.decryptAESCBC(Base64.decode(encryptedData.getRSP(), Base64.NO_WRAP), getOrCreateRandomKey(), getOrCreateRandomKey());
                    String plainText = new String(decryptedData);
                    JSONObject jsonObject = new JSONObject(plainText);
                    decryptedKey = jsonObject.has("key") ? jsonObject.getString("key") : "";
                }
            }
        } catch (Exception e) {
        }
        return decryptedKey;
    }

    /**
     * Entry point of the whole chain. Call it on a fresh instance, because the random key and
     * authToken are kept per instance.
     */
    public void startLogin() {
        requestKey(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException ex) {
                LogUtil.e("alipay onFailure exception = " + ex);
                listener.onBindError(-1);
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response resp)
                    throws IOException {
                String response = resp.body().string();
                LogUtil.e("alipay onResponse response = " + response);
                // An empty key, whether from a rejected reply or a decrypt error, stops the flow
                // with -1 before the SDK is called.
                authToken = decryptKeyResponse(response);
                if (TextUtils.isEmpty(authToken)) {
                    listener.onBindError(-1);
                } else {
                    authorize();
                }
            }
        });
    }


    public void authorize() {
        // The two constant strings are non-empty, so only an empty authToken leads to the else
        // branch.
        if (!TextUtils.isEmpty("YOUR_ALIPAY_PID")
                && !TextUtils.isEmpty("YOUR_ALIPAY_APP_ID")
                && (!TextUtils.isEmpty(authToken))) {
            Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap("YOUR_ALIPAY_PID", "YOUR_ALIPAY_APP_ID", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()), true);
            String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
            String sign = OrderInfoUtil2_0.getSign(authInfoMap, authToken, true);
            // Without a signature the request would be incomplete, so the flow stops before the
            // SDK runs.
            if (TextUtils.isEmpty(sign)) {
                listener.onBindError(-1);
                return;
            }
            final String authInfo = info + "&" + "sign=" + sign;
            AuthTask authTask = new AuthTask(activity);
            // authV2 returns its result map directly; AuthResult parses the status, the result
            // code and the user fields from it.
            authResult = new AuthResult(authTask.authV2(authInfo, true), true);
            String resultStatus = authResult.getResultStatus();
            // Both status "9000" and result code "200" are needed. For example, status "9000" with
            // code "1005" still fails. The open id, prefixed with "alipay@", becomes the third id.
            if (TextUtils.equals(resultStatus, "9000")
                    && TextUtils.equals(authResult.getResultCode(), "200")) {
                thirdUser.setThirdId("alipay@" + authResult.getAlipayOpenId());
                thirdUser.setNickname(authResult.getUserId());
                requestAuthToken();
            } else {
                listener.onBindError(-1);
            }
        } else {
            listener.onBindError(-1);
        }
    }
}
