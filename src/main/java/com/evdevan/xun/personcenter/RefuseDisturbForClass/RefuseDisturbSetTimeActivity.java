/*
 * Edits one SilenceTime passed in through the intent and hands the edited copy back as an activity
 * result. onCreate binds views, loads and clones the incoming time, then fills four hour/minute
 * pickers whose listeners write straight into the copy. Name and repeat days are edited in two
 * child screens started for result, and onActivityResult writes their answers into the same copy.
 * Save returns the copy with result code 1 after checking name and days, delete returns it with
 * code 2 after a confirm dialog, and back leaves without setting a result.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LessonUtils;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.ArrayList;
import java.util.List;

public class RefuseDisturbSetTimeActivity extends NormalActivity {
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.tv_settime_repeat_value)
    TextView mTvSetRepeatValue;
    @BindView(R.id.tv_settime_name_value)
    TextView mTvSetNameValue;
    @BindView(R.id.start_hour_pv)
    CustomerPickerView mSetStartHour;
    @BindView(R.id.start_min_pv)
    CustomerPickerView mSetStartMin;
    @BindView(R.id.end_hour_pv)
    CustomerPickerView mSetEndHour;
    @BindView(R.id.end_min_pv)
    CustomerPickerView mSetEndMin;

    /**
     * The time as received; it is only the source of the clone and is not written after loading.
     */
    private SilenceTime originalTime;
    /**
     * Working copy that every picker listener, child-screen result, save and delete reads or
     * writes.
     */
    private SilenceTime editTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_disturb_set_time);
        // Views must be bound before initView touches the pickers and text fields, and editTime
        // must exist before initView reads its values.
        ButterKnife.bind(this);
        loadSilenceTime();
        initView();
    }

    private void loadSilenceTime() {
        try {
            originalTime = (SilenceTime) getIntent().getSerializableExtra(PrefKeys.KEY_SILENCE_TIME);
            // changes go to a copy; the result carries the copy back
            editTime = (SilenceTime) originalTime.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Without a clone there is nothing to edit, so the screen closes.
            finish();
        }
    }
    private void finishEditing() {
        // No setResult here, so the caller gets Android's default canceled result and the edits
        // held in editTime are dropped.
        finish();
    }


    private void initView() {

        List<String> allHour = new ArrayList<>();
        List<String> allMin = new ArrayList<>();
        List<String> allEndHour = new ArrayList<>();
        List<String> allEndMin = new ArrayList<>();
        // Builds zero-padded two-digit labels, e.g. i=7 gives "07" and i=15 gives "15"; start and
        // end lists hold the same labels but are separate objects.
        for (int i=0; i<24; i++) {
            String hour = ((i<10)?"0":"")+i;
            allHour.add(hour);
            allEndHour.add(hour);
        }

        for (int i=0; i<60; i++) {
            String min = ((i<10)?"0":"")+i;
            allMin.add(min);
            allEndMin.add(min);
        }
        // Each picker gets its label list, the current value from editTime and a listener; a
        // selection is stored as the label string itself, so stored fields keep the two-digit
        // form.
        LessonUtils.setupPicker(mSetStartHour, allHour, editTime.startHour, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String item) {
                editTime.startHour=item;
            }
        });
        LessonUtils.setupPicker(mSetStartMin, allMin, editTime.startMin, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String item) {
                editTime.startMin=item;
            }
        });
        LessonUtils.setupPicker(mSetEndHour, allEndHour, editTime.endHour, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String item) {
                editTime.endHour=item;
            }
        });
        LessonUtils.setupPicker(mSetEndMin, allEndMin, editTime.endMin, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String item) {
                editTime.endMin=item;
            }
        });
        mTvSetNameValue.setText(LessonUtils.getLessonName(this, editTime.timeId, editTime.name));
        mTvSetRepeatValue.setText(CommonUtil.getWeeksInfoByDays(this, editTime.days));
        // The delete icon is hidden for lesson periods and for a days string equal to "0000000";
        // any other time shows it.
        if(LessonUtils.isLessonPeriod(editTime) || "0000000".equals(editTime.days)){
            mIvDelete.setVisibility(View.GONE);
        }else{
            mIvDelete.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.iv_title_back)
    public void onActionBack() {
        finishEditing();
    }

    @OnClick(R.id.iv_delete)
    public void onActionDeleteItem() {
        DialogUtil.CustomNormalDialog(this,
                getText(R.string.device_silence_delete_title).toString(),
                getText(R.string.device_alarm_delete_message).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {

                    }
                }, getText(R.string.cancel).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // The working copy travels back with result code 2, which tells the caller
                        // this is a delete rather than a save (code 1).
                        Intent intent = new Intent();
                        intent.putExtra(PrefKeys.KEY_SILENCE_TIME, editTime);
                        setResult(2, intent);
                        finish();
                    }
                }, getText(R.string.confirm).toString()).show();
    }


    @OnClick(R.id.tv_save_info)
    public void onActionSaveInfo() {
        // Both checks must pass before anything is returned; a null or empty name, or days equal
        // to "0000000", only shows a toast and keeps the screen open.
        if(editTime.name == null || "".equals(editTime.name)){
            ToastUtil2.showToast(this, getString(R.string.refuse_disturb_name_hint), Toast.LENGTH_SHORT);
            return;
        }
        if("0000000".equals(editTime.days)){
            ToastUtil2.showToast(this,getString(R.string.watch_behavior_check_error_2),Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(PrefKeys.KEY_SILENCE_TIME, editTime);
        setResult(1, intent);
        finish();
    }


    @OnClick(R.id.set_time_name_layout)
    public void onActionSetName() {
        Intent intent = new Intent(RefuseDisturbSetTimeActivity.this, RefuseDisturbSetNameActivity.class);
        intent.putExtra("name", editTime.name);
        // Request code 1 routes the answer to the name case in onActivityResult; request code 2
        // below routes to the repeat case.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.set_time_repeat_layout)
    public void onActionSetRepeat() {
        Intent intent = new Intent(RefuseDisturbSetTimeActivity.this, RefuseDisturbSetRepeatActivity.class);
        intent.putExtra("repeat", editTime.days);
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked, not resultCode, so any child that returns an
        // intent has its extra applied.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Both the label and editTime are updated so what is shown matches what a later
                // save returns.
                String name = data.getStringExtra("name");
                mTvSetNameValue.setText(name);
                editTime.name = name;

                break;
            case 2:
                String repeat = data.getStringExtra("repeat");
                // The repeat string is rendered through the same helper initView uses for the
                // initial days.
                mTvSetRepeatValue.setText(CommonUtil.getWeeksInfoByDays(this, repeat));
                editTime.days = repeat;

                break;

        }
    }


    @Override
    public void onBackPressed() {
        // The system back button goes through finishEditing like the title back icon, so no result
        // is set.
        finishEditing();
    }
}
