package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

/**
 * Picks the travel mode: "travel_mode" is a zero-based index in and out (0 car, 1 walk, 2 ride;
 * callers store it plus one). A tap answers RESULT_OK with the picked index.
 */
public class TravelModeSettingActivity extends NormalActivity {

    private static final int[] MODE_IDS = {R.id.rb_travel_mode_car, R.id.rb_travel_mode_walk, R.id.rb_travel_mode_ride};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_mode_setting);
        int mode = getIntent().getIntExtra("travel_mode", 1);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < MODE_IDS.length; i++) {
            final int index = i;
            RadioButton button = (RadioButton) findViewById(MODE_IDS[i]);
            button.setChecked(i == mode);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("travel_mode", index);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
