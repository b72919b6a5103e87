/*
 * Runs a cloud login for one account and reports the outcome to a ResultCallback as 1, 2 or 3.
 * saveAndLogin stores the account values in the app and sends the login request. On success it
 * updates the nickname and calls loadUserData, whose reply gives 1 once the user's groups are
 * parsed. Login failures report 2, a -202 reply retries after five seconds, and a -103 reply
 * registers the account through checkAccountThenLogin and then logs in again.
 */
package com.welderex.wear;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.RedDotUtils;
import com.evdevan.xun.utils.StrUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ResultDispatcher {
    private BralalorApp app;
    private ResultCallback callback;
    /**
     * Shared by every -202 retry on this instance and only ever decremented. It allows three
     * retries in total, at counts 3, 2 and 1, and a fourth -202 reports 2.
     */
    private int retryCount = 3;
    private CountDownTimer retryTimer;

    public ResultDispatcher(BralalorApp app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * Runs only after a successful login. A -14 reply ends without calling the callback, -200 and
     * -201 report 2, and any other unexpected code reports 3.
     */
    private void loadUserData() {
        CloudRequests.queryUserInfo(app, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject outmsg, JSONObject inmsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(inmsg);
                switch (rc) {
                    case -14:
                        break;
                    case 1: {
                        JSONArray pl = CloudBridgeUtil.getCloudMsgPLArray(inmsg);
                        app.parseJSONObjectGroups(pl);
                        app.setIsNeedInvalidFamilyDialog(false);
                        app.refrshAllWatchSimCertiStatus();
                        app.setValue("current_user_reflect_id", app.getCurUser().getUid());
                        app.initMapType();
                        app.getNetService().onGroupsUpdated(null);
                        RedDotUtils.getInstance(app).checkNeedGetRedDot(app.getNetService().netClient, app.getToken());
                        // The callback gets 1 only after all of the app updates above have run.
                        if (callback != null) {
                            callback.onResult(1);
                        }
                        break;
                    }
                    case -200:
                    case -201: {
                        if (callback != null) {
                            callback.onResult(2);
                        }
                        break;
                    }

                    default:
                        if (callback != null) {
                            callback.onResult(3);
                        }
                }
            }
        });
    }

    /**
     * Called when login replies -103. It registers the account with the password and repeats
     * saveAndLogin on success; any other reply reports 2.
     */
    private void checkAccountThenLogin(final String loginId, final String unionId, final String nickname, final String profile, final String password) {
        CloudRequests.register(app, password, loginId, unionId, nickname, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject outmsg, JSONObject inmsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(inmsg);
                switch (rc) {
                    case 1: {
                        saveAndLogin(loginId, unionId, nickname, profile, password);
                        break;
                    }
                    default:
                        if (callback != null) {
                            callback.onResult(2);
                        }
                }
            }
        });
    }

    private void updateNickname(final String nickname, final String profile) {
        // Skips the request when both values are empty. On success only the nickname is kept
        // locally, both on the current user and in the app's values under nick_name.
        if (!TextUtils.isEmpty(nickname) || !TextUtils.isEmpty(profile)) {
            CloudRequests.updateProfile(app, nickname, profile, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject outmsg, JSONObject inmsg) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(inmsg);
                    if (rc == 1) {
                        app.getCurUser().setNickname(nickname);
                        app.setStringValueNoEncrypt("nick_name", nickname + "");
                    }
                }
            });
        }
    }

    /**
     * The account values are written to the app before each request, so every retry or re-login
     * writes them again. The password argument is not sent with the login; it is only passed on to
     * registration after a -103 reply.
     */
    public void saveAndLogin(final String loginId, final String unionId, final String nickname, final String profile, final String password) {
        app.setLoginId(loginId);
        app.getCurUser().setNickname(nickname);
        // The stored value is derived from loginId and the app's access key, not from the password
        // argument.
        app.setLastppssww(StrUtil.getXioaoMiPsw(loginId, app.getAccesskey()));
        app.setLastUnionId(unionId);
        CloudRequests.login(app, loginId, unionId, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject outmsg, JSONObject inmsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(inmsg);
                switch (rc) {
                    case 1: {
                        // The SID from the reply becomes the app token before the payload's EID is
                        // read and saved.
                        String token = (String) inmsg.get("SID");
                        app.setToken(token);
                        app.checkSignFromNetwork();
                        String eid = (String) (CloudBridgeUtil.getCloudMsgPL(inmsg).get("EID"));
                        app.getCurUser().setEid(eid);
                        app.setValue("login_eid", eid);
                        app.saveLoginOKResult(259);
                        // The net service may be absent, so its login state is set only when it
                        // exists.
                        if (app.getNetService() != null)
                            app.getNetService().setLoginState(true);
                        if (app.getMiPushRegister()) app.setMiPushAlias();
                        updateNickname(nickname, profile);
                        // Both follow-up requests are sent here, but only the user data reply
                        // reaches the callback.
                        loadUserData();
                        app.sdcardLogNoEncrypt("LoginActivity checkCfgUpdate.");
                        app.checkCfgUpdate();
                        break;
                    }
                    case -200:
                    case -201: {
                        if (callback != null) {
                            callback.onResult(2);
                        }
                        break;
                    }
                    case -202: {
                        if (retryCount > 0) {
                            // Waits 5000 ms, ticking every 1000 ms with no work, then calls
                            // saveAndLogin again with the same arguments.
                            retryTimer = new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    saveAndLogin(loginId, unionId, nickname, profile, password);
                                }
                            };
                            retryTimer.start();
                            retryCount--;
                        } else {
                            if (callback != null) {
                                callback.onResult(2);
                            }
                        }
                        break;
                    }
                    case -103: {
                        checkAccountThenLogin(loginId, unionId, nickname, profile, password);
                        break;
                    }
                    default:
                        if (callback != null) {
                            callback.onResult(2);
                        }
                }
            }
        });
    }
}
