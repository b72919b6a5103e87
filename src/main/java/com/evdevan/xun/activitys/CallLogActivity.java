/*
 * Shows a paged list of one watch's call records fetched from the cloud, with contact nicknames in
 * place of bare numbers. After a permission check in onCreate, requestCallLogs sends a page
 * request keyed by nextKey. doCallBack parses each returned record into the shared callLogs list
 * and moves nextKey on. Scrolling to the bottom or tapping refresh asks for the next page. When
 * the watch contacts arrive later through the event bus, rows already shown are relabelled with
 * nicknames.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.CallLogData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class CallLogActivity extends NormalActivity implements View.OnClickListener, CloudCallback, LoadingDialog.ConfirmListener {
    private ImageButton backButton;
    private ListView callLogList;
    private CallLogAdapter adapter;
    /**
     * Holds CallLogData entries in arrival order; the adapter is handed this same list object, so
     * it must remain the one instance for the activity's life.
     */
    private ArrayList callLogs;
    private String watchId;
    private WatchData watchData;
    private RelativeLayout noCallLogLayout;
    private LoadingDialog loadingDialog;
    /**
     * Key for the next page request; null after the last page, which makes requestCallLogs show a
     * no-more toast instead of sending anything.
     */
    private String nextKey;
    private RelativeLayout refreshLayout;
    private Button refreshButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        Bundle bundle = getIntent().getExtras();
        watchId = bundle.getString("watch_id");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        callLogs = new ArrayList<>();
        // Without the watch record nothing else can run, so the activity closes before any view is
        // set up.
        if(watchData == null){
            finish();
            return;
        }
        initViews();
        // Observing with this activity as owner ties the subscription to its lifecycle, so events
        // stop once it is destroyed.
        LiveEventBus.get("connect",ConnectEvent.class).observe(this,(e)->{
            handleConnectEvent(e);
        });

        callLogList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the final row visible; e.g. with 20 rows
                // the last visible position 19 equals 20 - 1, and the next page is requested.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(view.getLastVisiblePosition() == (view.getCount() - 1)){
                        requestCallLogs(nextKey);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The result and detail values are not read; the callback only triggers the local
        // authorisation check below.
        PersonalAuth.getAuthResultFromCloud(watchData.getEid(), "callRecord", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result, String detail) {
                if(!PersonalAuth.isCallLogeAuthorised(myApp, watchData.getEid())){
                    // Only the watch admin may grant access; button index 1 loads the first page
                    // and the watch contacts, any other choice closes the screen.
                    if(myApp.isMeAdmin(watchData)){
                        PersonalAuth.showCallLogAuthorisedDialog(CallLogActivity.this, myApp, myApp.getCurUser().getEid(), watchData.getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int buttonIndex) {
                                if(buttonIndex == 1){
                                    //NEXT_KEY就是要查询的时间点，这里代表查现在以前的所有记录
                                    nextKey="EP/"+watchId+"/CALLLOG/"+ TimeUtil.getOrderTime("21000101010101001").substring(0,14);
                                    requestCallLogs(nextKey);
                                    if (myApp.getNetService() != null) {
                                        myApp.getNetService().requestWatchContacts(watchId);
                                    }
                                }
                                else {
                                    finish();
                                }
                            }
                        });
                    }
                    else{
                        // Non-admins only see a notice; no records are requested, so the list
                        // stays empty.
                        PersonalAuth.showCallLogAuthorisedNotAdminDialog(CallLogActivity.this, myApp);
                    }
                }else{
                    //NEXT_KEY就是要查询的时间点，这里代表查现在以前的所有记录
                    nextKey="EP/"+watchId+"/CALLLOG/"+ TimeUtil.getOrderTime("21000101010101001").substring(0,14);
                    requestCallLogs(nextKey);
                    // Contacts are requested so that refreshContactNames can later swap numbers
                    // for nicknames.
                    if (myApp.getNetService() != null) {
                        myApp.getNetService().requestWatchContacts(watchId);
                    }
                }
            }
        });
    }

    private void handleConnectEvent(ConnectEvent event){
        if(event.getEventName().equals("com.bralalor.client.action.get.contact.success")){
            refreshContactNames();
        }
    }

    @Override
    public void doCallBack(JSONObject RC, final JSONObject respData) {
        // CID and PL are read straight from the response; only CID 40122 is handled and any other
        // CID is ignored.
        int cid = (int)respData.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(respData);
        JSONObject pl = (JSONObject)respData.get("PL");
        switch (cid){
            case 40122:
                // Stops if the activity is already being torn down, before any of its views are
                // touched.
                if(CommonUtil.isDestroy(this)){
                    return;
                }
                try{
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        // The dismissal is posted to the UI thread so it runs there whichever
                        // thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each record is parsed and appended, so pages accumulate below earlier rows
                // rather than replacing them.
                if(rc == 1){//获取通话列表成功
                    if(pl != null){
                        JSONArray list = (JSONArray)pl.get("List");
                        for(int i =0; i < list.size(); i++){
                            JSONObject obj =(JSONObject) list.get(i);
                            CallLogData data = parseCallLog(obj);
                            callLogs.add(data);
                        }
                        adapter.notifyDataSetChanged();
                        // nextKey moves on only after the page is appended, and it is taken from
                        // the last record of this page.
                        updateNextKey(pl,list);
                        // The empty view is hidden here only when rows exist; an empty successful
                        // page leaves the visibility set in onResume.
                        if(callLogs.size() > 0){
                            noCallLogLayout.setVisibility(View.GONE);
                            callLogList.setVisibility(View.VISIBLE);
                        }
                    }
                }else{//没有更多或者失败

                    // Any non-success code shows the refresh button; nextKey is left unchanged, so
                    // a retry asks for the same page.
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onClick(View view) {
        if(view==backButton){
            finish();
        }
        else if(view==refreshButton){
            // Hides the retry area and repeats the request with the current nextKey.
            refreshLayout.setVisibility(View.GONE);
            requestCallLogs(nextKey);
        }
    }

    @Override
    public void onConfirm2() {

    }

    /**
     * Paging continues only when the response has NextKey and at least one record; the new key is
     * the last record's Key under the same prefix as the first page, otherwise nextKey becomes
     * null and paging ends.
     */
    private void updateNextKey(JSONObject pl,JSONArray ls){
        if(pl.containsKey("NextKey") && ls.size() > 0){
            JSONObject jo = (JSONObject)ls.get(ls.size()-1);
            String key = (String)jo.get("Key");
            nextKey = "EP/" + watchId + "/CALLLOG/" + key;
        }else{
            nextKey = null;
        }
    }

    /**
     * Builds one row from a cloud record. A non-empty whitelist nickname for the number replaces
     * the record's name: a number with nickname found gives the nickname, while no match or an
     * empty nickname keeps the record's own name.
     */
    private CallLogData parseCallLog(JSONObject obj){
        CallLogData data = new CallLogData();
        data.setWatchEid(watchId);
        String name = (String)obj.get("name");
        String number = (String)obj.get("number");
        if(number != null && number.length() > 0){
            PhoneNumber contact = myApp.getPhoneWhiteDataByNumber(watchId,number);
            if(contact != null){
                String nick = contact.nickname;
                if(nick != null && nick.length() > 0){
                    name = contact.nickname;
                }
            }

        }
        data.setName(name);
        data.setNumber(number);
        data.setLocalNumber((String)obj.get("local_num"));
        // The raw time value has "000" appended before TimeUtil.getOrderTime converts it.
        data.setTimestamp(TimeUtil.getOrderTime(obj.get("time") + "000"));
        // A missing or non-Integer duration makes the cast throw, and the duration falls back to
        // 0.
        try {
            data.setDuration((int)obj.get("duration"));
        }catch (Exception e){
            data.setDuration(0);
        }
        data.setType((int)obj.get("type"));
        return data;
    }

    private void requestCallLogs(String nextKey){
        // A null or empty key means the last page was already reached, so only a toast is shown
        // and no request is sent.
        if(nextKey == null || nextKey.length() == 0){
            ToastUtil2.show(this,getString(R.string.no_more_calllogs));
            return;
        }
        // The dialog is shown only while it still exists and is not already up; onDestroy clears
        // it, so later calls skip it.
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1,getString(R.string.requesting_calllogs));
            loadingDialog.show();
        }
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONObject json = new JSONObject();
        json.put("Key",nextKey);
        // Asks for at most 20 records per page; the body is wrapped by obtainCloudMsgContent with
        // code 40121, and this activity receives the reply.
        json.put("Size",20);
        String reqMsg = myApp.obtainCloudMsgContent(40121,json);
        msg.setReqMsg(reqMsg);
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(msg);
        }
    }

    private void initViews(){
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getString(R.string.setting_calllog));
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        // The adapter gets the activity's callLogs list itself, so every later addition shows
        // after notifyDataSetChanged.
        adapter = new CallLogAdapter(this,callLogs);
        callLogList = (ListView)findViewById(R.id.call_log_list);
        callLogList.setAdapter(adapter);
        noCallLogLayout = (RelativeLayout)findViewById(R.id.layout_no_call_log);

        // This activity is passed as the dialog's ConfirmListener, whose onConfirm2 does nothing.
        loadingDialog = new LoadingDialog(this,R.style.Theme_DataSheet,this);
        refreshLayout = (RelativeLayout) findViewById(R.id.layout_refresh);
        refreshButton = (Button)findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
    }

    /**
     * Reapplies nicknames to rows already loaded, e.g. after the contacts arrive; rows whose
     * number has no non-empty nickname keep their current name.
     */
    private void refreshContactNames(){
        for(int i = 0; i < callLogs.size(); i++){
            String number = ((CallLogData)callLogs.get(i)).getNumber();

            if(number != null && number.length() >0){
                PhoneNumber contact = myApp.getPhoneWhiteDataByNumber(watchId,number);
                if(contact != null){
                    String nickName = contact.nickname;
                    if(nickName != null && nickName.length() > 0){
                        ((CallLogData)callLogs.get(i)).setName(contact.nickname);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's four text views in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView nameView;
        TextView numberView;
        TextView timeView;
        TextView durationView;
    }

    private class CallLogAdapter extends BaseAdapter {
        private ArrayList items;
        private Context context;
        public CallLogAdapter(Context context,ArrayList items){
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CallLogData data = (CallLogData)items.get(position);
            View layout = null;
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // read back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                layout = LayoutInflater.from(context).inflate(R.layout.call_log_item,null);

                holder.nameView = (TextView)layout.findViewById(R.id.tv_call_log_name);
                holder.numberView = (TextView)layout.findViewById(R.id.tv_call_log_number);
                holder.timeView = (TextView)layout.findViewById(R.id.tv_call_log_time);
                holder.durationView = (TextView)layout.findViewById(R.id.tv_call_log_duration);

                layout.setTag(holder);
            }else{
                layout = convertView;
                holder = (ViewHolder)layout.getTag();
            }
            // Null, empty or "-1" numbers show the unknown-number text instead of the number.
            if(data.getNumber() != null && data.getNumber().length() > 0 && !(data.getNumber().equals("-1"))){
                holder.numberView.setText(data.getNumber());
                holder.numberView.setVisibility(View.VISIBLE);
            }else{
                holder.numberView.setText(R.string.unknown_number);
            }
            if(data.getName() != null && data.getName().length() > 0){
                holder.nameView.setText(data.getName());
            }else{
                // With no name, the row repeats whatever the number view shows, including the
                // unknown-number text.
                holder.nameView.setText(holder.numberView.getText());
            }
            holder.timeView.setText(TimeUtil.getTime2(data.getTimestamp()));
            // Colours and duration text are set for every known type because recycled rows keep
            // the previous row's styling.
            switch (data.getType()){
                //1、播出 0秒-未接  非0秒-播出
                case 1:
                    // Type 1 with zero seconds is shown as not connected in the failure colour;
                    // otherwise the formatted outgoing time is shown in the normal colours.
                    if(data.getDuration() == 0){
                        holder.durationView.setText(R.string.call_not_connect);
                        holder.nameView.setTextColor(getResources().getColor(R.color.color_new_fail));
                        holder.durationView.setTextColor(getResources().getColor(R.color.color_new_fail));
                    }else{
                        holder.durationView.setText(getString(R.string.call_out_times,formatDuration(data.getDuration())));
                        holder.nameView.setTextColor(getResources().getColor(R.color.true_black));
                        holder.durationView.setTextColor(getResources().getColor(R.color.color_hint_4));
                    }

                    break;
                //2:播入未接
                case 2:
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_new_fail));
                    holder.durationView.setText(R.string.call_not_connect);
                    holder.durationView.setTextColor(getResources().getColor(R.color.color_new_fail));
                    break;
                //3:播入接听
                case 3:
                    holder.nameView.setTextColor(getResources().getColor(R.color.true_black));
                    if(data.getDuration() != 0){
                        holder.durationView.setText(getString(R.string.call_times,formatDuration(data.getDuration())));
                    }else{
                        holder.durationView.setText(R.string.hung_up_already);
                    }
                    holder.durationView.setTextColor(getResources().getColor(R.color.color_hint_4));
                    break;
                // Type 4 always shows the hung-up text, whatever the duration.
                case 4:
                    holder.nameView.setTextColor(getResources().getColor(R.color.true_black));
                    holder.durationView.setText(R.string.hung_up_already);
                    holder.durationView.setTextColor(getResources().getColor(R.color.color_hint_4));
                    break;
                default:
                    break;
            }
            return layout;
        }
    }

    /**
     * Builds hours, minutes and seconds with their unit strings and skips zero parts: 3725 gives 1
     * hour 2 minutes 5 seconds, 3600 gives only 1 hour, and 0 gives an empty string.
     */
    private String formatDuration(int seconds){
        StringBuilder builder = new StringBuilder();
        if(seconds >= 3600){
            builder.append(seconds/3600+getString(R.string.unit_hour));
            seconds = seconds % 3600;
        }
        if(seconds >= 60){
            builder.append(seconds/60+getString(R.string.minute));
            seconds = seconds%60;
        }
        if(seconds > 0){
            builder.append(seconds+getString(R.string.second));
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismissal is posted to the UI thread, then the field is cleared so that
        // requestCallLogs stops using the dialog.
        if(loadingDialog != null && loadingDialog.isShowing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switches between the empty placeholder and the list each time the screen returns to the
        // foreground.
        if(callLogs.size() == 0){
            noCallLogLayout.setVisibility(View.VISIBLE);
            callLogList.setVisibility(View.GONE);
        }else{
            noCallLogLayout.setVisibility(View.GONE);
            callLogList.setVisibility(View.VISIBLE);
        }
    }
}
