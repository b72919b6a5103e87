/*
 * Guide page reached from Process1Activity when the guide mode is 1; it plays animations for the
 * app list entry, the quick entry and the custom entry, uses the watch id from the intent to look
 * up the device type, and Next passes the same id on to Process3Activity.
 */
package com.evdevan.xun.guideProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.GifView;

public class Process2Activity extends NormalActivity {
    String watchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process2);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),findViewById(R.id.activity_process2));
        watchId = this.getIntent().getExtras().getString("watch_id");

        GifView gifView = findViewById(R.id.gif_click_app_list_entry);
        gifView.setMovieResource(R.drawable.entry_app_list);
        TextView appListTitle = findViewById(R.id.tv_app_list_title);
        GifView gifView2 = findViewById(R.id.gif_scroll_quick_entry);
        gifView2.setMovieResource(R.drawable.quick_entry);
        GifView gifView3 = findViewById(R.id.gif_scroll_sef_define);
        gifView3.setMovieResource(R.drawable.self_define);

        // Only SW773 changes this page: its app list animation and title switch to the SW773
        // versions, while other types keep the defaults set above.
        WatchData watchData = getMyApp().getCurUser().queryWatchDataByEid(watchId);
        if("SW773".equals(watchData.getDeviceType()))
        {
            gifView.setMovieResource(R.drawable.entry_app_list_773);
            appListTitle.setText(getString(R.string.bind_finish_guide_process2_item1_773));
        }

        // The id is handed on under watch_id, the key Process3Activity reads in onCreate.
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Process2Activity.this, Process3Activity.class);
                intent2.putExtra("watch_id", watchId);
                Intent intent = new Intent(intent2);
                startActivity(intent);
            }
        });

        // Back finishes this page alone, returning to the page that started it.
        Button btnPre = findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Process2Activity.this.finish();
            }
        });
    }
}
