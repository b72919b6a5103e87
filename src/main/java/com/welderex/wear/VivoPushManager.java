/*
 * Process-wide wrapper around the push client that keeps the last registration id it obtained.
 * initialize2 configures the client and then queries the id. turnOnPush2 enables push and, once
 * the client reports state 0, queries the id again and hands it to the caller's callback. Both
 * paths store the id in regId, which getRegId2 returns.
 */
package com.welderex.wear;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.evdevan.xun.utils.LogUtil;

public class VivoPushManager {
    private static volatile VivoPushManager instance;
    private Context context;
    private String regId;

    /**
     * Acts as both the turn-on listener and the id-query listener, so the query started after a
     * successful turn-on reports back to the same callback.
     */
    private class TurnOnListener implements IPushActionListener, IPushQueryActionListener {

        private RegIdCallback callback;

        private TurnOnListener(RegIdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStateChanged(int code) {
            LogUtil.e("push vivo turnOnPush : " + code);
            // A nonzero state is only logged and onFail does nothing, so the callback is called
            // only after a successful id query.
            if (code == 0) {
                //获取regId
                PushClient.getInstance(context).getRegId(this);
            }
        }

        @Override
        public void onSuccess(String regId) {
            VivoPushManager.this.regId = regId;
            this.callback.onRegIdReceived(VivoPushManager.this.regId);
        }

        @Override
        public void onFail(Integer errCode) {

        }
    }

    private VivoPushManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; a context passed later is ignored once the instance
     * exists.
     */
    public static synchronized VivoPushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VivoPushManager.class) {
                instance = new VivoPushManager(context);
            }
        }
        return instance;
    }

    public String getRegId2() {
        // Null until an id query has succeeded or setRegId has been called.
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void initialize2() {
        try {
            PushConfig pushConfig = new PushConfig.Builder().agreePrivacyStatement(true).build();
            PushClient.getInstance(context).initialize(pushConfig);
            //获取regId
            fetchRegId();
        } catch (VivoPushException e) {
            // The checked exception is rethrown unchecked, so the id query is skipped when
            // initialisation fails.
            throw new RuntimeException(e);
        }
    }

    public void fetchRegId() {
        // The query is asynchronous: regId changes only when it succeeds, and a failure leaves the
        // previous value in place.
        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String s) {
                regId = s;
            }

            @Override
            public void onFail(Integer integer) {

            }
        });
    }

    public void turnOnPush2(RegIdCallback callback) {
        PushClient.getInstance(context).turnOnPush(new TurnOnListener(callback));
    }
}
