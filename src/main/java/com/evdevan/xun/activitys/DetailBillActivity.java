/*
 * An Android screen that shows one day's call records and data-usage records in two tabs over a
 * shared, horizontally scrollable table. On create it picks a day from the "month" extra, builds
 * the headers and adapters, and binds NetService. Once the service connects it sends two requests
 * for that day, group 10 for data usage and group 8 for calls. doCallBack then fills the matching
 * record list, sorts it and refreshes its adapter. Choosing another day in the calendar popup
 * re-sends both requests, and scrolling to the end of the list raises pageLimit to the reported
 * total and requests again.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DetailAdapter;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.GridData;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DetailBillActivity extends NormalActivity implements  View.OnClickListener, LoadingDialog.ConfirmListener, CloudCallback, com.evdevan.calendar.DateSelectListener{
    /**
     * 明细表格式 and 数据
     */
    private LoadingDialog progressDialog;
    private LinearLayout titleContent;
    private HorizontalScrollView scrollView;
    private ListView listView;
    private calendarView calendarPopup;
    private String[] callHeaders;
    private  String[] flowHeaders;
    private TextView callTab;
    private TextView flowTab;
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    private DetailAdapter callAdapter;
    private DetailAdapter flowAdapter;
    private ArrayList callRecords = new ArrayList();
    private ArrayList flowRecords = new ArrayList();
    /**
     * Tab code: 8 means calls and 10 means data usage, the same values sent as TYPE and read back
     * as the response group; calls show first by default.
     */
    private int currentTab = 8;
    /**
     * Row totals reported by the server; the scroll listener compares them with pageLimit to
     * decide whether rows are still missing.
     */
    private int callTotal = 0;
    private int flowTotal = 0;
    /**
     * Sent as "limit" with page always 1, so fetching more means one larger page; it is shared by
     * both tabs and reset to 50 when the date changes.
     */
    private int pageLimit = 50;
    private NetService netService= null;
    private LinearLayout backLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private ImageView calendarSignIcon;
    /**
     * Day being shown, set by initSelectedDate and replaced in onDateChosen; the scroll listener
     * re-requests with it.
     */
    private Date selectedDate;
    private ServiceConnection serviceConnection;
    private void initViews(){
        listView = (ListView)findViewById(R.id.list01);
        listView.setOnTouchListener(new ScrollTouchListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle scroll state; this fires when the list stops with its last
                // row visible. Example: callTotal 120 and pageLimit 50 sets pageLimit to 120 and
                // re-requests calls; afterwards 120 is not greater than 120, so nothing more is
                // sent.
                if ((scrollState==0) && view.getLastVisiblePosition()== view.getCount()-1){
                    if(currentTab == 8 && callTotal>pageLimit){
                        pageLimit = callTotal;
                        sendBillRequest(8,selectedDate);
                    }
                    if(currentTab == 10 && flowTotal>pageLimit){
                        pageLimit = flowTotal;
                        sendBillRequest(10,selectedDate);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        titleContent = (LinearLayout)findViewById(R.id.detail_title_content);
        titleContent.setBackgroundColor(getResources().getColor(R.color.xiaomi_bg_grey));
        titleContent.setOnTouchListener(new ScrollTouchListener());
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        callTab = (TextView)findViewById(R.id.call);
        callTab.setOnClickListener(this);
        flowTab = (TextView)findViewById(R.id.flow);
        flowTab.setOnClickListener(this);
        updateTabColors();
        noDataLayout=(RelativeLayout)findViewById(R.id.no_data);
        noDataText=(TextView)findViewById(R.id.tv_no_data);
        backLayout = (LinearLayout)findViewById(R.id.iv_title_back_layout);
        backLayout.setOnClickListener(this);
        titleLayout = (LinearLayout)findViewById(R.id.tv_title_layout);
        titleLayout.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.tv_title);
        // Month mode 0 shows "today"; any other mode formats selectedDate, which onCreate sets
        // before calling initViews.
        if(this.getIntent().getIntExtra("month",0)==0) {
            titleText.setText("  " + getText(R.string.today) + "  ");
        }else{
            DateFormat fmt =new SimpleDateFormat(getResources().getString(R.string.format_time), Locale.CHINA );
            titleText.setText("  " + fmt.format(selectedDate) + "  ");
        }
        calendarSignIcon = (ImageView)findViewById(R.id.calendar_sign);
        calendarSignIcon.setImageDrawable(getResources().getDrawable(R.drawable.open));
        initCalendarAndDialog();
    }
    private void updateTabColors(){
        if(currentTab == 10){
            callTab.setTextColor(getResources().getColor(R.color.txt_grey));
            flowTab.setTextColor(getResources().getColor(R.color.color_16));
        }else{
            callTab.setTextColor(getResources().getColor(R.color.color_16));
            flowTab.setTextColor(getResources().getColor(R.color.txt_grey));
        }
    }
    private void initCalendarAndDialog(){
        calendarPopup =new calendarView(this,this);
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // However the popup closes, the arrow icon returns to the open state.
                calendarSignIcon.setImageDrawable(getResources().getDrawable(R.drawable.open));
            }
        });
        progressDialog= new LoadingDialog(DetailBillActivity.this,R.style.Theme_DataSheet,this);
    }
    /**
     * Mode 0 keeps today; mode 1 gives the last day of the previous month; mode 2 gives the last
     * day of the month before that; any other value keeps today. Example: from March 15, mode 1
     * gives March 1 minus one day, which is February's last day. Mode 2 moves to February 15, then
     * February 1, then January 31.
     */
    private void initSelectedDate(int mode){
        Calendar cal = Calendar.getInstance();
        if(mode!=0){
            if(mode==1){
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.DATE, -1);
            }else if(mode==2){
                cal.add(Calendar.MONTH, -1);
                cal.set(Calendar.DAY_OF_MONTH,1);
                cal.add(Calendar.DATE,-1);
            }
        }
        // Writes into the static TraceDataStore with a 1-based month; onDestroy puts it back to
        // 1900-01-01.
        TraceDataStore.selectedDate.setDay(cal.get(Calendar.DAY_OF_MONTH));
        TraceDataStore.selectedDate.setYear(cal.get(Calendar.YEAR));
        TraceDataStore.selectedDate.setMonth(cal.get(Calendar.MONTH)+1);
        selectedDate = cal.getTime();
    }
    private void initHeaders(){
        // Call rows have five columns and usage rows three; each array's length is passed to
        // DetailAdapter as the column count.
        callHeaders = new String[]{getString(R.string.call_number),getString(R.string.call_time),getString(R.string.call_duration),getString(R.string.call_type),getString(R.string.call_cost)};
        flowHeaders = new String[]{getString(R.string.start_time),getString(R.string.end_time),getString(R.string.used_datas)};
    }
    // forwards touches to the horizontal scroll view
    class ScrollTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Horizontal drags on the list or header move the one scroll view; returning false
            // still lets the list handle its own vertical scrolling.
            scrollView.onTouchEvent(event);
            return false;
        }

    }
    private void bindNetService(){
        myApp.sdcardLog("SimOpLayoutActivity initservice ");
        Intent i = new Intent(this,NetService.class);
        serviceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                myApp.sdcardLog("TestPointActivityActivity onServiceConnected ");

                // sendBillRequest uses netService, so requests can only be sent from here onward.
                netService = ((NetService.LocalBinder) service).getService();
                // Usage is requested before calls, but a response with rows switches the visible
                // tab to its own group. When both have rows, the tab whose response arrives last
                // is the one shown.
                sendBillRequest(10,selectedDate);
                sendBillRequest(8,selectedDate);

            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };
        this.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Builds one request: TYPE is the group, and string_value holds a JSON text with the day's
     * bounds, page 1 and the current pageLimit. EID is the current user's focus watch, and the
     * progress dialog is shown.
     */
    private void sendBillRequest(int group,Date date){
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        JSONObject tt = new JSONObject();
        int msg_sn = TimeUtil.generateMsgSN();
        tt.put("TYPE", group);
        JSONObject jo= new JSONObject();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // End is computed first because the same Calendar is then rewound to midnight. Any time on
        // day D gives D 23:59:59.000 as end and D 00:00:00.000 as start, in local time.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND,0);
        jo.put("end_time",cal.getTimeInMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
        jo.put("start_time", cal.getTimeInMillis());
        jo.put("page",1);
        jo.put("limit",pageLimit);
        tt.put("string_value",jo.toString());
        String seletedEid = myApp.getCurUser().getFocusWatch().getEid();
        String eids[] = new String[]{seletedEid};
        tt.put("EID",seletedEid);
        // Sent with CID 60111; doCallBack acts only on responses whose CID is 60112.
        String jb = CloudBridgeUtil.CloudE2eMsgContent(60111,msg_sn,myApp.getToken(),null,eids,tt);
        msg.setReqMsg(jb);
        netService.sendMessage2(msg);
        // Shown once per request; with two requests in flight, the first response handled
        // dismisses it.
        progressDialog.setStatus(1, getResources().getString(R.string.please_waiting));
        progressDialog.show();
    }

    /**
     * show calendar
     * */
    private void showCalendar() {
        View v = findViewById(android.R.id.content).getRootView();
        calendarPopup.showAtLocation(v, Gravity.TOP, 0, 0);
        calendarPopup.openCalendar();
    }

    // switch tabs
    private void switchTab(int type){
        // te06 and te07 are header cells shown only for calls; te03 to te05 are relabelled per
        // tab.
        View te06View = (TextView)findViewById(R.id.te06);
        View te07View = (TextView)findViewById(R.id.te07);
        TextView te03View = (TextView)findViewById(R.id.te03);
        TextView te04View = (TextView)findViewById(R.id.te04);
        TextView te05View = (TextView)findViewById(R.id.te05);
        if(type == 8){//call
            te06View.setVisibility(View.VISIBLE);
            te07View.setVisibility(View.VISIBLE);
            te03View.setText(R.string.call_number);
            te04View.setText(R.string.call_time);
            te05View.setText(R.string.call_duration);
            if(callRecords.size()>0){
                noDataLayout.setVisibility(View.GONE);
            }else{
                noDataText.setText(R.string.no_call);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(callAdapter);
        }else if(type == 10){//flow
            te06View.setVisibility(View.GONE);
            te07View.setVisibility(View.GONE);
            te03View.setText(R.string.start_time);
            te04View.setText(R.string.end_time);
            te05View.setText(R.string.used_datas);
            if(flowRecords.size()>0){
                noDataLayout.setVisibility(View.GONE);
            }else{
                noDataText.setText(R.string.no_used_datas);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(flowAdapter);
        }
        // The tabs have different column counts, so horizontal scroll goes back to the left edge.
        scrollView.scrollTo(0, 0);
    }
    /**
     * Sorts flow rows oldest first by the start time in column 0; rows of the same time keep their order.
     */
    Comparator timeComparator = new Comparator(){
        public  int compare(Object o1, Object o2) {
            GridData p1=(GridData)o1;
            GridData p2=(GridData)o2;
            int n = 0;
            if(TimeUtil.getDataFromTimeStamp(p1.data0).after(TimeUtil.getDataFromTimeStamp(p2.data0)))
                n = 1;
            else if(TimeUtil.getDataFromTimeStamp(p1.data0).before(TimeUtil.getDataFromTimeStamp(p2.data0)))
                n = -1;
            return n;
        }
    };
    /**
     * Orders call rows oldest first by column 1, the call time; equal times compare as 0, and
     * Collections.sort keeps such rows in server order.
     */
    Comparator secondTimeComparator = new Comparator(){
        public  int compare(Object o1, Object o2) {
            GridData p1=(GridData)o1;
            GridData p2=(GridData)o2;
            int n = 0;
            if(TimeUtil.getDataFromTimeStamp(p1.data1).after(TimeUtil.getDataFromTimeStamp(p2.data1)))
                n = 1;
            else if(TimeUtil.getDataFromTimeStamp(p1.data1).before(TimeUtil.getDataFromTimeStamp(p2.data1)))
                n = -1;
            return n;
        }
    };
    @Override
    public void onClick(View v) {
        // Tab clicks update currentTab before recolouring and swapping the adapter, since both
        // read it. The title opens the calendar and flips the icon to closed, and the dismiss
        // listener flips it back.
        switch (v.getId()) {
            case R.id.call:
                currentTab = 8;
                updateTabColors();
                switchTab(currentTab);
                break;
            case R.id.flow:
                currentTab = 10;
                updateTabColors();
                switchTab(currentTab);
                break;
            case R.id.tv_title_layout:
                calendarSignIcon.setImageDrawable(getResources().getDrawable(R.drawable.close));
                showCalendar();
                break;
            case R.id.iv_title_back_layout://back
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the date comes before initViews because the title formats it, and the
        // headers come before the adapters. Binding before the adapters exist is fine, because the
        // connection callback arrives later on the main thread, after onCreate returns.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail_bill);
        TraceDataStore.markState = 0;
        initSelectedDate(getIntent().getIntExtra("month",0));
        initHeaders();
        initViews();
        bindNetService();
        callAdapter = new DetailAdapter(this, callHeaders.length, callHeaders, callRecords, getLayoutInflater(),titleContent);
        listView.setAdapter(callAdapter);
        // The usage adapter is only attached to the list when the usage tab is selected.
        flowAdapter = new DetailAdapter(this, flowHeaders.length, flowHeaders, flowRecords, getLayoutInflater(),titleContent);

    }
    @Override
    public void doCallBack(JSONObject oja, JSONObject ojb) {
        // oja is the sent request and ojb the response; the group comes from the request's
        // PL.TYPE, because it decides which list to fill.
        int cid = (Integer)ojb.get("CID");
        JSONObject reqOj = (JSONObject)oja.get("PL");
        int group = (Integer)reqOj.get("TYPE");
        // rc 1 is success. rc -1 shows RN.info, or a generic failure when RN is absent. rc -200,
        // -201 and -202 show a network error, and other codes show nothing. The dialog is
        // dismissed in every case for this CID.
        int rc = CloudBridgeUtil.getCloudMsgRC(ojb);
        if(cid == 60112){
            String info;
            if(rc == 1){//返回正常
                JSONObject resPl = (JSONObject)ojb.get("PL");
                if(resPl != null)
                    resPl = (JSONObject) resPl.get("data");
                if(resPl != null){
                    JSONArray data = (JSONArray)resPl.get("data");
                    int total = (Integer)resPl.get("total");
                    if(group == 10){//flow
                        flowRecords.clear();
                        // Usage rows are start, end and an integer amount. Null or empty rows are
                        // skipped, and the GridData index is the row's position in the server
                        // array, not after sorting. An amount of 2048 becomes "2.00KB".
                        for(int i=0;i<data.size();i++){
                            JSONArray item = (JSONArray)data.get(i);
                            if(item==null || item.size() ==0)
                                continue;
                            String d0 = (String) item.get(0);
                            String d1 = (String) item.get(1);
                            int dura = (Integer) item.get(2);
                            String duration_s = formatKilobytes(dura) + "KB";
                            String bp= null;
                            String other= null;
                            GridData g = new GridData(i, d0, d1, duration_s, bp, other);
                            flowRecords.add(g);
                        }
                        Collections.sort(flowRecords,timeComparator);
                        flowTotal = total;
                        // A group that has rows takes over the visible tab.
                        if(total>0 && currentTab!=10){
                            currentTab = 10;
                            switchTab(currentTab);
                            updateTabColors();
                        }
                        flowAdapter.notifyDataSetChanged();
                    }else if(group == 8){//call
                        callRecords.clear();
                        for(int i=0;i<data.size();i++){
                            JSONArray item = (JSONArray)data.get(i);
                            if(item==null || item.size() ==0)
                                continue;
                            String d0 = (String) item.get(0);
                            String d1 = (String) item.get(1);
                            // Call rows are number, time, duration in seconds as text, type code
                            // and integer cost. "75" becomes "00:01:15", and cost 150000 becomes
                            // "1.50" followed by the currency text.
                            int duration = Integer.valueOf((String) item.get(2));
                            String duration_s = formatDuration(duration);
                            String bp= getCallTypeName((String) item.get(3));
                            int cost = (Integer)item.get(4);
                            String other= formatCost(cost)+getResources().getString(R.string.yuan);
                            GridData g = new GridData(i, d0, d1, duration_s, bp, other);
                            callRecords.add(g);
                        }
                        Collections.sort(callRecords,secondTimeComparator);
                        callTotal = total;
                        if(total>0 && currentTab!=8){
                            currentTab = 8;
                            switchTab(currentTab);
                            updateTabColors();
                        }
                        callAdapter.notifyDataSetChanged();
                    }
                    // The empty or no-data message only changes when the response's group is the
                    // visible tab; the other tab's view is updated on switchTab.
                    if(total<=0){
                        if(currentTab == group){
                            if(group == 10){
                                noDataText.setText(R.string.no_used_datas);
                                updateTabColors();
                            }else{
                                noDataText.setText(R.string.no_call);
                                updateTabColors();
                            }
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(currentTab == group)
                            noDataLayout.setVisibility(View.GONE);
                    }
                }
            }else if(rc == -1){
                JSONObject pl = (JSONObject)ojb.get("RN");
                if(pl != null){
                    info = (String)pl.get("info");
                    ToastUtil2.showToast(DetailBillActivity.this.getApplication(), info, Toast.LENGTH_LONG);
                }else{
                    ToastUtil2.showToast(DetailBillActivity.this.getApplication(), getResources().getString(R.string.search_fail),Toast.LENGTH_LONG);
                }
            }else if(rc == -200){
                ToastUtil2.showToast(DetailBillActivity.this.getApplication(), getResources().getString(R.string.network_err),Toast.LENGTH_LONG);
            } else if (rc == -201 || rc == -202) {
                ToastUtil2.showToast(DetailBillActivity.this.getApplication(), getResources().getString(R.string.network_err),Toast.LENGTH_LONG);
            }
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives "07"; negatives and values from 10 up are left
     * as is, e.g. 123 gives "123".
     */
    public String padTwoDigits(int hms){
        return ((hms>=0 &&hms<10)?("0"+Integer.toString(hms)):(""+hms));
    }
    /**
     * Seconds to HH:MM:SS. Zero or less gives "00:00:00", and 100 hours or more is capped at
     * "99:59:59". Example: 3725 gives 1 hour, 3725 - 3600 = 125, 2 minutes and 5 seconds, so
     * "01:02:05".
     */
    public String formatDuration(int dm) {
        if (dm <= 0)
            return ("00:00:00");
        if (dm / 60 < 60) {
            int nMinutes = dm / 60;
            int nSeconds = dm - (nMinutes * 60);
            String sS = padTwoDigits(nSeconds);
            String sM = padTwoDigits(nMinutes);
            return "00:" + sM + ":" + sS;
        } else {
            int nHours = dm / 60 / 60;
            if (nHours > 99) {
                return "99:59:59";
            }
            int nMinutes = (dm - nHours * 60 * 60) / 60;
            int S0 = dm - nHours * 60 * 60 - nMinutes * 60;
            String sS = padTwoDigits(S0);
            String sM = padTwoDigits(nMinutes);
            String sH = padTwoDigits(nHours);
            return sH + ":" + sM + ":" + sS;
        }
    }

    /**
     * Divides the server amount by 1024 and keeps two decimals with DecimalFormat's default
     * half-even rounding, e.g. 1536 gives "1.50".
     */
    private String formatKilobytes(long kb){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        return decimalFormat.format(kb/1024f);
    }

    /**
     * The server cost is divided by 100000 for display, e.g. 250000 gives "2.50".
     */
    private String formatCost(long cost){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        return decimalFormat.format(cost/100000f);
    }
    /**
     * "00" and "03" map to outgoing, "01" to incoming and "02" to diverted; any other code shows
     * the unsupported-type text.
     */
    private String getCallTypeName(String type){
        if(type.equals("00") /*主叫类型*/ || type.equals("03"))
            return getResources().getString(R.string.call_out);
        else if(type.equals("01"))
            return getResources().getString(R.string.call_in);
        else if(type.equals("02"))//呼叫转移：来电（被转）
            return getResources().getString(R.string.call_diverting);
        else
            return getResources().getString(R.string.not_support_type);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceConnection was set in bindNetService during onCreate, so it exists here.
        unbindService(serviceConnection);
        // selectedDate and trackMode live in static TraceDataStore shared with other screens. They are
        // reset here so this screen's date does not carry over.
        calendarPopup.refreshCards();
        TraceDataStore.trackMode = 2;
        TraceDataStore.selectedDate.setDay(1);
        TraceDataStore.selectedDate.setMonth(1);
        TraceDataStore.selectedDate.setYear(1900);
    }
    @Override
    public void onConfirm2() {
    }
    @Override
    public void onDateChosen(CalendarCustomDate date, int width, int heigth) {
        // Converts the picker's 1-based month and full year into the Date constructor's 0-based
        // month and year offset from 1900. The local selectedDate shadows the field until it is
        // stored below.
        Date selectedDate = new Date(date.getYear()-1900,date.getMonth()-1,date.getDay());
        DateFormat fmt =new SimpleDateFormat(getResources().getString(R.string.format_time), Locale.CHINA );
            Calendar calendar = Calendar.getInstance();
            // The title reads "today" only when the picked day equals the current date; otherwise
            // it shows the formatted date.
            if (calendar.get(Calendar.YEAR) == selectedDate.getYear()+1900  && calendar.get(Calendar.MONTH) == selectedDate.getMonth() && calendar.get(Calendar.DAY_OF_MONTH) == selectedDate.getDate())
                titleText.setText("  " + getText(R.string.today) + "  ");
            else
                titleText.setText("  "+fmt.format(selectedDate)+"  ");
            calendarPopup.closeCalendar();
            // Picking the day already shown sends nothing. Any other day resets scrolling and
            // pageLimit, requests both groups, and only then stores the new day for later scroll
            // requests.
            if(selectedDate.getYear()+1900 == this.selectedDate.getYear()+1900 && selectedDate.getMonth() == this.selectedDate.getMonth() && selectedDate.getDate() == this.selectedDate.getDate())
                ; //no change time
            else{
                scrollView.scrollTo(0, 0);
                pageLimit = 50;
                sendBillRequest(10, selectedDate);
                sendBillRequest(8, selectedDate);
                this.selectedDate = selectedDate;
            }
    }
}
