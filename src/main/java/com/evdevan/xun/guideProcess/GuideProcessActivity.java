/*
 * First page of the guide shown after a watch is bound: it reads the watch id from the launching
 * intent and, on Next, opens Process1Activity with that id.
 */
package com.evdevan.xun.guideProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class GuideProcessActivity extends NormalActivity {
    String watchId;

    @Override
    public void onBackPressed() {
        //禁止返回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_process);
        StatusBarUtil.setStatusBarColor(this,R.color.bind_finish_guide_title_color);
        watchId = this.getIntent().getExtras().getString("watch_id");

        Button btn = findViewById(R.id.btn_next);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch id is passed on under the same watch_id key that each page of the
                // guide reads in onCreate.
                Intent intent2 = new Intent(GuideProcessActivity.this, Process1Activity.class);
                intent2.putExtra("watch_id", watchId);
                Intent intent = new Intent(intent2);
                startActivity(intent);
            }
        });
    }

}
