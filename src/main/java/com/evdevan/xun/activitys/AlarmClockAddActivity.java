/*
 * Lets the user create a new alarm, or edit one passed in through the intent, and returns it to
 * the caller as a result. initData builds a working copy from either the passed alarm (edit mode
 * 1) or a built-in default (new mode 2). The time picker, the repeat dialogs and the bell screen
 * all write into that copy or into the repeatType, customDays and bellId fields. On confirm,
 * applyRepeatToAlarm folds those fields back into the copy. The copy is then sent back with result
 * code 2 for a new alarm, or 1 for an edited one only when it differs from the original.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.AlarmTime;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.SelectTimeUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.ArrayList;

/**
 * 闹钟添加和编辑 界面
 */
@SuppressLint("NewApi")
public class AlarmClockAddActivity extends NormalActivity implements View.OnClickListener {
    private TextView backButton;
    private TextView menuButton;
    private View resetView;
    private View bellsView;
    private TextView resetDetailText;
    private TextView bellsDetailText;
    /**
     * Alarm as first loaded; it is kept as it was so isChanged can compare it against the edited
     * copy in alarmTime.
     */
    private AlarmTime originalAlarm;
    private AlarmTime alarmTime;

    /**
     * Repeat choice: 1 once, 2 the weekday preset, 3 every day, 4 custom days. The default 2 is
     * overwritten from the alarm's select field in initData.
     */
    private int repeatType = 2;
    private int bellId = 1;
    /**
     * Seven comma-separated 0/1 day flags in 13 characters, e.g. "1,1,1,1,1,0,0". It is the
     * alarm's days string without its leading flag, and flags are read at even indices 0 to 12.
     */
    private String customDays = "";
    /**
     * 1 when editing a passed-in alarm, 2 when creating one; it stays 0 only until initData runs.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    @SuppressWarnings("ConstantConditions")
    private void setView() {
        setContentView(R.layout.activity_alarmclock_add);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_alarm_clock);

        // Order matters: initData fills alarmTime and the repeat and bell fields, and findViews
        // binds the text views. Only then can the listeners and the two label updates below use
        // both.
        initData();
        findViews();
        setListeners();

        updateRepeatLabel(repeatType);
        updateBellLabel(bellId);
    }

    private void initData() {
        alarmTime = new AlarmTime();
        originalAlarm = new AlarmTime();
        Intent intent = getIntent();
        // The extra's presence selects edit mode. The title is switched here, after
        // setContentView, so the view already exists.
        if (intent.getSerializableExtra(PrefKeys.ALARM_TIME) != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.modify_alarm_clock);
            originalAlarm = (AlarmTime) intent.getSerializableExtra(PrefKeys.ALARM_TIME);
            mode = 1;
        } else {
            // Default for a new alarm: 07:20, weekday preset (select "2"), bell "1".
            originalAlarm = new AlarmTime("07", "20", "1,1,1,1,1,1,0,0", "1",
                    TimeUtil.getTimeStampLocal(), "2", "1");
            mode = 2;
        }

        try {
            // Edits go to a clone so originalAlarm keeps the starting values. If cloning fails,
            // alarmTime stays the empty AlarmTime created above.
            alarmTime = (AlarmTime) originalAlarm.clone();
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }

        if (alarmTime.bell == null) {
            bellId = 1;
        } else {
            // bell and select are stored as numeric strings; parseInt throws NumberFormatException
            // on anything else.
            bellId = Integer.parseInt(alarmTime.bell);
        }
        repeatType = Integer.parseInt(alarmTime.select);
        // The days string holds eight flags in 15 characters, e.g. "1,1,1,1,1,1,0,0" yields
        // "1,1,1,1,1,0,0".
        customDays = alarmTime.days.substring(2, 15); // 去掉开头的标志位，只保留七天
    }


    private void setListeners() {
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bellsView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        // The picker callbacks write the chosen hour and minute text straight into alarmTime, so
        // they must be registered after initData has created it.
        SelectTimeUtils.openSelectTimeView(this, alarmTime.hour, alarmTime.min, 0, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                AlarmClockAddActivity.this.alarmTime.hour = text;
            }
        }, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                AlarmClockAddActivity.this.alarmTime.min = text;
            }
        });

    }

    /**
     * 返回有更改触发按钮时，重点改变的按钮的操作
     *
     * @param requestCode 有触发的按钮
     * @param resultCode  返回的用户操作结果
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the bell screen's reply (result code 3 for request code 3) is handled. The bell id
        // falls back to 1 when the extra is absent.
        if (resultCode == 3) {//AlarmClockBellActivity的返回
            switch (requestCode) {
                case 3:
                    bellId = data.getIntExtra(PrefKeys.ALARM_BELL, 1);
                    updateBellLabel(bellId);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 整理当前闹钟的上传数据
     */
    private void applyRepeatToAlarm() {
        if (repeatType == 1) {  // 只一次
            alarmTime.days = "0,0,0,0,0,0,0,0";
        } else if (repeatType == 2) { //周一到周五
            alarmTime.days = "1,1,1,1,1,1,0,0";
        } else if (repeatType == 3) {
            alarmTime.days = "1,1,1,1,1,1,1,1";
        } else if (repeatType == 4) {  // 自定义星期
            // A custom set equal to a preset is saved as that preset's type. days becomes "1,"
            // plus the seven flags, e.g. "1,0,1,0,1,0,0" gives "1,1,0,1,0,1,0,0" with select "4".
            if ("1,1,1,1,1,0,0".equals(customDays)) {
                repeatType = 2;
            } else if ("1,1,1,1,1,1,1".equals(customDays)) {
                repeatType = 3;
            }
            alarmTime.days = "1," + customDays;
        }
        alarmTime.select = Integer.toString(repeatType);//将重复类型写入select字段
        alarmTime.bell = Integer.toString(bellId);
        // The timestamp id is refreshed on every save, and isChanged does not compare it.
        alarmTime.timeStampId = TimeUtil.getTimeStampLocal(); //生成校对标识符
    }

    /**
     * 对象初始化
     */
    private void findViews() {
        backButton = (TextView) findViewById(R.id.iv_title_back);
        menuButton = (TextView) findViewById(R.id.iv_title_menu);
        menuButton.setVisibility(View.VISIBLE);
        resetView = findViewById(R.id.alarm_reset);
        bellsView = findViewById(R.id.alarm_bells);
        resetDetailText = (TextView) findViewById(R.id.tv_alarm_reset_detail);
        bellsDetailText = (TextView) findViewById(R.id.tv_alarm_bells_detail);

        // The bell row and its divider are shown only when the current watch's config enables
        // alarm bells.
        if (myApp.getCurWatchConfigData().getSwitch_alarm_bells()) {
            bellsView.setVisibility(View.VISIBLE);
            findViewById(R.id.alarm_bells_divider).setVisibility(View.VISIBLE);
        } else {
            bellsView.setVisibility(View.GONE);
            findViewById(R.id.alarm_bells_divider).setVisibility(View.GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateRepeatLabel(int type) {
        // Negative types are refused with a toast and leave repeatType unchanged.
        if (type < 0) {
            ToastUtil2.showToast(this, "No Radio Button is selected", Toast.LENGTH_SHORT);
            return;
        }
        repeatType = type;

        if (type == 1) {
            resetDetailText.setText(R.string.device_alarm_reset_1);
        } else if (type == 2) {
            resetDetailText.setText(R.string.device_alarm_reset_2);
        } else if (type == 3) {
            resetDetailText.setText(R.string.device_alarm_reset_3);
        } else if (type == 4) {
            // Custom days that match a preset get that preset's label instead of a day list.
            if ("1,1,1,1,1,0,0".equals(customDays)) {
                resetDetailText.setText(R.string.device_alarm_reset_2);
            } else if ("1,1,1,1,1,1,1".equals(customDays)) {
                resetDetailText.setText(R.string.device_alarm_reset_3);
            } else {
                // Each even index is one day flag. The first six map to week_1 through week_6 and
                // the seventh to week_0, e.g. "1,0,1,0,0,0,1" lists week_1, week_3 and week_0
                // after the custom label.
                String result = getResources().getString(R.string.device_lesson_custom) + ":" +
                        (customDays.substring(0, 1).equals("1") ? " " + getText(R.string.week_1) : "") +
                        (customDays.substring(2, 3).equals("1") ? " " + getText(R.string.week_2) : "") +
                        (customDays.substring(4, 5).equals("1") ? " " + getText(R.string.week_3) : "") +
                        (customDays.substring(6, 7).equals("1") ? " " + getText(R.string.week_4) : "") +
                        (customDays.substring(8, 9).equals("1") ? " " + getText(R.string.week_5) : "") +
                        (customDays.substring(10, 11).equals("1") ? " " + getText(R.string.week_6) : "") +
                        (customDays.substring(12, 13).equals("1") ? " " + getText(R.string.week_0) : "");
                resetDetailText.setText(result);
            }
        }
    }

    /**
     * Loads the day flags of preset types 1 to 3 into customDays. Any other value, including 4,
     * keeps the current custom days, so the multi-select dialog opens with them.
     */
    private void presetDaysFor(int i) {
        if (i == 1) {
            customDays = "0,0,0,0,0,0,0";
        } else if (i == 2) {
            customDays = "1,1,1,1,1,0,0";
        } else if (i == 3) {
            customDays = "1,1,1,1,1,1,1";
        }
    }

    /**
     * Presets only update the label, and type 4 opens a seven-day multi-select dialog. Any other
     * type is ignored.
     */
    private void onRepeatOptionSelected(int type) {
        if (type == 1 || type == 2 || type == 3) {
            updateRepeatLabel(type);
            return;
        }
        if (type != 4) {
            return;
        }
        ArrayList<String> repeatList = new ArrayList<>();
        repeatList.add(getText(R.string.week_fn_1).toString());
        repeatList.add(getText(R.string.week_fn_2).toString());
        repeatList.add(getText(R.string.week_fn_3).toString());
        repeatList.add(getText(R.string.week_fn_4).toString());
        repeatList.add(getText(R.string.week_fn_5).toString());
        repeatList.add(getText(R.string.week_fn_6).toString());
        repeatList.add(getText(R.string.week_fn_7).toString());

        CustomSelectDialogUtil.CustomDialogListener confirmListener = new CustomSelectDialogUtil.CustomDialogListener() {
            @Override
            public void onClick(View view, String result) {
                // An all-zero choice is refused with a toast, which leaves the previous custom
                // days and repeat type in place.
                if (!result.equals("0,0,0,0,0,0,0"))//不能选为空
                {
                    customDays = result;
                    updateRepeatLabel(4);
                    repeatType = 4;
                } else {
                    ToastUtil2.showToast(AlarmClockAddActivity.this, getResources().getString(R.string.invalid_setting));
                }
            }
        };

        CustomSelectDialogUtil.CustomDialogListener cancelListener = new CustomSelectDialogUtil.CustomDialogListener() {
            @Override
            public void onClick(View view, String result) {

            }
        };
        // The dialog receives the flags without commas, e.g. "1111100", as its initial selection.
        String bar = customDays.replace(",", ""); //把原来的逗号拿掉
        CustomSelectDialogUtil.CustomItemMultSelectDialog(this, repeatList, getText(R.string.device_alarm_reset).toString(),
                cancelListener, getText(R.string.cancel).toString(), confirmListener, getText(R.string.confirm).toString(), bar).show();

    }

    @SuppressLint("DefaultLocale")
    private void updateBellLabel(int id) {
        if (id < 0) {
            ToastUtil2.showToast(this, "No bell selected", Toast.LENGTH_SHORT);
            return;
        }
        // Ids other than 1 to 3 are still stored in bellId but leave the label text as it was.
        bellId = id;

        if (bellId == 1) {
            bellsDetailText.setText(R.string.alarm_bell_1);
        } else if (id == 2) {
            bellsDetailText.setText(R.string.alarm_bell_2);
        } else if (id == 3) {
            bellsDetailText.setText(R.string.alarm_bell_3);
        }
    }

    /**
     * 更改闹钟设置按钮，监听覆盖
     *
     * @param view 更改闹钟设置的按钮
     */
    @Override
    public void onClick(View view) {
        if (backButton == view) {  //退出该子功能界面
            finish();
        } else if (menuButton == view) { //点击完成
            // A custom repeat with no day set blocks saving, so the screen stays open.
            if (repeatType == 4 && (customDays.equals("0,0,0,0,0,0,0") || customDays.equals(""))) {
                ToastUtil2.showToast(this, getString(R.string.set_silence_time_error1), Toast.LENGTH_SHORT);

            } else {
                // days is rebuilt from repeatType and customDays by the next call.
                alarmTime.days = "";
                applyRepeatToAlarm();//整理上传格式
                Intent intent = new Intent();
                intent.putExtra(PrefKeys.ALARM_TIME, alarmTime);
                // A new alarm is always returned. An edited one is returned only when isChanged
                // sees a difference; otherwise no result is set before finishing.
                if (mode == 2) { //新建闹钟
                    setResult(2, intent);
                } else if (mode == 1) {
                    if (isChanged()) {//修改后的闹钟内容不同
                        setResult(1, intent);
                    }
                }
                finish();
            }
        } else if (resetView == view) {
            ArrayList<String> repeatList = new ArrayList<>();
            repeatList.add(getText(R.string.device_alarm_reset_1).toString());
            repeatList.add(getText(R.string.device_alarm_reset_2).toString());
            repeatList.add(getText(R.string.device_alarm_reset_3).toString());
            repeatList.add(getText(R.string.device_lesson_custom).toString());
            CustomSelectDialogUtil.AdapterItemClickListener onItemClickListener = new CustomSelectDialogUtil.AdapterItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // The clicked position is used directly as a repeat type from 1 to 4. For 4,
                    // repeatType is changed only once the custom dialog is confirmed.
                    presetDaysFor(pos);
                    if (pos != 4) {
                        setRepeatType(pos);
                        onRepeatOptionSelected(getRepeatType());
                    } else {
                        onRepeatOptionSelected(4);
                    }
                }
            };

            // The current repeatType is passed as the preselected option.
            CustomSelectDialogUtil.CustomItemSelectDialog(this, repeatList, onItemClickListener, repeatType).show();
        } else if (bellsView == view) {
            Intent intent = new Intent(AlarmClockAddActivity.this, AlarmClockBellActivity.class);
            intent.putExtra(PrefKeys.ALARM_BELL, bellId);
            // Request code 3 matches the case handled in onActivityResult.
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Outside edit mode this is always true; otherwise any difference in hour, minute, days,
     * select or bell counts. It relies on applyRepeatToAlarm having run first, so that days,
     * select and bell hold the final values.
     */
    private boolean isChanged() {

        boolean ret = mode != 1 ||
                !alarmTime.hour.equals(originalAlarm.hour) ||
                !alarmTime.min.equals(originalAlarm.min) ||
                !alarmTime.days.equals(originalAlarm.days) ||
                !alarmTime.select.equals(originalAlarm.select) ||
                !alarmTime.bell.equals(originalAlarm.bell);
        return ret;
    }

    private int getRepeatType() {
        return repeatType;
    }

    private void setRepeatType(int type) {
        repeatType = type;
    }
}
