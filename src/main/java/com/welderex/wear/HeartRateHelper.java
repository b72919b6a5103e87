package com.welderex.wear;

import android.os.Handler;
import android.os.Looper;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

/**
 * Asks the focused watch to start (op 1) or stop (op 0) measuring heart rate for a camera game of
 * up to maxDuration seconds. The watch answers RC (1 = ok) and, on stop, PL with the game's
 * avgHeatRate and calorie; the callback gets RC and PL as JSON text on the main thread.
 */
public class HeartRateHelper {

    public interface Callback {
        void onResult(int code, String json);
    }

    public static void requestHeartRate(BralalorApp app, int op, int maxDuration, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (app.getNetService() == null || app.getCurUser() == null || app.getCurUser().getFocusWatch() == null) {
            main.post(() -> callback.onResult(-1, null));
            return;
        }
        JSONObject pl = new JSONObject();
        pl.put("sub_action", "requestHeartRate");
        pl.put("op", op);
        pl.put("duration", maxDuration);
        app.getNetService().sendE2EMsg(app.getCurUser().getFocusWatch().getEid(), TimeUtil.generateMsgSN(), pl,
                30 * 1000, false, new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                        Object rc = respMsg == null ? null : respMsg.get("RC");
                        Object data = respMsg == null ? null : respMsg.get("PL");
                        final int code = rc instanceof Number ? ((Number) rc).intValue() : -1;
                        final String json = data instanceof JSONObject ? ((JSONObject) data).toJSONString() : null;
                        main.post(() -> callback.onResult(code, json));
                    }
                });
    }

    public static void sendHeartRateCommand(BralalorApp app, int op, int maxDuration, Callback callback) {
        requestHeartRate(app, op, maxDuration, callback);
    }
}
