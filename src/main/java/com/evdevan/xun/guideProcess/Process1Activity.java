/*
 * Guide page adapted to the bound watch: the watch record found by the id from the intent gives
 * its device type, and a config looked up from type, current version and serial number gives a
 * guide mode. The type decides which screen-on layout and animations show, mode 2 turns the second
 * step into opening the app list, and on Next mode 1 leads to Process2Activity while any other
 * mode skips to Process3Activity. onCreate must set app and watchId before initView, which uses
 * both.
 */
package com.evdevan.xun.guideProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.GifView;

public class Process1Activity extends NormalActivity {
    String watchId;
    BralalorApp app;

    private void initView()
    {
        WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);

        GifView gifView1 = findViewById(R.id.gif_click_screen_on);
        gifView1.setMovieResource(R.drawable.click_screen_on);

        LinearLayout acWatch2_0_Layout=findViewById(R.id.layout_model_2_0);
        LinearLayout acWatch2_1_Layout=findViewById(R.id.layout_model_2_1);
        // SW769, SW774, SW775 and SW776 hide the model 2.0 layout and show the 2.1 layout with the
        // touch-screen animation; every other type, SW773 included, gets the 2.0 layout with the
        // click-screen-off animation.
        if("SW769".equals(watchData.getDeviceType())||"SW774".equals(watchData.getDeviceType())
                ||"SW775".equals(watchData.getDeviceType())||"SW776".equals(watchData.getDeviceType()))
        {
            acWatch2_0_Layout.setVisibility(View.GONE);
            acWatch2_1_Layout.setVisibility(View.VISIBLE);
            GifView gifView = findViewById(R.id.model_2_gif_touch_screen);
            gifView.setMovieResource(R.drawable.touch_screen);
        }
        else
        {
            acWatch2_0_Layout.setVisibility(View.VISIBLE);
            acWatch2_1_Layout.setVisibility(View.GONE);
            GifView gifView2 = findViewById(R.id.gif_click_screen_off);
            gifView2.setMovieResource(R.drawable.click_screen_off);
        }

        // gifView3 starts with the touch-screen animation and keeps it unless the mode below is 2.
        GifView gifView3 = findViewById(R.id.gif_touch_screen);
        gifView3.setMovieResource(R.drawable.touch_screen);

        TextView title2 = findViewById(R.id.tv_title2);
        TextView content2 = findViewById(R.id.tv_content2);
        TextView content2Add = findViewById(R.id.tv_content2_add);

        // In mode 2 the title, animation and text switch to the app list step and the extra text
        // line is hidden; SW773 then gets its own animation and text, while SW769, SW774, SW775
        // and SW776 reuse the SW773 animation with their own text.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn())
                .getValue_bind_finish_guide_process_mode() == 2)
        {
            title2.setText(getString(R.string.bind_finish_guide_process2_title1));
            gifView3.setMovieResource(R.drawable.entry_app_list);
             content2.setText(getString(R.string.bind_finish_guide_process2_item1));
             content2Add.setVisibility(View.GONE);
            if ("SW773".equals(watchData.getDeviceType())) {
                gifView3.setMovieResource(R.drawable.entry_app_list_773);
                content2.setText(getString(R.string.bind_finish_guide_process2_item1_773));
            }
            else if ("SW769".equals(watchData.getDeviceType()) || "SW774".equals(watchData.getDeviceType())
                    || "SW775".equals(watchData.getDeviceType())|| "SW776".equals(watchData.getDeviceType())) {
                gifView3.setMovieResource(R.drawable.entry_app_list_773);
                content2.setText(getString(R.string.bind_finish_guide_process2_item1_769));
            }

        }

        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch record and config are looked up again at click time instead of reusing
                // those from initView, so the branch follows the mode current when Next is
                // pressed.
                WatchData watchData = (app.getCurUser()).queryWatchDataByEid(watchId);
                if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn())
                        .getValue_bind_finish_guide_process_mode() == 1)
                {
                    Intent intent2 = new Intent(Process1Activity.this, Process2Activity.class);
                    intent2.putExtra("watch_id", watchId);
                    Intent intent = new Intent(intent2);
                    startActivity(intent);
                }
                else
                {
                    Intent intent2 = new Intent(Process1Activity.this, Process3Activity.class);
                    intent2.putExtra("watch_id", watchId);
                    Intent intent = new Intent(intent2);
                    startActivity(intent);
                }
            }
        });

        // Finishing uncovers the page that started this one, since the guide pages start the next
        // page without finishing themselves.
        Button btnPre = findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Process1Activity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process1);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),findViewById(R.id.activity_process1));
        app = (BralalorApp) this.getApplication();
        watchId = this.getIntent().getExtras().getString("watch_id");

        initView();
    }
}
