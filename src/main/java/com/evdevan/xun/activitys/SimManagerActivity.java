/*
 * Shows and manages the SIM account of the app's focused watch: the balance or account state, any
 * gifted credit, the caller ID switch, the bill history and the recharge entry. onCreate first
 * picks the focused watch from the launching intent and then binds NetService. Once the service
 * connects, refreshSimStatus sends a batch of 60111 requests, and sendCallerIdSetting sends 60121
 * requests, each with this activity as the callback. doCallBack receives the replies, updates the
 * views and fills the balance, totalCharge, consumption and callerIdStatus fields that onClick
 * later reads. Pushed notices arrive separately over LiveEventBus and are applied by
 * handleConnectEvent.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SimManagerActivity extends NormalActivity implements CloudCallback, View.OnClickListener , HistoryTraceDialog.ConfirmListener{

    private BralalorApp app = null;
    /**
     * Stays null until onServiceConnected sets it, and both send methods call it directly, so
     * requests can only go out after the binding completes.
     */
    private NetService netService = null;
    private ServiceConnection serviceConnection;

    private ImageButton backButton;
    private TextView titleView;
    private TextView watchStatusView;
    private TextView balanceView;
    private TextView yuanView;
    private TextView simNoView;
    private ImageButton callerIdButton;
    private Button historyBillButton;
    private Button rechargeButton;
    private TextView giftRechargeView;
    /**
     * One dialog shared by every request; each send resets its status text and shows it again, and
     * the reply handling dismisses it.
     */
    private HistoryTraceDialog loadingDialog;

    /**
     * Amounts are kept in the server's raw integer units, and formatBalance divides them by 100000
     * for display, so 250000 is shown as 2.50. balance and totalCharge come from current-month
     * 60112 replies, and consumption comes from a reply for another month.
     */
    private int totalCharge = 0;
    private int consumption = 0;
    private int balance = 0;
    private int rechargeAmount = 0;


    /**
     * A value of 0 draws the switch_on image and any other value draws switch_off. It is seeded
     * from preferences in onCreate and then overwritten by server replies and notices.
     */
    private Integer callerIdStatus;
    private String simMsg;
    /**
     * Read from the app's stored int "recharge_tips", defaulting to 0.
     */
    private int rechargeTips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simmanager);
        app = (BralalorApp) getApplication();
        // When the activity is launched with watch_id, the matching watch in the current user's
        // list becomes the focused watch. If nothing matches, the focus is left unchanged.
        String watchId = this.getIntent().getStringExtra("watch_id");
        if(watchId != null) {
            List<WatchData> watchList = app.getCurUser().getWatchList();
            for (WatchData w : watchList) {
                if (w.getEid().equals(watchId)) {
                    app.setFocusWatch(w);
                    break;
                }
            }
        }
        // When sim_msg is present, it is parsed as JSON and its SIMNO is compared with each
        // watch's cell number. This lookup runs after the watch_id lookup, so a match here
        // overrides that one.
        simMsg = this.getIntent().getStringExtra("sim_msg");
        if(simMsg != null){
            JSONObject simMsception = (JSONObject) JSONValue.parse(simMsg);
            if(simMsception != null){
                String simNo = (String) simMsception.get("SIMNO");
                if(simNo != null){
                    List<WatchData> watchList = app.getWatchList();
                    for (WatchData w : watchList) {
                        if (w.getCellNum().equals(simNo)) {
                            app.setFocusWatch(w);
                            break;
                        }
                    }
                }
            }
        }
            // Binding is asynchronous and onServiceConnected is delivered on the main thread after
            // onCreate returns. The views and loadingDialog set up below therefore exist before
            // refreshSimStatus first runs.
            bindNetService();
            backButton = (ImageButton) findViewById(R.id.iv_title_back);
            backButton.setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText(getString(R.string.serve_pay));
            watchStatusView = (TextView) findViewById(R.id.watch_status);
            balanceView = (TextView) findViewById(R.id.balance_value);
            yuanView = (TextView) findViewById(R.id.yuan);
            simNoView = (TextView) findViewById(R.id.simno);
            // Needs a focused watch; its cell number fills the sim_card_number template.
            simNoView.setText(
                    getString(
                            R.string.sim_card_number,
                            app.getCurUser().getFocusWatch().getCellNum()
                    )
            );
            callerIdButton = (ImageButton) findViewById(R.id.button_img);
            callerIdButton.setOnClickListener(this);
            // The caller ID state is cached per watch under "callerid_is_on" plus the watch EID,
            // which is the same key the 60122 reply writes. When nothing is saved, the default of
            // 1 draws the switch off until the server answers.
            SharedPreferences sharedPreferences =
                    this.getSharedPreferences("bralalor_share", MODE_PRIVATE);
            callerIdStatus = sharedPreferences.getInt(
                    "callerid_is_on" + app.getCurUser().getFocusWatch().getEid(), 1);
            if (callerIdStatus == 0) {
                callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_on));
            } else {
                callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_off));
            }
            historyBillButton = (Button) findViewById(R.id.historybill);
            historyBillButton.setOnClickListener(this);
            rechargeButton = (Button) findViewById(R.id.recharge);
            rechargeButton.setOnClickListener(this);
            giftRechargeView = (TextView) findViewById(R.id.giftrecharge);
            // Status 1 with the bind_wait text is the same state every send method sets before
            // showing the dialog.
            loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
            loadingDialog.setStatus(1, getString(R.string.bind_wait));

            final SimManagerActivity activity = this;
            // The observer is tied to this activity's lifecycle, so notices stop being delivered
            // once the activity is destroyed. Each event is passed to handleConnectEvent.
            LiveEventBus.get("connect", ConnectEvent.class)
                    .observe(this, event -> {
                        activity.handleConnectEvent(event);
                    });
            rechargeTips = app.getIntValue("recharge_tips",0);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the NetService binding made in onCreate. It also dismisses the dialog so that
        // the dialog is not left attached to a finished activity.
        unbindService(serviceConnection);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Applies pushed SIM notices. Only "action.simop.notice" events are handled, and only when
     * both PL and SIMNO are present and SIMNO equals the focused watch's cell number. PL keys are
     * checked in a fixed order, so a payload with several keys is handled only by the first match
     * among account_status, callerid, charge and balance_notify.
     */
    private void handleConnectEvent(ConnectEvent event) {
        String action = event.getEventName();

        if (action.equals("action.simop.notice")) {
            String msg = event.getStringExtra("sim_op_notice_msg");
            JSONObject simMsception = (JSONObject) JSONValue.parse(msg);
            JSONObject param = (JSONObject) simMsception.get("PL");
            String simNo = (String) simMsception.get("SIMNO");

            if (param != null && simNo != null) {
                if (simNo.equals(app.getCurUser().getFocusWatch().getCellNum())) {
                    if (param.containsKey("account_status")) {
                        Integer value = (Integer) param.get("value");
                        // A value of 1 shows the out-of-service text and hides the currency label.
                        // A value of 0 re-queries the full status rather than changing the view
                        // directly. Any other value changes nothing.
                        if (value == 1) {
                            balanceView.setText(getString(R.string.sim_out_of_service));
                            yuanView.setVisibility(View.INVISIBLE);
                        }else if (value == 0) {
                            refreshSimStatus();
                        }
                    } else if (param.containsKey("callerid")) {
                        // Uses the same switch rule as onCreate and doCallBack, where 0 draws
                        // switch_on. Unlike the 60122 reply, this path does not write the new
                        // value to preferences.
                        Integer value = (Integer) param.get("value");
                        if (value == 0) {
                            callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_on));
                        } else {
                            callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_off));
                        }
                        callerIdStatus = value;
                    } else if (param.containsKey("charge")) {
                        //充值通知
                        Integer value = (Integer) param.get("balanace");
                        // The new balance is read from the key spelled balanace. Only the text is
                        // replaced; the balance field, the text size and the currency label stay
                        // as they were.
                        String formatBalance = formatBalance(value);
                        balanceView.setText(formatBalance);
                    } else if (param.containsKey("balance_notify")) {
                        // Same display path as the charge branch, but the amount comes from the
                        // value key.
                        Integer value = (Integer) param.get("value");
                        String formatBalance = formatBalance(value);
                        balanceView.setText(formatBalance);
                    }
                }
            }
        }
    }

    /**
     * Requests the opposite of the current state: 0 becomes 1 and anything else becomes 0.
     * callerIdStatus itself changes only when the 60122 reply or a notice arrives.
     */
    private void toggleCallerId() {
        if (callerIdStatus == 0) {
            sendCallerIdSetting(1);
        } else {
            sendCallerIdSetting(0);
        }
    }

    /**
     * Queries the account state by sending type 0 with no value and type 2 with int_value 1. Type
     * 5 is sent only when the focused watch's SIM certification status is non-zero. Each send
     * shows loadingDialog again, and the replies reach doCallBack independently.
     */
    private void refreshSimStatus() {
        sendSimOperation(0, -1);
        sendSimOperation(2, 1);
        if(app.getCurUser().getFocusWatch().getSimCertiStatus() != 0){
            sendSimOperation(5,-1);
        }
    }

    private void bindNetService() {
        app.sdcardLog("SimOpLayoutActivity initservice ");
        Intent intent = new Intent(this, NetService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                app.sdcardLog("TestPointActivityActivity onServiceConnected ");
                // Caches the service and starts the first status refresh. The other callers of
                // refreshSimStatus are the account_status notice and the 60122 reply.
                netService = ((NetService.LocalBinder) service).getService();
                refreshSimStatus();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        this.bindService(intent,serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Builds the payload {TYPE, EID}, adding int_value only for type 2, which is why callers pass
     * -1 for the other types. The payload is wrapped under 60111 with a fresh message serial and
     * the session token, then queued on NetService with this activity as the callback that will
     * receive the reply.
     */
    private void sendSimOperation(int simOpType, int data) {
        MyMsgData runnable= new MyMsgData();
        runnable.setCallback(this);
        JSONObject msg = new JSONObject();
        int msgSN = TimeUtil.generateMsgSN();
        msg.put("TYPE", simOpType);
        if (simOpType == 2) {
            msg.put("int_value", data);
        }
        // CloudE2eMsgContent takes the target EIDs as an array, so the single focused watch goes
        // into a one-element array. The same EID is also repeated inside the payload.
        String EIDS[] = new String[1];
        EIDS[0] = app.getCurUser().getFocusWatch().getEid();
        msg.put("EID",EIDS[0]);
        String js = CloudBridgeUtil.CloudE2eMsgContent(60111, msgSN,
                app.getToken(), null, EIDS, msg);
        runnable.setReqMsg(js);
        netService.sendMessage2(runnable);
        // The dialog is shown after the message is queued, and doCallBack dismisses it when a
        // reply is handled.
        loadingDialog.setStatus(1, getString(R.string.bind_wait));
        loadingDialog.show();
    }

    /**
     * Uses the same envelope as sendSimOperation but under 60121, carrying {data:{callerid:value},
     * EID} for the focused watch.
     */
    private void sendCallerIdSetting(int value) {
        MyMsgData runnable= new MyMsgData();
        runnable.setCallback(this);
        JSONObject msg = new JSONObject();
        JSONObject data = new JSONObject();
        int msgSN = TimeUtil.generateMsgSN();
        data.put("callerid", value);
        msg.put("data", data);
        String EIDS[] = new String[1];
        EIDS[0] = app.getCurUser().getFocusWatch().getEid();
        msg.put("EID",EIDS[0]);
        String js = CloudBridgeUtil.CloudE2eMsgContent(60121, msgSN,
                app.getToken(), null, EIDS, msg);
        runnable.setReqMsg(js);
        netService.sendMessage2(runnable);
        loadingDialog.setStatus(1, getString(R.string.bind_wait));
        loadingDialog.show();
    }

    /**
     * Divides the raw value by 100000 and prints it with exactly two decimals. For example,
     * 1230000 becomes 12.3 and is printed as "12.30", and 0 is printed as "0.00".
     */
    private String formatBalance(Integer value) {
        DecimalFormat df = new DecimalFormat("0.00");
        float balance = value/100000F;
        return df.format(balance);
    }

    @Override
    public void onConfirm2() {

    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject rspMsg) {
        int cid = (Integer) rspMsg.get("CID");
        switch (cid) {
            case 60112 :{
                int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                JSONObject jsonObject = (JSONObject) rspMsg.get("PL");
                if ( rc == 1) {
                    if (jsonObject != null) {
                        JSONObject data = (JSONObject) jsonObject.get("data");
                        String eid = (String)rspMsg.get("EID");
                        if (data != null) {
                            // A reply carrying identity_status is treated only as a certification
                            // result. If it differs from the focused watch's stored status, a
                            // groups query event is posted on the connect bus, and the method
                            // returns without reading any balance fields.
                            boolean identity_status = data.containsKey("identity_status");
                            if (identity_status) {
                                Integer infoCertifiStatus = (Integer) data.get("identity_status");
                                if (infoCertifiStatus != app.getCurUser().getFocusWatch().getSimCertiStatus()) {
                                    LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.query.groups"));
                                }
                                return;
                            } else {
                                // The month comes from characters 4 and 5, so a yyyyMM value
                                // yields its two-digit month, which is compared with the current
                                // month. Calendar.MONTH is zero-based, hence the +1; a month
                                // string ending in 05 becomes 5 and matches when Calendar.MONTH
                                // returns 4.
                                String resMonth = (String) data.get("month");
                                int recMonth = 0;
                                if (resMonth != null) {
                                    resMonth = resMonth.substring(4, 6);
                                    recMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                                } else {
                                    resMonth = "";
                                }
                                if (recMonth == Integer.valueOf(resMonth)) {
                                    // account_status decides the display. A value of 10 shows the
                                    // balance and the caller ID state, while 0, 11, 20, 25 and 30
                                    // each show a fixed status text and hide the currency label.
                                    // Any other value changes nothing.
                                    Integer s = (Integer) data.get("account_status");
                                    if (s != null) {
                                        if (s == 25) {
                                            balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                    getResources().getDimensionPixelSize(R.dimen.simBalanceValue3));
                                            balanceView.setText(getString(R.string.sim_out_of_service));
                                            yuanView.setVisibility(View.GONE);
                                        } else if (s == 10) {
                                            Integer balance = (Integer) data.get("balance");
                                            if (balance != null) {
                                                this.balance = balance;
                                                String formatBalance = formatBalance(balance);
                                                // The text size steps with the formatted length.
                                                // Under 5 characters uses simBalanceValue0, 5
                                                // characters such as "12.30" uses simBalanceValue1,
                                                // and 6 characters such as "123.45" uses
                                                // simBalanceValue2. Seven or more characters keep
                                                // whatever size was last set.
                                                int balanceLength = formatBalance.length();
                                                //余额
                                                if(balanceLength == 5){
                                                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                            getResources().getDimensionPixelSize(R.dimen.simBalanceValue1));
                                                }else if(balanceLength == 6){
                                                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                            getResources().getDimensionPixelSize(R.dimen.simBalanceValue2));
                                                }else if(balanceLength < 5){
                                                    balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                            getResources().getDimensionPixelSize(R.dimen.simBalanceValue0));
                                                }
                                                balanceView.setText(String.valueOf(formatBalance(balance)));
                                                yuanView.setVisibility(View.VISIBLE);
                                                // The gift amount is the balance minus total_charge
                                                // and is shown only when positive. For example, a
                                                // balance of 1500000 with a total_charge of 1000000
                                                // leaves 500000, which is shown as 5.00.
                                                Integer totalCharge = (Integer) data.get("total_charge");
                                                if(totalCharge != null){
                                                    if(balance-totalCharge > 0){
                                                        //赠送话费
                                                        giftRechargeView.setVisibility(View.VISIBLE);
                                                        giftRechargeView.setText(getString(R.string.sim_giftcharge_balance, String.valueOf(formatBalance(balance - totalCharge))));
                                                    }else{
                                                        giftRechargeView.setVisibility(View.INVISIBLE);
                                                    }
                                                    this.totalCharge = totalCharge;
                                                }
                                            }
                                            // Holds the reply's callerid flag. A value of 1 draws
                                            // switch_off and anything else draws switch_on. The
                                            // value is also passed to app.setsimCalleridStatus
                                            // together with the reply's EID.
                                            Integer balanceInt = (Integer) data.get("callerid");
                                            if (balanceInt != null) {
                                                if (balanceInt == 1) {
                                                    callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_off));
                                                } else {
                                                    callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_on));
                                                }
                                                callerIdStatus = balanceInt;
                                                app.setsimCalleridStatus(eid, balanceInt);
                                            }
                                        }else if (s== 0){
                                            balanceView.setText(getString(R.string.sim_card_not_active));
                                            yuanView.setVisibility(View.GONE);
                                        }else if (s == 20){
                                            balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                    getResources().getDimensionPixelSize(R.dimen.simBalanceValue1));
                                            balanceView.setText(getString(R.string.sim_card_shutdown));
                                            yuanView.setVisibility(View.GONE);
                                        }else if (s == 30){
                                            balanceView.setText(getString(R.string.sim_card_sales_account));
                                            yuanView.setVisibility(View.GONE);
                                        }else if (s == 11){
                                            balanceView.setText(getString(R.string.sim_card_activing));
                                            yuanView.setVisibility(View.GONE);
                                        }

                                    }
                                } else {
                                    // A reply for any month other than the current one only
                                    // updates consumption. The recharge branch of onClick formats
                                    // that value into its prompt.
                                    Integer consumptionInt = (Integer) data.get("consumption_total");
                                    if(consumptionInt != null){
                                        this.consumption = consumptionInt;
                                    }
                                }
                            }
                        }
                    }
                } else if (rc == -1) {
                    // On -1, the server's error text in RN.info is preferred over the generic
                    // failure string.
                    JSONObject o = (JSONObject)rspMsg.get("RN");
                    if( o != null ) {
                        String errStr = (String)o.get("info");
                        ToastUtil2.show(getApplication(), errStr, Toast.LENGTH_LONG);
                    }else {
                        ToastUtil2.show(getApplication(), getString(R.string.failed), Toast.LENGTH_LONG);
                    }
                } else if (rc == -200) {
                    ToastUtil2.show(getApplication(), getString(R.string.net_check_alert), Toast.LENGTH_LONG);
                } else if ( rc == -201 || rc == -202) {
                    ToastUtil2.show(getApplication(), getString(R.string.network_err), Toast.LENGTH_LONG);
                }
                // Dismissed after every 60112 reply that reaches this point, whatever its rc.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } break;
            case 60122: {
                int rc = CloudBridgeUtil.getCloudMsgRC(rspMsg);
                JSONObject jsonObject = (JSONObject) rspMsg.get("PL");
                if ( rc == 1) {
                    if (jsonObject != null) {
                        JSONObject data = (JSONObject) jsonObject.get("data");
                        if (data != null) {
                            // Redraws the switch and saves the result under "callerid_is_on" plus
                            // the PL EID, which is the key onCreate reads. commit writes
                            // synchronously before refreshSimStatus sends a fresh batch of
                            // queries.
                            Integer result = (Integer) data.get("callerid");
                            if (result == 1) {
                                callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_off));
                            } else {
                                callerIdButton.setBackground(getResources().getDrawable(R.drawable.switch_on));
                            }
                            callerIdStatus = result;
                            SharedPreferences sharedPreferences =
                                    this.getSharedPreferences("bralalor_share", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt(
                                    "callerid_is_on" + (String)jsonObject.get("EID"), result);
                            editor.commit();
                            refreshSimStatus();
                        }
                    }
                    // This toast appears for any rc of 1, even when PL or data is absent.
                    ToastUtil2.show(getApplication(), getString(R.string.caller_id_req_already),Toast.LENGTH_LONG);
                } else if (rc == -1) {
                    JSONObject o = (JSONObject)rspMsg.get("RN");
                    if( o != null ) {
                        String errStr = (String)o.get("info");
                        ToastUtil2.show(getApplication(), errStr, Toast.LENGTH_LONG);
                    }else {
                        ToastUtil2.show(getApplication(), getString(R.string.set_error), Toast.LENGTH_LONG);
                    }
                } else if (rc == -200) {
                    ToastUtil2.show(getApplication(), getString(R.string.net_check_alert), Toast.LENGTH_LONG);
                } else if ( rc == -201 || rc == -202) {
                    ToastUtil2.show(getApplication(), getString(R.string.network_err), Toast.LENGTH_LONG);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } break;
            default :
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back: {
                this.finish();
                break;
            }
            case R.id.button_img: {
                // Both branches only open a confirm dialog. The request is sent by toggleCallerId
                // from the listener paired with buttonR, and the cancel listener does nothing.
                if(callerIdStatus == 0) {
                    String content = getString(R.string.callerid_will_cancle);
                    String hint = getString(R.string.callerid_cancle_help);
                    String buttonR = getString(R.string.callerid_cancle_confirm);
                    Dialog dialog = DialogUtil.CustomNormalDialog(this,content,hint,
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {

                                }
                            },getText(R.string.cancel).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {
                                    toggleCallerId();
                                }
                            },buttonR);
                    dialog.show();
                }else{
                    String content = getString(R.string.callerid_will_activate);
                    String hint = getString(R.string.callerid_activate_help);
                    String buttonR = getString(R.string.callerid_activate_confirm);
                    Dialog dialog = DialogUtil.CustomNormalDialogWithSpanColor(this,content,hint,
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {

                                }
                            },getText(R.string.cancel).toString(),
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {
                                    toggleCallerId();
                                }
                            },buttonR, new int[] {23,29},0xffff0000);
                    dialog.show();
                }
                break;
            }
            case R.id.historybill: {
                Intent intent = new Intent(this, SimBillActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.recharge:{
                // Recharge is gated on the focused watch's SIM certification status. Any non-zero
                // value opens a one-button information dialog with no route to payment, using one
                // text for 10, another for 1, and a third for any other value.
                int status = app.getCurUser().getFocusWatch().getSimCertiStatus();
                if(status != 0){
                    String title = getString(R.string.str_recharge_tips_title);
                    String content;
                    if(status == 10){
                        content = getString(R.string.str_recharge_tips_uncertificate_1);
                    }else if(status == 1){
                        content = getString(R.string.str_recharge_tips_uncertificate_2);
                    }else{
                        content = getString(R.string.str_recharge_tips_uncertificate_3);
                    }
                    String button = getString(R.string.confirm);
                    Dialog dialog = DialogUtil.CustomNormalDialog(this,title,content,
                            new DialogClickListener2() {
                                @Override
                                public void onClick(View view) {

                                }
                            },button);
                    dialog.show();
                }else{
                    //预计充值金额为0时
                    if(consumption == 0){
                        String title = getString(R.string.str_recharge_tips_title);
                        String content = getString(R.string.str_recharge_tips_expect1);
                        String buttonR = getString(R.string.recharge_goon);
                        Dialog dialog = DialogUtil.CustomNormalDialog(this,title,content,
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                },getString(R.string.cancel),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(SimManagerActivity.this, Alipaytest.class);
                                        startActivity(intent);
                                    }
                                },buttonR);
                        dialog.show();
                    }else {
                        // Takes the larger of consumption and 2000000, so a consumption of 1500000
                        // gives 2000000 and 2500000 gives 2500000.
                        rechargeAmount = Math.max(consumption,2000000);
                        String title = getString(R.string.str_recharge_tips_title);
                        String value = String.valueOf(formatBalance(consumption));
                        String content = getString(R.string.recharge_tip,value);
                        String buttonR = getString(R.string.recharge_goon);
                        Dialog dialog = DialogUtil.CustomNormalDialog(this, title, content,
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }, getString(R.string.cancel),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(SimManagerActivity.this, Alipaytest.class);
                                        startActivity(intent);
                                    }
                                }, buttonR);
                        dialog.show();
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, clears notices 15 through 18 inclusive with a null first argument and
        // resets the app's sim_notice flag to false.
        for(int i= 15;i<=18;i++){
            myApp.cleanNotice(null, i);
        }
        app.setValue("sim_notice",false);
    }

}
