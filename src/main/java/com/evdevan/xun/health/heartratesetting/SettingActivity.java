/*
 * Lets the user view and change three heart-rate warnings for one watch: a high limit, a resting
 * high limit and a resting low limit, each with an on/off switch and a numeric value. onCreate
 * picks the watch from the "eid" extra, or uses the current user's focused watch, then creates
 * SettingModel, wires the views to it in bindViews, and seeds and loads the data in initData.
 * LiveData in the model drives the value texts and switch states. Tapping a row opens a
 * LimitSettingDialog whose confirmed value goes back through the model's mapSet…Data calls, and
 * toggles the user makes go through mapSet…Onoff.
 */
package com.evdevan.xun.health.heartratesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;

public class SettingActivity extends AppCompatActivity {

    /**
     * Holds the LiveData for the three limits and their switches, and sends every change for the
     * watch.
     */
    SettingModel model;

    BralalorApp app;

    /**
     * Watch whose settings are shown; it is passed to every model call that writes a setting.
     */
    WatchData watch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_edit_no_select));
        app = (BralalorApp) getApplication();
        String eid = getIntent().getStringExtra("eid");
        // An eid passed in the intent takes precedence; without one, the focused watch is used.
        if (eid != null) {
            watch = app.getCurUser().queryWatchDataByEid(eid);
        } else {
            watch = app.getCurUser().getFocusWatch();
        }
        // The model is created before bindViews and initData because both of them use it.
        model = new ViewModelProvider(this).get(SettingModel.class);
        bindViews();
        initData();
    }

    private void bindViews() {
        ImageView backIv = findViewById(R.id.iv_back);
        TextView heartRateIntroTv = findViewById(R.id.tv_high_limit_intro);
        ToggleButton heartRateHighTb = findViewById(R.id.tb_high_limit);
        TextView heartRateHighTv = findViewById(R.id.tv_high_limit_num);
        ToggleButton restHeartRateHighTb = findViewById(R.id.tb_rest_limit);
        TextView restHeartRateHighTv = findViewById(R.id.tv_rest_limit_num);
        ToggleButton restHeartRateLowTb = findViewById(R.id.tb_rest_low_limit);
        TextView restHeartRateLowTv = findViewById(R.id.tv_rest_low_limit_num);
        Group highLimitGroup = (Group) findViewById(R.id.group_high_limit);
        Group restHighLimitGroup = (Group) findViewById(R.id.group_rest_limit);
        Group restLowLimitGroup = (Group) findViewById(R.id.group_rest_low_limit);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Every view the group references acts as part of one tappable row. The picker opens only
        // while that row's switch is on, so a limit that is switched off cannot be edited.
        int[] highIds = highLimitGroup.getReferencedIds();
        for (int id : highIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (heartRateHighTb.isChecked()) {
                        onHighLimitClicked(SettingActivity.this);
                    }
                }
            });
        }

        int[] restHighIds = restHighLimitGroup.getReferencedIds();
        for (int id : restHighIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (restHeartRateHighTb.isChecked()) {
                        onRestHighLimitClicked(SettingActivity.this);
                    }
                }
            });
        }

        int[] restLowIds = restLowLimitGroup.getReferencedIds();
        for (int id : restLowIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (restHeartRateLowTb.isChecked()) {
                        onRestLowLimitClicked(SettingActivity.this);
                    }
                }
            });
        }

        // The click listener tells the model about the tap. The checked-change listener below
        // sends the new state to the watch as 1 for on and 0 for off.
        heartRateHighTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.onHighLimitSwitchClicked();
            }
        });
        heartRateHighTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from the LiveData observers also fire this listener. isPressed
                // is true only during the user's own touch, so only real toggles are written to
                // the watch, not states restored from the model.
                if (buttonView.isPressed()) {
                    model.mapSetHLOnoff(app, isChecked ? 1 : 0, watch);
                }
            }
        });

        restHeartRateHighTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.onRestHighLimitSwitchClicked();
            }
        });
        restHeartRateHighTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    model.mapSetRHLOnoff(app, isChecked ? 1 : 0, watch);
                }
            }
        });

        restHeartRateLowTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.onRestLowLimitSwitchClicked();
            }
        });
        restHeartRateLowTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    model.mapSetRLLOnoff(app, isChecked ? 1 : 0, watch);
                }
            }
        });


        // Null values are skipped, so the texts keep their previous content until the model holds
        // a number. The high limit also fills the intro text.
        model.getHighLimit().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value != null) {
                    heartRateIntroTv.setText(getString(R.string.health_heartrate_setting_high_limit_intro, value));
                    heartRateHighTv.setText(getString(R.string.heart_rate_warning_value_format, String.valueOf(value)));
                }
            }
        });

        // Calling setChecked here fires the checked-change listener, but the isPressed check stops
        // it from writing the value back to the watch.
        model.getHighLimitOn().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    heartRateHighTb.setChecked(value);
                }
            }
        });

        model.getRestHighLimit().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value != null) {
                    restHeartRateHighTv.setText(getString(R.string.heart_rate_warning_value_format, String.valueOf(value)));
                }
            }
        });

        model.getRestHighLimitOn().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    restHeartRateHighTb.setChecked(value);
                }
            }
        });

        model.getRestLowLimit().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value != null) {
                    restHeartRateLowTv.setText(getString(R.string.heart_rate_warning_value_format, String.valueOf(value)));
                }
            }
        });

        model.getRestLowLimitOn().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    restHeartRateLowTb.setChecked(value);
                }
            }
        });
    }

    /**
     * Static entry points for the row click handlers; each forwards to the matching private picker
     * method on the given activity.
     */
    static void onHighLimitClicked(SettingActivity activity) {
        activity.showHighLimitPicker();
    }

    static void onRestHighLimitClicked(SettingActivity activity) {
        activity.showRestHighLimitPicker();
    }

    static void onRestLowLimitClicked(SettingActivity activity) {
        activity.showRestLowLimitPicker();
    }

    private void showHighLimitPicker() {
        // Falls back to 160 when the model has no value yet. The dialog offers 155 to 195 in steps
        // of 1, which is 41 choices.
        int value = model.getHighLimit().getValue() != null ? model.getHighLimit().getValue() : 160;
        LimitSettingDialog dialog = new LimitSettingDialog(SettingActivity.this, getString(R.string.heart_rate_warning_limit), 155, 195, 1, String.valueOf(value));
        dialog.setListener(new LimitSettingDialog.OnLimitSelectListener() {
            @Override
            public void onConfirm(String text) {
                // The confirmed text comes from the picker's list of numbers, and Integer.parseInt
                // turns it back into the limit before the model sends it.
                model.mapSetHLData(app, Integer.parseInt(text), watch);
            }

            // Cancelling leaves the model and the watch unchanged.
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showRestHighLimitPicker() {
        // Falls back to 120 when the model has no value. Counting 100 to 150 in steps of 10 gives
        // six choices: 100, 110, 120, 130, 140 and 150.
        int value = model.getRestHighLimit().getValue() != null ? model.getRestHighLimit().getValue() : 120;
        LimitSettingDialog dialog = new LimitSettingDialog(SettingActivity.this, getString(R.string.health_heartrate_setting_too_high), 100, 150, 10, String.valueOf(value));
        dialog.setListener(new LimitSettingDialog.OnLimitSelectListener() {
            @Override
            public void onConfirm(String text) {
                model.mapSetRHLData(app, Integer.parseInt(text), watch);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showRestLowLimitPicker() {
        // Falls back to 60 when the model has no value. Counting 50 to 70 in steps of 10 gives 50,
        // 60 and 70.
        int value = model.getRestLowLimit().getValue() != null ? model.getRestLowLimit().getValue() : 60;
        LimitSettingDialog dialog = new LimitSettingDialog(SettingActivity.this, getString(R.string.health_heartrate_setting_too_low), 50, 70, 10, String.valueOf(value));
        dialog.setListener(new LimitSettingDialog.OnLimitSelectListener() {
            @Override
            public void onConfirm(String text) {
                model.mapSetRLLData(app, Integer.parseInt(text), watch);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void initData() {
        // These defaults give the LiveData values right away, so the texts show numbers before
        // anything is loaded; mapGetData then requests the stored settings for the watch's eid.
        model.setHighLimit(160);
        model.setRestHighLimit(120);
        model.setRestLowLimit(60);
        model.mapGetData(app, watch.getEid());
    }
}
