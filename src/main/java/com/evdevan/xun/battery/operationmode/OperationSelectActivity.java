/*
 * Lets the user pick one of three operation modes for the focused watch (codes 3, 4 and 5) and
 * sends the choice to the cloud. onCreate reads the current code from the launching intent, builds
 * the views and click handlers in initView, fills the per-mode run-time labels from a locally
 * stored string in initData, then marks the current card. A tap or a confirmed dialog puts the
 * choice in pendingMode, marks it at once and passes it to sendModeToCloud. Only a successful
 * reply copies it into mode and the stored value; a failed reply marks the card for mode again.
 */
package com.evdevan.xun.battery.operationmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 运营模式选择界面
 */
public class OperationSelectActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private ConstraintLayout powerSaveTips;
    private int mode;//当前运营模式 3.标准模式、4.省电模式、5.性能模式
    private Button saveBtn;//保存、

    private TextView longCircleTime,normalDayTime,performenceDayTime;

    private CardView cardPower,cardStandard,cardPerformance;
    private ImageView iv_long_power,iv_standard,iv_performence;
    /**
     * The latest code the user picked. mode, by contrast, holds the intent value or the last code
     * the cloud accepted, and is what the screen falls back to on failure.
     */
    private int pendingMode;

    /**
     * Turns a minute count held as a string into a localized run-time label. Any fractional part
     * is cut off by keeping the text before the first dot. For example "1500.7" becomes 1500
     * minutes, which is 25 hours: 1 day, 1 hour and 0 minutes, so only the day and hour parts are
     * written. Text that is not a whole number before the dot makes parseInt throw
     * NumberFormatException.
     */
    private String formatTime(String org){
        int minutes;
        if(org.contains(".")){
            minutes = Integer.parseInt(org.split("\\.")[0]);
        }else{
            minutes = Integer.parseInt(org);
        }
        int hour = minutes / 60;
        int day = hour / 24;
        int dayHours = hour % 24;
        int dayMinutes = minutes % 60;
        String time = "";
        // Zero parts are left out; for example 90 minutes gives hours and minutes only, and 2880
        // minutes gives days only.
        if(day != 0){
            if(dayHours != 0 && dayMinutes != 0){
                time = day + getString(R.string.day_info) +
                        dayHours + getString(R.string.unit_hour) +
                        dayMinutes + getString(R.string.unit_minute);
            }else if(dayHours == 0 && dayMinutes != 0){
                time = day + getString(R.string.day_info) +
                        dayMinutes + getString(R.string.unit_minute);
            }else if(dayHours != 0 && dayMinutes == 0){
                time = day + getString(R.string.day_info) +
                        dayHours + getString(R.string.unit_hour);
            }else {
                time = day + getString(R.string.day_info);
            }
        }else {
            if(dayHours != 0 && dayMinutes != 0){
                time = dayHours + getString(R.string.unit_hour) +
                        dayMinutes + getString(R.string.unit_minute);
            }
            else if(dayHours == 0 && dayMinutes != 0){
                time = dayMinutes + getString(R.string.unit_minute);
            }else if(dayHours != 0 && dayMinutes == 0){
                time = dayHours + getString(R.string.unit_hour);
            };
        }
        // The day, hour and minute text is passed as the argument of the
        // battery_op_save_time_format template.
        time = getString(R.string.battery_op_save_time_format,time);
        return time;
    }

    /**
     * Reads the stored run-time estimates for the focused watch, kept under its eid followed by
     * "mode_times". If nothing is stored, each label gets the data-missing text instead.
     */
    private void initData(){
        String eid = app.getCurUser().getFocusWatch().getEid();
        // 每项格式：模式代码,时长(分钟)
        String modeTimes = app.getStringValue(eid + "mode_times", "");
        if (!TextUtils.isEmpty(modeTimes)) {
            // The parsed value is cast to JSONArray and each element to String. Each entry is
            // split on commas into a mode code and a minute count. Codes other than 3, 4 and 5 are
            // skipped, and an entry without a comma makes arr[1] throw.
            JSONArray OpModeArr = (JSONArray) JSONValue.parse(modeTimes);
            for (int i = 0; i < OpModeArr.size(); i++) {
                String mode = (String) OpModeArr.get(i);
                String[] arr = mode.split(",");
                switch (arr[0]) {
                    case "3":
                        normalDayTime.setText(formatTime(arr[1]));
                        break;
                    case "4":
                        longCircleTime.setText(formatTime(arr[1]));
                        break;
                    case "5":
                        performenceDayTime.setText(formatTime(arr[1]));
                        break;
                }
            }
        } else {
            normalDayTime.setText(getString(R.string.battery_op_mode_select_data_missing));
            longCircleTime.setText(getString(R.string.battery_op_mode_select_data_missing));
            performenceDayTime.setText(getString(R.string.battery_op_mode_select_data_missing));

        }
        // Whichever branch ran above, all three time labels end up hidden.
        normalDayTime.setVisibility(View.GONE);
        longCircleTime.setVisibility(View.GONE);
        performenceDayTime.setVisibility(View.GONE);
    }

    /**
     * Finds the views and attaches their handlers. It needs app, which onCreate sets first, and it
     * must run before initData and updateModeImages, because those use the views found here.
     */
    private void initView(){
        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tips = findViewById(R.id.tv_op_save_tips);
        // The power-saving value comes from the config chosen by the watch's device type, current
        // version and machine serial. It is passed into the tips string as its format argument.
        Object powerSaving = app.getConfigFormDeviceType(app.getCurUser().getFocusWatch().getDeviceType()
                ,app.getCurUser().getFocusWatch().getVerCur(),app.getCurUser().getFocusWatch().getMachSn())
                .getPowerSaving_mode();
        tips.setText(getString(R.string.battery_op_mode_select_save_tips,powerSaving));
        cardPower = findViewById(R.id.card_save);
        cardPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The power-save card skips both the confirmation dialog and the already-current
                // check used by the other two cards. So tapping it sends code 4 even when 4 is
                // already the mode.
                pendingMode = 4;
                updateModeImages(pendingMode);
                sendModeToCloud(pendingMode);
            }
        });
        iv_long_power = findViewById(R.id.iv_sel_bg);
        cardStandard = findViewById(R.id.card_normal);
        cardStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog opens only when standard is not the confirmed mode; tapping the card of
                // the mode already in force does nothing.
                if(mode != 3){
                    openNormalDialog();
                }
            }
        });
        iv_standard = findViewById(R.id.iv_normal_sel_bg);
        cardPerformance = findViewById(R.id.card_performence);
        cardPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check for performance mode, code 5.
                if(mode != 5){
                    openPerformanceDialog();
                }
            }
        });
        iv_performence = findViewById(R.id.iv_performence_sel_bg);

        longCircleTime = findViewById(R.id.tv_op_save_time);
        normalDayTime = findViewById(R.id.tv_op_normal_time);
        performenceDayTime = findViewById(R.id.tv_op_performence_time);

        saveBtn = findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {//保存
            @Override
            public void onClick(View view) {
                // pendingMode equals mode until a card is picked, so this resends either the
                // current mode or the last pick, which also retries a choice that failed.
                sendModeToCloud(pendingMode);
            }
        });
        //长续航模式提示入口
        powerSaveTips = findViewById(R.id.power_save_tips);
        powerSaveTips.setOnClickListener(this::openLongBattery);
        // The long-battery tips row shows only when the config's long-battery switch is on and the
        // state stored for the focused eid is 9. A missing state counts as not matching. The same
        // test runs again after a successful save.
        Integer watchState = (Integer) app.getmWatchIsOn().get(app.getCurUser().getFocusWatch().getEid());
        boolean closeState = app.getCurWatchConfigData().isSwitch_long_battery()
                && watchState != null && watchState.intValue() == 9;
        if(closeState){
            powerSaveTips.setVisibility(View.VISIBLE);
        }else {
            powerSaveTips.setVisibility(View.GONE);
        }
    }

    private void openLongBattery(View view) {
        Intent intent = new Intent(this,LongBatteryActivity.class);
        startActivity(intent);
    }

    /**
     * Writes the code as the "operation_mode_value" map value for the watch's eid and family id.
     * With no network service nothing is sent, and the cards keep whatever mark the caller set.
     */
    private void sendModeToCloud(int code){
        String eid = app.getCurUser().getFocusWatch().getEid();
        String familyId = app.getCurUser().getFocusWatch().getFamilyId();
        if (app.getNetService() != null) {
            app.getNetService().setMapValue(eid, familyId,
                    "operation_mode_value", Integer.toString(code), new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject request, JSONObject response) {
                            // A result code of 1 counts as success. The code is then made the
                            // confirmed mode and saved locally under the eid followed by
                            // "operation_mode_value", and the tips row visibility is worked out
                            // again.
                            if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {
                                mode = code;
                                app.setValue(eid
                                        + "operation_mode_value", mode);
                                Integer watchState = (Integer) app.getmWatchIsOn().get(app.getCurUser().getFocusWatch().getEid());
                                boolean closeState = app.getCurWatchConfigData().isSwitch_long_battery()
                                        && watchState != null && watchState.intValue() == 9;
                                if(closeState){
                                    powerSaveTips.setVisibility(View.VISIBLE);
                                }else {
                                    powerSaveTips.setVisibility(View.GONE);
                                }

                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.save_successs));

                            } else {
                                // Any other result code hides the tips row and marks the last
                                // accepted mode again, undoing the early update made by the
                                // caller.
                                powerSaveTips.setVisibility(View.GONE);
                                updateModeImages(mode);
                                LogUtil.e("sendMapSetOpMode failed.");
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.save_error));
                            }
                        }
                    });
        }
    }

    private void openPerformanceDialog(){
        // Shows the performance explanation text in a bottom dialog. Nothing changes until its
        // confirm callback runs.
        BottomSelectorDialog<Integer> selectDialog = new BottomSelectorDialog<>(OperationSelectActivity.this,
                getText(R.string.battery_op_mode_select_performence).toString(),
                BottomSelectorDialog.TYPE.TYPE_NOR, 0, true,
                false, getText(R.string.performance_alert_detail).toString());
        selectDialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On confirmation, code 5 is marked and sent the same way the power-save card
                // sends 4.
                pendingMode = 5;
                updateModeImages(pendingMode);
                sendModeToCloud(pendingMode);
                return null;
            }
        });
        selectDialog.show();
    }

    private void openNormalDialog(){
        // Standard-mode counterpart of the performance dialog, using the normal alert text.
        BottomSelectorDialog<Integer> selectDialog = new BottomSelectorDialog<>(OperationSelectActivity.this,
                getText(R.string.battery_op_mode_select_normal).toString(),
                BottomSelectorDialog.TYPE.TYPE_NOR, 0, true,
                false, getText(R.string.normal_alert_detail).toString());
        selectDialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On confirmation, code 3 is marked and sent.
                pendingMode = 3;
                updateModeImages(pendingMode);
                sendModeToCloud(pendingMode);
                return null;
            }
        });
        selectDialog.show();
    }

    /**
     * Marks exactly one of the three cards as selected. The parameter shadows the mode field:
     * callers pass pendingMode for a choice not yet confirmed, or mode to revert. Any code other
     * than 3, 4 or 5 leaves the images as they were.
     */
    private void updateModeImages(int mode) {
        switch (mode){
            case 4:
                iv_long_power.setImageResource(R.drawable.ic_operation_select);
                iv_standard.setImageResource(R.drawable.ic_operation_unselect);
                iv_performence.setImageResource(R.drawable.ic_operation_unselect);
                break;
            case 3:
                iv_long_power.setImageResource(R.drawable.ic_operation_unselect);
                iv_standard.setImageResource(R.drawable.ic_operation_select);
                iv_performence.setImageResource(R.drawable.ic_operation_unselect);
                break;
            case 5:
                iv_long_power.setImageResource(R.drawable.ic_operation_unselect);
                iv_standard.setImageResource(R.drawable.ic_operation_unselect);
                iv_performence.setImageResource(R.drawable.ic_operation_select);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_select);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_no_class));
        app = (BralalorApp) getApplication();
        Intent intent = getIntent();
        // Without a "cur_op" extra the screen starts in standard mode, code 3. pendingMode starts
        // equal to it, so the save button resends the current mode until a card is picked.
        mode = intent.getIntExtra("cur_op", 3);
        pendingMode = mode;
        initView();//初始化各view
        initData();
        updateModeImages(mode);
    }
}
