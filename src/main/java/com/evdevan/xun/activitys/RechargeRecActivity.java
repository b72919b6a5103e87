/*
 * Shows the recharge records of the user's focused watch for one calendar month: the current
 * month, the previous one, or the one before that. onCreate binds NetService, and once it
 * connects, requestRecords turns monthIndex into a start/end millisecond range and sends a cloud
 * request whose reply arrives in doCallBack. A successful reply is parsed into RecordItem rows
 * inside rechargeRecords, sorted by time and shown through RechargeAdapter, which holds that same
 * list object. Tapping the title opens MonthPickerPopup, and its onMonthSelected callback updates
 * monthIndex and the title, then asks again while the service is bound.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.BillCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MonthPickerPopup;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own click listener, bill callback, cloud reply callback and dialog listener; the
 * dialog's onConfirm2 does nothing here.
 */
public class RechargeRecActivity extends NormalActivity implements BillCallback, View.OnClickListener, CloudCallback, HistoryTraceDialog.ConfirmListener {
    private ImageButton     backButton;
    private View            titleLayout;
    private TextView        titleText;
    private MonthPickerPopup monthPopup;
    private ImageView calendarSign;
    private ListView        listContent;
    private BralalorApp   app    = null;
    private ServiceConnection serviceConnection;
    private NetService netService = null;
    /**
     * Selects the range: 0 is the current month, 1 the previous month, 2 two months back. It is
     * read from the "month" intent extra and used by the title, the popup and every request.
     */
    private int monthIndex = 0;
    private RechargeAdapter rechargeAdapter = null;
    /**
     * This single list is handed to RechargeAdapter and is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    private ArrayList rechargeRecords = new ArrayList();
    private RelativeLayout noDataView;
    private HistoryTraceDialog loadingDialog;
    /**
     * Assigned in onCreate and used by parseRecords to sort rows by their formatted time.
     */
    Comparator dateComparator;

    /**
     * Replaces all rows with those in data's "data" array, toggles the no-data view, sorts, and
     * refreshes the list.
     */
    private void parseRecords(JSONObject data) {
        rechargeRecords.clear();
        JSONArray records = (JSONArray) data.get("data");
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd   HH:mm");
        for (int i = 0; i < records.size(); i++) {
            JSONArray record = ((JSONArray) (records.get(i)));
            // Each record is an array: index 0 holds epoch milliseconds, index 1 an integer
            // amount, and rows whose index 3 equals 2 are left out.
            if ((Integer)record.get(3) != 2) {
                RecordItem item = new RecordItem();
                item.time = df.format(new Date((long) record.get(0)));
                // The raw amount goes through formatAmount, so 150000 is shown through the
                // yuan_with_num string as "1.50".
                item.amount = getString(R.string.yuan_with_num, formatAmount((int)record.get(1)));
                rechargeRecords.add(item);
            }
        }
        if( rechargeRecords.size() == 0 ) {
            noDataView.setVisibility(View.VISIBLE);
        }else {
            noDataView.setVisibility(View.INVISIBLE);
        }
        // Sorting the formatted strings gives oldest-first order because the pattern zero-pads
        // every field; for example "09:05" sorts before "10:00".
        Collections.sort(rechargeRecords,dateComparator);
        rechargeAdapter.notifyDataSetChanged();

    }

    /**
     * The popup opens on the current monthIndex. Dismissing it restores the "open" arrow icon that
     * onClick swaps to "close".
     */
    private void initMonthPopup() {
        monthPopup = new MonthPickerPopup(this, monthIndex, this);
        monthPopup.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarSign.setBackground(RechargeRecActivity.this.getResources().getDrawable(R.drawable.open));
            }
        });
    }

    private void bindNetService() {
        app.sdcardLog("SimBillActivity initservice " );
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iservice) {
                app.sdcardLog("SimBillActivity onServiceConnected ");
                netService = ((NetService.LocalBinder) iservice).getService();
                // The first fetch waits for the binding, since requestRecords calls netService
                // directly.
                requestRecords(11, monthIndex);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, NetService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the views, sets the title for monthIndex, and attaches the adapter to the shared
     * rechargeRecords list.
     */
    private void initViews() {
        calendarSign = (ImageView)findViewById(R.id.calendar_sign);
        calendarSign.setBackground(getResources().getDrawable(R.drawable.open));
        titleLayout = findViewById(R.id.tv_title_layout);
        titleLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        Calendar calendar = Calendar.getInstance();
        if( monthIndex == 0 )
            titleText.setText(getString(R.string.sim_bill_cur_month));
        else if( monthIndex == 1) {
            calendar.add(calendar.MONTH, -1);
            // For the previous month the title is the bare month number. Called in January, adding
            // -1 month gives December, MONTH is 11, and the title becomes "12". A monthIndex
            // outside 0 to 2 leaves the title unset.
            titleText.setText(String.valueOf(calendar.get(calendar.MONTH) + 1));
        }else if( monthIndex == 2) {
            calendar.add(calendar.MONTH, -2);
            titleText.setText(String.valueOf(calendar.get(calendar.MONTH) + 1));
        }

        backButton   = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        noDataView = (RelativeLayout) findViewById(R.id.no_data);
        loadingDialog = new HistoryTraceDialog(RechargeRecActivity.this, R.style.Theme_DataSheet, this);
        loadingDialog.setStatus(1,getString(R.string.steps_share_readying_data));
        listContent  = (ListView) findViewById(R.id.list_content);
        rechargeAdapter = new RechargeAdapter(this,rechargeRecords);
        listContent.setAdapter(rechargeAdapter);
    }

    /**
     * Builds and sends one record query for the focused watch, with start_time and end_time
     * covering the month chosen by month.
     */
    private void requestRecords(int command,int month){
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(this);
        JSONObject reqData = new JSONObject();
        int sn = TimeUtil.generateMsgSN();
        reqData.put("TYPE",command);
        Calendar calendar = Calendar.getInstance();
        long end_time = 0;
        long start_time = 0;
        switch (month) {
            case 0:
                // The current month runs from now back to the first day at 00:00:00.
                end_time =  calendar.getTimeInMillis();
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.DATE,1);
                start_time =  calendar.getTimeInMillis();
                break;
            case 1:
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.DATE, 1);
                // Moving to day 1 and stepping back one day lands on the last day of the previous
                // month at 23:59:59. Called on 15 March, end is 28 or 29 February 23:59:59, and
                // resetting the day gives a start of 1 February 00:00:00.
                calendar.add(calendar.DATE,-1);
                end_time =  calendar.getTimeInMillis();
                calendar.set(Calendar.DATE,1);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                start_time =  calendar.getTimeInMillis();
                break;
            case 2:
                // Stepping back one month first shifts the same day-1 trick by one month. Called
                // on 15 March, the steps run 15 Feb, 1 Feb, 31 Jan 23:59:59, and the start is 1
                // Jan 00:00:00.
                calendar.add(calendar.MONTH, -1);
                calendar.set(Calendar.DATE, 1);
                calendar.add(calendar.DATE,-1);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                end_time =  calendar.getTimeInMillis();

                calendar.set(Calendar.DATE,1);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                start_time =  calendar.getTimeInMillis();
                break;
        }

        // Any month value other than 0, 1 or 2 sends both times as 0.
        JSONObject requestObject = new JSONObject();
        requestObject.put("start_time",start_time);
        requestObject.put("end_time",end_time);
        requestObject.put("page",1);
        // Only the first page of at most 50 records is requested, and no later page is fetched.
        requestObject.put("limit",50);
        reqData.put("string_value",requestObject.toString());
        String sUIDs[] = new String[1];
        sUIDs[0] = app.getCurUser().getFocusWatch().getEid();
        reqData.put("EID",sUIDs[0]);


        // The request carries CID 60111 with the app token and the watch EID; its reply is handled
        // in doCallBack under CID 60112.
        msgData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(60111,
                sn, app.getToken(), null, sUIDs, reqData));
        netService.sendMessage2(msgData);
        if (loadingDialog.isShowing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showMonthPicker() {
        monthPopup.showAtLocation(findViewById(android.R.id.content).getRootView(),
                Gravity.TOP, 0, 0);

        monthPopup.refresh();
    }

    /**
     * Divides the integer amount by 100000 and keeps two decimals. For example, 150000 gives 1.5,
     * which is formatted as "1.50".
     */
    private String formatAmount(int amount ) {
        DecimalFormat dataFormat = new DecimalFormat("0.00");
       return dataFormat.format((float)amount/100000);
    }
    @Override
    public void onConfirm2() {

    }
    @Override
    public void onMonthSelected(int monthid, int month) {
        monthIndex	= monthid;
        Calendar calendar = Calendar.getInstance();
        String text = "";
        if( calendar.get(calendar.MONTH) + 1 == month ) {
            text = getString(R.string.sim_bill_cur_month);
            titleText.setText(text);
        } else{
            text = getString(R.string.month_with_number,String.valueOf(month));
            titleText.setText(text);
            }
        // Before the binding completes nothing is sent here. onServiceConnected then fetches using
        // the monthIndex just stored.
        if (netService != null) {
            requestRecords(11,monthIndex);
        }

    }
    @Override
    public void doCallBack(JSONObject  reqObj, JSONObject resultObj) {
        // Only replies with CID 60112 are handled; any other CID is ignored.
        int msgCID = ((Integer) resultObj.get("CID")).intValue();
        if (msgCID == 60112) {
            int rc = CloudBridgeUtil.getCloudMsgRC(resultObj);
            if (rc == 1) {
                JSONObject pl = (JSONObject) resultObj.get("PL");
                if (null != pl) {
                    JSONObject data = (JSONObject)pl.get("data");
                    // A missing or empty data object skips parseRecords, so the list and the
                    // no-data view keep their previous state.
                    if(data != null && data.size() > 0)
                        parseRecords(data);
                }
            } else if (rc == -1) {
                JSONObject errInfo = (JSONObject) resultObj.get("RN");
                if (null != errInfo) {
                    String errMsg = (String) errInfo.get("info");
                    ToastUtil2.showToast(this.getApplication(), errMsg, Toast.LENGTH_LONG);
                } else {
                    ToastUtil2.showToast(this.getApplication(), getString(R.string.failed), Toast.LENGTH_LONG);
                }
            } else if (rc == -200) {//请求超时
                ToastUtil2.showToast(this.getApplication(), getString(R.string.set_timeout), Toast.LENGTH_LONG);
            } else if (rc == -201 || rc == -202) {//离线，网络中断
                ToastUtil2.showToast(this.getApplication(), getString(R.string.network_err), Toast.LENGTH_LONG);
            }

            // The loading dialog is dismissed on every 60112 reply, whatever the result code.
            HistoryTraceDialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    @Override
    public void onClick(View view) {
        int vId 	= view.getId();
        switch (vId) {
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.tv_title_layout:
                // The arrow is switched to "close" while the picker is showing, and the popup's
                // dismiss listener switches it back.
                calendarSign.setBackground(getResources().getDrawable(R.drawable.close));
                showMonthPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_rec);
        app = (BralalorApp)getApplication();
        monthIndex = getIntent().getIntExtra("month",0);
        // Binding is started before the views exist. The connection callback is delivered on the
        // main thread after onCreate returns, so by the time a reply arrives the views, the
        // adapter and dateComparator are all set.
        bindNetService();
        initViews();
        initMonthPopup();
        dateComparator = new Comparator() {
            public int compare(Object arg0, Object arg1) {

                int flag = compareByTime(((RecordItem)arg0),((RecordItem)arg1));

                 return flag;
            }

            public int compareByTime(RecordItem element1,RecordItem element2) {
                int flag = element1.time.compareTo(element2.time);

                return flag;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceConnection is always set in onCreate through bindNetService, so it is non-null
        // here.
        unbindService(serviceConnection);
    }

    /**
     * Shows the rows of the list passed to its constructor and reads that same list object on
     * every call.
     */
    private class RechargeAdapter extends BaseAdapter {
        public List viewHolders = new ArrayList();
        private LayoutInflater inflater             = null;
        private ArrayList items = null;
        public RechargeAdapter(Context context,ArrayList strings) {
            inflater = LayoutInflater.from(context);
            items = strings;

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
            return  position;
        }

        /**
         * Recycled rows reuse the ViewHolder stored as the view tag. Only newly inflated rows run
         * findViewById, and each holder is also added to viewHolders.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder   holder = null;
            // 获得ViewHolder对象
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.recharge_rec_layout, null);
                holder = new ViewHolder();
                // 为view设置标签
                holder.timeText = (TextView)convertView.findViewById(R.id.recharge_time);
                holder.valueText = (TextView)convertView.findViewById(R.id.recharge_value);
                convertView.setTag(holder);
                viewHolders.add(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.timeText.setText(((RecordItem)items.get(position)).time);
            holder.valueText.setText(((RecordItem)items.get(position)).amount);
            return convertView;
        }

        class ViewHolder {
            TextView timeText;
            TextView valueText;
        }
    }

    /**
     * Holds the values ready for display. time is also the sort key, so it has to keep the
     * fixed-width date pattern.
     */
    private class RecordItem {
        public String time;
        public String amount;
    }
}
