/*
 * Shows a watch's profile and lets an admin edit the nickname, head image, sex, birthday, height
 * and weight here, and the phone, school, grade and class through other screens. onResume takes
 * watchData from the current user's focus watch, and refreshProfileViews copies it into the local
 * fields and the views. Each editor changes a local field and its view, sends the value through
 * netService and sets dataChanged. While that flag is set, device-info refresh events leave the
 * views alone. The set-device-info reply clears the flag, commits the fields on success and
 * redraws.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ImageCropper;
import com.welderex.wear.ScreenUtil2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.communityTopics.activitys.ClipPic2Activity;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BitmapUtilities;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.ConfigData;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MD5;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PhotoGetUtil;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.MiCustomSettingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as its own click listener: bindClickListeners sends every clickable view to onClick, which
 * dispatches first by view id and then by view identity.
 */
public class DeviceDetailActivity extends NormalActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;

    private View headLine;
    private ImageView headView;
    private TextView nameView;
    private ConstraintLayout stepsCard;
    private MiCustomSettingView phoneView;
    private MiCustomSettingView sexView;
    private MiCustomSettingView birthdayView;
    private MiCustomSettingView heightView;
    private MiCustomSettingView weightView;
    private ImageView qrCodeView;
    private MiCustomSettingView schoolView;
    private MiCustomSettingView gradeView;
    private MiCustomSettingView classView;

    /**
     * Id of the watch on screen, taken from the intent extra or, when that is absent, from the
     * focus watch; school, grade and class updates are sent under it.
     */
    private String eid;
    /**
     * Assigned from the focus watch in each onResume and not in onCreate, so it is null until the
     * first resume.
     */
    private WatchData watchData;
    /**
     * True from the moment an edit is sent until the set-device-info reply arrives. While true,
     * get-device-info and refresh-all-groups events do not redraw, so a pending edit is not
     * overwritten by older device data.
     */
    private boolean dataChanged;
    private NetService netService;
    /**
     * Local copies of the editable profile values; editors change these first, a successful reply
     * writes nickname, birthday, weight, height and sex back into watchData, and every refresh
     * reloads all of them from watchData.
     */
    private String nickname;
    private int sex;
    private String birthday;
    private double height;
    private double weight;
    private String school;
    private String grade;
    private String sclass;
    /**
     * Head image name as stored in watchData: the MD5 hex of the saved JPEG bytes, without the
     * .jpg extension.
     */
    private String headPath;

    /**
     * Receives the cropped image and is then rewritten with the compressed JPEG; a new one is
     * created before each crop.
     */
    private File tempImageFile;
    /**
     * Where the camera capture writes its photo; handed to the crop step when the capture returns.
     */
    private Uri photoUri;
    /**
     * Request codes matched in onActivityResult; the crop result is matched there as the literal
     * 69.
     */
    private final int requestAlbum = 1;
    private final int requestCamera = 2;
    private final int requestSchool = 4;
    private final int requestGrade = 5;
    private final int requestClass = 6;

    /**
     * Progress dialog shown while a head image uploads; the send-image-data event dismisses it.
     */
    private HistoryTraceDialog loadingDialog;
    private ImageView headEditHint;
    private ImageView nameEditHint;
    /**
     * Usage-explanation dialog currently shown for a permission request; the permission result
     * handler and both dismiss listeners close it.
     */
    Dialog permissionDialog;
    /**
     * Whether personal-info authorization for the focus watch was already granted; when false,
     * height and weight editing asks for it first.
     */
    private boolean personalAuthorised = false;

    /**
     * Decides which watch to show: an eid extra makes that watch the focus watch, otherwise the
     * existing focus watch is used and the screen closes when there is none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));

        netService = myApp.getNetService();
        eid = getIntent().getStringExtra("eid");
        // A non-empty eid is looked up in the current user's watch list, and the result becomes
        // the focus watch that onResume reads.
        if(eid != null && eid.length()>0){
            //设置focuswatch
            myApp.setFocusWatch(myApp.getCurUser().queryWatchDataByEid(eid));
        }else{
            // Without an eid there is nothing to show unless a user and a focus watch already
            // exist, so the activity finishes and returns before any view is bound.
            if((myApp.getCurUser()==null) || (myApp.getCurUser().getFocusWatch() == null)){
                finish();
                return;
            }
            eid = myApp.getCurUser().getFocusWatch().getEid();
        }

        // Views must be bound before listeners are attached and before any bus event can reach
        // refreshProfileViews.
        initView();
        bindClickListeners();
        observeConnectEvents();
        if (netService != null) {
            netService.requestWatchState(eid);//获取手表状态
        }

        //判断是否已经有了个人信息的授权
        if (PersonalAuth.isPersonalInfoAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())){
            personalAuthorised = true;
        }

    }

    /**
     * Covers the two edit hint icons as well, so tapping a hint behaves like tapping the head or
     * the name.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        classView.setOnClickListener(this);
        headEditHint.setOnClickListener(this);
        nameEditHint.setOnClickListener(this);
    }

    /**
     * Observes the "connect" bus with this activity as lifecycle owner, so delivery to
     * onConnectEvent is tied to the activity's lifecycle.
     */
    private void observeConnectEvents() {
        LiveEventBus.get("connect", ConnectEvent.class)
                .observe(this, event -> onConnectEvent(event));
    }

    /**
     * Copies every editable value from watchData into the local fields, discarding any local value
     * that has not been committed yet.
     */
    private void loadDeviceFields() {
        nickname = watchData.getNickname();
        sex = watchData.getSex();
        birthday = watchData.getBirthday();
        weight = watchData.getWeight();
        height = watchData.getHeight();
        headPath = watchData.getHeadPath();
        school = watchData.getSchool();
        grade = watchData.getGrade();
        sclass = watchData.getSclass();
    }

    /**
     * Gives watchData the default birthday 20121212 when it has none, because refreshProfileViews
     * cuts the string into yyyy, mm and dd with substring.
     */
    private void ensureBirthday() {
        if (watchData.getBirthday() == null) {
            watchData.setBirthday("20121212");
        }
    }

    /**
     * Handles device events from the bus: device-info and all-groups refreshes, the
     * set-device-info reply, the end of an image upload, and a finished head image download, which
     * redraws only the head.
     */
    private void onConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        if (eventName.equals("com.bralalor.client.action.receive.get.device.info") || eventName.equals("com.bralalor.client.action.refresh.allgroups")) {
            // Skipped while an edit is pending, so the views keep showing the value that was just
            // sent.
            if (!dataChanged) {
                refreshProfileViews();
            }
        } else if (eventName.equals("com.bralalor.client.action.receive.set.device.info")) {
            // The reply ends the pending edit whatever its result.
            dataChanged = false;
            final int settingResult = event.getIntExtra("setting_result", 0);
            // Result 0 commits nickname, birthday, weight, height and sex into watchData, persists
            // it through DeviceDataManager and posts set.device.info.change on the same bus.
            // Result 1 commits only the head path. For any other result nothing is committed, so
            // the refresh below puts the old watchData values back into the fields and views.
            if (settingResult == 0) {
                watchData.setNickname(nickname);
                watchData.setBirthday(birthday);
                watchData.setWeight(weight);
                watchData.setHeight(height);
                watchData.setSex(sex);
                DeviceDataManager.getInstance(getApplicationContext()).updateWatchData(watchData);
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.receive.set.device.info.change"));
            } else if (settingResult == 1) {
                watchData.setHeadPath(headPath);
            }

            refreshProfileViews();
        } else if (eventName.equals("com.bralalor.client.action.receive.send.image.data")) {
            loadingDialog.dismiss();
        } else if (eventName.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
            ImageUtil.setMaskImage(headView, R.drawable.head_2, getMyApp().getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head));
        }
    }

    /**
     * Binds all views and builds the loading dialog; nothing here reads watchData, which is still
     * null at this point.
     */
    private void initView() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_title_back);

        headLine = findViewById(R.id.line_head);
        headView = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_username);
        stepsCard = findViewById(R.id.card_netdisk_authorization);
        phoneView = findViewById(R.id.layout_phone_number);
        sexView = findViewById(R.id.layout_sex);
        birthdayView = findViewById(R.id.layout_birthday);
        heightView = findViewById(R.id.layout_height);
        weightView = findViewById(R.id.layout_weight);

        qrCodeView = findViewById(R.id.qr_code);
        schoolView = findViewById(R.id.layout_school);
        gradeView = findViewById(R.id.layout_grade);
        classView = findViewById(R.id.layout_class);

        headEditHint = findViewById(R.id.iv_head_eidt_hint);
        nameEditHint = findViewById(R.id.iv_name_eidt_hint);

        // The confirm callback does nothing and the reload view is hidden, so the dialog only
        // shows progress until it is dismissed.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });
        loadingDialog.hideReloadView();
    }

    /**
     * Builds a year, month and day picker seeded from watchData's birthday. The selection lives in
     * the year, month and day fields. The year and month listeners rebuild the day column from
     * TimeUtil.getMaxday, and confirm rejects a date after today.
     */
    private void showBirthdayDialog() {

        // Same default as ensureBirthday; the substrings below need at least eight characters.
        if (watchData.getBirthday() == null) {
            watchData.setBirthday("20121212");
        }

        // Splits yyyymmdd; for example, 20121212 gives year 2012, month 12 and day 12.
        year = watchData.getBirthday().substring(0,4);
        month = watchData.getBirthday().substring(4,6);
        day = watchData.getBirthday().substring(6,8);

        final Dialog dialog = new Dialog(this, R.style.Theme_DataSheet);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.xiaomi_dialog_sel_birth, null);

        CustomerPickerView mPiker = (CustomerPickerView) view.findViewById(R.id.year_pv);
        mPiker.setMarginAlphaValue(3.8f, "H");

        // mPiker is reused for each column, while dayPicker is kept in a field because the year
        // and month listeners must rebuild it.
        mPiker = (CustomerPickerView) view.findViewById(R.id.month_pv);
        mPiker.setMarginAlphaValue(3.8f, "H");

        dayPicker = (CustomerPickerView) view.findViewById(R.id.day_pv);
        dayPicker.setMarginAlphaValue(3.8f, "H");


        View pickerView = view.findViewById(R.id.birthday_picker_view);

        // Divider and label positions are fractions of the screen width. For a width of 1080 the
        // dividers sit 432 and 756 px to the right of the picker, and the year, month and day
        // labels get left padding of 271, 624 and 948 px.
        int width = ScreenUtil2.getInstance(getApplicationContext()).getScreenWidth();

        View line1 = view.findViewById(R.id.line_1);
        View line2 = view.findViewById(R.id.line_2);
        line1.setTranslationX(pickerView.getX()+(width*4/10));
        line2.setTranslationX(pickerView.getX()+(width*7/10));

        TextView yearTv=view.findViewById(R.id.tv_year_pv);
        yearTv.setPadding(width*55/1080 + width*2/10, 0, 0, 0);

        yearTv.setTextColor(0xffdf5600);

        TextView monthTv=view.findViewById(R.id.tv_month_pv);
        monthTv.setPadding(width*30/1080 + (width*11/20), 0, 0, 0);

        monthTv.setTextColor(0xffdf5600);

        TextView dayTv=view.findViewById(R.id.tv_day_pv);
        dayTv.setPadding(width*30/1080 + (width*17/20), 0, 0, 0);

        dayTv.setTextColor(0xffdf5600);

        List<String> yearData = new ArrayList<String>();
        List<String> monthData = new ArrayList<String>();
        List<String> dayData = new ArrayList<String>();

        // Years run from 2000 through the current year, so a year's row index is the year minus
        // 2000; 2012 is row 12.
        Calendar c = Calendar.getInstance();
        int cur_year =  c.get(Calendar.YEAR);
        for(int i=2000;i<cur_year+1;i++){
            if(i<10){
                yearData.add("0"+i);
            }else{
                yearData.add(i+"");
            }
        }

        // Months 01 to 12, zero-padded so they join straight into yyyymmdd.
        for(int i=1;i<13;i++){
            if(i<10){
                monthData.add("0"+i);
            }else{
                monthData.add(i+"");
            }
        }

        for(int i=1;i<32;i++){
            if(i<10){
                dayData.add("0"+i);
            }else{
                dayData.add(i+"");
            }
        }

        mPiker = (CustomerPickerView) view.findViewById(R.id.year_pv);

        mPiker.setData(yearData);
        // A new year rebuilds the day column from TimeUtil.getMaxday for that year and the current
        // month.
        mPiker.setOnSelectListener(new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                year = text;
                int dayin_month = TimeUtil.getMaxday(year, month);
                List<String> dayData = new ArrayList<String>();
                for(int i=1;i<dayin_month+1;i++){
                    if(i<10){
                        dayData.add("0"+i);
                    }else{
                        dayData.add(i+"");
                    }
                }
                dayPicker.setData(dayData);

                // A chosen day beyond the new count is clamped to the last day. For example, day
                // 31 with a count of 30 selects row 29 and sets day to 30; otherwise the same day
                // stays selected.
                int newDay=Integer.valueOf(dayin_month);
                if(newDay<Integer.valueOf(day)){
                    dayPicker.setSelected(newDay-1);
                    day=newDay+"";
                }else{
                    dayPicker.setSelected(Integer.valueOf(day)-1);
                }
                // Redraws the profile from watchData when no edit is pending; that redraw does not
                // touch the picker's own year, month and day fields.
                if (!dataChanged) {
                    refreshProfileViews();
                }
            }
        });
        // Shows the seeded year; 2012 selects row 12.
        mPiker.setSelected(Integer.valueOf(year)-2000);

        mPiker = (CustomerPickerView) view.findViewById(R.id.month_pv);

        mPiker.setData(monthData);
        // Same rebuild and clamping as the year listener, driven by the new month.
        mPiker.setOnSelectListener(new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                month = text;
                int dayin_month = TimeUtil.getMaxday(year, month);
                List<String> dayData = new ArrayList<String>();
                for(int i=1;i<dayin_month+1;i++){
                    if(i<10){
                        dayData.add("0"+i);
                    }else{
                        dayData.add(i+"");
                    }
                }
                dayPicker.setData(dayData);

                int newDay=Integer.valueOf(dayin_month);
                if(newDay<Integer.valueOf(day)){
                    dayPicker.setSelected(newDay-1);
                    day=newDay+"";
                }else{
                    dayPicker.setSelected(Integer.valueOf(day)-1);
                }
            }
        });
        // Months are 1-based, so month 12 selects row 11.
        mPiker.setSelected(Integer.valueOf(month)-1);

        // Initial day column, sized by getMaxday for the seeded year and month.
        int dayin_month=TimeUtil.getMaxday(year, month);
        List<String> days = new ArrayList<String>();
        for(int i=1;i<dayin_month+1;i++){
            if(i<10){
                days.add("0"+i);
            }else{
                days.add(i+"");
            }
        }
        dayPicker.setData(days);

        dayPicker.setOnSelectListener(new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                day = text;
            }
        });
        // Days are 1-based as well, so day 12 selects row 11.
        dayPicker.setSelected(Integer.valueOf(day)-1);

        TextView ok = view.findViewById(R.id.confirm_btn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // yyyymmdd values compare correctly as numbers; for example, 20250101 is greater
                // than 20241231. The birthday is checked against the first eight characters of
                // TimeUtil.getTimeStampLocal().
                String birthdayStr = year+month+day;
                long birthday_long = Long.parseLong(birthdayStr);
                long cur_day_local=Long.parseLong(TimeUtil.getTimeStampLocal().substring(0,8));
                if(birthday_long > cur_day_local){
                    //出生日期超过当前时间
                    ToastUtil2.showToast(DeviceDetailActivity.this,getString(R.string.date_error),Toast.LENGTH_SHORT);
                }else{//出生日期
                    // Shows the date as yyyy-mm-dd and sends DateOfBirth in yyyymmdd form;
                    // watchData changes only when the set-device-info reply reports success.
                    birthdayView.setState(birthdayStr.substring(0,4)+"-"+birthdayStr.substring(4,6)+"-"+birthdayStr.substring(6,8));
                    birthday=birthdayStr;
                    if (netService != null) {
                        netService.sendSettingValue(watchData.getEid(), "DateOfBirth", birthdayStr);
                    }
                    dataChanged = true;
                }
                // The dialog closes in both cases; reopening it seeds the pickers from watchData
                // again.
                dialog.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Pins the dialog to the bottom at full width, with no decor padding.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Current picker selection as four- and two-digit strings; the listeners write them and
     * confirm reads them.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Day column shared with the year and month listeners.
     */
    CustomerPickerView dayPicker;

    /**
     * Opens the height picker at the local height. Confirm parses the first value as a double,
     * shows it truncated to whole centimetres (110.0 shows as 110 plus the cm string), sends
     * Height and marks the edit pending. A value that fails to parse is caught before anything
     * changes.
     */
    private void showHeightDialog() {
        CommonUtil.openHeightEditDialog(this, height,
                new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String data1, String data2, String data3) {
                        try {
                            double tmp_height = Double.valueOf(data1);
                            height = tmp_height;
                            heightView.setState(String.format("%d%s", (int) height, getText(R.string.str_cm)));

                            if (netService != null) {
                                netService.sendSettingValue(watchData.getEid(), "Height", tmp_height);
                            }

                            dataChanged = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * Label of the item picked in the head chooser; null or empty means nothing was picked, which
     * is treated as the camera.
     */
    private String headEditChoice;

    /**
     * Edit dialog prefilled with the watch's nickname. The right image clears the text and hides
     * the close icon, and confirm goes to onNicknameConfirmed.
     */
    private void showNicknameDialog() {
        BottomEditDialog bottomEditDialog = new BottomEditDialog(this,
                getText(R.string.edit_nickname).toString(),
                BottomEditDialog.TYPE.TYPE_CHAR,
                getText(R.string.wrong_nickname).toString(),
                getDrawable(R.drawable.edit_close),
                true,
                false,
                16,
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                true,
                6
        );
        bottomEditDialog.setConfirmCallback(newNickname -> onNicknameConfirmed(bottomEditDialog, newNickname));
        bottomEditDialog.setEditFilter(BehaviorTaskUtils.createInputFilter(this, 6, false, "", getString(R.string.device_nickname_invalid)));
        bottomEditDialog.setRightImgCallback(() -> resetNicknameEditor(bottomEditDialog));
        bottomEditDialog.setEditText(watchData.getNickname());
        bottomEditDialog.show();
    }

    /**
     * Trims the input. Blank input only shows a toast and leaves the dialog open. Otherwise the
     * title and name views show the new nickname, NickName is sent and the edit is marked pending
     * before the dialog closes. Returns null because the callback is typed to Kotlin's Unit.
     */
    private Unit onNicknameConfirmed(BottomEditDialog bottomEditDialog, String newNickname) {
        newNickname = newNickname.trim();

        //如果用户点击的时候，名称为空，什么也不做，如果用户点击的时候，名称为xx,显示当前小名字
        if (newNickname.length() < 1) {
            ToastUtil2.showToast(this, getText(R.string.wrong_nickname).toString(), Toast.LENGTH_SHORT);
        } else {
            titleView.setText(newNickname);
            nameView.setText(newNickname);
            nickname = newNickname;

            if (netService != null) {
                netService.sendSettingValue(watchData.getEid(), "NickName", newNickname);
            }

            dataChanged = true;
            bottomEditDialog.dismiss();
        }
        return null;
    }

    private static Unit resetNicknameEditor(BottomEditDialog bottomEditDialog) {
        bottomEditDialog.setEditText("");
        bottomEditDialog.setCloseVisibility(false);
        return null;
    }

    /**
     * Shows a two-item chooser with camera first, then album. onHeadEditChoice stores the chosen
     * label and onHeadPhotoConfirmed acts on it. The choice is cleared first so an earlier pick
     * does not carry over.
     */
    private void showHeadEditDialog() {
        myApp.sdcardLog("photoEdit--- : openPhotoEditDialog()");
        headEditChoice = null;
        List<String> data = new ArrayList<>();
        data.add(getText(R.string.head_edit_camera).toString());
        data.add(getText(R.string.head_edit_pics).toString());

        BottomSelectorDialog<String> bottomSelectorDialog = new BottomSelectorDialog<>(this,

                getString(R.string.edit_head),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false,
                "",
                true,
                false,
                getString(R.string.confirm),
                getString(R.string.cancel),
                16,
                false
        );

        bottomSelectorDialog.setData(data);
        bottomSelectorDialog.setItemCallback(item -> onHeadEditChoice(item));
        bottomSelectorDialog.setConfirmCallback(() -> onHeadPhotoConfirmed(bottomSelectorDialog));
        bottomSelectorDialog.show();
    }

    private Unit onHeadEditChoice(String item) {
        headEditChoice = item;
        return null;
    }

    /**
     * The camera path captures at once when CAMERA is granted; otherwise it shows a usage dialog
     * and requests the permission with code 1. The album path checks READ_MEDIA_IMAGES with code 3
     * on API 33 and later, or storage with code 2 below that. When the check returns false it
     * shows a usage dialog and returns without picking or closing the chooser.
     */
    private Unit onHeadPhotoConfirmed(BottomSelectorDialog bottomSelectorDialog) {
        // 未选择时按拍照处理
        if (TextUtils.isEmpty(headEditChoice) || headEditChoice.equals(getText(R.string.head_edit_camera).toString())) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                tempImageFile = PhotoGetUtil.createImageFile(this);
                // photoUri is kept so onActivityResult can crop the captured photo.
                photoUri = PhotoGetUtil.startCameraCapture(myApp,this, tempImageFile, requestCamera);
            } else {
                permissionDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_5), getString(R.string.camera_permission_purpose_2)));
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else if (headEditChoice.equals(getText(R.string.head_edit_pics).toString())) {
            if (Build.VERSION.SDK_INT >= 33) {
                boolean isForgroundLaunch =PermissionUtils.checkPermisson(this, getString(R.string.need_permission_set_head), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 3,new HeadPermissionDismissListener(this));
                if (!isForgroundLaunch) {
                    permissionDialog=ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_11),getString(R.string.setting_head_info)));
                    return null;
                }
            } else {
                boolean isForgroundLaunch =PermissionUtils.checkPermisson(this, getString(R.string.need_storage_new), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2,new StoragePermissionDismissListener(this));
                if (!isForgroundLaunch) {
                    permissionDialog=ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_6),getString(R.string.setting_head_info)));
                    return null;
                }
            }
            // The picked image comes back to onActivityResult as requestAlbum.
            PhotoGetUtil.startPickHead(this, requestAlbum);
        }

        // Closes the chooser once the camera or album was started or the camera permission was
        // requested.
        bottomSelectorDialog.dismiss();
        return null;
    }


    /**
     * Reloads the local fields from watchData and redraws every view, which drops any local edit
     * not yet committed. A height or weight of 0 shows as empty, weight keeps one decimal (18.0
     * shows as 18.0 plus the kg string), and the birthday shows as yyyy-mm-dd.
     */
    private void refreshProfileViews() {
        loadDeviceFields();
        ensureBirthday();

        titleView.setText(getString(R.string.setting_babyinfo));
        nameView.setText(watchData.getNickname());
        // The number is formatted and then masked by StrUtil before display.
        phoneView.setState(StrUtil.makePhoneMarkCode(StrUtil.formatPhoneNumber(watchData.getCellNum())));
        // A sex value above 0 is male; anything else is female.
        sexView.setState(getString(watchData.getSex() > 0 ? R.string.male : R.string.female));

        heightView.setState(watchData.getHeight() == 0 ? "" : String.format("%d%s", (int)watchData.getHeight(), getText(R.string.str_cm)));
        weightView.setState(watchData.getWeight() == 0 ? "" : String.format("%.1f%s", watchData.getWeight(), getText(R.string.str_kg)));
        String birthday = watchData.getBirthday();
        birthdayView.setState(birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8));
        schoolView.setState(watchData.getSchool());
        gradeView.setState(formatGradeName(watchData.getGrade()));
        classView.setState(formatClassName(watchData.getSclass()));

        Drawable curDrawable = getMyApp().getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head);

        ImageUtil.setMaskImage(headView, R.drawable.head_2, curDrawable);
        // The head and name edit hints are visible only to an admin of this watch.
        if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
            headEditHint.setVisibility(View.GONE);
            nameEditHint.setVisibility(View.GONE);
        } else {
            headEditHint.setVisibility(View.VISIBLE);
            nameEditHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list order is female, then male. Positions are treated as 1-based: position 1 sets sex 0
     * (female), any other position sets 1 (male), and the preselected index is 1 for female and 2
     * for male.
     */
    private void showSexDialog() {
        List<String> data = new ArrayList<String>();
        data.add(getText(R.string.female).toString());
        data.add(getText(R.string.male).toString());

        int selectedIndex = watchData.getSex() > 0 ? 2 : 1;

        Dialog dialog = CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(this, getText(R.string.edit_sex).toString(),
                data, new CustomSelectDialogUtil.AdapterItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        int newSex;
                        if (position == 1) {
                            newSex = 0;
                        } else {
                            newSex = 1;
                        }
                        sexView.setState(getString(newSex > 0 ? R.string.male : R.string.female));

                        // Sends Sex and marks the edit pending; watchData changes only on a
                        // successful reply.
                        sex = newSex;

                        if (netService != null) {
                            netService.sendSettingValue(watchData.getEid(), "Sex", newSex);
                        }

                        dataChanged = true;
                    }
                }, selectedIndex, new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String tag) {
                    }
                }, getText(R.string.cancel).toString()
        );
        dialog.show();
    }

    /**
     * Splits the weight into the picker's integer and decimal columns; for example, 32.5 gives 32
     * and 5. Confirm joins them again, so 32 and 5 become 32.5, which is shown with one decimal,
     * sent as Weight and marked pending.
     */
    private void showWeightDialog() {
        // A weight below 10 kg is shown as 18.0 when the picker opens.
        double pickerWeight = weight;
        if (pickerWeight < 10.0)
            pickerWeight = 18.0;
        String str_weight = String.valueOf(pickerWeight);
        // Fallbacks used when the text has no dot.
        String weight_int = "18";
        String weight_dec = "0";
        if (!TextUtils.isEmpty(str_weight) && str_weight.contains(".")) {
            String[] weights = str_weight.split("\\.");
            weight_int = weights[0];
            weight_dec = weights[1];
        }
        CommonUtil.openWeightSelDialog2(this, weight_int, weight_dec, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String data1, String data2, String data3) {
                try {
                    weight = Double.valueOf(data1 + "." + data2);
                    weightView.setState(String.format("%.1f%s", weight, getText(R.string.str_kg)));
                    if (netService != null) {
                        netService.sendSettingValue(watchData.getEid(), "Weight", weight);
                    }

                    dataChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Null gives an empty string. For example, 0 becomes (01) 班, 9 becomes (10) 班 and 99 becomes
     * (100) 班. Text that is not a number throws NumberFormatException.
     */
    private String formatClassName(String uploadingClass) {
        // 班级从0开始，显示为两位序号
        if (uploadingClass != null) {
            int cClass = Integer.parseInt(uploadingClass);
            if (cClass < 9) {
                uploadingClass = "(0" + (cClass + 1) + ") 班";
            } else {
                uploadingClass = "(" + (cClass + 1) + ") 班";
            }
            return uploadingClass;
        } else {
            return "";
        }
    }

    /**
     * Maps a 0-based grade index to its name, from 0 for the first grade to 11 for the last of the
     * twelve entries; null gives an empty string. Text that is not a number, or an index outside 0
     * to 11, throws.
     */
    private String formatGradeName(String uploadingGrade) {
        if (uploadingGrade != null) {
            int cGrade = Integer.parseInt(uploadingGrade);
            List<String> grade = new ArrayList<String>();
            grade.add("一年级");
            grade.add("二年级");
            grade.add("三年级");
            grade.add("四年级");
            grade.add("五年级");
            grade.add("六年级");
            grade.add("七年级");
            grade.add("八年级");
            grade.add("九年级");
            grade.add("高一");
            grade.add("高二");
            grade.add("高三");
            uploadingGrade = grade.get(cGrade);
            return uploadingGrade;
        } else {
            return "";
        }
    }

    // 保存头像
    private void saveHeadImage(Intent picData) {
        // Turns the crop result into the stored and uploaded head image. The bitmap is capped at
        // 720 px, compressed at falling quality, stored under its MD5 name and uploaded while the
        // loading dialog shows.
        Bitmap photo = null;

        Uri uri = ImageCropper.getOutputUri(picData);
        try {
            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            // An oversized crop is reloaded from tempImageFile, where the crop wrote its output,
            // as a thumbnail bounded by 720 x 720.
            if (photo.getWidth() > 720 || photo.getHeight() > 720) {
                photo = BitmapUtilities.getBitmapThumbnail(tempImageFile.getPath(),720, 720);
            }
            // Each pass overwrites tempImageFile, and a lower quality is tried only while the file
            // is over 46080 bytes (45 KiB). A 60000-byte result at 70 is redone at 50 and, if
            // still too large, at 10, which is kept whatever its size.
            try (FileOutputStream fs = new FileOutputStream(tempImageFile)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 70, fs);
            }
            if (tempImageFile.length() > 46080) {
                try (FileOutputStream fs = new FileOutputStream(tempImageFile)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, fs);
                }
            }
            if (tempImageFile.length() > 46080) {
                try (FileOutputStream fs = new FileOutputStream(tempImageFile)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 10, fs);
                }
            }
        } catch (Exception e1) {
            // Any failure while decoding or compressing ends here with a toast; nothing is stored
            // or uploaded.
            myApp.sdcardLog("WatchSetHead_Error_Power:setPicToView:photo.e1:" + e1);
            e1.printStackTrace();
            ToastUtil.showMyToast(this, getString(R.string.modify_failed), Toast.LENGTH_SHORT);
            return;
        }
        myApp.sdcardLog("WatchSetHead_Error_Power:setPicToView:mSaveTemp.length():" + tempImageFile.length());
        Drawable drawable = new BitmapDrawable(this.getApplicationContext().getResources(), photo);
        try {
            // The MD5 of the final JPEG bytes names the cached file, so identical images map to
            // the same file.
            byte[] headBitmapBytes = StrUtil.getBytesFromFile(tempImageFile);
            String curHeadPic_md5 = MD5.md5_bytes(headBitmapBytes);

            // Creates the app file directories when the icon cache directory is not set yet.
            if (BralalorApp.getIconCacheDir() == null)
                myApp.initFileDirs();
            File fWatchHead = new File(BralalorApp.getIconCacheDir(), curHeadPic_md5 + ".jpg");

            // The bytes are also written to the target file, so it holds the image whether or not
            // the rename worked.
            tempImageFile.renameTo(fWatchHead);
            try (OutputStream os = new FileOutputStream(fWatchHead)) {
                os.write(headBitmapBytes);
                os.flush();
            }

            // watchData's head path changes at once; a set-device-info reply with result 1 sets it
            // again from headPath.
            watchData.setHeadPath(curHeadPic_md5);
            headPath = curHeadPic_md5;

            ImageUtil.setMaskImage(headView, R.drawable.head_2, drawable);

            myApp.sdcardLog("WatchSetHead_Error_Power:setPicToView:headBitmapBytes:" + headBitmapBytes + ":mNetService:" + netService);
            // Uploads as type 1 for this watch; the send-image-data event later closes the loading
            // dialog.
            if (headBitmapBytes != null) {
                if (netService != null) {
                    netService.uploadHeadImage(1, watchData.getEid(),
                            headBitmapBytes);
                }
                dataChanged = true;
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.setStatus(1,
                        getString(R.string.is_upload_image));
                loadingDialog.show();
            }
        } catch (FileNotFoundException e) {
            myApp.sdcardLog("WatchSetHead_Error_Power:setPicToView:FileNotFoundException:" + e);
            LogUtil.e(getString(R.string.save_image_data_failed), e);
        } catch (Exception e) {
            myApp.sdcardLog("WatchSetHead_Error_Power:setPicToView:Exception on1:" + e);
        }
    }

    /**
     * Removes the arrow icons from the editable rows for non-admins, and from the phone row for
     * isDevice102 watches, matching the checks onClick makes before opening an editor.
     */
    private void updateArrowVisibility() {
        //如果不是管理员，不能操作界面
        if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
            sexView.setIvArrow(null);
            heightView.setIvArrow(null);
            weightView.setIvArrow(null);
            birthdayView.setIvArrow(null);
            phoneView.setIvArrow(null);
            schoolView.setIvArrow(null);
            gradeView.setIvArrow(null);
            classView.setIvArrow(null);
        }
        if (watchData.isDevice102()) {
            phoneView.setIvArrow(null);
        }
    }

    /**
     * Album and camera results start cropping into a new temp file, and crop results (69) go to
     * saveHeadImage. School, grade and class results are shown, sent and written into watchData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case requestAlbum:
                myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_ALBUM");
                // A null intent means no image was picked.
                if (data != null) {
                    try {
                        tempImageFile = PhotoGetUtil.createImageFile(this);
                        myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_ALBUM:mSaveTemp" + tempImageFile);
                        startPhotoCrop(data.getData());
                    } catch (Exception e) {
                        myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_ALBUM:e.printStackTrace():" + e);
                        LogUtil.e(getString(R.string.get_image_from_album_failed), e);
                        e.printStackTrace();
                    }
                }
                break;
            case requestCamera:
                LogUtil.e("GET_IMAGE_FROM_CAMERA resultCode ==" + resultCode);
                myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_CAMERA:" + resultCode);
                // RESULT_OK is -1, so a negative code means the capture finished; a cancelled
                // capture (0) is ignored.
                if (resultCode < 0) {
                    try {
                        // The new temp file receives the crop output; the photo itself is read
                        // from photoUri.
                        tempImageFile = PhotoGetUtil.createImageFile(this);
                        myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_CAMERA:mSaveTemp:" + tempImageFile);
                        startPhotoCrop(photoUri);
                    } catch (Exception e) {
                        myApp.sdcardLog("WatchSetHead_Error_Power:GET_IMAGE_FROM_CAMERA:e.printStackTrace():" + e);
                        e.printStackTrace();
                    }
                }
                break;
            case 69: // 头像裁剪结果
                myApp.sdcardLog("WatchSetHead_Error_Power:UCrop.REQUEST_CROP:data:" + data + ":resultCode:" + resultCode);
                if (data != null && resultCode == RESULT_OK) {
                    saveHeadImage(data);
                }
                break;
            // Unlike the dialog edits, these values go into watchData at once, so a refresh before
            // the reply keeps them.
            case requestSchool:
                if (data != null && resultCode == RESULT_OK) {
                    school = data.getStringExtra("school");
                    schoolView.setState(school);
                    netService.sendSettingValue(eid, "school", school);
                    watchData.setSchool(school);
                    dataChanged = true;
                }
                break;
            case requestGrade:
                if (data != null && resultCode == RESULT_OK) {
                    // Grade and class are sent as received and only formatted for display through
                    // formatGradeName and formatClassName.
                    grade = data.getStringExtra("gradeForUpLoad");
                    String desc = formatGradeName(grade);
                    gradeView.setState(desc);
                    netService.sendSettingValue(eid, "grade", grade);
                    watchData.setGrade(grade);
                    dataChanged = true;
                }
                break;
            case requestClass:
                if(data != null && resultCode == RESULT_OK){
                    sclass = data.getStringExtra("classForUpLoad");
                    String desc = formatClassName(sclass);
                    classView.setState(desc);
                    netService.sendSettingValue(eid, "sclass", sclass);
                    watchData.setSclass(sclass);
                    dataChanged = true;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id for most rows, then compares the view against qrCodeView, schoolView,
     * gradeView and classView. Every row except back and the QR code refuses non-admins with a
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.layout_birthday:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                showBirthdayDialog();
                break;
            case R.id.layout_height:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                //如果没有授权就弹窗授权，如果已经授权就直接显示
                if (!personalAuthorised){
                    // The authorization dialog reports 1 on consent. refreshProfileViews must run
                    // before the picker opens so the local height field already holds 110.0.
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                        @Override
                        public void onClick(int result) {
                            if (result == 1){
                                personalAuthorised = true;
                                //授权成功后把高度体重设为默认值110 18
                                if (netService != null){
                                    netService.sendSettingValue(watchData.getEid(), "Height", 110.0);
                                    netService.sendSettingValue(watchData.getEid(), "Weight", 18.0);
                                }
                                watchData.setHeight(110.0);
                                watchData.setWeight(18.0);
                                refreshProfileViews();
                                showHeightDialog();
                            }
                        }
                    });
                }else {
                    showHeightDialog();
                }
                break;
            case R.id.iv_head:
            case R.id.iv_head_eidt_hint:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                //版本的 功能开关
                ConfigData config = myApp.getConfigFormDeviceType(myApp.getCurUser().getFocusWatch().getDeviceType(), myApp.getCurUser().getFocusWatch().getVerCur(),myApp.getCurUser().getFocusWatch().getMachSn());
                // When the watch config turns avatar setting off, the tap is ignored without a
                // message.
                if (!config.getSwitch_watch_avator_set()) {
                    return;
                }
                showHeadEditDialog();
                break;
            case R.id.tv_username:
            case R.id.iv_name_eidt_hint:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                showNicknameDialog();
                break;
            case R.id.layout_sex:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                showSexDialog();
                break;
            case R.id.layout_phone_number:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                // Phone number editing is refused for isDevice102 watches.
                if (watchData.isDevice102()) {
                    ToastUtil2.showMessage(this, "手表型号不支持");
                    return;
                }
                Intent intent = new Intent(this, SetDeviceNumberActivity.class);
                intent.putExtra("watch_id", watchData.getEid());
                startActivity(intent);
                break;
            case R.id.layout_weight:
                if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                    ToastUtil2.showMessage(this, "需要管理员权限");
                    return;
                }
                if (!personalAuthorised){
                    // Same authorization flow as for height; it ends in the weight picker, which
                    // then opens on 18.0.
                    PersonalAuth.showPersonalInfoAuthorisedDialog(this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                        @Override
                        public void onClick(int result) {
                            if (result == 1){
                                personalAuthorised = true;
                                //授权成功后把高度体重设为默认值110 18
                                if (netService != null){
                                    netService.sendSettingValue(watchData.getEid(), "Height", 110.0);
                                    netService.sendSettingValue(watchData.getEid(), "Weight", 18.0);
                                }
                                watchData.setHeight(110.0);
                                watchData.setWeight(18.0);
                                refreshProfileViews();
                                showWeightDialog();
                            }
                        }
                    });
                }else {
                    showWeightDialog();
                }
                break;
        }

        // Also reached after the switch cases that break, but none of those views equals the ones
        // compared here.
        if (v == qrCodeView){
            Intent intent = new Intent(this, DeviceQrActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            startActivity(intent);

        }else if (v == schoolView){
            if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                ToastUtil2.showMessage(this, "需要管理员权限");
                return;
            }
            // Passes the current value; the result comes back through onActivityResult under
            // requestSchool.
            Intent intent = new Intent(this, DeviceSchoolActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            intent.putExtra("schoolStr", watchData.getSchool());
            startActivityForResult(intent, requestSchool);

        }else if (v == gradeView){
            if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                ToastUtil2.showMessage(this, "需要管理员权限");
                return;
            }
            Intent intent = new Intent(this, DeviceGradeActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            intent.putExtra("gradeStr", watchData.getGrade());
            startActivityForResult(intent, requestGrade);

        }else if(v == classView){
            if (!myApp.getCurUser().isMeAdminByWatch(watchData)) {
                ToastUtil2.showMessage(this, "需要管理员权限");
                return;
            }
            Intent intent = new Intent(this, DeviceClassActivity.class);
            intent.putExtra("watch_id", watchData.getEid());
            intent.putExtra("classStr", watchData.getSclass());
            startActivityForResult(intent, requestClass);
        }
    }

    /**
     * Crops imageUri into tempImageFile using ClipPic2Activity, so tempImageFile must be created
     * before the call, as both result handlers do.
     */
    public void startPhotoCrop(Uri imageUri) {
        ImageCropper.of(imageUri,Uri.fromFile(tempImageFile)).withDefaultOptions().withActivityClass(ClipPic2Activity.class).start(this);
    }

    /**
     * Runs after onCreate and whenever the screen returns to the front. It reloads watchData from
     * the focus watch and applies the config switches for birthday, sex and the phone row title.
     * It then redraws, sets the arrows and applies the steps layout.
     */
    @Override
    protected void onResume() {
        super.onResume();

        watchData = myApp.getCurUser().getFocusWatch();

        if (myApp.getCurWatchConfigData().getSwitch_ban_birthday())
            birthdayView.setVisibility(View.GONE);
        if (myApp.getCurWatchConfigData().getSwitch_ban_sex())
            sexView.setVisibility(View.GONE);
        if (myApp.getCurWatchConfigData().getSwitch_is_not_watch()) {
            phoneView.setTitle(getString(R.string.device_number));
        } else {
            phoneView.setTitle(getString(R.string.phone_number));
        }
        refreshProfileViews();
        updateArrowVisibility();
        applyStepsLayout();

    }

    /**
     * An isSteps extra of "1" hides the card, the head divider and the birthday, sex and phone
     * rows; this runs after the config switches, so it can only hide more.
     */
    private void applyStepsLayout() {
        String type = getIntent().getStringExtra("isSteps");
        if (type != null && type.equals("1")) {
            stepsCard.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
            birthdayView.setVisibility(View.GONE);
            sexView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Code 1 is the camera, codes 3 and 2 are album images, and 170 is storage for the app
     * directories; each path closes the usage dialog held in permissionDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The camera request asks for one permission, so one result is expected. Granted starts
        // the capture that the chooser could not start; denied shows an explanation.
        if (1 == requestCode && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                tempImageFile = PhotoGetUtil.createImageFile(this);
                photoUri = PhotoGetUtil.startCameraCapture(myApp,this, tempImageFile, requestCamera);
            } else {
                //权限被拒绝
                DialogUtil.CustomNormalDialog(this,getString(R.string.no_camera_permission_title),getString(R.string.no_camera_permission_content),new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                    }
                },getString(R.string.donothing_text)).show();
            }

        } else if (170 == requestCode) {
             // Checks the storage permission set again instead of reading grantResults, and
             // creates the app directories once it is granted.
             if (PermissionUtils.hasPermissions(this, PermissionUtils.storagePermissions)) {
                 ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                 myApp.initFileDirs();
             } else {
                 PermissionUtils.showPermissionPromptDialog(this, getString(R.string.need_storage_new), new DialogClickListener2() {
                     @Override
                     public void onClick(View v) {
                         ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                     }
                 },true);
             }
        } else if (requestCode == 3 || requestCode == 2) {
            // Any denied permission shows a prompt and stops. The album picker opens only when all
            // were granted and the list is not empty; an empty list only closes the usage dialog.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.showPermissionPromptDialog(this, Build.VERSION.SDK_INT >= 33 ? getString(R.string.need_permission_set_head) : getString(R.string.need_storage_new), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                        }
                    },true);
                    ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                    return;
                }
            }
            ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
            if (grantResults.length > 0) {
                PhotoGetUtil.startPickHead(this, requestAlbum);
            }
        }
    }
}
