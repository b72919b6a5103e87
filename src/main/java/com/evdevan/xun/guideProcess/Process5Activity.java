/*
 * Last guide page, reached from Process4Activity when the 3D location switch is on; it keeps the
 * watch id from the intent and ends the guide on Next.
 */
package com.evdevan.xun.guideProcess;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;

public class Process5Activity extends NormalActivity {
    String watchId;
    BralalorApp app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process5);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),findViewById(R.id.activity_process4));
        // app is kept for the lookup done in the Next listener.
        app = (BralalorApp) this.getApplicationContext();
        watchId = this.getIntent().getExtras().getString("watch_id");


        Button btnNext = findViewById(R.id.btn_next);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The watch record is looked up only when Next is pressed and passed with this
                // page to the application's checkSetFunctionList, after which the page finishes.
                WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);
                getMyApp().checkSetFunctionList(Process5Activity.this,watchData);
                Process5Activity.this.finish();
            }
        });

        // Back finishes this page without calling checkSetFunctionList.
        Button btnPre = findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Process5Activity.this.finish();

            }
        });
    }
}
