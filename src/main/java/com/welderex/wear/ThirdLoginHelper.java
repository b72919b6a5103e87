package com.welderex.wear;

import android.app.Activity;
import android.content.Intent;

import com.evdevan.xun.login.bean.ThirdUser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in. Its answer comes back through the activity's onActivityResult, which must hand it to
 * handleActivityResult. The QQ answer (openid, access_token) becomes a ThirdUser of type 3 (QQ).
 */
public class ThirdLoginHelper {

    private final Activity activity;
    private final BindListener listener;
    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                ThirdUser user = new ThirdUser();
                user.setOpenId(json.getString("openid"));
                user.setThirdId("qq@" + json.getString("openid"));
                user.setUnionId(json.optString("unionid", json.getString("openid")));
                user.setAccessToken(json.getString("access_token"));
                user.setThirdType(3);
                listener.onBindSuccess(user);
            } catch (Exception e) {
                listener.onBindError(-1);
            }
        }

        @Override
        public void onError(UiError error) {
            listener.onBindError(error.errorCode);
        }

        @Override
        public void onCancel() {
            listener.onBindError(-2);
        }
    };

    public ThirdLoginHelper(Activity activity, BindListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startLogin() {
        Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext()).login(activity, "all", uiListener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
