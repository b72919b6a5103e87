/*
 * Shows a SIM bill for a chosen month of the focused watch. onCreate binds NetService; once it
 * connects, sendBillRequest sends a cloud message with CID 60111, TYPE 2 and the month in
 * int_value to the watch's EID. The reply comes back through doCallBack, which on CID 60112 either
 * fills the list with up to five cost rows or shows an error toast, and closes the loading dialog.
 * Picking a month in MonthPickerPopup calls onMonthSelected, which updates the title and requests
 * again. The detail and recharge buttons pass the same month on to their own activities.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.BillCallback;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.MonthPickerPopup;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class SimBillActivity extends NormalActivity
        implements View.OnClickListener, CloudCallback, HistoryTraceDialog.ConfirmListener, BillCallback
{
    private Button billDetailButton;
    private Button rechargeRecButton;
    private ImageButton backButton;
    private ListView billList;
    private View titleLayout;
    private BillItemAdapter billAdapter;
    /**
     * Raw list of HashMaps keyed itemName and itemValue, shared with billAdapter and changed in
     * place so notifyDataSetChanged can redraw it.
     */
    private ArrayList billItems;
    private TextView monthTitle;
    private ImageView calendarIcon;
    private HistoryTraceDialog loadingDialog;
    private MonthPickerPopup monthPopup;
    private ServiceConnection serviceConnection;
    /**
     * The picker's selected value, 0 until one is chosen; sent as int_value and forwarded to the
     * detail screens.
     */
    private int month = 0;

    private BralalorApp app = null;
    /**
     * Stays null until the service connects; sendBillRequest dereferences it, so callers must
     * check it or wait for the connection.
     */
    private NetService netService = null;

    /**
     * The popup is built once in onCreate and only shown later; dismissing it restores the arrow
     * icon that onClick swaps.
     */
    private void showMonthPopup() {
        monthPopup = new MonthPickerPopup(SimBillActivity.this, month, SimBillActivity.this);
        monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarIcon.setBackground(getResources().getDrawable(R.drawable.open));
            }
        });
    }

    private void bindNetService(){
        app.sdcardLog("SimBillActivity initservice ");
        serviceConnection  = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }

            @Override
            public void onServiceConnected(ComponentName arg0,
                                           IBinder arg1) {
                app.sdcardLog("SimBillActivity onServiceConnected ");
                netService = ((NetService.LocalBinder) arg1).getService();
                // The first request waits for the connection because it needs netService.
                sendBillRequest(2, month);
            }
        };

        Intent intent = new Intent(this, NetService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void sendBillRequest(int type, int month) {
        MyMsgData requestData = new MyMsgData();
        requestData.setCallback(this);
        JSONObject jsonObject = new JSONObject();
        String[] tos = null;
        int sn = TimeUtil.generateMsgSN();
        jsonObject.put("TYPE", type);
        // Only TYPE 2 carries a month; any other type sends just TYPE and EID.
        if (type == 2) {
            jsonObject.put("int_value", month);
        }
        WatchData cur_watch = app.getCurUser().getFocusWatch();
        tos = new String[]{cur_watch.getEid()};
        jsonObject.put("EID", tos[0]);
        String json = CloudBridgeUtil.CloudE2eMsgContent(60111, sn, app.getToken(), null, tos, jsonObject);
        requestData.setReqMsg(json);
        netService.sendMessage2(requestData);
        // bindService is started in onCreate before loadingDialog is created, so the null check
        // covers a connection that arrives before then.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showMonthPicker() {
        monthPopup.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.TOP, 0, 0);
        monthPopup.refresh();
    }

    /**
     * Rows are added in a fixed order: calls, caller ID, traffic, other, total. A missing field is
     * skipped, so the rows after it move up.
     */
    private void showBillItems(JSONObject json) {
        JSONObject data = (JSONObject)json.get("PL");
        JSONObject billData = (JSONObject)data.get("data");

        // Without a data object the old rows stay, but the adapter is still notified.
        if (null != billData) {
            billItems.clear();
            Integer cosume = (Integer)billData.get("consumption_calls");
            if (cosume != null) {
                HashMap map = new HashMap();
                map.put("itemName", getString(R.string.call_cost));
                map.put("itemValue", getString(R.string.yuan_with_num,formatYuan(cosume)));
                billItems.add(map);
            }
            cosume = (Integer)billData.get("consumption_callerid");
            if (cosume != null) {
                HashMap map = new HashMap();
                map.put("itemName", getString(R.string.cost_caller_id));
                map.put("itemValue", getString(R.string.yuan_with_num,formatYuan(cosume)));
                billItems.add(map);
            }
            cosume = (Integer)billData.get("consumption_traffic");
            if (cosume != null) {
                HashMap map = new HashMap();
                map.put("itemName", getString(R.string.cost_flow));
                map.put("itemValue", getString(R.string.yuan_with_num,formatYuan(cosume)));
                billItems.add(map);
            }
            cosume = (Integer)billData.get("consumption_other");
            if (cosume != null) {
                HashMap map = new HashMap();
                map.put("itemName", getString(R.string.cost_else));
                map.put("itemValue", getString(R.string.yuan_with_num,formatYuan(cosume)));
                billItems.add(map);
            }
            cosume = (Integer)billData.get("consumption_total");
            if (cosume != null) {
                HashMap map = new HashMap();
                map.put("itemName", getString(R.string.cost_all));
                map.put("itemValue", getString(R.string.yuan_with_num,formatYuan(cosume)));
                billItems.add(map);
            }
        }
        billAdapter.notifyDataSetChanged();
    }

    /**
     * Raw amounts are divided by 100000 and shown with two decimals, e.g. 123456 gives 1.23456 and
     * is shown as "1.23".
     */
    private String formatYuan(Integer cosume) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((float) cosume / 100000f);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_back :
                finish();
                break;
            case R.id.bill_detail:
                intent = new Intent(this, DetailBillActivity.class);
                intent.putExtra("month", month);
                startActivity(intent);
                break;
            case R.id.recharge_rec:
                intent = new Intent(this, RechargeRecActivity.class);
                intent.putExtra("month", month);
                startActivity(intent);
                break;
            case R.id.tv_title_layout:
                calendarIcon.setBackground(getResources().getDrawable(R.drawable.close));
                showMonthPicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_bill);
        app = (BralalorApp)this.getApplication();
        bindNetService();
        billDetailButton = (Button)findViewById(R.id.bill_detail);
        billDetailButton.setOnClickListener(this);
        rechargeRecButton = (Button)findViewById(R.id.recharge_rec);
        rechargeRecButton.setOnClickListener(this);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        titleLayout = findViewById(R.id.tv_title_layout);
        titleLayout.setOnClickListener(this);
        monthTitle = (TextView)findViewById(R.id.tv_title);
        monthTitle.setText(getString(R.string.sim_bill_cur_month));
        calendarIcon = (ImageView) findViewById(R.id.calendar_sign);
        calendarIcon.setBackground(getResources().getDrawable(R.drawable.open));
        billList = (ListView)findViewById(R.id.bill_content);
        billItems = new ArrayList();
        billAdapter = new BillItemAdapter(SimBillActivity.this, billItems,
                R.layout.bill_list_item, new String[]{"itemName","itemValue"}, new int[]{R.id.item_name,R.id.item_content});
        billList.setAdapter(billAdapter);
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, SimBillActivity.this);
        loadingDialog.setStatus(1, getString(R.string.steps_share_readying_data));
        showMonthPopup();
    }
    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        // Replies with any other CID are ignored, and so is the loading dialog for them.
        int cid = ((Integer)response.get("CID")).intValue();
        if (cid == 60112) {
            // 1 is success, -1 shows the server's RN info text or a generic failure, -200 is a
            // timeout and -201 or -202 a network error. The dialog is closed for every 60112
            // reply, whatever the code.
            int result = CloudBridgeUtil.getCloudMsgRC(response);
            JSONObject rl = (JSONObject) response.get("PL");
            if (result == 1) {
                if (rl != null && (JSONObject) rl.get("data") != null) {
                    showBillItems(response);
                }
            }else if(result == -1){
                JSONObject rn = (JSONObject) response.get("RN");
                if (rn != null) {
                    String info = (String) rn.get("info");
                    ToastUtil2.showToast(getApplication(), info, Toast.LENGTH_LONG);
                } else {
                    ToastUtil2.showToast(getApplication(), getString(R.string.failed), Toast.LENGTH_LONG);
                }
            } else if(result ==-200){
                ToastUtil2.showToast(getApplication(), getString(R.string.set_timeout), Toast.LENGTH_LONG);
            }else if(result ==-201 || result ==-202){
                ToastUtil2.showToast(getApplication(), getString(R.string.network_err), Toast.LENGTH_LONG);
            }
            if (loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onMonthSelected(int selected, int month) {
        this.month = selected;
        Calendar calendar = Calendar.getInstance();
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        if (curMonth == month) {
            monthTitle.setText(getString(R.string.sim_bill_cur_month));
        } else {
            monthTitle.setText(getString(R.string.month_with_number, String.valueOf(month)));
        }
        // If the service is not bound yet, the request sent on connection picks up the updated
        // month.
        if (netService != null) {
            sendBillRequest(2, this.month);
        }
    }

    @Override
    public void onConfirm2() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in bindNetService and is needed so the connection is not leaked
        // when the activity ends.
        unbindService(serviceConnection);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * A plain SimpleAdapter that bolds the name and colours the value of the row at position 4.
     */
    private class BillItemAdapter extends SimpleAdapter {
        public BillItemAdapter(Context context,
                               List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View currentView = super.getView(position, convertView, parent);
            TextView itemName = (TextView) currentView.findViewById(R.id.item_name);
            TextView itemValue = (TextView) currentView.findViewById(R.id.item_content);
            // the fifth row is the total
            if (position == 4) {
                itemName.setTypeface(Typeface.DEFAULT_BOLD);
                itemValue.setTextColor(getResources().getColor(R.color.bg_color_orange));
            } else {
                // Reset is needed because convertView may be a recycled row that was styled as the
                // total.
                itemName.setTypeface(Typeface.DEFAULT);
                itemValue.setTextColor(getResources().getColor(R.color.black));
            }
            return currentView;
        }
    }
}
