/*
 * Shows and edits one watch's call whitelist: a toggle that turns the whitelist on or off, a row
 * that opens the auto-answer screen, and a list of intercepted calls. onCreate builds the views
 * and then sends two cloud requests, one for settings and one for interception records. Every
 * request passes this activity as its callback, and doCallBack dispatches each reply on its CID.
 * The switch and the auto-answer label are drawn from app string values keyed by the focus watch's
 * eid plus a suffix. refreshUiState reads those values on resume and after a settings reply, and
 * the reply handlers write them.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements CloudCallback so it can hand itself to the net service as the receiver for every
 * request it sends.
 */
public class CallWhiteListActivity extends NormalActivity implements CloudCallback {
    /**
     * Set in onCreate by casting getApplication(); it is null before that.
     */
    BralalorApp app;
    ToggleButton whiteListSwitch;
    RelativeLayout autoAnswerLayout;
    TextView autoAnswerState;
    LoadingDialog loadingDialog;

    ConstraintLayout recordLayout;
    /**
     * One intercepted call built from a reply entry; all fields are stored as the raw strings from
     * the JSON except reason.
     */
    class InterceptionRecord{
        String number;
        String time;
        String name;
        String contactsType;
        int reason;

        public InterceptionRecord(String number, String time, String name, String contactsType, int reason){
            this.number = number;
            this.time = time;
            this.name = name;
            this.contactsType = contactsType;
            this.reason = reason;
        }

        /**
         * Appends three zeros to the stored time string before TimeUtil.getOrderTime, so
         * "1700000000" is passed as "1700000000000". A call from today shows as hours and minutes,
         * and any other day shows as month and day.
         */
        public String formatTime(){
            String fullTime = TimeUtil.getOrderTime(time + "000");

            if(TimeUtil.isTheSameDay(TimeUtil.getDataFromTimeStamp(fullTime), Calendar.getInstance().getTime())){
                return TimeUtil.getTimeHHMM(fullTime);
            }
            else{
                return TimeUtil.getMonthDayByymdhmss(fullTime);
            }
        }
    }

    RecyclerView recyclerView;
    InterceptionAdapter adapter;

    /**
     * The adapter holds this same list object, so adding to it and calling notifyDataSetChanged is
     * how new rows appear.
     */
    ArrayList<InterceptionRecord> records = new ArrayList<>();

    class InterceptionAdapter extends RecyclerView.Adapter{
        Context context;
        ArrayList<InterceptionRecord> items;

        public InterceptionAdapter(Context context, ArrayList<InterceptionRecord> items){
            this.context = context;
            this.items = items;
        }

        /**
         * Picks the row text from reason and the available identity. Reason 0 always shows the
         * number. Reasons 1 and 2 follow the same ladder with different strings: the
         * server-supplied name first, then a contact nickname, then the bare number, and an
         * empty-argument string when the number is empty.
         */
        public void bindRecord(final RecordViewHolder holder, int position){
            InterceptionRecord record = items.get(position);
            if(record.reason == 0){
                holder.contentView.setText(getString(R.string.call_whitelist_record_0, record.number));
            }
            else if(record.reason == 1) {
                if(!record.number.equals("")) {
                    if(!record.name.equals("")){
                        holder.contentView.setText(getString(R.string.call_whitelist_record_1, record.name));
                    }
                    else{
                        // When contactsType is "2", the number is looked up among the focus
                        // watch's phone numbers, and that entry's nickname is used if it is
                        // non-empty; otherwise the number itself is shown.
                        if(record.contactsType.equals("2")){
                            PhoneNumber phoneNumber = app.getPhoneNumberByEid(record.number, myApp.getCurUser().getFocusWatch().getEid());
                            if(phoneNumber != null && (phoneNumber.nickname != null && phoneNumber.nickname.length() > 0)){
                                holder.contentView.setText(getString(R.string.call_whitelist_record_2, phoneNumber.nickname));
                            }
                            else{
                                holder.contentView.setText(getString(R.string.call_whitelist_record_2, record.number));
                            }
                        }
                        else{
                            holder.contentView.setText(getString(R.string.call_whitelist_record_3, record.number));
                        }
                    }
                }
                else{
                    holder.contentView.setText(getString(R.string.call_whitelist_record_3, ""));
                }
            }
            else if(record.reason == 2){
                if(!record.number.equals("")) {
                    if(!record.name.equals("")){
                        holder.contentView.setText(getString(R.string.call_whitelist_record_4, record.name));
                    }
                    else{
                        if(record.contactsType.equals("2")){
                            PhoneNumber phoneNumber = app.getPhoneNumberByEid(record.number, myApp.getCurUser().getFocusWatch().getEid());
                            if(phoneNumber != null && (phoneNumber.nickname != null && phoneNumber.nickname.length() > 0)){
                                holder.contentView.setText(getString(R.string.call_whitelist_record_5, phoneNumber.nickname));
                            }
                            else{
                                holder.contentView.setText(getString(R.string.call_whitelist_record_5, record.number));
                            }
                        }
                        else{
                            holder.contentView.setText(getString(R.string.call_whitelist_record_6, record.number));
                        }
                    }
                }
                else{
                    holder.contentView.setText(getString(R.string.call_whitelist_record_6, ""));
                }
            }
            // The time label is set for every record, whatever its reason.
            holder.timeView.setText(record.formatTime());
        }
        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecordViewHolder holder = null;
            LayoutInflater myInflater = LayoutInflater.from(context);
            View view = myInflater.inflate(R.layout.interception_list_item_ly, parent, false);
            holder = new RecordViewHolder(view);
            return holder;
        }
        @Override
        public int getItemCount() {
            // A null list counts as empty rather than throwing.
            return items == null ? 0 : items.size();
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates RecordViewHolder
            // instances.
            bindRecord((RecordViewHolder)holder, position);
        }
    }

    /**
     * Caches the two text views of a row so binding does not repeat findViewById.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder{
        TextView contentView;
        TextView timeView;
        public RecordViewHolder(View view){
            super(view);
            contentView = view.findViewById(R.id.tv_content);
            timeView = view.findViewById(R.id.time);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_white_list);

        app = (BralalorApp) getApplication();

        // initView must run before initData. requestCallLimit calls loadingDialog.show(),
        // and the dialog is only created at the end of initView. The replies also touch
        // recordLayout and adapter.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored values each time the screen comes to the front, including after
        // returning from the auto-answer screen.
        refreshUiState();
    }

    private void initData(){
        // Both requests go out back to back, and their replies may arrive in either order; each
        // branch of doCallBack updates only its own part of the UI.
        requestAutoAnswerSettings();

        //从服务器接片获取白名单拦截记录
        requestCallLimit();
    }

    private void initView(){
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.setting_watch_white_list));
        ImageButton ibMenu = (ImageButton) findViewById(R.id.iv_title_menu);
        ibMenu.setBackgroundResource(R.drawable.btn_help_selector);
        // The help menu is hidden, though its click listener is still attached below.
        ibMenu.setVisibility(View.GONE);
        ibMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoMiAiService(CallWhiteListActivity.this, getString(R.string.call_whitelist_help_question));
            }
        });

        ImageView backBtn = findViewById(R.id.iv_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        whiteListSwitch = findViewById(R.id.tb_switch);

        autoAnswerLayout = findViewById(R.id.auto_answer_ly);
        // The auto-answer row appears only when the watch config does not ban auto-answer
        // settings.
        if(myApp.getCurWatchConfigData().getSwitch_ban_autoanswer_set() == false){
            autoAnswerLayout.setVisibility(View.VISIBLE);
        }
        else{
            autoAnswerLayout.setVisibility(View.GONE);
        }

        recordLayout = findViewById(R.id.layout_white_record);
        recyclerView = findViewById(R.id.interception_list);
        autoAnswerState = findViewById(R.id.wl_auto_answer_state);

        adapter = new InterceptionAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        whiteListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // refreshUiState and doCallBack also call setChecked, which fires this listener;
                // isPressed limits the handling to real user touches.
                if(buttonView.isPressed()) {
                    BaiDuStatCollect.onBaiDuStatHandlerById(CallWhiteListActivity.this, 93);
                    //非管理员限制操作
                    if(!myApp.isMeAdmin(app.getCurUser().getFocusWatch())){
                        ToastUtil2.showToast(CallWhiteListActivity.this, CallWhiteListActivity.this.getString(R.string.need_admin_auth), Toast.LENGTH_LONG);
                        whiteListSwitch.setChecked(!isChecked);
                        return;
                    }
                    // The decision uses the stored value rather than isChecked: a stored "0" means
                    // the whitelist is off and needs a confirmation before turning on. Any other
                    // value sends "0" at once. The switch keeps the user's position until a reply
                    // sets it.
                    String whiteListOn = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid() + "watch_white_list", "0");
                    if (whiteListOn.equals("0")) {
                        //开启白名单
                        startWhiteListDialog();
                    }
                    else {
                        // Turning the whitelist off needs no confirmation.
                        setWatchSetting("white_list_on", "0");
                    }
                }
            }
        });

        autoAnswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatCollect.onBaiDuStatHandlerById(CallWhiteListActivity.this, 91);
                Intent intent = new Intent(CallWhiteListActivity.this, DeviceAutoAnswerActivity.class);
                startActivity(intent);
            }
        });

        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);
    }

    private void startWhiteListDialog() {
        String content = getString(R.string.watch_white_list_open_prompt);
        // A single-button dialog that touching outside cannot dismiss. Only confirming sends "1",
        // and the stored value changes only when the success reply arrives.
        new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setTvContent(content)
                .setRightText(getString(R.string.confirm))
                .setOnlyBotton(true)
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                         setWatchSetting("white_list_on", "1");
                    }

                    @Override
                    public void onItemClick(Object obj) {

                    }
                })
                .create()
                .show();
    }

    private void requestAutoAnswerSettings(){
        String eid = myApp.getCurUser().getFocusWatch().getEid();
        // Asks for both settings in one request; their reply is stored and shown by the 60052
        // branch of doCallBack.
        String[] keys = new String[]{"auto_answer", "white_list_on"};

        // Without a net service nothing is sent, and the screen keeps showing the stored values.
        if (app.getNetService() != null) {
            app.getNetService().requestWatchSettings(eid, keys, this);
        }
    }

    private void requestCallLimit(){
        String eid = app.getCurUser().getFocusWatch().getEid();
        String date = TimeUtil.getOrderTime("21000101010101001").substring(0, 14);
        // The key is "EP/" plus the eid, "/CALLLIMIT/", and the first 14 characters of
        // getOrderTime's result for a fixed input.
        String key = "EP/" + eid + "/CALLLIMIT/" + date;

        int size = 100;
        MyMsgData cloudReqMsg = new MyMsgData();
        cloudReqMsg.setCallback(this);
        JSONObject plObject = new JSONObject();
        plObject.put("Key", key);
        plObject.put("Size", size);

        // Built with CID 40121; the record list is read from replies in doCallBack's 40122 branch.
        cloudReqMsg.setReqMsg(myApp.obtainCloudMsgContent(40121, plObject));

        if (myApp.getNetService() != null) {
            // The loading dialog is shown only when a message is really sent. It is dismissed in
            // every 40122 outcome, and otherwise stays up until onDestroy.
            loadingDialog.show();
            myApp.getNetService().sendNetMsg(cloudReqMsg);
        }
    }

    private void setWatchSetting(String key, String value){
        String eid = myApp.getCurUser().getFocusWatch().getEid();
        String familyID = myApp.getCurUser().getFocusWatch().getFamilyId();

        if (app.getNetService() != null) {
            // Sends one key/value pair with the watch's eid and family id; the 60032 branch of
            // doCallBack reads the confirmed value back from this request.
            app.getNetService().updateWatchSetting(eid, familyID, key, value, this);
        }
    }

    private void refreshUiState(){
        // A value never stored counts as "1". The values "0", "1" and "2" each select a label, and
        // any other value leaves the label text unchanged.
        String autoAnswerTimes = app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "watch_auto_receive", "1");
        if(autoAnswerTimes.equals("0")){
            autoAnswerState.setText(getString(R.string.no_auto_answer));
        }
        else if(autoAnswerTimes.equals("1")){
            // For "1" the watch config chooses between two wordings of the delayed-answer label.
            if(app.getCurWatchConfigData().getSupport_auto_answer_newtime()) {
                autoAnswerState.setText(getString(R.string.auto_answer_after2));
            }else{
                autoAnswerState.setText(getString(R.string.auto_answer_after));
            }
        }
        else if(autoAnswerTimes.equals("2")){
            autoAnswerState.setText(getString(R.string.auto_answer_rightnow));
        }

        String whiteListOn = app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "watch_white_list", "0");
        // Any stored value other than "0" shows the switch as on.
        if(whiteListOn.equals("0")){
            whiteListSwitch.setChecked(false);
        }
        else{
            whiteListSwitch.setChecked(true);
        }
    }

    @Override
    public void doCallBack(JSONObject requestMsg, JSONObject cloudRsp) {
        // CID picks the branch and RC is the result code; in every branch an RC of 1 counts as
        // success.
        int cid = CloudBridgeUtil.getCloudMsgCID(cloudRsp);
        int rc = CloudBridgeUtil.getCloudMsgRC(cloudRsp);
        switch (cid) {
            case 60032:
                if(rc == 1){
                    // the confirmed value is the one sent in the request
                    JSONObject payLoad = (JSONObject) requestMsg.get("PL");
                    // Only "0" or "1" updates the stored value and the switch; a missing or other
                    // value leaves both as they are.
                    String flag = (String) payLoad.get("white_list_on");
                    if (flag != null) {
                        if (flag.equals("0")) {
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "watch_white_list", "0");
                            whiteListSwitch.setChecked(false);
                        }
                        else if (flag.equals("1")) {
                            myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "watch_white_list", "1");
                            whiteListSwitch.setChecked(true);
                        }
                    }
                }
                else if (rc == -201 || rc == -202) {
                    ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                }
                else if(rc == -12){
                    ToastUtil2.showToast(CallWhiteListActivity.this, CallWhiteListActivity.this.getString(R.string.set_error), Toast.LENGTH_SHORT);
                }
                break;
            case 40122:
                if(rc == 1){
                    JSONObject payLoad = (JSONObject) cloudRsp.get("PL");

                    if(payLoad != null){
                        JSONArray list = (JSONArray)payLoad.get("List");
                        // Each entry of a non-empty list becomes a record appended to the shared
                        // list, and the record section is shown.
                        if(list != null && list.size() != 0) {

                            for (int i = 0; i < list.size(); i++) {
                                JSONObject record = (JSONObject)list.get(i);

                                String number = (String)record.get("number");
                                String time = (String)record.get("time");
                                String name = (String)record.get("name");
                                String contactsType = (String)record.get("contacts_type");
                                // When reason is absent it defaults to 0, so the row shows the
                                // plain number text; when present it is read as an Integer.
                                int reason = 0;
                                if(record.get("reason") != null){
                                    reason = ((Integer)record.get("reason")).intValue();
                                }

                                InterceptionRecord interceptionRecord = new InterceptionRecord(number, time, name, contactsType, reason);
                                records.add(interceptionRecord);
                            }
                            recordLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        else{
                            // An empty or missing list, like a failed RC, hides the whole record
                            // section.
                            LogUtil.e("InterceptionList null or size = 0.");
                            recordLayout.setVisibility(View.GONE);
                        }
                    }
                }
                else{
                    LogUtil.e("InterceptionList failed.rc = " + rc);
                    recordLayout.setVisibility(View.GONE);
                }

                // The dialog shown by requestCallLimit is closed here whatever the outcome.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                break;
            case 60052:
                if(rc == 1){
                    JSONObject payLoad = (JSONObject) cloudRsp.get("PL");
                    // Each key is stored only when present and non-empty, so a partial reply never
                    // wipes a stored setting.
                    if(payLoad.containsKey("auto_answer")){
                        String autoAnswer = (String)payLoad.get("auto_answer");
                        if(autoAnswer != null && autoAnswer.length() > 0){
                            //rectify Watch Refresh Setting Info
                            myApp.setValue(app.getCurUser().getFocusWatch().getEid() + "watch_auto_receive", autoAnswer);
                        }
                    }

                    if(payLoad.containsKey("white_list_on")){
                        String watchWhiteList = (String)payLoad.get("white_list_on");
                        if(watchWhiteList != null && watchWhiteList.length() > 0){
                            //rectify Watch Refresh Setting Info
                            myApp.setValue(app.getCurUser().getFocusWatch().getEid() + "watch_white_list", watchWhiteList);
                        }
                    }
                    // Redraws the label and the switch from the values just stored. The redraw
                    // runs only on success, and the programmatic setChecked is ignored by the
                    // switch listener because the switch is not pressed.
                    refreshUiState();
                }
                break;
            default:
                break;
        }
    }
}
