/*
 * Lets the user fill in or correct the focused watch wearer's sex, birthday, height and weight,
 * then uploads them as a growth record. onCreate loads the application object and watch, checks
 * personal-info authorisation and asks for the growth records through GrowthUtils. The JSON reply
 * arrives through ActivityHandler on the main thread, where handleRecordsResponse picks the latest
 * record, resolveRecordMode decides between a fresh record and editing that one, and initView
 * fills the screen. Pickers write the form fields and refresh the save button. Saving sends sex
 * and birthday to the net service, posts the record to "/growUpload", and finishSetup then closes
 * the screen.
 */
package com.evdevan.xun.GrowthRecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ApiHelper;
import com.welderex.wear.GrowthUtils;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DateFormatHelper;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.GrowthRecord;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.DateData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Response;

public class GrowthSettingActivity extends NormalActivity {
    /**
     * Prefix for this screen's log lines, including the upload reply and failure logs.
     */
    public static final String TAG = "GrowthSettingActivity";

    //<editor-fold desc="view info">
    @BindView(R.id.tv_title)
    TextView mTvTitle;                  // 标题: 成长记录

    //最近一次成长记录展示控件
    @BindView(R.id.tv_weight_info)
    TextView mLastWeightInfo;           // 最近一次体重记录信息
    @BindView(R.id.tv_height_info)
    TextView mLastHeightInfo;           // 最近一次身高记录信息
    @BindView(R.id.tv_bmi_info)
    TextView mLastBmiInfo;              // 最近一次Bmi记录信息

    @BindView(R.id.group_normal)        // 普通信息显示组
    Group mGroupNormal;

    /**
     * Four BMI level markers; showLastRecord shows exactly one of them for levels 0 to 3.
     */
    @BindView(R.id.iv_index_0)
    ImageView mIvIndex_0;
    @BindView(R.id.iv_index_1)
    ImageView mIvIndex_1;
    @BindView(R.id.iv_index_2)
    ImageView mIvIndex_2;
    @BindView(R.id.iv_index_3)
    ImageView mIvIndex_3;
    //设置面板展示控件
    @BindView(R.id.iv_head_icon)        // 头部图像
    ImageView mIvHeadIcon;
    @BindView(R.id.tv_this_time_value)  // 设置面板-本次记录时间信息
    TextView mTvThisTimeValue;
    @BindView(R.id.tv_this_time_title)  // 设置面板-本次记录时间标题
    TextView mTvThisTimeTitle;

    @BindView(R.id.tv_watch_nickname)   // 昵称
    TextView mTvWatchNickName;
    @BindView(R.id.tv_watch_age_value)  // 年龄
    TextView mTvWatchAgeValue;
    @BindView(R.id.tv_watch_sex_value)  // 性别
    TextView mTvWatchThisSex;
    @BindView(R.id.tv_watch_this_height)// 身高
    TextView mTvWatchThisHeight;
    @BindView(R.id.tv_watch_this_weight)//　体重
    TextView mTvWatchThisWeight;

    @BindView(R.id.tv_last_time_title)  // 设置面板-上次记录时间标题
    TextView mTvLastTime;

    /**
     * Clicking it toggles the watch info panel, and its background flips between the up and down
     * arrow drawables.
     */
    @BindView(R.id.iv_arrow_index)
    ImageView mIvArrowIndex;            // 箭头标记

    @BindView(R.id.group_watch_info)
    Group mGroupWatchInfo;              // 手表信息设置组

    /**
     * Its enabled state is finally set by updateSaveEnabled after each form change.
     */
    @BindView(R.id.tv_btn_state)        // 底部按钮
    AppCompatButton mTvBtnState;
    //</editor-fold>

    private boolean firstSet = false;           // 首次设置成长记录

    /**
     * Set in loadUserData before anything else reads it, so onCreate must call loadUserData first.
     */
    private BralalorApp app;
    private WatchData watchData;

    /**
     * True on the first set so the panel opens at once; otherwise starts collapsed and each arrow
     * click inverts it.
     */
    private boolean watchInfoExpanded = false;
    /**
     * Starts true and is replaced by resolveRecordMode. When true, the upload gets a new id and
     * the button needs all four fields filled. When false, the last record's id is reused and the
     * button needs a change from the initial values.
     */
    private boolean needsNewRecord = true;


    //最新一次成长记录
    private GrowthRecord lastRecord;

    //表单状态
    private String sex;
    /**
     * Sex is held as the localized male or female label, birthday as yyyyMMdd digits, height as
     * whole centimetres and weight as "integer.decimal" text.
     */
    private String birthday;
    private String height;
    private String weight;

    //初始状态
    private String initialSex;
    /**
     * Copies of the loaded values, set only outside the first set; updateSaveEnabled compares the
     * form against them to detect edits.
     */
    private String initialBirthday;
    private String initialHeight;
    private String initialWeight;

    /**
     * Receives the records reply; created in onCreate before the request that is given it.
     */
    private ActivityHandler handler;
    /**
     * Gates the height and weight editors; set at creation from PersonalAuth or later when the
     * consent dialog returns 1.
     */
    private boolean authorised = false;

    /**
     * Built without a Looper argument inside onCreate, so it is bound to the main thread and
     * handleRecordsResponse may touch views.
     */
    public class ActivityHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity in memory.
         */
        private final WeakReference activityRef;

        public ActivityHandler(GrowthSettingActivity activity) {
            this.activityRef = new WeakReference((Object)activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1001 is handled, and its obj is read as the records reply JSON string.
            if (msg.what == 1001) {
                ((GrowthSettingActivity) this.activityRef.get()).handleRecordsResponse((String) msg.obj);
            }
        }
    }

    /**
     * An empty or null reply returns early, skipping resolveRecordMode and initView as well.
     */
    private void handleRecordsResponse(String jsonString){
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
        // Only code 1 is read as success; any other code still runs the mode check and view setup,
        // relying on the intent's record.
        int code = (Integer) jsonObject.get("code");
        if (code == 1) {
            JSONArray datas = (JSONArray) jsonObject.get("datas");
            List<GrowthRecord> growthRecords = new ArrayList<>();
            for (Object data : datas) {
                GrowthRecord item = new Gson().fromJson(data.toString(), GrowthRecord.class);
                growthRecords.add(item);
            }
            // Sorted by GrowthRecord's natural ordering; the element that sorts last becomes
            // lastRecord.
            Collections.sort(growthRecords);
            // An empty datas array leaves lastRecord null, so the intent extra is tried next.
            if (growthRecords.size() > 0) {
                this.lastRecord = growthRecords.get(growthRecords.size() - 1);
            }
        }
        // Must come before initView, which reads needsNewRecord and lastRecord to choose its
        // layout.
        this.resolveRecordMode();
        this.initView();
    }

    /**
     * Falls back to the record passed as the "growth_last_record" extra. Example: no server data
     * and no extra gives a null record, so needsNewRecord becomes true and the upload creates a
     * record keyed by the current local timestamp. With a record, GrowthUtils.isRecordStillValid
     * checks its id against the current time.
     */
    private void resolveRecordMode() {
        if (this.lastRecord == null) {
            this.lastRecord = (GrowthRecord) this.getIntent().getSerializableExtra("growth_last_record");
        }
        boolean isInvalid = this.lastRecord == null
                || !GrowthUtils.isRecordStillValid(this.app, this.watchData.getEid(), this.lastRecord.getId(), TimeUtil.getTimeStampLocal());
        this.needsNewRecord = isInvalid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_growth_setting);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);

        this.loadUserData();

        BralalorApp myApp = this.app;
        // Authorisation is checked for the current user's focus watch, looked up again through the
        // user object.
        if (PersonalAuth.isPersonalInfoAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
            this.authorised = true;
        }

        this.handler = new ActivityHandler(this);

        // The last argument is the leading four characters of the local timestamp.
        GrowthUtils.requestGrowthRecords(this, this.handler,
                this.app.getNetService().getEncryptKey(),
                this.app.getToken(),
                this.watchData.getEid(),
                TimeUtil.getTimeStampLocal().substring(0, 4));
    }

    private void loadUserData() {
        this.app = this.getMyApp();
        this.watchData = this.app.getCurUser().getFocusWatch();
        // Missing extra counts as not a first set.
        this.firstSet = this.getIntent().getBooleanExtra("growth_first_set", false);
    }

    /**
     * Chooses between three layouts: first set hides the summary and arrow and opens the panel;
     * otherwise the arrow shows and the panel starts collapsed.
     */
    private void initView() {
        this.mTvTitle.setText(this.getString(R.string.growth_record));
        if (this.firstSet) {
            this.mGroupNormal.setVisibility(View.GONE);
            this.mIvArrowIndex.setVisibility(View.GONE);
            this.watchInfoExpanded = true;
        } else {
            if (this.lastRecord == null) {
                this.mGroupNormal.setVisibility(View.GONE);
            } else if (this.needsNewRecord) {
                this.showLastRecord();
                this.mGroupNormal.setVisibility(View.VISIBLE);
            } else {
                this.mGroupNormal.setVisibility(View.GONE);
            }
            this.mIvArrowIndex.setVisibility(View.VISIBLE);
            this.watchInfoExpanded = false;
        }

        // The "this time" label always shows today's date, whatever record is being edited.
        this.mTvThisTimeValue.setText(TimeUtil.getMsgYear(new Date()));
        this.updateWatchInfoVisibility();

        ImageUtil.setMaskImage(this.mIvHeadIcon, R.drawable.head_2, this.getMyApp().getHeadDrawableByFile(
                this.getResources(),
                this.watchData.getHeadPath(),
                this.watchData.getEid(),
                R.drawable.default_head));
        this.mTvWatchNickName.setText(this.watchData.getNickname());

        // On a first set the form starts empty, so the four fields and the initial copies stay
        // null.
        if (!this.firstSet) {
            this.mTvBtnState.setEnabled(false);

            this.initialBirthday = this.birthday = this.watchData.getBirthday();
            // getSex() above zero maps to the male label, anything else to female; the save step
            // converts the label back.
            this.initialSex = this.sex = this.getString(this.watchData.getSex() > 0 ? R.string.male : R.string.female);

            this.mTvWatchAgeValue.setText(TimeUtil.getYearMonthDayBuDate(this.birthday));
            this.mTvWatchThisSex.setText(this.sex);

            if (this.lastRecord != null) {
                // Height is truncated to whole centimetres, so 112.7 becomes "112". Weight is
                // formatted with Locale.US so it always has a '.', which showWeightEditor splits
                // on; 20.46 becomes "20.5".
                this.initialHeight = this.height = String.valueOf((int) this.lastRecord.getHeight());
                this.initialWeight = this.weight = String.format(Locale.US, "%.1f", Double.valueOf(this.lastRecord.getWeight()));

                this.mTvWatchThisHeight.setText(this.height + this.getString(R.string.str_cm));
                this.mTvWatchThisWeight.setText(this.weight + this.getString(R.string.str_kg));
            }
        }

        // updateSaveEnabled runs last, so its result is the button's final state.
        this.updateSaveButton();
        this.updateSaveEnabled();
    }

    /**
     * In new-record mode the button needs all four values non-empty. Otherwise it is enabled only
     * after an edit: re-picking the same sex keeps it disabled, while changing weight from "20.5"
     * to "21.3" enables it. The equals calls are reached only when needsNewRecord is false, which
     * requires a non-null lastRecord, so initView has already set all four initial values.
     */
    private void updateSaveEnabled() {
        if (this.firstSet || this.needsNewRecord) {
            boolean enabled = !TextUtils.isEmpty(this.sex)
                    && !TextUtils.isEmpty(this.birthday)
                    && !TextUtils.isEmpty(this.height)
                    && !TextUtils.isEmpty(this.weight);
            this.mTvBtnState.setEnabled(enabled);
        } else {
            boolean unchanged = this.initialSex.equals(this.sex)
                    && this.initialBirthday.equals(this.birthday)
                    && this.initialHeight.equals(this.height)
                    && this.initialWeight.equals(this.weight);
            this.mTvBtnState.setEnabled(!unchanged);
        }
    }

    /**
     * Panel visibility and arrow drawable always change together here from watchInfoExpanded.
     */
    private void updateWatchInfoVisibility() {
        if (this.watchInfoExpanded){
            this.mGroupWatchInfo.setVisibility(View.VISIBLE);
            this.mIvArrowIndex.setBackgroundResource(R.drawable.arrow_top);
        }  else {
            this.mGroupWatchInfo.setVisibility(View.GONE);
            this.mIvArrowIndex.setBackgroundResource(R.drawable.arrow_bottom);
        }
    }


    // <editor-fold default="defaultstate" desc="方法 - 点击事件处理">
    @OnClick({R.id.iv_title_back, R.id.iv_arrow_index, R.id.cardview_layout_baby_sex,
            R.id.cardview_layout_baby_age, R.id.cardview_layout_baby_height,
            R.id.cardview_layout_baby_weight, R.id.tv_btn_state})
    public void onClickHandler(View view) {
        switch (view.getId()){
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.iv_arrow_index:
                this.watchInfoExpanded = !this.watchInfoExpanded;
                this.updateWatchInfoVisibility();
                break;
            //性别修改
            case R.id.cardview_layout_baby_sex:
                // On a first set with no sex chosen, the picker is preselected to the male label.
                String sexValue = TextUtils.isEmpty(this.sex) ? this.getString(R.string.male) : this.sex;
                this.showSexPicker(this.firstSet ? sexValue : this.sex);
                break;
            //年龄修改
            case R.id.cardview_layout_baby_age:
                String ageValue = this.firstSet ? (TextUtils.isEmpty(this.birthday) ? TimeUtil.getTimeStampLocal() : this.birthday) : this.birthday;
                this.showBirthdayPicker(ageValue);
                break;
            //身高修改
            case R.id.cardview_layout_baby_height:
                // Height edits need personal-info consent. Answer 1 records consent for this
                // activity's life and opens the editor; any other answer leaves it closed.
                if (!this.authorised) {
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, this.app,
                            this.app.getCurUser().getEid(),
                            this.app.getCurUser().getFocusWatch().getEid(),
                            which -> {
                                if (which == 1) {
                                    this.authorised = true;
                                    this.showHeightEditor();
                                }
                            });
                } else {
                    this.showHeightEditor();
                }
                break;
            //体重修改
            case R.id.cardview_layout_baby_weight:
                // Same consent gate as height, opening the weight editor after answer 1.
                if (!this.authorised) {
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, this.app,
                            this.app.getCurUser().getEid(),
                            this.app.getCurUser().getFocusWatch().getEid(),
                            which -> {
                                if (which == 1) {
                                    this.authorised = true;
                                    this.showWeightEditor();
                                }
                            });
                } else {
                    this.showWeightEditor();
                }
                break;
            case R.id.tv_btn_state:
                // An incomplete form shows a hint and stops before any network call or flag
                // change.
                if (!this.isFormComplete()) {
                    ToastUtil2.show(this, this.getString(R.string.growth_setting_hint), Toast.LENGTH_SHORT);
                    return;
                }
                if (this.firstSet) {
                    // Clears the first-set flag, stored under the watch id plus
                    // "growth_first_set", before the upload starts.
                    this.app.setValue(this.watchData.getEid() + "growth_first_set", false);
                }

                // Any label other than female maps to 1, so the male label gives 1 and the female
                // label gives 0.
                int sex = !this.sex.equals(this.getString(R.string.female)) ? 1 : 0;
                if (this.app.getNetService() != null) {
                    this.app.getNetService().updateWatchInfo(this.watchData.getEid(), "Sex", sex);
                }
                if (this.app.getNetService() != null) {
                    this.app.getNetService().updateWatchInfo(this.watchData.getEid(), "DateOfBirth", this.birthday);
                }

                // Runs last; its callbacks call finishSetup, which closes the screen.
                this.uploadRecord();
                break;
        }
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="方法 - 显示最近一次成长记录">
    private void showLastRecord() {
        // BMI comes from GrowthUtils.calcBmi, and the date shown is the first eight characters of
        // the record's timestamp.
        float bmi = GrowthUtils.calcBmi(this.lastRecord.getHeight(), this.lastRecord.getWeight());
        this.mTvLastTime.setText(this.getString(R.string.growth_setting_0) + TimeUtil.getYearMonthDayBuDate(this.lastRecord.getTimestamp().substring(0, 8)));
        // This format uses the default locale, unlike the Locale.US format used for weight in
        // initView.
        this.mLastBmiInfo.setText("BMI:" + String.format("%.1f", bmi));
        this.mLastHeightInfo.setText(this.getString(R.string.height) + ":" + this.lastRecord.getHeight() + this.getString(R.string.str_cm));
        this.mLastWeightInfo.setText(this.getString(R.string.weight) + ":" + this.lastRecord.getWeight() + this.getString(R.string.str_kg));
        // Levels 0 to 3 each show one marker and hide the other three; any other level leaves
        // their visibility unchanged.
        int level = GrowthUtils.getBmiLevel(bmi, this.watchData.getBirthday(), this.watchData.getSex());
        switch (level) {
            case 3:
                this.mIvIndex_0.setVisibility(View.GONE);
                this.mIvIndex_1.setVisibility(View.GONE);
                this.mIvIndex_2.setVisibility(View.GONE);
                this.mIvIndex_3.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.mIvIndex_0.setVisibility(View.GONE);
                this.mIvIndex_1.setVisibility(View.GONE);
                this.mIvIndex_2.setVisibility(View.VISIBLE);
                this.mIvIndex_3.setVisibility(View.GONE);
                break;
            case 1:
                this.mIvIndex_0.setVisibility(View.GONE);
                this.mIvIndex_1.setVisibility(View.VISIBLE);
                this.mIvIndex_2.setVisibility(View.GONE);
                this.mIvIndex_3.setVisibility(View.GONE);
                break;
            case 0:
                this.mIvIndex_0.setVisibility(View.VISIBLE);
                this.mIvIndex_1.setVisibility(View.GONE);
                this.mIvIndex_2.setVisibility(View.GONE);
                this.mIvIndex_3.setVisibility(View.GONE);
                break;
        }
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="方法 - 选择性别">
    private void showSexPicker(String sex) {
        // Options list female first, then male; m3Arr carries the value passed by the caller.
        ArrayList<String> options = new ArrayList<>();
        options.add(this.getString(R.string.female));
        options.add(this.getString(R.string.male));

        ArrayList<String> m2Arr = new ArrayList<>();
        m2Arr.add("");
        ArrayList<String> m3Arr = new ArrayList<>();
        m3Arr.add(sex);

        PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, this.getString(R.string.select_sex), "", options, m2Arr, m3Arr,
                new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm(String val, String str1, String str2) {
                        LogUtil.e("retData:" + val);
                        // The confirmed label is stored unchanged, so the save step's comparison
                        // with the female label still works.
                        GrowthSettingActivity.this.sex = val;
                        GrowthSettingActivity.this.mTvWatchThisSex.setText(GrowthSettingActivity.this.sex);
                        GrowthSettingActivity.this.updateSaveButton();
                        GrowthSettingActivity.this.updateSaveEnabled();
                    }
                });
        // The dialog is not shown once the activity has been destroyed.
        if (!isDestroyed()) {
            dialog.show();
        }
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="方法 - 选择生日">
    private void showBirthdayPicker(String birthday) {
        // A saved birthday of "20150309" becomes "2015-03-09" as the preselected date. An empty
        // birthday, or one under eight characters, falls back to today in this format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 已保存的生日(yyyyMMdd)转为 yyyy-MM-dd 作为默认选中值, 否则默认今天
        String str = !TextUtils.isEmpty(this.birthday) && this.birthday.length() >= 8
                ? this.birthday.substring(0, 4) + "-" + this.birthday.substring(4, 6) + "-" + this.birthday.substring(6, 8)
                : DateFormatHelper.formatNow(dateFormat);

        LogUtil.e(this.TAG + " :nowTime " + DateFormatHelper.formatNow(dateFormat));

        // The date dialog is given 2000-01-01, today's date and the preselected value.
        PickViewSelectDialog dialog = new PickViewSelectDialog<>(this, this.getString(R.string.growth_setting_2), "",
                new DateData("2000-01-01", DateFormatHelper.formatNow(dateFormat), str),
                new ArrayList<String>(), new ArrayList<String>(),
                new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm(String year, String month, String day) {
                        // Padding keeps birthday in yyyyMMdd form: year 2015, month "3", day "9"
                        // gives "20150309".
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        if (day.length() < 2) {
                            day = "0" + day;
                        }
                        LogUtil.e("retData = " + year + " month = " + month + " day = " + day);
                        GrowthSettingActivity.this.birthday = year + month + day;
                        GrowthSettingActivity.this.mTvWatchAgeValue.setText(TimeUtil.getYearMonthDayBuDate(GrowthSettingActivity.this.birthday));
                        GrowthSettingActivity.this.updateSaveButton();
                        GrowthSettingActivity.this.updateSaveEnabled();
                    }
                });
        dialog.show();
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="方法 - 选择身高">
    private void showHeightEditor() {
        // An empty height starts the editor at 110; otherwise the stored text is parsed and
        // truncated, so "112.7" opens at 112.
        String str = TextUtils.isEmpty(this.height) ? String.valueOf((int) 110.0d) : String.valueOf((int) Double.valueOf(this.height).doubleValue());
        CommonUtil.openHeightEditDialog(this, Double.valueOf(str), new PickViewSelectDialog.BtnClick() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm(String val, String str1, String str2) {
                try {
                    LogUtil.e("retData:" + val);
                    GrowthSettingActivity.this.height = val;
                    GrowthSettingActivity.this.mTvWatchThisHeight.setText(GrowthSettingActivity.this.height + GrowthSettingActivity.this.getString(R.string.str_cm));
                    GrowthSettingActivity.this.updateSaveButton();
                    GrowthSettingActivity.this.updateSaveEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="方法 - 选择体重">
    private void showWeightEditor() {
        // The editor defaults to 18.0. A weight with a '.' is split into its two columns, so
        // "20.5" gives "20" and "5". Weights from initView and from this editor always contain a
        // '.'.
        String integerPart = "18";
        String decimalPart = "0";
        if (!TextUtils.isEmpty(this.weight) && this.weight.contains(".")) {
            String[] split = this.weight.split("\\.");
            integerPart = split[0];
            decimalPart = split[1];
        }

        CommonUtil.openWeightSelDialog2(this, integerPart, decimalPart, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm(String val, String str1, String str2) {
                try {
                    LogUtil.e("retData:" + val + "." + str1);
                    // Integer and decimal columns are joined with '.', so "21" and "3" give
                    // "21.3".
                    GrowthSettingActivity.this.weight = val + "." + str1;
                    GrowthSettingActivity.this.mTvWatchThisWeight.setText(GrowthSettingActivity.this.weight + GrowthSettingActivity.this.getString(R.string.str_kg));
                    GrowthSettingActivity.this.updateSaveButton();
                    GrowthSettingActivity.this.updateSaveEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // </editor-fold>

    // <editor-fold default="defaultstate" desc="网络请求-上传最新成长记录">
    private void uploadRecord() {
        // Payload is eid, id, height and weight as numbers, and the current local timestamp. New
        // records take the local timestamp as id; otherwise the last record's id is sent again.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", this.watchData.getEid());
        if (this.needsNewRecord) {
            jsonObject.put("id", TimeUtil.getTimeStampLocal());
        } else {
            jsonObject.put("id", this.lastRecord.getId());
        }
        // Parsing relies on the save click's completeness check having run before this method.
        jsonObject.put("height", Double.valueOf(this.height));
        jsonObject.put("weight", Double.valueOf(this.weight));
        jsonObject.put("timestamp", TimeUtil.getTimeStampLocal());

        ApiHelper.postEncryptedJson(new BaseVPInfo(this, jsonObject.toJSONString(),
                this.app.getNetService().getEncryptKey(),
                this.app.getToken()), ServerConfig.getInstance().getBaseUrl() + "/growUpload", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The -1001 object is built only for the log line; the screen still finishes after
                // a failed upload.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code",-1001);
                LogUtil.e(GrowthSettingActivity.this.TAG + ":" + jsonObject.toJSONString());
                GrowthSettingActivity.this.finishSetup();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is decrypted with the net service key and only logged; its content
                // does not change what happens next.
                String body = ApiHelper.decryptAesBase64(response.body().string(), GrowthSettingActivity.this.app.getNetService().getEncryptKey());
                LogUtil.e(GrowthSettingActivity.this.TAG + ":" + body);
                GrowthSettingActivity.this.finishSetup();
            }
        });
    }
    // </editor-fold>

    private void updateSaveButton() {
        // Sets the button to the opposite of form completeness. Every caller runs
        // updateSaveEnabled right after, which sets the final state.
        this.mTvBtnState.setEnabled(!this.isFormComplete());
    }

    /**
     * All four form values must be non-empty; the values are not range-checked here.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(this.sex)
                && !TextUtils.isEmpty(this.birthday)
                && !TextUtils.isEmpty(this.height)
                && !TextUtils.isEmpty(this.weight);
    }

    // <editor-fold default="defaultstate" desc="方法 - 完成设置,跳转成长主页">
    private void finishSetup(){
        // This flag, keyed by "growth_record_is_already_first_set" plus the watch id, is set on
        // every finish. A first set also stores the current time, then opens the main growth
        // screen with "growth_first_set" true before closing.
        this.app.setValue("growth_record_is_already_first_set" + this.watchData.getEid(), true);
        if (this.firstSet) {
            this.app.setValue(this.watchData.getEid() + "growth_last_record_time", TimeUtil.getTimeStampLocal());
            Intent intent = new Intent(GrowthSettingActivity.this, GrowthMainActivity.class);
            intent.putExtra("growth_first_set", true);
            this.startActivity(intent);
            this.finish();
        } else {
            this.finish();
        }
    }
    //</editor-fold>
}
