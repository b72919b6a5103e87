/*
 * Edits a watch's class-time do-not-disturb settings: a master on/off, schedule-based ("0") or
 * hand-set ("1") timing, a skip-holiday switch and a list of custom silence periods. Two beans
 * carry the state: clicks change editBean, and savedBean is the baseline for spotting unsaved
 * changes. Data is layered as built-in defaults, then the local cache, then the cloud
 * "smartSchoolTime" value; each layer replaces both beans and the views are rebuilt. Single
 * periods are added or edited in SilenceModeActivity with request codes 2 and 1, and their results
 * come back through onActivityResult. Saving writes the JSON locally, then to the cloud, and
 * closes the screen once the cloud answers with RC 1.
 */
package com.evdevan.xun.WatchManage.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.RefuseClassDisturbHelper;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.WatchManage.beans.RefuseClassDisturbBean;
import com.evdevan.xun.WatchManage.subview.TimeOnOffView;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.SilenceModeActivity;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class RefuseClassDisturbActivity extends NormalActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_refuse_time_title)
    TextView mRefuseTime;
    @BindView(R.id.tv_refuse_schedule_title)
    TextView mRefuseSchedule;
    @BindView(R.id.tv_refuse_holiday_title)
    TextView mRefuseHoliay;
    @BindView(R.id.tv_refuse_schedule_onoff)
    ImageView mIvScheduleOnSelect;
    @BindView(R.id.tv_refuse_holiday_onoff)
    ImageView mIvHolidayOnOff;
    @BindView(R.id.iv_refuse_handmove_onoff)
    ImageView mIvHandMoveOnSelect;
    @BindView(R.id.tv_refuse_handmove_title)
    TextView mRefuseHandmove;
    @BindView(R.id.tv_refuse_class_nooff)
    ImageView mIvClassOnOff;

    @BindView(R.id.iv_title_menu)
    ImageButton mSaveBtn;

    @BindView(R.id.tv_handmove_title)
    TextView mRefuseTvTitle;

    @BindView(R.id.refuse_handmove_content_division)
    View mRefuseHandMoveDivision;

    @BindView(R.id.layout_handmove_content)
    LinearLayout mHandMoveListLayout;

    @BindView(R.id.is_open_schedule_group)
    Group misScheduleOpenGroup;





    /**
     * Working copy changed by every click; fetchSchedule and loadLocalSchedule replace it together
     * with savedBean.
     */
    private RefuseClassDisturbBean editBean;
    /**
     * Baseline compared against editBean; it is only replaced when data is loaded, never on save.
     */
    private RefuseClassDisturbBean savedBean;
    private WatchData watch;
    /**
     * Becomes true only when the schedule card reply has RC 1 and an empty "{}" payload, and it is
     * never reset. onSaveClick reads it, so a save made before the reply arrives sees false.
     */
    private Boolean scheduleEmpty = false;

    /**
     * Any difference between the working copy and the baseline counts as unsaved, including an
     * edit that was later undone by hand if the comparison sees the objects as unequal.
     */
    private boolean hasUnsavedChanges() {
        return !savedBean.onIsSameForNextObject(editBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_class_disturb);
        StatusBarUtil.changeStatusBarColor(RefuseClassDisturbActivity.this, getResources().getColor(R.color.schedule_class_bg));
        ButterKnife.bind(this);

        // Order matters: initDefaultData sets watch and non-null beans, which every later step
        // uses through watch.getEid() and editBean. fetchSchedule answers asynchronously and
        // rebuilds the views again when the cloud copy arrives.
        initDefaultData();
        initTitleBar();
        loadLocalSchedule();   // 先读本地 → 立即显示
        rebuildTimeViews();    // 渲染
        fetchSchedule();       // 再拉云端 → 更新 UI + 本地缓存

        // Asks whether the watch has a course schedule at all; the answer only feeds the
        // empty-schedule check in onSaveClick.
        ScheduleApi.requestScheduleCard(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject sCmd, JSONObject cloudBridgeMsg) {
                if (CloudBridgeUtil.getCloudMsgRC(cloudBridgeMsg) == 1) {
                    String sCommand = CloudBridgeUtil.getCloudMsgPL(cloudBridgeMsg).toJSONString();
                    LogUtil.e("scheduleXXXX:" + sCommand);
                    if ("{}".equals(sCommand)) scheduleEmpty = true;
                }
            }
        }, watch);

    }

    @OnClick(R.id.iv_title_back)
    public void onBackClick() {
        // With unsaved edits a dialog is shown: the first button discards the edits and closes,
        // and the second does nothing, which keeps the user on the screen.
        if (hasUnsavedChanges()) {
            DialogUtil.ShowCustomSystemDialog(
                    getApplicationContext(),
                    getString(R.string.prompt),
                    getString(R.string.prompt_not_saved),
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            finish();   // 不保存直接返回
                        }
                    },
                    getText(R.string.schedule_edit_exit_yes).toString(),
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View v) { }
                    },
                    getText(R.string.schedule_edit_exit_no).toString()
            );
        } else {
            finish();
        }
    }

    private void fetchSchedule() {
        // Reads the "smartSchoolTime" map entry stored under the watch eid.
        getMyApp().getNetService().queryMapValue(watch.getEid(), "smartSchoolTime", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cmd, JSONObject resp) {
                // PL is taken before RC is checked, but it is only used when RC is 1.
                JSONObject cloudBridgeMsg = (JSONObject) resp.get("PL");
                if (CloudBridgeUtil.getCloudMsgRC(resp) == 1){
                    String jsonStr = (String) cloudBridgeMsg.get("smartSchoolTime");
                    // A missing or empty value keeps whatever loadLocalSchedule or the defaults
                    // already set.
                    if (jsonStr == null || ("").equals(jsonStr) ){
                        return;
                    }
                    // The cloud string is cached locally before parsing. The two separate parses
                    // give two distinct objects, so edits to editBean never touch savedBean.
                    RefuseClassDisturbHelper.saveRefuseClassDisturb(getMyApp(), watch.getEid(), jsonStr);
                    editBean = new Gson().fromJson(jsonStr, RefuseClassDisturbBean.class);
                    savedBean = new Gson().fromJson(jsonStr, RefuseClassDisturbBean.class);
                    rebuildTimeViews();
                }
            }
        });
    }
    private void loadLocalSchedule() {
        // The cache key is the watch eid followed by a fixed suffix; a missing or empty value
        // leaves the default beans in place.
        String old = getMyApp().getStringValue(watch.getEid() + "refuse_class_distrub", "");
        if (old != null && !("").equals(old)){
            editBean = new Gson().fromJson(old, RefuseClassDisturbBean.class);
            savedBean = new Gson().fromJson(old, RefuseClassDisturbBean.class);
        }
    }

    private void initTitleBar() {
        mTvTitle.setText(R.string.setting_watch_silence);
        mSaveBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setBackgroundResource(R.drawable.schedule_save);

        // The schedule-mode controls are shown only when the watch config enables the schedule
        // course.
        if (getMyApp().getCurWatchConfigData().isSwitch_schedule_course()){
            misScheduleOpenGroup.setVisibility(View.VISIBLE);
        }else {
            misScheduleOpenGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Both beans get identical default lists, so a fresh screen starts with no unsaved changes.
     * The two distinct timeIds are what later edits and deletes use to match beans to views.
     */
    private void initDefaultData() {
        watch = getMyApp().getCurUser().getFocusWatch();
        editBean = new RefuseClassDisturbBean();
        savedBean = new RefuseClassDisturbBean();
        // The list is cleared first so that the defaults are exactly these two periods, whatever
        // the new bean holds.
        editBean.getCustomtimeList().clear();
        editBean.getCustomtimeList().add(new SilenceTime("09", "00", "11", "30","1111100","1","201509101229266151", 1, 0));
        editBean.getCustomtimeList().add(new SilenceTime("13", "00", "16", "00","1111100","1","201509101229266152", 1, 0));
        savedBean.getCustomtimeList().clear();
        savedBean.getCustomtimeList().add(new SilenceTime("09", "00", "11", "30","1111100","1","201509101229266151", 1, 0));
        savedBean.getCustomtimeList().add(new SilenceTime("13", "00", "16", "00","1111100","1","201509101229266152", 1, 0));


    }

    private void rebuildTimeViews() {
        updateSwitchState(1);
        updateSwitchState(2);
        updateSwitchState(3);
        // Removes every child except the last, which stays as the fixed final entry that period
        // views are inserted before. For example, with 3 children the loop runs twice and removes
        // index 0 each time.
        int childCount = mHandMoveListLayout.getChildCount();
        for (int di = 0; di < childCount - 1; ++di) {
            mHandMoveListLayout.removeViewAt(0);
        }
        // One view per period in list order; the theme is applied afterwards so the new views also
        // get grey or active colours.
        for (SilenceTime st : editBean.getCustomtimeList()) {
            addTimeView(st);
        }
        applyOnOffTheme();
    }



    private void addTimeView(SilenceTime st) {
        final TimeOnOffView animateDrag = new TimeOnOffView(this);
        animateDrag.setMyMoveTimeBean(st);
        animateDrag.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a single period is ignored while the master switch is off.
                if (editBean.getOnoff().equals("0")){return;}
                animateDrag.toggleOnOff();
            }
        });
        animateDrag.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (editBean.getOnoff().equals("0")) {return;}
                // Request code 1 marks an edit; onActivityResult finds the period again by timeId.
                Intent intent = new Intent(RefuseClassDisturbActivity.this, SilenceModeActivity.class);
                intent.putExtra(PrefKeys.EXTRA_SILENCE_TIME, animateDrag.getMyMoveTimeBean());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (editBean.getOnoff().equals("0")) {return;}
                Context context=RefuseClassDisturbActivity.this;
                DialogUtil.CustomNormalDialog(context,context.getText(com.bralalor.client.R.string.device_silence_delete_title).toString(),getText(com.bralalor.client.R.string.device_alarm_delete_message).toString(),
                        new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        getText(R.string.cancel).toString(),new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                // The view's bean is the same instance held in the list, since
                                // adds and edits store one object in both places, so remove by
                                // object finds it. The view is then found by timeId and removed.
                                SilenceTime tmpTime = animateDrag.getMyMoveTimeBean();
                                editBean.getCustomtimeList().remove(tmpTime);
                                for(int i=0;i<mHandMoveListLayout.getChildCount();i++){
                                    TimeOnOffView tmpMoveView = (TimeOnOffView)mHandMoveListLayout.getChildAt(i);
                                    if(tmpTime.timeId.equals(tmpMoveView.getMyMoveTimeBean().timeId)){
                                        mHandMoveListLayout.removeView(tmpMoveView);
                                        break;
                                    }
                                }
                            }
                        },
                        getText(R.string.confirm).toString()).show();
            }
        });
        // Inserting at count - 1 keeps the fixed last child at the end.
        mHandMoveListLayout.addView(animateDrag, mHandMoveListLayout.getChildCount() - 1);

    }

    /**
     * Recolours the titles and every period view except the fixed last child. Icons are recoloured
     * only where they are currently "on".
     */
    private void applyTheme(int textColor, int switchIcon, int radioIcon) {
        mRefuseTime.setTextColor(getResources().getColor(textColor));
        mRefuseSchedule.setTextColor(getResources().getColor(textColor));
        mRefuseHandmove.setTextColor(getResources().getColor(textColor));
        mRefuseTvTitle.setTextColor(getResources().getColor(textColor));
        mRefuseHoliay.setTextColor(getResources().getColor(textColor));

        for (int i = 0; i < mHandMoveListLayout.getChildCount() - 1; i++) {
            TimeOnOffView view = (TimeOnOffView) mHandMoveListLayout.getChildAt(i);
            view.setAllTextColor(getResources().getColor(textColor));
            view.setOnOffIcon(switchIcon);
        }

        // The holiday icon is recoloured only when skipping is on; otherwise updateSwitchState's
        // off icon stays.
        if (editBean.getSkipHoliday().equals("1")){
            mIvHolidayOnOff.setBackgroundResource(switchIcon);
        }
        // Only the selected radio gets the themed icon; the other keeps radio_bt_0 from
        // updateSwitchState.
        if (editBean.getTimeType().equals("0")){
            mIvScheduleOnSelect.setBackgroundResource(radioIcon);
        }else{
            mIvHandMoveOnSelect.setBackgroundResource(radioIcon);
        }

    }

    /**
     * Master off greys everything out; master on restores black text and the active icons.
     */
    private void applyOnOffTheme() {
        if (editBean.getOnoff().equals("0")){
            applyTheme(R.color.txt_grey, R.drawable.switch_on_grey, R.drawable.radio_bt_1_grey);
        }else{
            applyTheme(R.color.black, R.drawable.switch_on, R.drawable.radio_bt_1);
        }
    }
    /**
     * type 1 sets the master switch, 2 sets the mode radios and list visibility, and 3 sets the
     * holiday switch; any other value changes nothing.
     */
    private void updateSwitchState(int type) {
        if (type == 1){
            if (editBean.getOnoff().equals("1")){
                mIvClassOnOff.setBackgroundResource(R.drawable.switch_on);
            }else{
                mIvClassOnOff.setBackgroundResource(R.drawable.switch_off);
            }
        }else if (type == 2){
            if (editBean.getTimeType().equals("0")){
                mIvScheduleOnSelect.setBackgroundResource(R.drawable.radio_bt_1);
                mIvHandMoveOnSelect.setBackgroundResource(R.drawable.radio_bt_0);
                // In schedule mode the hand-set list is hidden but keeps its views and data.
                mHandMoveListLayout.setVisibility(View.GONE);
            }else{
                mIvScheduleOnSelect.setBackgroundResource(R.drawable.radio_bt_0);
                mIvHandMoveOnSelect.setBackgroundResource(R.drawable.radio_bt_1);
                mHandMoveListLayout.setVisibility(View.VISIBLE);
            }
        }else if(type == 3){
            if (editBean.getSkipHoliday().equals("1")){
                mIvHolidayOnOff.setBackgroundResource(R.drawable.switch_on);
            }else{
                mIvHolidayOnOff.setBackgroundResource(R.drawable.switch_off);
            }
        }

    }

    private void saveSchedule() {
        // The local write comes first, so the cache is updated even when the network service is
        // missing or the cloud call fails.
        String json = new Gson().toJson(editBean);
        RefuseClassDisturbHelper.saveRefuseClassDisturb(getMyApp(), watch.getEid(), json);

        // With no network service the method returns without closing the screen.
        if (getMyApp().getNetService() == null) return;
        getMyApp().getNetService().setMapValue(watch.getEid(), watch.getFamilyId(),
                "smartSchoolTime", json, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cmd, JSONObject resp) {
                // The screen closes only on RC 1; any other reply leaves the user on the screen
                // with the edits still unsaved.
                if (CloudBridgeUtil.getCloudMsgRC(resp) == 1) {
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.iv_title_menu)
    public void onSaveClick() {
        // With no changes it just closes. Otherwise, when the master is on, two cases block the
        // save with a toast: schedule mode while the course schedule is enabled but found empty,
        // and hand mode with no enabled period.
        if (hasUnsavedChanges()){
            if (getMyApp().getCurWatchConfigData().isSwitch_schedule_course()){
                if (editBean.getTimeType().equals("0")){
                    if (scheduleEmpty && editBean.getOnoff().equals("1")){
                        ToastUtil2.showToast(this, getString(R.string.refuse_schedule_no_setting_title), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            if (editBean.getTimeType().equals("1")){
                if (!RefuseClassDisturbHelper.isAnySilenceEnabled(editBean) && editBean.getOnoff().equals("1")){
                    ToastUtil2.showToast(this, getString(R.string.refuse_hand_no_setting_title), Toast.LENGTH_SHORT);
                    return;
                }
            }
            saveSchedule();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1 and 2 carry a period; any other code, such as a cancel, is ignored.
        // When the code matches, data is assumed to be non-null.
        if(resultCode!=1 && resultCode!=2) return;
        SilenceTime tmpTime = (SilenceTime) data.getSerializableExtra(PrefKeys.EXTRA_SILENCE_TIME);
        if(2 == requestCode){       //add
            // Adding appends the period both to the bean and to the view list.
            editBean.getCustomtimeList().add(tmpTime);
            addTimeView(tmpTime);
        }else if(1 == requestCode){ //edit
            // The match is removed and re-added, which moves it to the end of the list while its
            // view keeps its place. The break right after the change stops the for-each iterator
            // before it would fail with ConcurrentModificationException.
            for (SilenceTime st : editBean.getCustomtimeList()) {
                if (st.timeId.equals(tmpTime.timeId)) {
                    editBean.getCustomtimeList().remove(st);
                    editBean.getCustomtimeList().add(tmpTime);
                    break;
                }
            }
            // The view for the same timeId gets the new bean so that it shows the edited times.
            for(int i=0;i<mHandMoveListLayout.getChildCount();i++){
                TimeOnOffView tmpMoveView = (TimeOnOffView)mHandMoveListLayout.getChildAt(i);
                if(tmpTime.timeId.equals(tmpMoveView.getMyMoveTimeBean().timeId)){
                    tmpMoveView.setMyMoveTimeBean(tmpTime);
                    break;
                }
            }

        }
    }

    @OnClick(R.id.iv_refuse_handmove_onoff)
    public void onRefuseHandMoveOnSelect(){
        // The mode cannot change while the master switch is off.
        if (editBean.getOnoff().equals("0")){return;}
        editBean.setTimeType("1");
        updateSwitchState(2);
    }

    @OnClick(R.id.tv_refuse_schedule_onoff)
    public void onRefuseScheduleOnSelect(){
        if (editBean.getOnoff().equals("0")){return;}
        editBean.setTimeType("0");
        updateSwitchState(2);
    }
    @OnClick(R.id.tv_refuse_class_nooff)
    public void onRefuseClassOnOff(){
        // The master switch stays usable when off, since it is the only way to re-enable the other
        // controls.
        if (editBean.getOnoff().equals("1")){
            editBean.setOnoff("0");
        }else{
            editBean.setOnoff("1");
        }
        applyOnOffTheme();
        updateSwitchState(1);

    }
    @OnClick(R.id.tv_refuse_holiday_onoff)
    public void onRefuseHolidayOnOff(){
        // The holiday switch is locked while the master is off.
        if (editBean.getOnoff().equals("0")){return;}
        if (editBean.getSkipHoliday().equals("1")){
            editBean.setSkipHoliday("0");
        }else{
            editBean.setSkipHoliday("1");
        }
        updateSwitchState(3);
    }

    @OnClick(R.id.tv_handmove_add)
    public void onAddHandMoveTime(){
        if (editBean.getOnoff().equals("0")){return;}
        // The child count includes the fixed last entry, so adding is refused once five periods
        // are shown (6 children).
        int alarmCount = mHandMoveListLayout.getChildCount();
        if(alarmCount >= 6){
            ToastUtil2.showToast(RefuseClassDisturbActivity.this,
                    getString(R.string.rufuse_max_count_prompt, "3"),
                    Toast.LENGTH_SHORT);
        }else {
            Intent intent = new Intent(this, SilenceModeActivity.class);
            // Request code 2 marks an add in onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

}
