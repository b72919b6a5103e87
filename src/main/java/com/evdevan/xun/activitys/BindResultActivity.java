package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.guideProcess.BindSuccessActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import net.minidev.json.JSONObject;

/**
 * End of a bind attempt. Shows "msg_content"; "result_code" 1 = bind the watch of "SerialNo" (the scanned code) or
 * "imsi" (the typed code), in place of the watch CaptureActivity.watchIdExtra when one is being changed; 0 = no
 * request (already bound, wrong code). The request (20171) is answered RC 1 when the watch joined this account's
 * list, 2 when it went to the watch's admin, who answers it later (a refusal, -1, is said here; any other no ends at
 * BindFailActivity); else the bind failed (BindFailActivity). Once the watch is in the list ("bindend"), the first
 * binder of a new watch goes on to the first set (FirstSetActivity, as a bind in progress), any other bind to BindSuccessActivity. OK closes the screen; with "goBind" set and watches bound it returns to home.
 */
public class BindResultActivity extends NormalActivity {

    private String watchEid;
    private String oldWatchEid;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String goBind = getIntent().getStringExtra("goBind");
        oldWatchEid = getIntent().getStringExtra(CaptureActivity.watchIdExtra);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setId(R.id.tv_title);
        message.setText(getIntent().getCharSequenceExtra("msg_content"));
        root.addView(message);
        Button ok = new Button(this);
        ok.setId(R.id.btn_next_step);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goBind) && getMyApp().getCurUser().getWatchList() != null
                        && !getMyApp().getCurUser().getWatchList().isEmpty()) {
                    startActivity(new Intent(BindResultActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
        if (getIntent().getIntExtra("result_code", 0) == 1) {
            LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onConnectEvent);
            sendBindRequest(getIntent().getStringExtra("SerialNo"), getIntent().getStringExtra("imsi"));
        }
    }

    private void sendBindRequest(String serialNo, String imsi) {
        JSONObject pl = new JSONObject();
        if (serialNo != null) {
            pl.put("SerialNo", serialNo);
        } else {
            pl.put("imsi", imsi);
        }
        if (oldWatchEid != null) {
            pl.put("OldEID", oldWatchEid);
        }
        MyMsgData data = new MyMsgData();
        data.setReqMsg(myApp.obtainCloudMsgContent(20171, pl));
        data.setCallback((request, response) -> runOnUiThread(() -> onBindReply(response)));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(data);
        }
    }

    private void onBindReply(JSONObject response) {
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        JSONObject pl = CloudBridgeUtil.getCloudMsgPL(response);
        if (rc == 1 || rc == 2) {
            watchEid = pl == null ? null : (String) pl.get("EID");
            if (rc == 1 && myApp.getNetService() != null) {
                myApp.getNetService().onWatchBound();
            }
        } else {
            Intent intent = new Intent(this, BindFailActivity.class);
            intent.putExtra("deviceType", pl == null ? null : (String) pl.get("DeviceType"));
            startActivity(intent);
            finish();
        }
    }

    private void onConnectEvent(ConnectEvent event) {
        if ("com.bralalor.client.action.receive.bindrefused".equals(event.getEventName()) && event.getStringExtra("EID").equals(watchEid)) {
            if (event.getIntExtra("RC") == -1) {
                message.setText(R.string.bind_result_refused);
            } else {
                startActivity(new Intent(this, BindFailActivity.class));
                finish();
            }
            return;
        }
        if (!"com.bralalor.client.action.receive.bindend".equals(event.getEventName()) || watchEid == null) {
            return;
        }
        WatchData watch = myApp.getCurUser().queryWatchDataByEid(watchEid);
        if (watch == null) {
            return;
        }
        Intent intent;
        if (oldWatchEid == null && myApp.isMeAdmin(watch)) {
            myApp.setValue("first_set_flag", 1);
            myApp.setBindAutoLogin(true);
            intent = new Intent(this, FirstSetActivity.class);
            intent.putExtra("EID", watchEid);
        } else {
            intent = new Intent(this, BindSuccessActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
