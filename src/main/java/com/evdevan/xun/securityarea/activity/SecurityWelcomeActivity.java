/*
 * Introductory screen for the safety-area feature that asks the cloud whether the watch already
 * has an efence_onoff_list value. When the user taps next, it opens SecurityZoneMainActivity with
 * that answer as the boolean extra "hasSet" and closes itself.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class SecurityWelcomeActivity extends NormalActivity {
    //UI组件
    private Button nextButton;
    private ImageButton backButton;
    //其他
    private boolean hasSet = true;
    private BralalorApp app;
    private WatchData watchData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_welcome);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.cl_secuity_welcome));
        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();
        initViews();
        setClickListeners();
        loadSwitchStatus();
    }

    private void initViews(){
        nextButton = (Button)findViewById(R.id.bt_next);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
    }

    private void setClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecurityWelcomeActivity.this, SecurityZoneMainActivity.class);
                //带参数前往开关界面
                i.putExtra("hasSet",hasSet);
                startActivity(i);
                finish();
            }
        });
    }
    private void loadSwitchStatus(){
        // Unlike the map screen, this call has no null check, so it needs getNetService() to
        // return a service.
        getMyApp().getNetService().requestMapValue(watchData.getEid(),
                "efence_onoff_list",
                new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject param, JSONObject reply) {
                        JSONObject o = (JSONObject) reply.get("PL");
                        int iRet = CloudBridgeUtil.getCloudMsgRC(reply);
                        // Only RC 1 with no stored list clears hasSet; any other reply keeps true.
                        if (iRet == 1 && (String) o.get("efence_onoff_list") == null) {
                            //尚未设置过开关
                            hasSet = false;
                        }
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
