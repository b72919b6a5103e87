/*
 * Edits one time-lock rule, made of a seven-character day mask plus a start and end hour and
 * minute, and hands it back to the screen that opened this one. onCreate binds the views, then
 * initData builds tlBean and the separate snapshot originData, and only then attaches listeners,
 * so every picker and day callback finds tlBean already set. Picker selections and day taps write
 * straight into tlBean. Both save buttons set onoff to "1" and return tlBean as "data" with
 * RESULT_OK, while delete returns result code 2. The back arrow and system back compare tlBean
 * with originData and ask about saving only when something differs.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.AlertDialogHelper;
import com.welderex.wear.DialogClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.securityarea.view.CustomerPickerView1;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.watchcontrol.bean.TimeLockBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimerSetActivity extends NormalActivity implements View.OnClickListener {

    private ImageView backBtn;
    private Button saveBtn,smallSaveBtn, deleteBtn;
    private CustomerPickerView1 startHourPicker,startMinPicker,endHourPicker,endMinPicker;
    private TextView week_1,week_2,week_3,week_4,week_5,week_6,week_7;
    private TimeLockBean tlBean;//保存页面上显示的计时锁实例，点击保存按钮时，将本实例对象返回给列表页
    private TimeLockBean originData;//只是用来保存进入页面时收到的计时锁对象，若返回不保存时，需要将本对象和保存页面上显示的计时锁实例对象进行比较，判断是否有改动
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_set);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews(){
        backBtn = findViewById(R.id.iv_title_back);
        saveBtn = findViewById(R.id.btn_long_save);
        deleteBtn = findViewById(R.id.btn_small_delete);
        smallSaveBtn = findViewById(R.id.btn_small_save);
        startHourPicker = findViewById(R.id.cpv_start_time_hour);   //开始小时
        startMinPicker = findViewById(R.id.cpv_start_time_minute);  //开始分钟
        endHourPicker = findViewById(R.id.cpv_end_time_hour);       //结束小时
        endMinPicker = findViewById(R.id.cpv_end_time_minute);      //结束分钟
        week_1 = findViewById(R.id.week_1);
        week_2 = findViewById(R.id.week_2);
        week_3 = findViewById(R.id.week_3);
        week_4 = findViewById(R.id.week_4);
        week_5 = findViewById(R.id.week_5);
        week_6 = findViewById(R.id.week_6);
        week_7 = findViewById(R.id.week_7);


        float alpha = (float)3.8;
        startHourPicker.setMarginAlphaValue(alpha,"H");
        startMinPicker.setMarginAlphaValue(alpha,"M");
        endHourPicker.setMarginAlphaValue(alpha,"H");
        endMinPicker.setMarginAlphaValue(alpha,"M");


    }

    private void bindListeners(){
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        smallSaveBtn.setOnClickListener(this);
        week_1.setOnClickListener(this);
        week_2.setOnClickListener(this);
        week_3.setOnClickListener(this);
        week_4.setOnClickListener(this);
        week_5.setOnClickListener(this);
        week_6.setOnClickListener(this);
        week_7.setOnClickListener(this);
        // Each picker stores the selected text unchanged, so the bean receives the zero-padded
        // strings built in setupPicker, such as "05" rather than "5".
        startHourPicker.setOnSelectListener(new CustomerPickerView1.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tlBean.setStarthour(text);
            }
        });
        startMinPicker.setOnSelectListener(new CustomerPickerView1.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tlBean.setStartmin(text);

            }
        });
        endHourPicker.setOnSelectListener(new CustomerPickerView1.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tlBean.setEndhour(text);
            }
        });
        endMinPicker.setOnSelectListener(new CustomerPickerView1.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                tlBean.setEndmin(text);
            }
        });
    }

    private void initData(){
        // A missing extra reads as 0, so the screen opens in create mode. A value other than 0 or
        // 1 touches none of the three buttons and leaves them at their layout visibility.
        int type = getIntent().getIntExtra("intent_type",0);
        if(type == 1){//编辑计时锁
            saveBtn.setVisibility(View.INVISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            smallSaveBtn.setVisibility(View.VISIBLE);
        }else if(type == 0){//新建计时锁
            saveBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.INVISIBLE);
            smallSaveBtn.setVisibility(View.INVISIBLE);
		}
        // A non-null "data" extra means an existing rule is being edited. Otherwise a default rule
        // is built.
        if (getIntent().getSerializableExtra("data")!=null){
            tlBean = (TimeLockBean)getIntent().getSerializableExtra("data");
        }else {
            SimpleDateFormat sdf = null;
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);


            // The default rule has days "1000000" (only the first day selected), runs 07:30 to
            // 16:30 and has onoff "0". Its id is the current time as a 14-digit yyyyMMddHHmmss
            // string.
            tlBean = new TimeLockBean("1000000","07","30","16","30","0",sdf.format(System.currentTimeMillis()));
        }
        // Minute pickers use mode 2, so only multiples of five are listed. An incoming minute such
        // as "07" does not appear among the picker's values.
        setupPicker(startHourPicker,0,tlBean.getStarthour());
        setupPicker(startMinPicker,2,tlBean.getStartmin());
        setupPicker(endHourPicker,0,tlBean.getEndhour());
        setupPicker(endMinPicker,2,tlBean.getEndmin());
        // Built field by field so originData is a separate object. Setter calls on tlBean during
        // editing then leave originData as it was on entry, which is what hasNoChanges compares
        // against.
        originData = new TimeLockBean(tlBean.getDays(),tlBean.getStarthour(),tlBean.getStartmin(),tlBean.getEndhour(),tlBean.getEndmin(),tlBean.getOnoff(),tlBean.getTimeid());
        // The mask is read by position, index 0 for week_1 through index 6 for week_7, so it must
        // hold at least seven characters or charAt throws. A '1' gets the orange-stroke background
        // and setting colour, and any other character gets grey with black text.
        if(tlBean.getDays().charAt(0) == '1'){
            week_1.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_1.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_1.setBackgroundResource(R.drawable.rectangle_grey);
            week_1.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(1) == '1'){
            week_2.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_2.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_2.setBackgroundResource(R.drawable.rectangle_grey);
            week_2.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(2) == '1'){
            week_3.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_3.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_3.setBackgroundResource(R.drawable.rectangle_grey);
            week_3.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(3) == '1'){
            week_4.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_4.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_4.setBackgroundResource(R.drawable.rectangle_grey);
            week_4.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(4) == '1'){
            week_5.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_5.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_5.setBackgroundResource(R.drawable.rectangle_grey);
            week_5.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(5) == '1'){
            week_6.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_6.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_6.setBackgroundResource(R.drawable.rectangle_grey);
            week_6.setTextColor(getResources().getColor(R.color.black));
        }
        if(tlBean.getDays().charAt(6) == '1'){
            week_7.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            week_7.setTextColor(getResources().getColor(R.color.calendar_setting_color));
        }else{
            week_7.setBackgroundResource(R.drawable.rectangle_grey);
            week_7.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Builds the list of zero-padded values and then selects defTime. Mode 1 gives 60 minutes "00"
     * to "59". Mode 2 steps by five and gives 12 values "00", "05" … "55". Mode 0 and any unknown
     * mode fall to default, which gives 24 hours "00" to "23". Example: i = 5 becomes "0" + 5 =
     * "05", while i = 10 gets no prefix and becomes "10".
     */
    private void setupPicker(CustomerPickerView1 picker, int mode, String defTime){
        List<String> data = new ArrayList<>();
        switch (mode){
            default://小时
                for (int i = 0; i < 24; i++) {
                    data.add((i < 10 ? "0" : "")+i);
                }
                break;
            case 1://分钟
                for (int i = 0; i < 60; i++) {
                    data.add((i < 10 ? "0" : "")+i);
                }
                break;
            case 2://分钟
                for (int i = 0; i < 60; i+=5) {
                    data.add((i < 10 ? "0" : "")+i);
                }
                break;
        }
        picker.setData(data);
        picker.setSelected(defTime);
    }

    /**
     * Views are matched by reference. saveBtn (create mode) and smallSaveBtn (edit mode) run the
     * same steps. The result reuses getIntent(), so the extras received on entry go back too, with
     * "data" overwritten by the edited bean.
     */
    @Override
    public void onClick(View v) {
        if(v == backBtn){
            HandleBackAction();
        }else if(v == saveBtn){
            tlBean.setOnoff("1");
            Intent data = getIntent();
            data.putExtra("data", tlBean);
            setResult(Activity.RESULT_OK, data);
            finish();
        }else if(v == deleteBtn){
            new AlertDialogHelper.Builder(TimerSetActivity.this).setMessage(getString(R.string.is_delete_time_lock)).setNegativeText(getString(R.string.cancel)).setPositiveText(getString(R.string.files_delete_title)).
                    setPositiveButton(new DialogClickListener() {
                        @Override
                        public void onClick(View view, String inputValue) {
                            tlBean.setOnoff("1");
                            onDeleteButtonClicked();
                            Intent data = getIntent();

                            // Code 2 lets the caller tell a deletion apart from RESULT_OK. "data"
                            // is not replaced here, so it still holds whatever bean arrived on
                            // entry.
                            setResult(2, data);
                            finish();
                        }
                    }).
                    setNegativeButton(new DialogClickListener() {
                        @Override
                        public void onClick(View view, String inputValue) {

                        }
                    }).create().show();

        }else if(v == smallSaveBtn){
                tlBean.setOnoff("1");
                Intent data = getIntent();
                data.putExtra("data", tlBean);
                setResult(Activity.RESULT_OK, data);
                finish();
        }else if(v == week_1){
            doWeekClick(0,week_1);
        }else if(v == week_2) {
            doWeekClick(1, week_2);
        }else if(v == week_3) {
            doWeekClick(2, week_3);
        }else if(v == week_4) {
            doWeekClick(3, week_4);
        }else if(v == week_5) {
            doWeekClick(4, week_5);
        }else if(v == week_6) {
            doWeekClick(5, week_6);
        }else if(v == week_7) {
            doWeekClick(6, week_7);
        }
    }
    /**
     * Toggles position n of the day mask and restyles the tapped view to match. Example: on
     * "1000000", tapping week_3 (n = 2) gives "1010000", which is stored.
     */
    private void doWeekClick(int n,TextView v){
        StringBuilder sb = new StringBuilder(tlBean.getDays());
        // The check reads the stored mask, not sb, so a character other than '0' counts as
        // selected and gets cleared.
        if(tlBean.getDays().charAt(n) == '0') {
            v.setBackgroundResource(R.drawable.rectangle_orag_stroke);
            v.setTextColor(getResources().getColor(R.color.calendar_setting_color));
            sb.setCharAt(n, '1');
            tlBean.setDays(sb.toString());
        }else{
            sb.setCharAt(n, '0');
            // The last selected day cannot be cleared. Example: on "1000000", tapping week_1 would
            // give "0000000", so only the toast appears and the view keeps its selected look.
            if((sb.toString()).equals("0000000")){
                Toast.makeText(TimerSetActivity.this,"至少选择一天",Toast.LENGTH_SHORT).show();
                // sb is not written back in this branch, so tlBean's days remain exactly as before
                // the tap.
                sb.setCharAt(n, '1');
            }else{
                v.setBackgroundResource(R.drawable.rectangle_grey);
                v.setTextColor(getResources().getColor(R.color.black));
                tlBean.setDays(sb.toString());
            }
        }
    }
    /**
     * Shared by the back arrow and system back. With no changes it simply closes. Otherwise a
     * dialog offers saving, which returns like the save buttons, or quitting, which finishes
     * without setResult so the caller receives the default cancelled result.
     */
    private void HandleBackAction() {

        //1.页面没有任何赋值的情况下（即没有进行任何点选操作）返回箭头，退出此页面；
        //2.页面已有值，此时返回箭头，若页面上值与进入该页面时收到的值相同，则无需进行修改，退出此页面；若页面上的值和进入该页面时收到的值不同,询问是否保存(是的话，保存并返回到timerlockactivity,否的话，则不保存，并退出此页面)；
        // originData为初始保存
        if(hasNoChanges()){
            finish();
        }else {
            new AlertDialogHelper.Builder(this)
                    .setMessage(getString(R.string.is_save_change))
                    .setNegativeText(getString(R.string.quit_without_save))
                    .setPositiveText(getString(R.string.save_edit))
                    .setPositiveButton(new DialogClickListener() {
                        @Override
                        public void onClick(View view, String inputValue) {
                            tlBean.setOnoff("1");
                            onSaveButtonClicked();
                            Intent data = getIntent();
                            data.putExtra("data",tlBean);
                            setResult(Activity.RESULT_OK, data);
                            finish();

                        }
                    })
                    .setNegativeButton(
                            new DialogClickListener() {
                                @Override
                                public void onClick(View view, String inputValue) {
                                    finish();
                                }
                            })
                    .create().show();

        }


    }

            //动作3- 删除按钮
    private void onDeleteButtonClicked() {
    }

    //动作4- 保存按钮
    private void onSaveButtonClicked() {
    }

    //动作2- 退出（返回）按钮
    @Override
    public void onBackPressed() {
        // Routes system back through the same change check. super is not called, so the screen
        // closes only through one of the finish() paths.
        HandleBackAction();
    }

    /**
     * Compares days and the four time strings with equals. onoff and timeid are not compared, so
     * only day or time edits trigger the save prompt. A null field in tlBean would throw here.
     */
    private boolean hasNoChanges() {
        //true ：没有任何修改
        //false ：有修改
        return (tlBean.getDays().equals(originData.getDays()))&&(tlBean.getStarthour().equals(originData.getStarthour()))&&(tlBean.getStartmin().equals(originData.getStartmin()))&&(tlBean.getEndhour().equals(originData.getEndhour()))&&(tlBean.getEndmin().equals(originData.getEndmin()));
    }


}
