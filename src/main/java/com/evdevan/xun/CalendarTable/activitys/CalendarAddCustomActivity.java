/*
 * Edits one custom calendar reminder: its text, time, repeat days, the watch and family reminder
 * switches, and which family members receive it. loadCalendarData reads the intent, chooses add or
 * edit mode and copies the loaded entry into editBean. setupViews and setupFamilySelector both
 * read that copy. Every dialog, toggle and the week-setting result writes back into editBean. Save
 * and delete serialise editBean with Gson and pass the JSON, the id and the mode to
 * CalendarHelper.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.adapters.CalendarFamilyMemAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarCustomBean;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.focustime.FocusTimeWeekSettingActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

public class CalendarAddCustomActivity extends NormalAppCompatActivity {
    @BindView(R.id.iv_watch_onoff)
    public ImageView mIvWatchOnoff;
    @BindView(R.id.iv_family_onoff)
    public ImageView mIvFamilyOnoff;
    @BindView(R.id.iv_delete)
    public TextView mTvDelete;
    @BindView(R.id.iv_save)
    public TextView mIvSave;
    @BindView(R.id.layout_set_time_custom)
    public CardView mLayoutSetTime;
    @BindView(R.id.calendar_school_set_time)
    public TextView mSetTime;
    @BindView(R.id.layout_custom_content)
    public CardView mContentLayout;
    @BindView(R.id.tv_custom_content)
    public TextView mTvCustomContent;
    @BindView(R.id.tv_show_repeat)
    public TextView mTvShowRepeat;
    @BindView(R.id.custom_family_recyc)
    public RecyclerView mFamilyRecyc;
    @BindView(R.id.layout_custom_family)
    public CardView mLayoutCustomFamily;
    /**
     * Taken from the intent, or made from the current timestamp in add mode. Both save and delete
     * pass it on.
     */
    private String calendarId;
    /**
     * Members shown in the family card. Their select flags are what save turns into the appid
     * list. The list stays empty while the card is hidden.
     */
    private final ArrayList<MemberUserData> familyMembers = new ArrayList<>();
    /**
     * edit mode: 0-add 1-edit
     */
    private int editMode = 0;
    /**
     * Working copy that every control writes to. It is the object serialised on save and delete.
     */
    private CalendarCustomBean editBean;
    private CalendarCustomBean originalBean;
    /**
     * Read from the intent and only passed through to the save and delete helpers.
     */
    private boolean isFirstCalendar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_add_custom);
        ButterKnife.bind(this);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        // loadCalendarData must run first, because setupViews and setupFamilySelector both read
        // editBean, which is null until it runs.
        loadCalendarData();
        setupViews();
        setupFamilySelector();
    }

    private void setupViews() {
        // Without saved text the label keeps the text set in the layout.
        if(!TextUtils.isEmpty(editBean.getContent())){
            mTvCustomContent.setText(editBean.getContent());
        }
        BottomEditDialog mDialog = new BottomEditDialog(this,
                getString(R.string.calendar_custom_info), BottomEditDialog.TYPE.TYPE_CHAR,
                getString(R.string.custom_hint_info_1), getResources().getDrawable(R.drawable.edit_close), true, false, 16,
                getString(R.string.confirm), getString(R.string.cancel), null, true, 16);
        // Non-empty input is stored and shown. An empty confirm only puts the hint back on the
        // label and leaves the content in editBean as it was.
        mDialog.setConfirmCallback(content -> {
            if(content.length() > 0){
                editBean.setContent(content);
                mTvCustomContent.setText(content);
            }else{
                mTvCustomContent.setText(R.string.custom_hint_info);
            }
            mDialog.dismiss();
            return null;
        });
        // The right-hand image clears the field and hides itself.
        mDialog.setRightImgCallback(() -> {
            mDialog.setEditText("");
            mDialog.setCloseVisibility(false);
            return null;
        });
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label shows the hint instead of real text, the dialog opens empty
                // rather than prefilled with the hint.
                if (mTvCustomContent.getText().equals("") || mTvCustomContent.getText().equals(getString(R.string.custom_hint_info))) {
                    mDialog.setEditText("");
                    mDialog.setCloseVisibility(false);
                } else {
                    mDialog.setEditText(mTvCustomContent.getText().toString());
                }
                mDialog.show();
            }
        });

        // Build days display text
        mTvShowRepeat.setText(CommonUtil.getRepeatWeeksFromSunday(this, editBean.getDays()));

        // Setup delete button
        CalendarHelper.setVisibilityByFlag(editMode, mTvDelete);

        // Setup ON/OFF icons
        CalendarHelper.setOnOffIcon(editBean.getRemind_app(), mIvFamilyOnoff);
        CalendarHelper.setOnOffIcon(editBean.getRemind_dvs(), mIvWatchOnoff);
        // The family list is visible only while the family reminder flag is on; the toggle handler
        // applies the same rule.
        CalendarHelper.setVisibilityByFlag(editBean.getRemind_app(), mFamilyRecyc);

        // Setup time picker
        String[] times = editBean.getRemind_time().split(":");
        // remind_time must hold an "HH:MM" value, because both parts of the split are used as the
        // wheel defaults below.
        mSetTime.setText(editBean.getRemind_time());
        List<String> hourList = new ArrayList<>();
        List<String> minList = new ArrayList<>();
        // Entries are zero-padded: i=7 gives "07" and i=12 gives "12", so a stored "07:05" matches
        // a wheel entry exactly.
        for (int i = 0; i < 24; i++) {
            hourList.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            minList.add((i < 10 ? "0" : "") + i);
        }
        ArrayList<String> unit = new ArrayList<>();
        unit.add("时");
        unit.add("分");
        ArrayList<String> def = new ArrayList<>();
        def.add(times[0]);
        def.add(times[1]);
        // Built once and reused on every tap. Confirm formats the picked hour and minute through
        // CalendarHelper, then stores and shows that same string.
        PickViewSelectDialog dialog = new PickViewSelectDialog<>(this,
                getString(R.string.watch_behavior_ext_set_time), "", new IsolateData(hourList, minList), unit, def, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String hour, String minute, String extra) {
                editBean.setRemind_time(CalendarHelper.formatRemindTime(hour, minute));
                mSetTime.setText(CalendarHelper.formatRemindTime(hour, minute));
            }

            @Override
            public void onCancel() {
            }
        });
        mLayoutSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    private void loadCalendarData() {
        String jsonData = getIntent().getStringExtra("calendar_data");
        isFirstCalendar = getIntent().getBooleanExtra("calendar_first", false);
        calendarId = getIntent().getStringExtra("calendar_id");
        // No id in the intent means add mode: the screen starts from a fresh bean and gets a new
        // id from the timestamp, narrowed to an int.
        if (TextUtils.isEmpty(calendarId)) {
            originalBean = new CalendarCustomBean();
            calendarId = String.valueOf(Long.valueOf(TimeUtil.getTimeStampGMT()).intValue());
            editMode = 0;
        } else {
            // In edit mode the helper picks the entry for this id from the "custom" part of the
            // calendar_data JSON, and Gson turns it into a bean.
            String item = CalendarHelper.loadCustomCalendarJson(jsonData, "custom", calendarId);
            originalBean = new Gson().fromJson(item, CalendarCustomBean.class);
            editMode = 1;
            // No entry for the id (calendar_data empty or without it): the screen closes. finish()
            // does not return, so the copy below runs on an empty entry meanwhile.
            if (originalBean == null) {
                originalBean = new CalendarCustomBean();
                finish();
            }
        }
        editBean = new CalendarCustomBean();
        // Edits go to a separate copy made by cloneDataTo, so originalBean keeps the loaded
        // values.
        originalBean.cloneDataTo(editBean);
    }

    private void setupFamilySelector() {
        // When notices are closed for the watch, the family card is hidden and familyMembers stays
        // empty. Saving then keeps the loaded appid.
        if (getMyApp().getCurWatchConfigData().isCalendar_table_close_notice()) {
            mLayoutCustomFamily.setVisibility(View.GONE);
            return;
        }
        mLayoutCustomFamily.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFamilyRecyc.setLayoutManager(layoutManager);
        familyMembers.addAll(CalendarHelper.getFamilyMembers(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid()));
        // Starting with every member unselected means only the rules below decide the selection.
        for (MemberUserData user : familyMembers) {
            user.setSelect(false);
        }

        // With no stored recipients, only the watch's admin is preselected. Otherwise each stored
        // eid marks its matching member, and break stops at the first match. Stored eids with no
        // matching member are not shown.
        if (editBean.getAppid() == null || 0 == editBean.getAppid().size()) {
            for (MemberUserData user : familyMembers) {
                if (user.getEid().equals((getMyApp().getCurUser().getAdminEidByWatch(getMyApp().getCurUser().getFocusWatch())))) {
                    user.setSelect(true);
                }
            }
        } else {
            for (String eid : editBean.getAppid()) {
                for (MemberUserData user : familyMembers) {
                    if (user.getEid().equals(eid)) {
                        user.setSelect(true);
                        break;
                    }
                }
            }
        }
        // The adapter shares familyMembers, which onActionSave later reads through
        // collectSelectedEids.
        mFamilyRecyc.setAdapter(new CalendarFamilyMemAdapter(getMyApp(), this, familyMembers));
    }

    @OnClick(R.id.iv_back)
    public void onActionBack() {
        finish();
    }

    @OnClick(R.id.iv_delete)
    public void onActionDelete() {
        // Delete serialises editBean as it stands, with any unsaved edits, together with the id
        // and the first-calendar flag.
        String eventJson = new Gson().toJson(editBean);
        CalendarHelper.deleteCalendarItem(this, getMyApp(), "custom", calendarId, eventJson, isFirstCalendar);
    }

    @OnClick(R.id.iv_save)
    public void onActionSave(View v) {
        // Content is the only required field. When it is empty, a toast shows the hint and nothing
        // is saved.
        if (TextUtils.isEmpty(editBean.getContent())) {
            ToastUtil2.showToast(this, getString(R.string.custom_hint_info), Toast.LENGTH_SHORT);
            return;
        } else {
            // Recipients are recollected only while the family reminder is on and the family card
            // is shown. Otherwise the previous appid stays in the saved JSON.
            if (editBean.getRemind_app() == 1 && mLayoutCustomFamily.getVisibility() == View.VISIBLE) {
                editBean.setAppid(CalendarHelper.collectSelectedEids(familyMembers));
            }
            String eventJson = new Gson().toJson(editBean);
            // editMode tells the helper whether to add (0) or update (1) the entry under
            // calendarId.
            CalendarHelper.saveCalendarItem(this, getMyApp(), "custom", editMode, calendarId, eventJson, isFirstCalendar);
        }
    }

    @OnClick({R.id.iv_watch_onoff, R.id.iv_family_onoff, R.id.layout_custom_repeat})
    public void onActionSelecterOnoff(View v) {
        // One handler serves three views and tells them apart by id.
        switch (v.getId()) {
            case R.id.layout_custom_repeat:
                // The current days go to the week screen. Request code 1 is the one
                // onActivityResult checks.
                Intent intent = new Intent(this, FocusTimeWeekSettingActivity.class);
                intent.putExtra("days", editBean.getDays());
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_watch_onoff:
                // Toggle rule: 1 becomes 0, and any other value becomes 1.
                if (editBean.getRemind_dvs() == 1) {
                    editBean.setRemind_dvs(0);
                } else {
                    editBean.setRemind_dvs(1);
                }
                CalendarHelper.setOnOffIcon(editBean.getRemind_dvs(), mIvWatchOnoff);
                break;
            case R.id.iv_family_onoff:
                if (editBean.getRemind_app() == 1) {
                    editBean.setRemind_app(0);
                } else {
                    editBean.setRemind_app(1);
                }
                CalendarHelper.setOnOffIcon(editBean.getRemind_app(), mIvFamilyOnoff);
                // Both the icon and the list visibility are set again, so the family list follows
                // the flag as in setupViews.
                CalendarHelper.setVisibilityByFlag(editBean.getRemind_app(), mFamilyRecyc);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 2 is used. Any other result leaves the days unchanged.
        if (requestCode == 1 && resultCode == 2) {
            String days = data.getStringExtra("days");
            LogUtil.e("CalendarAddCustom:retData:" + days);
            editBean.setDays(days);
            mTvShowRepeat.setText(CommonUtil.getRepeatWeeksFromSunday(this, editBean.getDays()));
        }
    }
}
