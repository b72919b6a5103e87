/*
 * Guide page after Process3Activity whose Next button depends on the watch config's 3D location
 * switch: when it is on, the info text is hidden and Next opens Process5Activity; when it is off,
 * the info text shows and Next calls checkSetFunctionList for the watch and finishes this page.
 */
package com.evdevan.xun.guideProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;

public class Process4Activity extends NormalActivity {
    String watchId;
    BralalorApp app;
    /**
     * Set once in onCreate from the config and read later by the Next listener, so the button text
     * and the Next action always follow the same value.
     */
    private boolean  switch3dLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process4);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),findViewById(R.id.activity_process4));
        app = (BralalorApp) this.getApplicationContext();
        watchId = this.getIntent().getExtras().getString("watch_id");
        WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);

        Button btnNext = findViewById(R.id.btn_next);

        switch3dLocation = app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn())
                .getSwitch_3d_location();
        if(switch3dLocation)
        {
            btnNext.setText(R.string.security_zone_next);
            findViewById(R.id.tv_show_info).setVisibility(View.GONE);
        }
        else
        {

            btnNext.setText(R.string.bind_finish_guide_process4_btn);
            findViewById(R.id.tv_show_info).setVisibility(View.VISIBLE);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switch3dLocation) {
                    Intent intent = new Intent(Process4Activity.this, Process5Activity.class);
                    intent.putExtra("watch_id", watchId);
                    startActivity(intent);
                }
                else {
                    // The watch record is fetched again at click time and handed to the
                    // application's checkSetFunctionList; finish then closes only this page, and
                    // the guide pages started before it are not finished here.
                    WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);

                    getMyApp().checkSetFunctionList(Process4Activity.this,watchData);
                    Process4Activity.this.finish();
                }

            }
        });

        // Back only finishes this page.
        Button btnPre = findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Process4Activity.this.finish();

            }
        });
    }
}
