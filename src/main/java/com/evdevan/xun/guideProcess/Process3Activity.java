/*
 * Guide page reached from Process1Activity or Process2Activity that shows the SIM, contact and
 * pick-up animations; it looks up the watch and its guide mode from the id in the intent and
 * passes the id on to Process4Activity.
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
import com.evdevan.xun.views.GifView;

public class Process3Activity extends NormalActivity {
    String watchId;
    BralalorApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process3);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),findViewById(R.id.activity_process3));
        // The application context is cast to BralalorApp, as the other pages do with
        // getApplication.
        app = (BralalorApp) this.getApplicationContext();
        watchId = this.getIntent().getExtras().getString("watch_id");
        // The watch record and config are read once here; the mode is not checked again when Next
        // is pressed.
        WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);

        GifView gifView1 = findViewById(R.id.gif_insert_sim);
        gifView1.setMovieResource(R.drawable.insert_sim);

        GifView gifView2 = findViewById(R.id.gif_contact_entry);
        // Mode 1 shows the contact entry animation and every other mode, mode 2 included, shows
        // the contact call animation, matching Process1Activity, which sends modes other than 1
        // straight here.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn())
                .getValue_bind_finish_guide_process_mode() == 1)
            gifView2.setMovieResource(R.drawable.contact_entry);
        else
            gifView2.setMovieResource(R.drawable.contact_call);

        GifView gifView3 = findViewById(R.id.gif_pick_up);
        gifView3.setMovieResource(R.drawable.pick_up);

        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the earlier pages, this intent is started directly without making a copy
                // first.
                Intent intent = new Intent(Process3Activity.this, Process4Activity.class);
                intent.putExtra("watch_id", watchId);
                startActivity(intent);
            }
        });

        Button btnPre = findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Process3Activity.this.finish();
            }
        });
    }
}
