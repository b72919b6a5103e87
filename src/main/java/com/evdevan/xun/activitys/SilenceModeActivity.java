/*
 * Edits one silence time slot: a start time, an end time, a seven-character day mask and an
 * advance option flag. initData either reads an existing slot from the launching intent (mode 1,
 * edit) or builds a default one (mode 2, add), then clones it into editedTime. Every picker,
 * toggle and dialog writes only into editedTime, and originalTime is kept for the unchanged-check.
 * The title menu button validates editedTime and returns it as a serializable extra with result
 * code 1 or 2. initData has to run before refreshViews, and findViews before bindClickListeners
 * and refreshViews, because those read the fields the earlier steps set.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.SelectTimeUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SilenceModeActivity extends NormalActivity implements View.OnClickListener{
    private TextView backButton,titleMenu,weekDetail,startTimeDetail,endTimeDetail,startTimeTitle,endTimeTitle;
    private View weekView, startTimeView, endTimeView, advanceOpView;
    private ImageView startSelectIcon,endSelectIcon,optSelectIcon;
    private SilenceTime originalTime,editedTime;
    /**
     * Mask pre-checked in the week dialog; empty until the dialog first opens, then seeded from
     * editedTime.days and replaced on each confirm.
     */
    private String selectedDays = "";
    //1：修改已有时段，2：添加新时段
    private int mode = 0;
    /**
     * Focused watch, used here only to decide whether the advance option may be toggled.
     */
    private WatchData watchData;

    /**
     * In mode 1 each start, end and day string is compared with equals and the numeric advanceOp
     * with !=, so any single difference returns true. Every other mode returns true, so an added
     * slot always counts as changed.
     */
    private boolean isChanged(){
        if (mode ==1){
            if (!editedTime.startHour.equals(originalTime.startHour) || !editedTime.startMin.equals(originalTime.startMin)
                    || !editedTime.endHour.equals(originalTime.endHour) || !editedTime.endMin.equals(originalTime.endMin)
                    ||!editedTime.days.equals(originalTime.days) || editedTime.advanceOp != originalTime.advanceOp){
                return true;
            } else {
                return false;
            }
        }else {
            return true;
        }
    }

    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        } else if (titleMenu == v){
            // Rejected before the day check: for example 08:20 to 08:20 gives 500 minutes for both
            // ends and the screen stays open.
            if (isSameStartAndEnd()){
                ToastUtil2.showToast(this,getString(R.string.set_silence_time_error2),Toast.LENGTH_SHORT);
                return;
            }
            if (mode==2 || mode==1){
                // An empty mask or seven zeros means no day was picked, so no result is set and
                // the activity stays open.
                if (editedTime.days.equals("") || editedTime.days.equals("0000000")){
                    ToastUtil2.showMessage(this,this.getString(R.string.set_silence_time_error1));
                    return;
                }
                Intent intent = new Intent();
                // The result code equals the mode, which lets the caller tell an added slot from
                // an edited one.
                intent.putExtra(PrefKeys.SILENCE_TIME,editedTime);
                if (mode==2){
                    setResult(2,intent);
                }else if (mode==1){
                    // An unchanged edit finishes without setResult, so the caller sees the default
                    // result and nothing is saved.
                    if (!isChanged()){
                        finish();
                        return;
                    }else {
                        setResult(1,intent);
                    }
                }
            }
            finish();
        } else if(v == advanceOpView){
            // For device 102 watches where isControledByVersion returns false for "T24", a
            // not-supported message is shown and advanceOp is left as it is.
            if(watchData.isDevice102() && !myApp.isControledByVersion(watchData,false,"T24")){
                ToastUtil2.showMessage(myApp,getString(R.string.not_support_steps));
                return;
            }
            // Toggles between 0 and 2; any non-zero value, not only 2, goes back to 0. The
            // radio_bt_1 icon marks 2.
            if (editedTime.advanceOp == 0){
                editedTime.advanceOp = 2;
                optSelectIcon.setBackground(getResources().getDrawable(R.drawable.radio_bt_1));
            } else {
                editedTime.advanceOp = 0;
                optSelectIcon.setBackground(getResources().getDrawable(R.drawable.radio_bt_0));
            }
        } else if (weekView == v) {
            showWeekDialog();
        } else if (startTimeView == v) {
            // The start row is highlighted before the picker opens. The hour and minute listeners
            // each redraw "HH:MM" from both current fields, so picking only one of them still
            // shows the other.
            highlightTimePicker(1);
            SelectTimeUtils.openSelectTimeView(this, editedTime.startHour, editedTime.startMin, 1, new CustomerPickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    editedTime.startHour = text;
                    startTimeDetail.setText(editedTime.startHour+":"+editedTime.startMin);
                }
            }, new CustomerPickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    editedTime.startMin = text;
                    startTimeDetail.setText(editedTime.startHour+":"+editedTime.startMin);
                }
            });
        }else if (endTimeView == v) {
            // Same as the start picker but writes endHour and endMin, with mode argument 2.
            highlightTimePicker(2);
            SelectTimeUtils.openSelectTimeView(this, editedTime.endHour, editedTime.endMin, 2, new CustomerPickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    editedTime.endHour = text;
                    endTimeDetail.setText(editedTime.endHour+":"+editedTime.endMin);
                }
            }, new CustomerPickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    editedTime.endMin = text;
                    endTimeDetail.setText(editedTime.endHour+":"+editedTime.endMin);
                }
            });
        }
    }

    /**
     * Converts both ends to minutes after midnight, e.g. "16","30" gives 16*60+30 = 990.
     * Integer.valueOf throws NumberFormatException if a field is not numeric.
     */
    private boolean isSameStartAndEnd(){
        int startTime = Integer.valueOf(editedTime.startHour)*60+Integer.valueOf(editedTime.startMin);
        int endTime = Integer.valueOf(editedTime.endHour)*60+Integer.valueOf(editedTime.endMin);
        if(startTime==endTime){
            return true;
        }else {
            return false;
        }
    }
    private void bindClickListeners(){
        backButton.setOnClickListener(this);
        titleMenu.setOnClickListener(this);
        weekView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        advanceOpView.setOnClickListener(this);
    }

    private void findViews(){
        backButton = (TextView)findViewById(R.id.iv_title_back);
        titleMenu = (TextView)findViewById(R.id.iv_title_menu);
        // The menu text is made visible here because it acts as the save button handled in
        // onClick.
        titleMenu.setVisibility(View.VISIBLE);
        weekView = findViewById(R.id.silence_week_view);
        startTimeView = findViewById(R.id.silence_start_time_view);
        endTimeView = findViewById(R.id.silence_end_time_view);
        weekDetail = (TextView)findViewById(R.id.silence_week_detail);
        startTimeDetail = (TextView)findViewById(R.id.silence_startime_title_detail);
        endTimeDetail = (TextView)findViewById(R.id.silence_endtime_title_detail);
        startSelectIcon = (ImageView)findViewById(R.id.iv_select_start);
        endSelectIcon = (ImageView)findViewById(R.id.iv_select_end);
        startTimeTitle = (TextView)findViewById(R.id.silence_startime_title);
        endTimeTitle = (TextView)findViewById(R.id.silence_endtime_title);
        advanceOpView = findViewById(R.id.silence_advance_op);
        optSelectIcon = (ImageView)findViewById(R.id.opt_select);
    }

    private void showWeekDialog() {
        // Labels week_1 to week_6 and then week_0, in the same order as the seven mask positions
        // that are turned back into text on confirm.
        List<String> weeks = new ArrayList<String>();
        weeks.add(getText(R.string.week_1).toString());
        weeks.add(getText(R.string.week_2).toString());
        weeks.add(getText(R.string.week_3).toString());
        weeks.add(getText(R.string.week_4).toString());
        weeks.add(getText(R.string.week_5).toString());
        weeks.add(getText(R.string.week_6).toString());
        weeks.add(getText(R.string.week_0).toString());
        // On first open the dialog starts from the slot's own mask; after that it shows the last
        // confirmed mask.
        if (selectedDays.equals("")) {
            selectedDays = editedTime.days;
        }

        CustomSelectDialogUtil.CustomItemMultSelectDialogSilence(this, weeks, this.getText(R.string.device_alarm_reset).toString(),
                selectedDays, new CustomSelectDialogUtil.CustomDialogListener() {
                    @SuppressLint("NewApi")
                    public void onClick(View v, String day) {
                    }
                }, this.getText(R.string.cancel).toString(), new CustomSelectDialogUtil.CustomDialogListener() {
                    @SuppressLint("NewApi")
                    public void onClick(View v, String day) {
                        // Commas in the dialog's string are stripped so the mask can be matched
                        // against seven-character patterns such as "1111100".
                        editedTime.days = day.replace(",", "");
                        // All ones and the first five ones get summary texts and all zeros gets
                        // the click-to-select prompt. Any other mask lists the label of each "1"
                        // position with a leading space, e.g. "1010000" gives " week_1 week_3".
                        // The substring calls need at least seven characters.
                        switch (editedTime.days){
                            case "1111111":
                                weekDetail.setText(getText(R.string.device_alarm_reset_3));
                                break;
                            case "1111100":
                                weekDetail.setText(getText(R.string.device_alarm_reset_2));
                                break;
                            case "0000000":
                                weekDetail.setText(getText(R.string.silence_week_click_select));
                                break;
                            default:
                                weekDetail.setText((editedTime.days.substring(0,1).equals("1") ? " "+ getText(R.string.week_1) : "") + (editedTime.days.substring(1,2).equals("1") ? " "+getText(R.string.week_2) : "") +
                                        (editedTime.days.substring(2,3).equals("1") ? " "+getText(R.string.week_3) : "") + (editedTime.days.substring(3,4).equals("1") ? " "+getText(R.string.week_4) : "") +
                                        (editedTime.days.substring(4,5).equals("1") ? " "+getText(R.string.week_5) : "") + (editedTime.days.substring(5,6).equals("1") ? " "+getText(R.string.week_6) : "") +
                                        (editedTime.days.substring(6,7).equals("1") ? " "+getText(R.string.week_0) : ""));
                                break;
                        }
                        // Stored so that reopening the dialog shows this confirmed choice.
                        selectedDays = editedTime.days;
                    }
                }, getText(R.string.confirm).toString()).show();
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews(){
        startTimeDetail.setText(editedTime.startHour+":"+editedTime.startMin);
        endTimeDetail.setText(editedTime.endHour+":"+editedTime.endMin);
        // Only mode 1 fills the day text; in mode 2 the layout's own text stays until the dialog
        // is confirmed. The default branch reads originalTime.days, which at this point equals
        // editedTime.days because refreshViews runs only from onCreate right after the clone.
        // Labels here end with a trailing space instead of a leading one.
        if (mode == 1){
            switch (editedTime.days){
                case "1111111":
                    weekDetail.setText(getText(R.string.device_alarm_reset_3));
                    break;
                case "1111100":
                    weekDetail.setText(getText(R.string.device_alarm_reset_2));
                    break;
                default:
                    weekDetail.setText((originalTime.days.substring(0,1).equals("1") ? getText(R.string.week_1)+" " : "") + (originalTime.days.substring(1,2).equals("1") ? getText(R.string.week_2)+" "  : "") +
                            (originalTime.days.substring(2,3).equals("1") ? getText(R.string.week_3)+" "  : "") + (originalTime.days.substring(3,4).equals("1") ? getText(R.string.week_4)+" "  : "") +
                            (originalTime.days.substring(4,5).equals("1") ? getText(R.string.week_5)+" "  : "") + (originalTime.days.substring(5,6).equals("1") ? getText(R.string.week_6)+" "  : "") +
                            (originalTime.days.substring(6,7).equals("1") ? getText(R.string.week_0)+" "  : ""));
                    break;
            }
        }
        // Only the value 2 shows the selected icon, matching the toggle in onClick.
        if (editedTime.advanceOp == 2){
            optSelectIcon.setBackground(getResources().getDrawable(R.drawable.radio_bt_1));
        } else {
            optSelectIcon.setBackground(getResources().getDrawable(R.drawable.radio_bt_0));
        }
    }

    private void initData(){
        originalTime = new SilenceTime();
        editedTime = new SilenceTime();

        Intent intent = getIntent();
        // The presence of the extra alone decides the mode.
        if (intent.getSerializableExtra(PrefKeys.SILENCE_TIME)!=null){
            originalTime = (SilenceTime)intent.getSerializableExtra(PrefKeys.SILENCE_TIME);
            mode = 1;
        } else {
            // Default new slot runs from 08:20 to 16:30 with no day selected, so it cannot be
            // saved until days are picked.
            originalTime = new SilenceTime("08", "20","16","30","0000000","1", TimeUtil.getTimeStampLocal(),1,0);
            mode = 2;
        }

        try {
            // Edits go to the clone so originalTime stays available for isChanged. If cloning
            // throws, editedTime stays the blank SilenceTime created above.
            editedTime = (SilenceTime)originalTime.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 highlights the start row and 2 the end row; any other value changes nothing.
     */
    private void highlightTimePicker(int pos){
        if (pos ==1){
            startSelectIcon.setVisibility(View.VISIBLE);
            startTimeTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
            endSelectIcon.setVisibility(View.INVISIBLE);
            endTimeTitle.setTextColor(getResources().getColor(R.color.black));
        } else if (pos ==2){
            startSelectIcon.setVisibility(View.INVISIBLE);
            startTimeTitle.setTextColor(getResources().getColor(R.color.black));
            endSelectIcon.setVisibility(View.VISIBLE);
            endTimeTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence_mode);
        Intent mIntent = getIntent();
        // Type 1 only changes the title text; the rest of the screen is the same.
        int type = mIntent.getIntExtra("type",0);
        if (type == 1){
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.pengzhuang_prompt);
        }else {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_watch_silence);
        }
        watchData = myApp.getCurUser().getFocusWatch();
        // Order matters: editedTime must exist before refreshViews, and the views must be found
        // before listeners are bound and text is set.
        initData();
        findViews();
        bindClickListeners();
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a config change made elsewhere shows or hides the option row
        // and its divider when the user comes back.
        boolean isOpen = myApp.getCurWatchConfigData().getSwitch_opt_silence();
        advanceOpView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.silence_advance_op_divider).setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }
}
