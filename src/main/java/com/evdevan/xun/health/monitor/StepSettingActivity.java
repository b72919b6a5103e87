/*
 * Lets the user pick a daily step goal for one watch in steps of 1000 and sends it to the cloud.
 * onCreate reads the starting goal and the watch's eid from the launching intent, then initViews
 * wires the preset labels, the seek bar and the save button. Each seek bar change recomputes
 * stepTarget, the thumb drawable, the highlight colors of the three preset labels and the calorie
 * and duration estimates. Saving sends stepTarget through the app's net service, and only a
 * successful reply hands the goal back to the caller and closes the screen.
 */
package com.evdevan.xun.health.monitor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welderex.wear.MsgCallback;
import com.evdevan.xun.utils.ToastUtil;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.health.customview.MultiBgSeekBar;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

public class StepSettingActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    /**
     * Found by the intent's eid, and its family id and eid address the save request.
     */
    private WatchData watch;

    MultiBgSeekBar seekBar;
    /**
     * The goal currently shown and sent on save, which the seek bar listener overwrites with
     * progress × 1000.
     */
    private int stepTarget = 8000;

    /**
     * The starting goal from the intent, used to set up the views before any slider change.
     */
    private int target = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_setting);
        StatusBarUtil.changeStatusBarColor(StepSettingActivity.this,getResources().getColor(R.color.schedule_edit_no_select));
        app = (BralalorApp) this.getApplication();

        // A missing extra falls back to 8000, and stepTarget starts equal, so saving without
        // touching anything sends this value.
        target = getIntent().getIntExtra("target",8000);
        stepTarget = target;
        String eid = getIntent().getStringExtra("eid");
        watch = app.getCurUser().queryWatchDataByEid(eid);
        initViews();
    }

    private void initViews(){
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_step_count = findViewById(R.id.tv_step_count);
        tv_step_count.setText(String.valueOf(target));
        seekBar = findViewById(R.id.sb_seek);
        TextView tv_light_text = findViewById(R.id.tv_light);
        tv_light_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the value changes, setProgress fires the seek bar listener, which sets
                // stepTarget to 5000 and updates the thumb, colors and estimates; the label is
                // also set directly here.
                seekBar.setProgress(5);
                tv_step_count.setText("5000");

            }
        });
        TextView tv_middle = findViewById(R.id.tv_middle);
        tv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setProgress(10);
                tv_step_count.setText("10000");
            }
        });

        TextView tv_heavy = findViewById(R.id.tv_heavy);
        tv_heavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 17 × 1000 = 17000 falls in the heavy band (14000 to 20000), so the listener
                // turns the heavy label red.
                seekBar.setProgress(17);
                tv_step_count.setText("17000");
            }
        });

        TextView tv_cal = findViewById(R.id.tv_cal);
        TextView tv_dura = findViewById(R.id.tv_dura);

        ///// set seek bar listener

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress counts thousands of steps: progress 12 gives 12000, which lands in the
                // middle color band and the 12000–12999 estimate row.
                stepTarget = i * 1000;
                StepSettingActivity.this.seekBar.setThumb(getLevelThumb(stepTarget));
                tv_step_count.setText(String.valueOf(stepTarget));
                applyLevelColors(stepTarget,tv_light_text,tv_middle,tv_heavy);
                StepGoalEstimate goal = getGoalEstimate(stepTarget);
                tv_cal.setText(getString(R.string.health_monitor_step_setting_cal_unit,String.valueOf(goal.calories)));
                tv_dura.setText(getString(R.string.health_monitor_step_setting_dura_unit,String.valueOf(goal.durationMinutes)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The thumb is set from the raw target first, because setProgress calls the listener only
        // when the progress actually changes.
        seekBar.setThumb(getLevelThumb(target));
        // Integer division truncates, so a target of 8500 puts the bar at 8, and if that differs
        // from the current progress the listener resets stepTarget to 8000.
        seekBar.setProgress(target/1000);

        ///// set level colors, cal and dur label
        applyLevelColors(stepTarget,tv_light_text,tv_middle,tv_heavy);

        StepGoalEstimate goal = getGoalEstimate(target);
        tv_cal.setText(getString(R.string.health_monitor_step_setting_cal_unit,String.valueOf(goal.calories)));
        tv_dura.setText(getString(R.string.health_monitor_step_setting_dura_unit,String.valueOf(goal.durationMinutes)));

        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the latest slider value, not the starting target.
                sendStepTarget(stepTarget);
            }
        });

    }

    /**
     * Builds a request holding the goal as a string plus the watch's family id and eid, wraps it
     * with code 60031, a fresh serial number and the app token, and hands it to the net service.
     */
    private void sendStepTarget(final int target) {
        MyMsgData cloudData = new MyMsgData();
        cloudData.setCallback(new MsgCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                int cid = CloudBridgeUtil.getCloudMsgCID(resp);
                int rc = CloudBridgeUtil.getCloudMsgRC(resp);
                // Replies with any other cid are ignored; for cid 60032, rc 1 takes the success
                // path and any other rc shows the send-failed toast.
                if(cid == 60032){
                    if(rc == 1){
                        Intent data = new Intent();
                        data.putExtra("target",target);
                        // Hands the saved goal back under "target" with result code 41, then
                        // closes the screen.
                        setResult(41,data);
                        finish();
                    }else{
                        ToastUtil.show(getApplicationContext(),getString(R.string.focustime_setting_send_failed));
                    }
                }
            }
        });
        JSONObject reqMsg = new JSONObject();
        int msgSN = TimeUtil.generateMsgSN();
        reqMsg.put("steps_target_level",String.valueOf(target));
        reqMsg.put("TGID",watch.getFamilyId());
        reqMsg.put("TEID",watch.getEid());
        reqMsg.put("settype","true");
        cloudData.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, msgSN, getMyApp().getToken(),reqMsg));
        // Without a net service nothing is sent, no toast appears and the screen stays open.
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().sendNetMsg(cloudData);
        }
    }

    /**
     * Holds the calorie and duration figures shown for one goal.
     */
    class StepGoalEstimate{
        public int calories;

        public int durationMinutes;

        public StepGoalEstimate(int cal,int min){
            this.calories = cal;
            this.durationMinutes = min;
        }
    }

    /**
     * Maps a goal to fixed figures in 1000-step bands: 2000–2999 gives 36 calories and 4 minutes,
     * 8000–8999 gives 145 and 18, and 20000 or more gives 364 and 45; below 2000 both stay 0.
     */
    private StepGoalEstimate getGoalEstimate(int value){
        StepGoalEstimate goal = new StepGoalEstimate(0,0);
        if(value >= 2000 && value < 3000){
            goal.calories = 36;
            goal.durationMinutes = 4;
        }else if(value >=3000 && value < 4000){
            goal.calories = 54;
            goal.durationMinutes = 6;
        }else if(value >=4000 && value < 5000){
            goal.calories = 72;
            goal.durationMinutes = 9;
        }else if(value >=5000 && value < 6000){
            goal.calories = 91;
            goal.durationMinutes = 11;
        }else if(value >=6000 && value < 7000){
            goal.calories = 109;
            goal.durationMinutes = 13;
        }else if(value >=7000 && value < 8000){
            goal.calories = 127;
            goal.durationMinutes = 15;
        }else if(value >=8000 && value < 9000){
            goal.calories = 145;
            goal.durationMinutes = 18;
        }else if(value >=9000 && value < 10000){
            goal.calories = 164;
            goal.durationMinutes = 20;
        }else if(value >=10000 && value < 11000){
            goal.calories = 182;
            goal.durationMinutes = 22;
        }else if(value >=11000 && value < 12000){
            goal.calories = 200;
            goal.durationMinutes = 25;
        }else if(value >=12000 && value < 13000){
            goal.calories = 218;
            goal.durationMinutes = 27;
        }else if(value >=13000 && value < 14000){
            goal.calories = 237;
            goal.durationMinutes = 29;
        }else if(value >=14000 && value < 15000){
            goal.calories = 255;
            goal.durationMinutes = 31;
        }else if(value >=15000 && value < 16000){
            goal.calories = 273;
            goal.durationMinutes = 34;
        }else if(value >=16000 && value < 17000){
            goal.calories = 291;
            goal.durationMinutes = 36;
        }else if(value >=17000 && value < 18000){
            goal.calories = 310;
            goal.durationMinutes = 38;
        }else if(value >=18000 && value < 19000){
            goal.calories = 328;
            goal.durationMinutes = 41;
        }else if(value >=19000 && value < 20000){
            goal.calories = 346;
            goal.durationMinutes = 43;
        }else if(value >=20000 ){
            goal.calories = 364;
            goal.durationMinutes = 45;
        }

        return goal;
    }

    /**
     * Highlights one preset label per band: light in yellow for 2000–7999, middle in green for
     * 8000–13999, heavy in red for 14000–20000, with the other two in the normal color; outside
     * 2000–20000 no color changes, but all three labels are still invalidated.
     */
    private void applyLevelColors(int level,TextView light,TextView middle,TextView heavy){

        if(level >= 2000 && level < 8000){
            light.setTextColor(getResources().getColor(R.color.health_report_legend_light_yellow));
            middle.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
            heavy.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
        }else if(level >= 8000 && level < 14000){
            light.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
            middle.setTextColor(getResources().getColor(R.color.health_report_legend_green));
            heavy.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
        }else if(level >= 14000 && level <= 20000){
            light.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
            middle.setTextColor(getResources().getColor(R.color.health_record_step_setting_text_normal));
            heavy.setTextColor(getResources().getColor(R.color.health_report_legend_red));
        }
        light.invalidate();
        middle.invalidate();
        heavy.invalidate();
    }

    /**
     * Uses the same bands as applyLevelColors to pick a yellow, green or red thumb, and returns
     * null for a level outside 2000–20000.
     */
    private Drawable getLevelThumb(int level){
        Drawable drawable = null;
        if(level >= 2000 && level < 8000){
            drawable = getDrawable(R.drawable.thumb_yellow);
        }else if(level >= 8000 && level < 14000){
            drawable = getDrawable(R.drawable.thumb_green);
        }else if(level >= 14000 && level <= 20000){
            drawable = getDrawable(R.drawable.thumb_red);
        }
        return drawable;
    }

    /**
     * Adds nothing to the inherited onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
