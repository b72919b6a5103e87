/*
 * Logs a user in through a social-network authorization in two chained background steps, then
 * reports the outcome through a LoginCallback. startSnsLogin checks and stores the params and
 * callback. A pooled task then runs fetchSnsAccessToken; its result is kept in accessTokenResult,
 * and its location URL is handed to fetchLoginResult as a second task. The status of the login
 * reply picks the outcome: a bind URL, an account passed to LoginUIController, or a redirect to
 * LoginActivity. Steps read shared instance fields, so a second startSnsLogin call replaces the
 * callback and params that a running login still reads.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.sns.GetSNSAccessTokenParams;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.v2.utils.LoginUIController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sns登录管理
 */
public class SnsLoginManager {

    /**
     * Shared by every instance. Each network step runs as its own task on this pool, which creates
     * threads as needed and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Integer ZERO = Integer.valueOf(0);

    /**
     * First-step endpoint, built on a base field of XMPassport.a_2; fetchSnsAccessToken sends its
     * form here.
     */
    private static final String snsLoginUrl = XMPassport.a_2.e +"/sns/login/load";

    public static final String deleteAccessTokenUrl = XMPassport.a_2.k + "/safe/user/accessToken/full/delete";

    private Activity activity;
    private MiAccountManager accountManager;
    /**
     * Set by startSnsLogin and read by each later step, and every use checks it for null first.
     */
    private LoginCallback loginCallback;
    /**
     * Read by startSnsTokenFlow when the first task is submitted.
     */
    private GetSNSAccessTokenParams snsParams;
    /**
     * Filled when the first step succeeds. The status-1 branch reads its token, and passes null if
     * the field was never set.
     */
    private SnsAccessTokenResult accessTokenResult;

    /**
     * Latest submitted token task; each submitAccessTokenTask call replaces it.
     */
    private com.xiaomi.passport.uicontroller.b accessTokenTask;
    private com.xiaomi.passport.uicontroller.b loginTask;

    /**
     * Needs a non-null activity, which later opens LoginActivity and is given to
     * LoginUIController. The account manager is taken from it.
     */
    public SnsLoginManager(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            throw new IllegalArgumentException("activity parameter should not be null");
        }

        this.accountManager = MiAccountManager.p(activity);
    }

    /**
     * A login status other than 0 or 1 reaches none of these methods.
     */
    public interface LoginCallback {

        /**
         * 账号信息就绪, xiaomiAccount即为登录的小米帐号
         */
        public void onAccountReady(AccountInfo xiaomiAccount);

        /**
         * 登录未完成，返回token和绑定地址
         */
        public void onLoginFailed(String pktoken, String cSnsBindTryUrl);

        /**
         * 登录失败或被取消
         */
        public void onLoginCancelled();

        /**
         * 需要跳转到登录页面
         */
        public void onLoginRedirect(String sns, String userId, String ticket,String phToken );

    }

    /**
     * Internal bridge for the first step: it gets either the fetched result or a failure signal.
     */
    public interface TokenCallback {
        public void onTokenReceived(SnsAccessTokenResult result);

        public void onTokenError();
    }

    /**
     * Internal bridge for the second step, in the same shape as TokenCallback.
     */
    public interface LoginResultCallback {
        public void onLoginResult(SnsLoginResult result);

        public void onLoginError();
    }

    /**
     * Blocking call run inside the first task. It sends params.a as code and _json as true, plus a
     * state value. The state is built by putting params.b as sid, the URL-encoded params.c as
     * callback and params.d as appid into a JSON object, whose bytes are then encoded with
     * ByteEncoder. A null reply or a non-zero code becomes InvalidResponseException.
     */
    private static SnsAccessTokenResult fetchSnsAccessToken(GetSNSAccessTokenParams params) throws InvalidResponseException, UnsupportedEncodingException {
        if (params == null) {
            throw new IllegalArgumentException("getSNSAccessTokenByAuthCode params is null");
        }
        EasyMap postParams = new EasyMap<String, String>();
        postParams.easyPutOpt("code", params.a)
                .easyPut("_json", "true");
        JSONObject json = new JSONObject();
        try {
            json.put("sid", params.b);
            String callback = params.c;
            // URLEncoder.encode does not accept null, so a missing callback is replaced before
            // encoding.
            if (callback == null) {
                callback = "";
            }
            json.put("callback", URLEncoder.encode(callback, "UTF-8"));
            json.put("appid", params.d);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil2.error("SNSManager", "getSNSAccessTokenByAuthCode :invalid state params", e);
            throw new IllegalArgumentException("invalid state params");
        }
        postParams.easyPutOpt("state", ByteEncoder.encode(json.toString().getBytes()));
        // Runs on the executor thread; a null reply counts as a failed request.
        HttpResults.AuthResult2 response = PassportRequest.getAsString(snsLoginUrl, postParams, null, true);
        if (response == null) {
            throw new InvalidResponseException("failed to getSNSAccessTokenByAuthCode");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                // optInt returns 0 when code is absent, so a body without it is treated as success
                // and must then carry a data object.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // getJSONObject throws when data is missing, and the catch below turns that
                    // into InvalidResponseException. The optX reads instead default any missing
                    // token fields.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    return new SnsAccessTokenResult.Builder().token(dataObj.optString("token")).openId(dataObj.optString("openId")).expiresIn(dataObj.optLong("expires_in")).location(dataObj.optString("location")).build();
                } else {
                    // For example, a reply of code 5 with description x throws
                    // InvalidResponseException with the message "code: 5, desc: x".
                    String description = "code: " + code + ", desc: " + jsonObject.optString("description");
                    LogUtil2.warn("SNSManager", "getSNSAccessTokenByAuthCode:" + description);
                    throw new InvalidResponseException(description);
                }
            } catch (JSONException e) {
                LogUtil2.error("SNSManager", "getSNSAccessTokenByAuthCode: fail to parse JSONObject " + response.toString(), e);
                // Parse failures use the reply's toString as the exception message.
                throw new InvalidResponseException(response.toString());
            }
        }
    }

    /**
     * Wraps fetchSnsAccessToken in a Callable and pairs it with a handler that reads task.get()
     * and forwards the value to the TokenCallback. The pair is submitted to the executor and kept
     * in accessTokenTask. The callable captures params, so reassigning the snsParams field later
     * does not change a submitted task.
     */
    private com.xiaomi.passport.uicontroller.b submitAccessTokenTask(TokenCallback callback, GetSNSAccessTokenParams params) {
        if (callback == null) {
            throw new IllegalArgumentException("getSNSAccessTokenByCodeCallback parameter should not be null");
        }
        com.xiaomi.passport.uicontroller.b.b_2 handleResultCallback =
                new com.xiaomi.passport.uicontroller.b.b_2() {
                    @Override
                    public void a(com.xiaomi.passport.uicontroller.b task) {
                        // InterruptedException and ExecutionException from task.get() both end in
                        // onTokenError, so the cause is only printed.
                        try {
                            SnsAccessTokenResult result = (SnsAccessTokenResult) task.get();
                            callback.onTokenReceived(result);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            callback.onTokenError();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            callback.onTokenError();
                        }
                    }
                };

        accessTokenTask = new com.xiaomi.passport.uicontroller.b(new Callable<SnsAccessTokenResult>() {
            @Override
            public SnsAccessTokenResult call()
                    throws InvalidResponseException, UnsupportedEncodingException {
                return fetchSnsAccessToken(params);
            }
        }, handleResultCallback);
        executor.submit(accessTokenTask);
        return accessTokenTask;
    }

    /**
     * Continuation of the first step: an error reports the login as cancelled, and a result is
     * stored before its location starts the second step.
     */
    private void startSnsTokenFlow() {
        this.submitAccessTokenTask(new TokenCallback() {

            @Override
            public void onTokenError() {
                LogUtil2.info("SNSManager", "getSNSAccessTokenByCode  Failed");
                if (loginCallback != null) {
                    loginCallback.onLoginCancelled();
                }
			}

            @Override
            public void onTokenReceived(SnsAccessTokenResult result) {
                LogUtil2.info("SNSManager", "getSNSAccessTokenByCode  Success");
                // A null result throws IllegalArgumentException instead of going on with no
                // location.
                if (result == null) {
                    throw new IllegalArgumentException("SNSAccessTokenResult is null");
                }
                // Stored before the second step starts, so the status-1 branch can read the token.
                accessTokenResult = result;

                handleLoginBySnsToken(result.location);
			}
		}, snsParams);
    }

    /**
     * Same pattern as submitAccessTokenTask for the second step. The callable runs
     * fetchLoginResult on locationUrl, and the handler forwards task.get() or calls onLoginError.
     * The task is kept in loginTask.
     */
    private com.xiaomi.passport.uicontroller.b submitLoginTask(final String locationUrl, final LoginResultCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(
                    "loginBySNSAccessTokenCallback should not be null");
        }
        final com.xiaomi.passport.uicontroller.b.b_2 handleResultCallback = new com.xiaomi.passport.uicontroller.b.b_2() {
            @Override
            public void a(com.xiaomi.passport.uicontroller.b task) {
                try {
                    SnsLoginResult result =
                            (SnsLoginResult) task.get();
                    callback.onLoginResult(result);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.onLoginError();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    callback.onLoginError();
                }
            }
        };

        loginTask = new com.xiaomi.passport.uicontroller.b(
                new Callable<SnsLoginResult>() {
                    @Override
                    public SnsLoginResult call() throws InvalidResponseException {
                        return fetchLoginResult(locationUrl);
                    }
                }, handleResultCallback);
        executor.submit(loginTask);
        return loginTask;
    }

    /**
     * Continuation of the second step: it branches on result.status and maps each case onto
     * LoginCallback.
     */
    private void handleLoginBySnsToken(String locationUrl) {
        this.submitLoginTask(locationUrl, new LoginResultCallback() {

            @Override
            public void onLoginResult(SnsLoginResult result) {

                // A null result throws IllegalArgumentException before any branch runs.
                if (result == null) {
                    throw new IllegalArgumentException("loginBySNSAccessTokenResult is null");
                }
                switch (result.status) {
                    case 0:
                        // A non-empty bindTryUrl ends the flow with onLoginFailed, passing tokenPh
                        // first and the URL second.
                        if (!TextUtils.isEmpty(result.bindTryUrl)) {
                            if (loginCallback != null) {
                                loginCallback.onLoginFailed(result.tokenPh, result.bindTryUrl);
                            }

                            return;
                        } else {
                            // With no bind URL, an AccountInfo is built from userId and passToken
                            // and passed to loginUIController.b. Its LoginUIController.i reports
                            // onAccountReady, and its Runnable reports onLoginCancelled.
                            AccountInfo account = new AccountInfo.b().z(result.userId)
                                    .r(result.passToken).o();

                            // Built on the activity given to the constructor.
                            final LoginUIController loginUIController = new LoginUIController(activity);

                            loginUIController.b(account, new LoginUIController.i() {
                                @Override
                                public void a(AccountInfo xiaomiAccount) {
                                    if (loginCallback != null) {
                                        loginCallback.onAccountReady(xiaomiAccount);
                                    }
                                }

                            }, new Runnable() {

                                @Override
                                public void run() {
                                    if (loginCallback != null) {
                                        loginCallback.onLoginCancelled();
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        // In the status-1 branch, snsUserId fills the userId argument, and the
                        // first step's access token fills the ticket position of onLoginRedirect.
                        String sns = result.sns;
                        String userId = result.snsUserId;
                        String tokenPh = result.tokenPh;
                        String sns_token = accessTokenResult != null ? accessTokenResult.token : null;

                        if (loginCallback != null) {
                            loginCallback.onLoginRedirect(sns, userId, sns_token, tokenPh );
                        }
                        // After the callback, LoginActivity is started for a result with request
                        // code 1. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // instance of it in the task.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivityForResult(intent, 1);
                        break;
                }

            }

            @Override
            public void onLoginError() {
                // Any second-step failure is reported as a cancellation, the same as a first-step
                // failure.
                if (loginCallback != null) {
                    loginCallback.onLoginCancelled();
                }
            }
        });

    }

    /**
     * Blocking call inside the second task. It fetches locationUrl with no extra params and copies
     * the reply's top-level fields into an SnsLoginResult. A null or empty locationUrl throws
     * IllegalArgumentException before any request is made. A non-zero code or a parse failure
     * becomes InvalidResponseException, as in fetchSnsAccessToken.
     */
    private SnsLoginResult fetchLoginResult(String locationUrl) throws InvalidResponseException {
        if (TextUtils.isEmpty(locationUrl)) {
            throw new IllegalArgumentException("locationUrl is null");
        }
        HttpResults.AuthResult2 loginResponse = PassportRequest.getAsString(locationUrl, null, null, true);
        if (loginResponse == null) {
            throw new InvalidResponseException("failed to loginBySNSAccessToken");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(loginResponse.getBody());
                // As in the first step, a missing code is read as 0 and treated as success.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // Keys are matched with their exact casing. optInt gives Status 0 when it is
                    // absent, which sends the result down the status-0 branch.
                    SnsLoginResult result = new SnsLoginResult.Builder()
                            .status(jsonObject.optInt("Status"))
                            .sid(jsonObject.optString("Sid"))
                            .webViewCallback(jsonObject.optString("WebViewCallback"))
                            .callback(jsonObject.optString("Callback"))
                            .notificationUrl(jsonObject.optString("NotificationUrl"))
                            .userId(jsonObject.optString("userId"))
                            .passToken(jsonObject.optString("passToken"))
                            .snsBindTryUrl(jsonObject.optString("snsBindTryUrl"))
                            .snsTokenPh(jsonObject.optString("sns_token_ph"))
                            .build();

                    return result;
                } else {
                    String description = "code: " + code + ", desc: " + jsonObject.optString("description");
                    LogUtil2.warn("SNSManager", "loginBySNSAccessToken :" + description);
                    throw new InvalidResponseException(description);
                }
            } catch (JSONException e) {
                LogUtil2.error("SNSManager", "loginBySNSAccessToken:fail to parse JSONObject " + loginResponse.toString(), e);
                throw new InvalidResponseException(loginResponse.toString());
            }
        }
    }

    /**
     * SNS登录. 先用授权码换取access token，再用token登录小米帐号。
     *
     * @param snsParams GetSNSAccessTokenParams
     * @param callback 登录结果回调
     */
    public void startSnsLogin(GetSNSAccessTokenParams snsParams, LoginCallback callback) {
        // Later steps read both values from these fields, not from the arguments.
        this.loginCallback = callback;
        this.snsParams = snsParams;

        if (callback == null) {
            throw new IllegalArgumentException("LoginBySNSCallback is null");
        }

        if (snsParams == null) {
            throw new IllegalArgumentException("GetSNSAccessTokenParams is null");
        }

        // params.a, params.d and params.b must all be non-empty, since fetchSnsAccessToken sends
        // them as code, appid and sid; params.c may be null. After these checks the method returns
        // as soon as the first task is submitted, and every outcome arrives only through the
        // callback.
        if (TextUtils.isEmpty(snsParams.a) || TextUtils.isEmpty(this.snsParams.d) || TextUtils.isEmpty(this.snsParams.b)) {
            throw new IllegalArgumentException("GetSNSAccessTokenParams :code or appid or sid  is null");
        }

        // 分两步
        startSnsTokenFlow();
    }
}
