/*
 * Lets the user edit the class-time do-not-disturb settings of the focused watch: a master switch,
 * contact, holiday and schedule switches, and a list of silence time slots. Two copies of the
 * settings bean are kept. editingBean takes every change, while originalBean stays as loaded so
 * that save and back can detect edits. onCreate fills both copies with three default slots,
 * replaces them from the local cache, binds the views, then asks the cloud for the stored value
 * and rebinds when it arrives. Slot rows are edited in RefuseDisturbSetTimeActivity and merged
 * back in onActivityResult, and saving writes locally and to the cloud.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.RefuseClassDisturbHelper;
import com.welderex.wear.LessonUtils;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.WatchManage.beans.RefuseClassDisturbBean;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.personcenter.views.RefuseDisturbV3View;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

public class SchoolRefuseV3Activity extends NormalActivity {
    @BindView(R.id.tv_refuse_class_nooff)
    ImageView mIvClassOnOff;
    @BindView(R.id.layout_handmove_content)
    LinearLayout mHandMoveListLayout;
    @BindView(R.id.cardview_layout_2)
    CardView mIsScheduleOpenView;
    @BindView(R.id.tv_refuse_holiday_title)
    TextView mRefuseHoliay;
    @BindView(R.id.tv_refuse_contact_title)
    TextView mRefuseContact;
    @BindView(R.id.tv_refuse_schedule_title)
    TextView mRefuseScheduleTitle;
    @BindView(R.id.tv_refuse_edit_schedule_title)
    TextView mRefuseEditSchedule;
    @BindView(R.id.tv_refuse_contact_onoff)
    ImageView mRefuseContactOnoff;
    @BindView(R.id.tv_refuse_holiday_onoff)
    ImageView mRefuseHolidayOnoff;
    @BindView(R.id.iv_refuse_schedule_onoff)
    ImageView mRefuseScheduleOnoff;
    /**
     * Receives every toggle and slot edit, and is serialized as it stands by saveSettings.
     */
    private RefuseClassDisturbBean editingBean;
    /**
     * Snapshot of the last loaded settings that the UI never edits; hasUnsavedChanges compares
     * editingBean against it.
     */
    private RefuseClassDisturbBean originalBean;
    private WatchData watchData;

    /**
     * Set to true by the schedule query in onCreate when the cloud returns an empty payload. It
     * stays false until that reply arrives, so earlier taps behave as if a schedule exists.
     */
    private Boolean hasNoSchedule = false;


    /**
     * Delegates to the bean's own comparison. True means save has something to send and back must
     * ask before discarding.
     */
    private boolean hasUnsavedChanges() {
        return !originalBean.onIsSameForNextObject(editingBean);
    }

    /**
     * Rebuilds the whole screen from editingBean, so it can run again after the remote reply
     * replaces the beans.
     */
    private void bindSettingsToViews() {
        setSwitchIcon(editingBean.getOnoff(), mIvClassOnOff);
        setSwitchIcon(editingBean.getContact_onoff(), mRefuseContactOnoff);
        setSwitchIcon(editingBean.getSchedule_onoff(), mRefuseScheduleOnoff);
        setSwitchIcon(editingBean.getSkipHoliday(), mRefuseHolidayOnoff);

        // the last child of the list is the "add time" row and is kept
        int count = mHandMoveListLayout.getChildCount();
        // Removing index 0 count-1 times empties every slot row. With 3 rows plus the add row,
        // count is 4, and three removals leave only the add row.
        for (int i = 0; i < count - 1; i++) {
            mHandMoveListLayout.removeViewAt(0);
        }
        // Rows are added in list order, each inserted just before the add row.
        for (SilenceTime timeObj : editingBean.getCustomtimeList()) {
            addTimeItemView(timeObj);
        }
        // Runs last so that the grey or normal scheme overrides the sub-switch icons just set by
        // setSwitchIcon.
        applyMasterSwitchState();
    }

    /**
     * Builds one slot row bound to timeObj and wires its taps. Every handler returns at once while
     * the master switch is "0".
     */
    private void addTimeItemView(SilenceTime timeObj) {
        final RefuseDisturbV3View timeItemView = new RefuseDisturbV3View(this);
        timeItemView.setMyMoveTimeBean(timeObj);

        timeItemView.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editingBean.getOnoff().equals("0")) {
                    return;
                }
                // The toggle is delegated to the row view; the activity makes no change to
                // editingBean here.
                timeItemView.toggleOnOff();
            }
        });

        timeItemView.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (editingBean.getOnoff().equals("0")) {
                    return;
                }
                Intent intent = new Intent(SchoolRefuseV3Activity.this, RefuseDisturbSetTimeActivity.class);
                intent.putExtra(PrefKeys.EXTRA_SILENCE_TIME, timeItemView.getMyMoveTimeBean());
                // Request code 1 marks an edit of an existing slot; onActivityResult keys on it to
                // replace or delete the slot by timeId.
                startActivityForResult(intent, 1);
            }

            // A long press has no action beyond the master-switch guard.
            @Override
            public void onItemLongClick(View itemView, int position) {
                if (editingBean.getOnoff().equals("0")) {
                    return;
                }
            }
        });
        // insert before the trailing "add time" row
        mHandMoveListLayout.addView(timeItemView, mHandMoveListLayout.getChildCount() - 1);
    }

    /**
     * Asks the cloud for the value stored under smartSchoolTime, and does nothing when the network
     * service is absent.
     */
    private void fetchRemoteSettings() {
        if (getMyApp().getNetService() == null) {
            return;
        }
        getMyApp().getNetService().getMapValue(watchData.getEid(), "smartSchoolTime", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jOBJ, JSONObject sendJOBJ) {
                // The payload and the return code are both read from sendJOBJ; a reply without an
                // RC of 1 or with an empty string leaves the screen unchanged.
                JSONObject pl = (JSONObject) sendJOBJ.get("PL");
                if (CloudBridgeUtil.getCloudMsgRC(sendJOBJ) == 1) {
                    String classSetting = (String) pl.get("smartSchoolTime");
                    if (classSetting != null && !"".equals(classSetting)) {
                        // Caches the remote JSON through the helper before applying it to the
                        // screen.
                        RefuseClassDisturbHelper.saveRefuseClassDisturb(getMyApp(), watchData.getEid(), classSetting);

                        // Parsing twice yields two independent beans, so later edits to
                        // editingBean never reach the comparison snapshot.
                        editingBean = (new Gson()).fromJson(classSetting, RefuseClassDisturbBean.class);
                        originalBean = (new Gson()).fromJson(classSetting, RefuseClassDisturbBean.class);
                        LessonUtils.ensureLessonSlots(SchoolRefuseV3Activity.this, editingBean);
                        LessonUtils.ensureLessonSlots(SchoolRefuseV3Activity.this, originalBean);
                        // Rebinding replaces both beans, so any edits the user made before the
                        // reply arrived are discarded.
                        bindSettingsToViews();
                    }
                }

            }
        });

    }

    /**
     * Reads the cached JSON for this watch. When the cache is empty, the defaults from
     * initDefaultData stay in place.
     */
    private void loadLocalSettings() {
        String classSetting = this.getMyApp().getStringValue(this.watchData.getEid() + "refuse_class_distrub", "");
        if (classSetting != null && !"".equals(classSetting)) {
            editingBean = (new Gson()).fromJson(classSetting, RefuseClassDisturbBean.class);
            originalBean = (new Gson()).fromJson(classSetting, RefuseClassDisturbBean.class);
        }
    }


    /**
     * Shows the schedule card only when the current watch config enables schedule courses.
     */
    private void updateScheduleCardVisibility() {
        if (getMyApp().getCurWatchConfigData().isSwitch_schedule_course()) {
            mIsScheduleOpenView.setVisibility(View.VISIBLE);
        } else {
            mIsScheduleOpenView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives both beans the same three slots, built as separate objects so that editing one list
     * never alters the other.
     */
    private void initDefaultData() {
        this.watchData = this.getMyApp().getCurUser().getFocusWatch();
        this.editingBean = new RefuseClassDisturbBean();
        this.originalBean = new RefuseClassDisturbBean();
        
        // Clearing first leaves exactly the three slots below, whatever the constructor put in the
        // list.
        this.editingBean.getCustomtimeList().clear();
        this.editingBean.getCustomtimeList().add(new SilenceTime("09", "00", "11", "30", "1111100", "1", "201509101229266151", 1, 0, getString(R.string.device_lesson_morning)));
        this.editingBean.getCustomtimeList().add(new SilenceTime("13", "00", "16", "00", "1111100", "1", "201509101229266152", 1, 0, getString(R.string.device_lesson_afternoon)));
        this.editingBean.getCustomtimeList().add(new SilenceTime("18", "00", "20", "00", "1111100", "1", "201509101229266153", 1, 0, getString(R.string.device_lesson_evening)));

        this.originalBean.getCustomtimeList().clear();
        this.originalBean.getCustomtimeList().add(new SilenceTime("09", "00", "11", "30", "1111100", "1", "201509101229266151", 1, 0, getString(R.string.device_lesson_morning)));
        this.originalBean.getCustomtimeList().add(new SilenceTime("13", "00", "16", "00", "1111100", "1", "201509101229266152", 1, 0, getString(R.string.device_lesson_afternoon)));
        this.originalBean.getCustomtimeList().add(new SilenceTime("18", "00", "20", "00", "1111100", "1", "201509101229266153", 1, 0, getString(R.string.device_lesson_evening)));
    }

    /**
     * Recolors the titles, every slot row and the three sub-switches. currentBg is the on drawable
     * and currentBg2 the off drawable.
     */
    private void applyColorScheme(int currentColor, int currentBg, int currentBg2){

        mRefuseContact.setTextColor(getResources().getColor(currentColor));
        mRefuseScheduleTitle.setTextColor(getResources().getColor(currentColor));
        mRefuseEditSchedule.setTextColor(getResources().getColor(currentColor));
        mRefuseHoliay.setTextColor(getResources().getColor(currentColor));
        // Stops before the last child, the add-time row, so only slot rows are cast and recolored.
        for (int i = 0; i < mHandMoveListLayout.getChildCount() - 1; i++) {
            RefuseDisturbV3View itemView = (RefuseDisturbV3View) mHandMoveListLayout.getChildAt(i);
            itemView.setAllTextColor(getResources().getColor(currentColor));
            itemView.setOnOffIcon(currentBg, currentBg2);

        }
        // The master switch is left out here; its icon is set only through setSwitchIcon.
        setSwitchBackground(editingBean.getSkipHoliday(), mRefuseHolidayOnoff, currentBg, currentBg2);
        setSwitchBackground(editingBean.getSchedule_onoff(), mRefuseScheduleOnoff, currentBg, currentBg2);
        setSwitchBackground(editingBean.getContact_onoff(), mRefuseContactOnoff, currentBg, currentBg2);
    }

    /**
     * A master value of "0" selects grey text and the _no switch drawables. Any other value uses
     * black text and the normal drawables.
     */
    private void applyMasterSwitchState() {
        if (editingBean.getOnoff().equals("0")) {
            applyColorScheme(R.color.txt_grey, R.drawable.refuse_distrub_switch_on_no, R.drawable.refuse_distrub_switch_off_no);
        } else {
            applyColorScheme(R.color.black, R.drawable.refuse_distrub_switch_on, R.drawable.refuse_distrub_switch_off);
        }
    }

    /**
     * Only the string "1" counts as on; every other value shows the off drawable.
     */
    private void setSwitchIcon(String isOn, View switchView) {
        switchView.setBackgroundResource(isOn.equals("1") ? R.drawable.refuse_distrub_switch_on : R.drawable.refuse_distrub_switch_off);
    }

    /**
     * Writes the JSON to the local cache first, then to the cloud. The screen closes only when the
     * cloud reply's RC is 1, so on another code, or with no network service, the user stays here
     * with the local copy already written.
     */
    private void saveSettings() {
        String json = (new Gson()).toJson(editingBean);
        RefuseClassDisturbHelper.saveRefuseClassDisturb(getMyApp(), this.watchData.getEid(), json);
        if (this.getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().setMapValue(this.watchData.getEid(), this.watchData.getFamilyId(), "smartSchoolTime", json, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject jOBJ, JSONObject sendJOBJ) {
                    if (CloudBridgeUtil.getCloudMsgRC(sendJOBJ) == 1) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Uses the same "1"-means-on rule as setSwitchIcon, but with drawables chosen by the caller.
     */
    private void setSwitchBackground(String isOn, View switchView, int bgOn, int bgOff) {
        if(isOn.equals("1")) {
            switchView.setBackgroundResource(bgOn);
        } else {
            switchView.setBackgroundResource(bgOff);
        }
    }


    @OnClick(R.id.view_goto_schedule)
    public void gotoSchedule() {
        if(editingBean.getOnoff().equals("0")){
            return;
        }
        Intent intent = new Intent(this, ScheduleCardActivity.class);
        intent.putExtra("schedule_setting_first", false);
        WatchData mWatchData = this.watchData;
        if (mWatchData != null) {
            intent.putExtra("watchEid", mWatchData.getEid());
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 || resultCode == 2) {
            // The returned slot is matched to list entries and rows by timeId, not by object
            // identity.
            SilenceTime editedTimeObj = (SilenceTime) data.getSerializableExtra(PrefKeys.EXTRA_SILENCE_TIME);

            if (2 == requestCode) {
                editingBean.getCustomtimeList().add(editedTimeObj);
                addTimeItemView(editedTimeObj);
            } else if (1 == requestCode) {
                if (resultCode == 2) {
                    // Breaking right after remove stops the for-each before it continues over the
                    // list it just changed.
                    for (SilenceTime silenceTime : editingBean.getCustomtimeList()) {
                        if (silenceTime.timeId.equals(editedTimeObj.timeId)) {
                            editingBean.getCustomtimeList().remove(silenceTime);
                            break;
                        }
                    }
                    // Returns right after removing the row, since the layout's children have
                    // shifted.
                    for (int i = 0; i < mHandMoveListLayout.getChildCount(); i++) {
                        RefuseDisturbV3View itemView = (RefuseDisturbV3View) mHandMoveListLayout.getChildAt(i);
                        if (editedTimeObj.timeId.equals(itemView.getMyMoveTimeBean().timeId)) {
                            mHandMoveListLayout.removeView(itemView);
                            return;
                        }
                    }
                    return;
                }
                for (SilenceTime silenceTime : editingBean.getCustomtimeList()) {
                    if (silenceTime.timeId.equals(editedTimeObj.timeId)) {
                        // The edited slot is appended, so it moves to the end of the list while
                        // its row keeps its place on screen.
                        editingBean.getCustomtimeList().remove(silenceTime);
                        editingBean.getCustomtimeList().add(editedTimeObj);
                        break;
                    }
                }
                for (int i = 0; i < mHandMoveListLayout.getChildCount(); i++) {
                    RefuseDisturbV3View itemView = (RefuseDisturbV3View) mHandMoveListLayout.getChildAt(i);
                    if (editedTimeObj.timeId.equals(itemView.getMyMoveTimeBean().timeId)) {
                        // The existing row is rebound in place rather than recreated, so its
                        // listeners are kept.
                        itemView.setMyMoveTimeBean(editedTimeObj);
                        return;
                    }
                }
            }
        }
    }

    @OnClick({R.id.layout_add_new_time})
    public void onAddHandMoveTime() {
        if (this.editingBean.getOnoff().equals("0")) {
            return;
        }
        // The child count includes the add-time row, so this refuses once six slot rows are shown
        // (6 + 1 = 7).
        if (this.mHandMoveListLayout.getChildCount() >= 7) {
            ToastUtil2.showToast(this, getString(R.string.rufuse_max_count_prompt, new Object[]{"3"}), Toast.LENGTH_SHORT);
            return;
        }
        SilenceTime timeObj = new SilenceTime("08", "20", "16", "30", "0000000", "1", TimeUtil.getDayTimeStampLocal(), 1, 0);
        Intent intent = new Intent(this, RefuseDisturbSetTimeActivity.class);
        intent.putExtra(PrefKeys.EXTRA_SILENCE_TIME, timeObj);
        startActivityForResult(intent, 2);
    }

    @OnClick({R.id.iv_title_back})
    public void onBackClick() {
        if (hasUnsavedChanges()) {
            DialogUtil.ShowCustomSystemDialog(getApplicationContext(), getString(R.string.prompt), getString(R.string.schedule_edit_exit), new DialogClickListener2() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, getText(R.string.schedule_edit_exit_yes).toString(), new DialogClickListener2() {
                @Override
                public void onClick(View v) {

                }
            }, getText(R.string.schedule_edit_exit_no).toString());
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_refuse_v3);
        ButterKnife.bind(this);
        initDefaultData();
        updateScheduleCardVisibility();
        loadLocalSettings();
        bindSettingsToViews();
        fetchRemoteSettings();
        // Runs alongside the settings fetch; its only effect is setting hasNoSchedule when the
        // payload is "{}".
        ScheduleApi.querySchedule(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jOBJ, JSONObject sendJOBJ) {
                if (CloudBridgeUtil.getCloudMsgRC(sendJOBJ) == 1) {
                    String schedulePl = CloudBridgeUtil.getCloudMsgPL(sendJOBJ).toJSONString();
                    LogUtil.e("scheduleXXXX:" + schedulePl);
                    if ("{}".equals(schedulePl)) {
                        hasNoSchedule = true;
                    }
                }
            }
        }, watchData);

    }

    @OnClick({R.id.tv_refuse_class_nooff})
    public void onRefuseClassOnOff() {
        if (editingBean.getOnoff().equals("1")) {
            editingBean.setOnoff("0");
        } else {
            editingBean.setOnoff("1");
        }
        applyMasterSwitchState();
        setSwitchIcon(editingBean.getOnoff(), mIvClassOnOff);
    }

    @OnClick({R.id.tv_refuse_contact_onoff})
    public void onRefuseContactOnOff() {
        if(editingBean.getOnoff().equals("0")) {
            return;
        }
        if (editingBean.getContact_onoff().equals("1")) {
            editingBean.setContact_onoff("0");
        } else {
            editingBean.setContact_onoff("1");
        }
        setSwitchIcon(editingBean.getContact_onoff(), mRefuseContactOnoff);
    }

    @OnClick({R.id.tv_refuse_holiday_onoff})
    public void onRefuseHolidayOnOff() {
        if (editingBean.getOnoff().equals("0")) {
            return;
        }
        if (editingBean.getSkipHoliday().equals("1")) {
            editingBean.setSkipHoliday("0");
        } else {
            editingBean.setSkipHoliday("1");
        }
        setSwitchIcon(editingBean.getSkipHoliday(), mRefuseHolidayOnoff);
    }

    @OnClick({R.id.iv_refuse_schedule_onoff})
    public void onRefuseScheduleOnOff() {
        if (editingBean.getOnoff().equals("0")) {
            return;
        }
        if (editingBean.getTimeType().equals("0") && hasNoSchedule) {
            ToastUtil2.showToast(this, getString(R.string.refuse_schedule_no_setting_title), Toast.LENGTH_SHORT);
        } else {
            if (editingBean.getSchedule_onoff().equals("1")) {
                editingBean.setSchedule_onoff("0");
            } else {
                editingBean.setSchedule_onoff("1");
            }
            setSwitchIcon(editingBean.getSchedule_onoff(), mRefuseScheduleOnoff);
        }
    }

    @OnClick({R.id.tv_save_info})
    public void onSaveClick() {
        if (hasUnsavedChanges()) {
            if (hasNoSchedule && !RefuseClassDisturbHelper.isAnySilenceEnabled(editingBean)) {
                ToastUtil2.showToast(this, getString(R.string.refuse_hand_no_setting_title), Toast.LENGTH_SHORT);
            } else {
                saveSettings();
            }
        } else {
            finish();
        }
    }
}
