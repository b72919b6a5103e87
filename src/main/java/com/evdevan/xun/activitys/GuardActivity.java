/*
 * Security menu with two entries, each opened by tapping either its row or its image. onClick
 * sends both e-fence views to SecurityZoneActivity and both school views to
 * SecurityGuardSchoolActivity, and the title back button just finishes.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.LayoutParamsUtil;
import com.welderex.wear.ScreenUtil;
import com.bralalor.client.R;
import com.evdevan.xun.securityarea.activity.SecurityGuardSchoolActivity;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;

public class GuardActivity extends NormalActivity implements View.OnClickListener{

    ImageView efenceImage;
    ImageView guardImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.security_zone));
        ImageButton back = (ImageButton) findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout efenceLy = findViewById(R.id.efence_ly);
        efenceLy.setOnClickListener(this);
        efenceImage = findViewById(R.id.efence_img);
        efenceImage.setOnClickListener(this);

        RelativeLayout schoolLy = findViewById(R.id.school_ly);
        schoolLy.setOnClickListener(this);
        guardImage = findViewById(R.id.guard_img);
        guardImage.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenUtil.reinit(this);
        LayoutParamsUtil.applyLayoutParams(efenceImage, 1005, 570, 60, 0,69, 69);
        LayoutParamsUtil.applyLayoutParams(guardImage, 1005, 570, 60, 0,69, 69);
    }

    @Override
    public void onClick(View v) {

        // Row and image ids share one case, so either tap opens the same screen.
        switch (v.getId()) {
            case R.id.efence_img:
            case R.id.efence_ly:
                startActivity(new Intent(this, SecurityZoneActivity.class));
                break;

            case R.id.guard_img:
            case R.id.school_ly:
                startActivity(new Intent(this, SecurityGuardSchoolActivity.class));
                break;
        }

    }
}
