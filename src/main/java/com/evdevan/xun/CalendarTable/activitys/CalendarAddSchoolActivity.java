/*
 * Lets the user create or edit one "goscl" calendar entry: a reminder time, a bad-weather minute
 * value, a list of things to pick, and switches for family and watch reminders. loadCalendarData
 * reads the entry from the intent and copies it into editingBean. bindViewData and initThingList
 * then fill the views from that copy. Every later tap writes into editingBean, and onActionSave or
 * onActionDelete sends it to CalendarHelper as Gson JSON. onCreate must call loadCalendarData
 * before the other two setup methods, because both of them read editingBean.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.MessageCallback;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.adapters.CalendarFamilyMemAdapter;
import com.evdevan.xun.CalendarTable.adapters.ThingSelectorAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarSchoolBean;
import com.evdevan.xun.CalendarTable.beans.ThingSelectorBean;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps two beans: originalBean holds the loaded values and is not written to after the clone,
 * while editingBean collects every change made on the screen.
 */
public class CalendarAddSchoolActivity extends NormalAppCompatActivity {

    @BindView(R.id.layout_set_time_school)
    public CardView mLayoutSetTime;
    @BindView(R.id.calendar_school_set_time)
    public TextView mSetTime;

    @BindView(R.id.tv_weather_title)
    public TextView mTvWeatherTitle;

    @BindView(R.id.iv_family_onoff)
    public ImageView mIvSelectorFamily;

    @BindView(R.id.iv_selector_watch)
    public ImageView mIvSelectorWatch;

    @BindView(R.id.school_family_recyc)
    public RecyclerView mFamilyRecyc;


    @BindView(R.id.layout_school_content)
    public CardView mLayoutSchoolContent;

    @BindView(R.id.layout_thing)
    public ConstraintLayout mLayoutThing;

    @BindView(R.id.layout_weather)
    public ConstraintLayout mLayoutWeather;

    @BindView(R.id.recyc_thing_list)
    public RecyclerView mThingRecyc;

    @BindView(R.id.layout_school_family)
    public CardView mLayoutSchoolFamily;

    @BindView(R.id.iv_delete)
    public TextView mTvDelete;

    @BindView(R.id.nestedscrollview)
    public NestedScrollView mNestScrollView;

    private final int maxThingCount = 8;
    /**
     * Either a new empty bean in add mode or the bean parsed from the "goscl" content in modify
     * mode.
     */
    private CalendarSchoolBean originalBean;
    private CalendarSchoolBean editingBean;
    /**
     * In add mode this comes from the current timestamp; in modify mode it is read from the intent
     * data.
     */
    private  String calendarId;
    private ThingSelectorAdapter thingAdapter;
    /**
     * Holds ThingSelectorBean items for the grid; while the list has fewer than 12 items, the last
     * one is the default "+" entry that adds a custom thing.
     */
    private ArrayList thingList;
    /**
     * Read from the intent and passed unchanged to saveCalendar and deleteCalendar.
     */
    private boolean isFirst = false;

    /**
     * Filled only when the notice section is shown; onActionSave reads the selection flags from
     * this list.
     */
    private final ArrayList<MemberUserData> familyMembers = new ArrayList<>();

    /**
     * Passed to saveCalendar and used to decide whether the delete button is visible.
     */
    private int mode = 0;  //0 add, 1 modify
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_add_school);
        // Must run before any bound view field is used below.
        ButterKnife.bind(this);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        loadCalendarData();
        bindViewData();
        initThingList();

    }

    private void bindViewData(){
        setMinuteText(mTvWeatherTitle, editingBean.getBad_weather());
        CalendarHelper.setVisible(mode, mTvDelete);
        CalendarHelper.setSwitchImage(editingBean.getRemind_app(), mIvSelectorFamily);
        CalendarHelper.setSwitchImage(editingBean.getRemind_dvs(), mIvSelectorWatch);
        CalendarHelper.setVisible(editingBean.getRemind_app(),mFamilyRecyc);
        updateLayoutVisibility();
        String time = editingBean.getRemind_time();
        // Remind_time must be hour and minute joined by a colon: "07:30" gives arr = {"07", "30"},
        // and these preselect the two wheels.
        final String[] arr = time.split(":");
        mSetTime.setText(time);
        List beginHour = new ArrayList();
        List beginMin = new ArrayList();
        // two-digit values for the hour and minute wheels
        for (int i = 0; i < 24; i++) {
            // For example, i = 7 gives "07" and i = 15 gives "15".
            beginHour.add((i < 10?"0":"")+i);
        }
        for (int i = 0; i < 60; i++) {
            beginMin.add((i < 10?"0":"")+i);
        }
        ArrayList name = new ArrayList<>();
        // One label for each wheel, in the same order as the hour and minute lists.
        name.add("\u65f6");
        name.add("\u5206");
        ArrayList initial = new ArrayList<>();
        // The wheels open at the saved time, not at 00:00.
        initial.add(String.valueOf(arr[0]));
        initial.add(String.valueOf(arr[1]));
        // The dialog is built once here and reused on every tap of the time card; onConfirm
        // ignores its third argument.
        final PickViewSelectDialog pickDialog = new PickViewSelectDialog(this, getString(R.string.calendar_school_set), "", new IsolateData(beginHour, beginMin), name, initial, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String hour, String min, String second) {
                // The same formatted string is stored in editingBean and shown, so the label and
                // the saved value stay in step.
                editingBean.setRemind_time(CalendarHelper.formatTime(hour, min));
                mSetTime.setText(CalendarHelper.formatTime(hour, min));
            }
            @Override
            public void onCancel() {
            }
        });
        mLayoutSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDialog.show();
            }
        });

    }

    private void loadCalendarData(){
        String result = getIntent().getStringExtra("calendar_data");
        isFirst = getIntent().getBooleanExtra("calendar_first", false);
        // A count of zero for "goscl" in the intent data means there is no entry yet, so the
        // screen opens in add mode.
        if (CalendarHelper.getCalendarCount(result, "goscl") == 0){ //add
            originalBean = new CalendarSchoolBean();
            // intValue keeps only the low 32 bits of the timestamp, so the id is that truncated
            // number written in decimal.
            calendarId = String.valueOf(Long.valueOf(TimeUtil.getTimeStampGMT()).intValue());
            mode = 0;
        }else { //modify
            String calendarDataString = CalendarHelper.getCalendarContent(result, "goscl");
            originalBean = new Gson().fromJson(calendarDataString, CalendarSchoolBean.class);
            calendarId = CalendarHelper.getCalendarId(result, "goscl");
            mode = 1;
            if ("".equals(result)){
                finish();
            }
        }

        editingBean = new CalendarSchoolBean();
        // All edits go to this copy, which leaves originalBean as loaded.
        originalBean.cloneDataTo(editingBean);

    }

    private void initThingList() {
        // Four columns, so 12 items fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mThingRecyc.setLayoutManager(gridLayoutManager);

        ArrayList infos = new ArrayList<>();
        infos.add(this.getString(R.string.calendar_thing_0));
        infos.add(this.getString(R.string.calendar_thing_1));
        infos.add(this.getString(R.string.calendar_thing_2));
        infos.add(this.getString(R.string.calendar_thing_3));
        // Merges the four built-in names with the saved goods and custom_goods into the selector
        // list.
        thingList = CalendarHelper.updateThingSelector(infos, editingBean.getGoods(), editingBean.getCustom_goods());
        thingAdapter = new ThingSelectorAdapter(this, thingList);
        mThingRecyc.setAdapter(thingAdapter);
        thingAdapter.setSelectListener(new MessageCallback() {
            @Override
            public void onCallback(int i) {
                // the last default item is the "+" entry that adds a custom thing
                if (i == thingList.size() - 1 && ((ThingSelectorBean) thingList.get(i)).isDefault()) {
                    final BottomEditDialog bottomEditDialog = new BottomEditDialog(CalendarAddSchoolActivity.this, getString(R.string.calendar_input_title),
                            BottomEditDialog.TYPE.TYPE_CHAR, CalendarAddSchoolActivity.this.getString(R.string.input_limit), CalendarAddSchoolActivity.this.getResources().getDrawable(R.drawable.edit_close), true, false,16.0f);
                    // Checks run in this order: a duplicate of any existing name, then empty or
                    // blank input, then length. Each rejection shows a toast and leaves the dialog
                    // open.
                    bottomEditDialog.setConfirmCallback(str -> {
                        for (ThingSelectorBean info : (ArrayList<ThingSelectorBean>) thingList) {
                            if (info.getmThingName().equals(str)) {
                                ToastUtil2.showToast(CalendarAddSchoolActivity.this, CalendarAddSchoolActivity.this.getString(R.string.thing_repeat_limit), Toast.LENGTH_SHORT);
                                return null;
                            }
                        }
                        // trim catches input made only of spaces, such as "  ".
                        if (str.equals("") || TextUtils.isEmpty(str) || str.trim().equals("")) {
                            ToastUtil2.showToast(CalendarAddSchoolActivity.this, getString(R.string.input_limit), Toast.LENGTH_SHORT);
                            return null;
                        }
                        // Length counts UTF-16 chars: "abcde" passes, while "abcdef" is rejected.
                        if (str.length() > 5 || str.length() < 1) {
                            ToastUtil2.showToast(CalendarAddSchoolActivity.this, CalendarAddSchoolActivity.this.getString(R.string.input_limit), Toast.LENGTH_SHORT);
                            return null;
                        }
                        // at 12 items the "+" entry is replaced by the new thing
                        if (thingList.size() == 12) {
                            thingList.remove(thingList.size() - 1);
                            thingList.add(new ThingSelectorBean(str, false, false));
                        } else {
                            // Inserting before the last index keeps "+" at the end: with 8 items,
                            // the new thing goes to index 7 and "+" moves to index 8.
                            thingList.add(thingList.size() - 1, new ThingSelectorBean(str, false, false));
                        }
                        thingAdapter.notifyDataSetChanged();
                        bottomEditDialog.dismiss();

                        return null;
                    });
                    // The right icon clears the text and hides itself.
                    bottomEditDialog.setRightImgCallback(() -> {
                        bottomEditDialog.setEditText("");
                        bottomEditDialog.setCloseVisibility(false);
                        return null;
                    });
                    bottomEditDialog.setEditText("");
                    bottomEditDialog.setCloseVisibility(false);
                    bottomEditDialog.show();
                } else {
                    ((ThingSelectorBean) thingList.get(i)).setSelector(!((ThingSelectorBean) thingList.get(i)).isSelector());
                    int byCount = CalendarHelper.getSelectedCount(thingList);
                    if (byCount > 5) {
                        ((ThingSelectorBean) thingList.get(i)).setSelector(false);
                        ToastUtil2.showToast(CalendarAddSchoolActivity.this, getString(R.string.calendar_school_hint), Toast.LENGTH_SHORT);
                        // The reverted state matches what is already shown, so no refresh is
                        // needed.
                        return;
                    } else if (byCount < 1){
                        ((ThingSelectorBean) thingList.get(i)).setSelector(true);
                        ToastUtil2.showToast(CalendarAddSchoolActivity.this, getString(R.string.selector_only_one), Toast.LENGTH_SHORT);
                        return;
                    }
                    thingAdapter.notifyDataSetChanged();
                }
            }
        });
        thingAdapter.setDeleteListener(new MessageCallback() {
            @Override
            public void onCallback(int i) {
                // restore the "+" entry when a full list loses an item
                if (thingList.size() == 12 && !CalendarHelper.hasAddItem(thingList)) {
                    // "+" is appended at the end before the removal, so index i still points at
                    // the tapped item: the size goes 12 to 13 and back to 12.
                    thingList.add(new ThingSelectorBean("+", false, true));
                }
                thingList.remove(i);
                thingAdapter.notifyDataSetChanged();
            }
        });

        // When the notice section is hidden, familyMembers stays empty. A save then keeps the
        // appid list cloned from the loaded entry.
        if (getMyApp().getCurWatchConfigData().isCalendar_table_close_notice()) {
            mLayoutSchoolFamily.setVisibility(View.GONE);
        } else {
            mLayoutSchoolFamily.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            mFamilyRecyc.setLayoutManager(layoutManager);
            // Members come from the focused watch's eid; every select flag is cleared next so that
            // only the rules below set them.
            familyMembers.addAll(CalendarHelper.getFamilyMembers(getMyApp(),  getMyApp().getCurUser().getFocusWatch().getEid()));
            Iterator<MemberUserData> iterator = familyMembers.iterator();

            while(iterator.hasNext()) {
                MemberUserData data = iterator.next();
                data.setSelect(false);
            }

            if (editingBean.getAppid() != null && editingBean.getAppid().size() != 0) {
                // Marks the first member whose eid equals each saved appid; an appid with no match
                // selects nobody.
                for (String selectItem : editingBean.getAppid()) {
                    Iterator<MemberUserData> iterator2 = familyMembers.iterator();

                    while(iterator2.hasNext()) {
                        MemberUserData data = iterator2.next();
                        if (data.getEid().equals(selectItem)) {
                            data.setSelect(true);
                            break;
                        }
                    }
                }
            } else {
                // no saved selection: preselect the watch admin
                Iterator<MemberUserData> iterator3 = familyMembers.iterator();

                while(iterator3.hasNext()) {
                    MemberUserData data = iterator3.next();
                    // There is no break here, so every member whose eid equals the watch admin eid
                    // is selected.
                    if (data.getEid().equals(getMyApp().getCurUser().getAdminEidByWatch(getMyApp().getCurUser().getFocusWatch()))) {
                        data.setSelect(true);
                    }
                }
            }

            CalendarFamilyMemAdapter familyAdapter = new CalendarFamilyMemAdapter(getMyApp(), this, familyMembers);
            mFamilyRecyc.setAdapter(familyAdapter);
        }
    }

    private void updateLayoutVisibility() {
        // Both flags are read from remind_dts; the item card below is shown only while the goods
        // flag is set.
        CalendarHelper.setSelectState(CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "weather"), mLayoutWeather);
        CalendarHelper.setSelectState(CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "goods"), mLayoutThing);
        CalendarHelper.setVisible(CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "goods"),mLayoutSchoolContent);
    }

    /**
     * A value of 0 shows the "no reminder" string; for example, 15 shows "15" followed by the
     * minute unit.
     */
    private void setMinuteText(TextView textView, int minute) {
        if (minute == 0){
            textView.setText(this.getString(R.string.mind_time_no));
        }
        else {
            textView.setText(minute + getString(R.string.unit_minute));
        }
    }

    @OnClick(R.id.iv_icon_back)
    public void onActionBack() {
        // Leaves without saving, so any changes in editingBean are dropped.
        finish();
    }

    @OnClick(R.id.iv_delete)
    public void onActionDelete() {
        Gson gson = new Gson();
        // Sends the edited bean, not originalBean, along with the id.
        String jsonData = gson.toJson(editingBean);
        CalendarHelper.deleteCalendar(this, getMyApp(), "goscl", calendarId, jsonData, isFirst);
    }

    @OnClick({R.id.layout_school_repeat, R.id.layout_weather, R.id.layout_thing, R.id.iv_family_onoff, R.id.iv_selector_watch})
    public void onActionOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.layout_school_repeat:
                List date1 = new ArrayList();
                // Offers 0, 5, ..., 60, which is 13 values.
                for(int i = 0; i<= 60 ; i+=5 ){
                    String hour = i + "";
                    date1.add(hour);
                }
                ArrayList name1 = new ArrayList<>();
                name1.add(getString(R.string.unit_minute));
                ArrayList initial1 = new ArrayList<>();
                initial1.add(String.valueOf(editingBean.getBad_weather()));
                final PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(this, getString(R.string.leave_weather_title), "", date1, name1, initial1, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String minute, String second, String sex) {
                        LogUtil.e("CalendarAddSchool:retData:" + minute);
                        // The value is one of the listed numbers, so parseInt receives a plain
                        // integer string.
                        int minuteInt = Integer.parseInt(minute);
                        editingBean.setBad_weather(minuteInt);
                        setMinuteText(mTvWeatherTitle, minuteInt);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                pickViewSelectDialog.show();
                break;
            case R.id.layout_weather:{
                // toggle the weather flag; at least one of weather and goods stays on
                int selectCount = 0;
                int weatherSelected = 0;
                selectCount = CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "goods");
                weatherSelected = CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "weather");
                // With weather = 1 and goods = 0, the tap is refused with a toast; with both at 1,
                // weather becomes 0. At least one of the two flags always stays on.
                if (weatherSelected == 1){
                    if (selectCount == 0){
                        ToastUtil2.showToast(this, getString(R.string.calendar_selector_thing), Toast.LENGTH_SHORT);
                        return;
                    }
                    weatherSelected = 0;
                }else{
                    weatherSelected=1;
                }
                // Rebuilds remind_dts from both flags and then refreshes the two selectable
                // layouts.
                editingBean.setRemind_dts(CalendarHelper.buildRemindDts(weatherSelected, selectCount));
                updateLayoutVisibility();
            }
            break;
            case R.id.layout_thing:{
                // toggle the goods flag; at least one of weather and goods stays on
                int selectCount = 0;
                int weatherSelected = 0;
                selectCount = CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "goods");
                weatherSelected = CalendarHelper.getRemindFlag(editingBean.getRemind_dts(), "weather");
                // Mirrors the weather case: goods can be turned off only while weather is on.
                if (selectCount == 1){
                    if (weatherSelected == 0){
                        ToastUtil2.showToast(this, getString(R.string.calendar_selector_thing), Toast.LENGTH_SHORT);
                        return;
                    }
                    selectCount = 0;
                }else {
                    selectCount=1;
                }
                editingBean.setRemind_dts(CalendarHelper.buildRemindDts(weatherSelected, selectCount));
                updateLayoutVisibility();
                break;
            }
            case R.id.iv_family_onoff:
                // Any value other than 1 becomes 1, so the field ends up as 0 or 1.
                if (editingBean.getRemind_app() == 1) {
                    editingBean.setRemind_app(0);
                } else {
                    editingBean.setRemind_app(1);
                }
                CalendarHelper.setSwitchImage(editingBean.getRemind_app(), mIvSelectorFamily);
                // The member list is shown only while the family reminder is on.
                CalendarHelper.setVisible( editingBean.getRemind_app(), mFamilyRecyc);
                break;
            case R.id.iv_selector_watch:
                // Same 0/1 toggle as above, applied to the watch reminder.
                if (editingBean.getRemind_dvs() == 1) {
                    editingBean.setRemind_dvs(0);
                } else {
                    editingBean.setRemind_dvs(1);
                }
                CalendarHelper.setSwitchImage(editingBean.getRemind_dvs(), mIvSelectorWatch);
                break;
        }
    }

    @OnClick(R.id.tv_save)
    public void onActionSave(View view) {
        // appid is rebuilt only while the family reminder is on and the notice section is shown.
        // Otherwise the value cloned from the loaded entry is kept.
        if (editingBean.getRemind_app() == 1 && mLayoutSchoolFamily.getVisibility() == View.VISIBLE) {
            editingBean.setAppid(CalendarHelper.getSelectedEids(familyMembers));
        }

        // Both lists are rebuilt from scratch from the selected items. For example, a selected
        // built-in "X" and a selected custom "Y" give goods [X, Y] and custom_goods [Y].
        editingBean.getGoods().clear();
        editingBean.getCustom_goods().clear();

        for (ThingSelectorBean thing : (ArrayList<ThingSelectorBean>) thingList) {
            if (thing.isSelector()) {
                if (thing.isDefault()){
                    editingBean.getGoods().add(thing.getmThingName());
                } else {
                    editingBean.getGoods().add(thing.getmThingName());
                    editingBean.getCustom_goods().add(thing.getmThingName());
                }
            }
        }

        // Custom_goods is a subset of goods, so this test fails only when nothing is selected; it
        // runs whatever the goods flag in remind_dts is.
        if (editingBean.getGoods().size() == 0 && editingBean.getCustom_goods().size() == 0){
            ToastUtil2.showToast(this, getString(R.string.selector_only_one), Toast.LENGTH_SHORT);
            return;
        }

        Gson gson = new Gson();
        String jsonData = gson.toJson(editingBean);
        // Mode, id and isFirst are passed through to saveCalendar together with the JSON.
        CalendarHelper.saveCalendar(this, getMyApp(), "goscl", mode, calendarId, jsonData, isFirst);
    }

}
