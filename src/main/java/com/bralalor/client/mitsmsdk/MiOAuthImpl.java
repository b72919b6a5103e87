package com.bralalor.client.mitsmsdk;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welderex.wear.SeCardUtils;
import com.miui.tsmclient.account.IMiOAuth;
import com.miui.tsmclient.util.LogUtils;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.evdevan.xun.BralalorApp;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Supplies the access token and user id as a Future Bundle. Values stored in app preferences skip
 * the authorization flow.
 */
public class MiOAuthImpl implements IMiOAuth {
    /**
     * A cached pool runs the blocking getResult calls off the caller's thread.
     */
    static ExecutorService sExecutor = Executors.newCachedThreadPool();

    private String mToken;

    private Context mContext;

    private BralalorApp mApp ;

    public MiOAuthImpl(Context context) {
        this.mContext = context;
        mApp = (BralalorApp) context.getApplicationContext();
    }

    @Override
    public Future<Bundle> getAccessToken(String appId) {
        LogUtils.i("MiOAuthImpl getAccessToken");
        String token = mApp.getStringValue("accessToken",null);
        String userid = mApp.getStringValue("userId",null);
        // A stored token is returned with whatever userId was stored, which may be null.
        if (!TextUtils.isEmpty(token)){
            return sExecutor.submit(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    Bundle data = new Bundle();
                    data.putString("accessToken", token);
                    data.putString("userId",userid);
                    return data;
                }

            });
        }

        // appId must be a decimal number, or Long.valueOf throws NumberFormatException.
        final long mAppId =  Long.valueOf(appId);
        final String mRedirectUrl = "http://oauth-redirect.example";
        final int[] mScope = new int[]{1, 16001};
        // Authorization starts here on the current top activity, before the task is submitted; the
        // task only waits for the result.
        final XiaomiOAuthFuture<XiaomiOAuthResults> fTokenFuture = new XiaomiOAuthorize()
                .setAppId(mAppId)
                .setRedirectUrl(mRedirectUrl)
                .setScope(mScope)
                .startGetAccessToken(BralalorApp.mTopActivity);

        return sExecutor.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                LogUtils.i("MiOAuthImpl getAccessToken in call()");
                try {
                    // getResult blocks until the authorization finishes or is cancelled.
                    XiaomiOAuthResults result = fTokenFuture.getResult();

                    LogUtils.i("MiOAuthImpl getAccessToken:" + (result == null ? null : result.toString()));
                    if (result == null){
                        return null;
                    }

                    String accessToken = result.getAccessToken();
                    // An empty token or a non-zero error code makes the Future yield null.
                    if (TextUtils.isEmpty(accessToken)) {
                        return null;
                    }

                    if (result.getErrorCode() != 0) {
                        LogUtils.e("getToken error msg : " + result.getErrorMessage());
                        return null;
                    }
                    LogUtils.i("getAccessToken TOKEN received");

                    XiaomiOAuthFuture<String> future1 = new XiaomiOAuthorize().callOpenApi(mContext,
                            mAppId,
                            "/user/profile",
                            accessToken,
                            null,null);

                    String response = future1.getResult();
                    LogUtils.i("getAccessToken getResult:"+response);
                    // Only a profile reply with result "ok" produces a Bundle. A JSONException is
                    // not caught here and surfaces from Future.get as an ExecutionException.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if ("ok".equals(json.getString("result"))){
                            String userId = json.getJSONObject("data").optString("userId");
                            LogUtils.w("getAccessToken userId:"+userId);
                            if (TextUtils.isEmpty(userId)) {
                                // A missing userId is replaced by a fixed default, so the Bundle
                                // always carries one.
                                userId = "10000001";
                            }
                            Bundle data = new Bundle();
                            data.putString("accessToken", accessToken);
                            data.putString("userId",userId);
                            //save token and userid to sp
                            mApp.setValue("accessToken",accessToken);
                            mApp.setValue("userId",userId);
                            return data;
                        }
                    }
                } catch (IOException e) {
                    // These failures set amendCount to -1 and make the Future yield null.
                    SeCardUtils.amendCount = -1;
                } catch (OperationCanceledException e) {
                    SeCardUtils.amendCount = -1;
                } catch (XMAuthericationException e) {
                    SeCardUtils.amendCount = -1;
                }
                return null;
            }
        });
    }

    @Override
    public void invalidateAccessToken(String oldToken,String appId) {
        // Both arguments are ignored. Clearing both stored values forces the next getAccessToken
        // to authorize again.
        mApp.deletValue("accessToken");
        mApp.deletValue("userId");
    }
}
