/*
 * Shows and edits the phone number stored for the watch named by the "watch_id" extra. A new
 * number is sent through the network service and the screen waits for a "connect" bus event with
 * the result. On success it stores the number on the watch record, persists it, posts an
 * add-contact event for the watch and closes. An unchanged number skips the network call and posts
 * the same event at once. Between request and reply, the number being set is held in cellNum.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StrUtil;

public class SetDeviceNumberActivity extends NormalActivity implements View.OnClickListener {
    /**
     * While true, the digit filter accepts any input, so programmatic setText with formatted text
     * is not stripped. Only showCellNum clears it, and only after a stored number is shown, so
     * with no stored number the filter stays open.
     */
    private boolean suppress = true;
    private EditText phone_number_et;
    private ImageButton delete_keyword_ib;
    private Button next_setp_btn;
    private ImageButton back_ib;
    /**
     * cellNum starts as the stored number and then holds the number sent to the server until the
     * reply arrives.
     */
    private String phone_number, cellNum, watch_eid;
    private WatchData watch_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone_number);
        // Requires the launching intent to have extras and a known watch id; otherwise the calls
        // below throw.
        watch_eid = getIntent().getExtras().getString("watch_id");
        watch_data = myApp.getCurUser().queryWatchDataByEid(watch_eid);
        cellNum =watch_data.getCellNum();
        findViews();
        bindListeners();
        observeConnectEvents();
    }

    private void findViews() {
        phone_number_et = (EditText)findViewById(R.id.et_phone_number);
        delete_keyword_ib = (ImageButton)findViewById(R.id.delete_keyword);
        next_setp_btn  = (Button)findViewById(R.id.btn_next_step);
        back_ib = (ImageButton)findViewById(R.id.iv_title_back);
        InputFilter []filters = new InputFilter[2];
        // Returning null keeps the typed text and returning "" drops it. A chunk that contains any
        // non-digit, such as a pasted "138-1234", is dropped as a whole.
        filters[0] = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source,int start,int end,Spanned dest,int dstart,int dend){
                if(suppress){
                    return null;
                }
                if(source.toString().matches("\\d+")){
                    return null;
                }
                return "";
            }
        };
        // Caps the field at 18 characters, formatted text included.
        filters[1] = new InputFilter.LengthFilter(18);
        phone_number_et.setFilters(filters);//限制只能输入数字
    }

    private void observeConnectEvents() {
        // The observer is bound to this activity's lifecycle, so replies stop arriving once it is
        // destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::handleConnectEvent7);
    }
    private void handleConnectEvent7 (ConnectEvent event){
        if (event.getEventName().equals("com.bralalor.client.action.receive.set.device.info")) {
            // A missing result extra defaults to 0 and is therefore treated as success.
            int ret = event.getIntExtra("setting_result", 0);
            if(ret==0){
                // Only here does the pending number become the watch's stored number, before it is
                // persisted and the contact event is posted.
                watch_data.setCellNum(cellNum);

                DeviceDataManager.getInstance(getApplicationContext()).updateWatchData(watch_data);
                ConnectEvent addFriendsEvent = new ConnectEvent("com.bralalor.client.action.add.watch.contact");
                addFriendsEvent.putExtra("eid", watch_eid);
                LiveEventBus.get("connect").postOrderly(addFriendsEvent);
                finish();
            }else if(ret==1){
                // On result 1 the pending number is reset to the stored one; other codes leave it
                // unchanged.
                cellNum=watch_data.getCellNum();
            }
            // Redraws from the stored number, so after a failure the field falls back to the last
            // saved value.
            showCellNum();
        }
    }

    private void bindListeners() {
        delete_keyword_ib.setOnClickListener(this);
        next_setp_btn.setOnClickListener(this);
        next_setp_btn.setEnabled(false);
        back_ib.setOnClickListener(this);
        // The next button is enabled only while the field is non-empty, so empty input never
        // reaches onClick.
        phone_number_et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")){
                    delete_keyword_ib.setVisibility(View.VISIBLE);
                    next_setp_btn.setEnabled(true);
                }else{
                    delete_keyword_ib.setVisibility(View.INVISIBLE);
                    next_setp_btn.setEnabled(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }



    @SuppressLint("SetTextI18n")
    private void showCellNum(){
        TextView titleTv = (TextView)findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.set_device_number_title));
        phone_number = watch_data.getCellNum();
        if(phone_number != null && phone_number.length()>0){
            // With the "setPhoneNum" extra the full formatted number is shown; otherwise it goes
            // through makePhoneMarkCode after formatting.
            String where = getIntent().getStringExtra("where");
            if(!TextUtils.isEmpty(where)&&"setPhoneNum".equals(where)){
                phone_number = StrUtil.formatPhoneNumber(phone_number);
            }else{
                phone_number = StrUtil.makePhoneMarkCode(StrUtil.formatPhoneNumber(phone_number));
            }
            // The filter is bypassed around setText so formatted text survives, and digit
            // filtering resumes for the user's typing.
            suppress = true;
            phone_number_et.setText(phone_number);
            phone_number_et.setSelection(phone_number_et.getText().length());
            suppress = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cellNum = null;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replaces any unsaved typing with the
        // stored number.
        showCellNum();
    }
    
    @Override
    public void onClick(View v) {
        if( v == next_setp_btn){
            phone_number = phone_number_et.getText().toString();
            // Input that fails StrUtil.isMobileNumber with mode 2 stops here, before any
            // comparison or network call.
            boolean ret = StrUtil.isMobileNumber(phone_number ,2);
            if(!ret) {
                ToastUtil2.showToast(this, getText(R.string.format_error).toString(), Toast.LENGTH_SHORT);
                return;
            }
            if(phone_number != null && phone_number.length()>0){
                // Compares the raw typed text with the stored number; only a difference triggers a
                // server request.
                if(!phone_number.equals(watch_data.getCellNum())){
                    phone_number = StrUtil.formatPhoneNumber(phone_number);
                    cellNum = phone_number;

                    // The result arrives later through handleConnectEvent7, which reads cellNum
                    // set just above.
                    myApp.getNetService().setWatchCellNum(watch_data,phone_number);
                }else{
                    ToastUtil2.showToast(this, getString(R.string.modify_success), Toast.LENGTH_SHORT);
                    ConnectEvent addFriendsEvent = new ConnectEvent("com.bralalor.client.action.add.watch.contact");
                    addFriendsEvent.putExtra("eid", watch_eid);
                    LiveEventBus.get("connect").postOrderly(addFriendsEvent);
                    finish();
                }
            }else{
                ToastUtil2.showToast(this, getText(R.string.format_error).toString(), Toast.LENGTH_SHORT);
                return;
            }
        } else if (v == back_ib) {
            finish();
        } else if (v == delete_keyword_ib){
            phone_number_et.setText("");
            // Clearing the text already hides the button through the watcher; this also switches
            // it from INVISIBLE to GONE.
            delete_keyword_ib.setVisibility(View.GONE);
        }
    }
}
