/*
 * Lets the user query SIM card details for the watch currently in focus and switch its caller-ID
 * display on or off. Requests go out through a bound NetService, and replies come back to this
 * activity. onCreate fills the query-type spinner, restores the checkbox from shared preferences
 * and starts the service binding. The search button sends command 60111 and the checkbox sends
 * 60121, each with this activity as callback; onResponse then routes replies by CID. A broadcast
 * receiver shows SIM notices for the focused watch, and both the receiver and the binding are
 * released in onDestroy.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Serves as click listener for the search button, as listener for the loading dialog and as
 * response callback for every command it sends.
 */
public class SimOpLayoutActivity extends NormalActivity implements View.OnClickListener,LoadingDialog.LoadingListener,
        ResponseListener{
    
    private BralalorApp app = null;
    /**
     * Stays null until onServiceConnected runs; both send methods check it before sending
     * anything.
     */
    private NetService netService = null;
    
    private TextView resultView;
    private Button searchButton;
    private TextView noticeView;
    private CheckBox opChangeCheckBox;
    
    private Spinner searchTypeSpinner;
    private ArrayAdapter<String> typeAdapter;
    /**
     * The spinner listener matches these labels by text, so a label changed here must also change
     * in the matching equals check.
     */
    private List<String> typeItems = new ArrayList<String>();
    
    private LoadingDialog loadingDialog;
    private ServiceConnection serviceConnection;
    // 查询类型：1余额 2当月账单 3来电显示 4开关机 5激活
    private int searchType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simop_layout);
        
        app = (BralalorApp) getApplication();
        bindNetService();
        searchTypeSpinner  = (Spinner) findViewById(R.id.searchtype);
        typeItems.add("余额");
        typeItems.add("当月消费账单");
        typeItems.add("来电显示状态");
        typeItems.add("开关机状态");
        typeItems.add("激活状态");
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeItems);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchTypeSpinner.setAdapter(typeAdapter);
        searchTypeSpinner.setSelection(0);
        // Maps the chosen label to the TYPE value sent in a query; for example, choosing the
        // fourth label, 开关机状态, sets searchType to 4.
        searchTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                if(typeAdapter.getItem(position).equals("余额")){
                    searchType=1;
                }else if(typeAdapter.getItem(position).equals("当月消费账单")){
                    searchType=2;
                }else if(typeAdapter.getItem(position).equals("来电显示状态")){
                    searchType=3;
                }else if(typeAdapter.getItem(position).equals("开关机状态")){
                    searchType=4;
                }else if(typeAdapter.getItem(position).equals("激活状态")){
                    searchType=5;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // A query made in this state is sent with TYPE 0.
                searchType=0;                
            }
            
        });
                
        searchButton = (Button)findViewById(R.id.searchbtn);
        searchButton.setOnClickListener(this);
        resultView = (TextView)findViewById(R.id.searchresult);
        noticeView = (TextView)findViewById(R.id.noticecontent);
        opChangeCheckBox = (CheckBox)findViewById(R.id.opChangehbtn);
        
        // Caller-ID state is stored per watch under "callerid_is_on" plus the watch EID. A value
        // of 0 means on and checks the box; a missing entry defaults to 1, which leaves it
        // unchecked.
        SharedPreferences settings = getSharedPreferences("bralalor_share", MODE_PRIVATE);
        Integer isOn = settings.getInt("callerid_is_on"+app.getCurUser().getFocusWatch().getEid(), 1);
        if(isOn != null){
            if(isOn == 0){
                opChangeCheckBox.setChecked(true);
            }else{
                opChangeCheckBox.setChecked(false);
            }
        }
        
        // The box has already changed state when onClick runs, so a checked box sends 0 (on) and
        // an unchecked box sends 1 (off). The reply, or a failed send, sets the box again
        // afterwards.
        opChangeCheckBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(opChangeCheckBox.isChecked() == true){
                  sendCallerIdSetting(0);                  
              }else{
                  sendCallerIdSetting(1);
              }
          }
        });
        loadingDialog  = new LoadingDialog(this,R.style.Theme_DataSheet, this);
        // Registered here so that it pairs with the unregisterReceiver call in onDestroy.
        registerNoticeReceiver();
    }

    private void registerNoticeReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.simop.notice");
        registerReceiver(noticeReceiver, intentFilter);
    }
    
    /**
     * Shows a SIM notice only when its EID is the focused watch and its SIMNO equals the cell
     * number stored for that EID in the user's watch list; a notice for another watch, or with a
     * different number, is ignored.
     */
    private BroadcastReceiver noticeReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.simop.notice")){
                String msg = intent.getStringExtra("sim_op_notice_msg");
                JSONObject msg_json = (JSONObject)JSONValue.parse(msg);               
                JSONObject simopnoticeMsg = MessageUtil.getPayload((JSONObject) JSONValue.parse(msg));
                // EID must be present in the message, because eid.equals is called on it inside
                // the loop.
                String eid = (String) msg_json.get("EID");
                String simno = (String) msg_json.get("SIMNO");
                String persitEID = app.getCurUser().getFocusWatch().getEid();
                String persitSimNo = null;
                for(WatchData  w: app.getCurUser().getWatchList()){
                    if(eid.equals(w.getEid())){
                        persitSimNo = w.getCellNum();
                        break;
                    }
                }               
                // Notices whose payload cannot be extracted are dropped only after the watch
                // lookup has run.
                if(simopnoticeMsg == null){
                    return;
                }
                if(eid.equals(persitEID)&&persitSimNo!= null&&persitSimNo.equals(simno)){
                    noticeView.setText("EID = " + eid + "\nSIMNO = " + simno +"\nCONTENT : "+simopnoticeMsg);                    
                }
            }
        }        
    };    
    
    /**
     * Dispatches on the reply's CID: 60112 answers a query, 60122 answers a caller-ID change and
     * 60132 carries a notice. Any other CID is ignored. Each handled case dismisses the loading
     * dialog if it is still showing.
     */
    @Override
    public void onResponse(JSONObject reqinfo, JSONObject responsemsg) {
        int cid = (Integer)responsemsg.get("CID");       
        switch(cid){
        case 60112:{
            int err_code = MessageUtil.getErrorCode(responsemsg);
            JSONObject content = (JSONObject)(responsemsg.get("PL"));
            // An error code of 1 counts as success; any other code shows a toast instead of a
            // result.
            if(err_code==1){
                if(null!=content){
                    JSONObject datajson= (JSONObject)content.get("data");
                    if(datajson!=null){
                        // The field that is read depends on searchType when the reply arrives.
                        // Type 4 reads activate_status and type 5 reads account_status.
                        if(searchType==1){
                            String balance = "余额 ："+(String)datajson.get("balance");
                            resultView.setText(balance);
                        }                       
                        if(searchType==2){
                            String bill = (String)datajson.get("bill");
                            if(bill!=null){
                                resultView.setText(bill);
                            }                           
                        }
                        if(searchType==3){
                            String callerid = "来电显示状态 ："+(String)datajson.get("callerid");
                            resultView.setText(callerid);
                        }
                        if(searchType==5){
                            String status = "激活状态 ："+(String)datajson.get("account_status");
                            resultView.setText(status);
                        }
                        if(searchType==4){
                            String status = "开关机状态 ："+(String)datajson.get("activate_status");
                            resultView.setText(status);
                        }
                    }
                
                }
            }else{
                ToastUtil.show(getApplication(),"SIM查询关闭", Toast.LENGTH_LONG);
            }
            if(loadingDialog!=null&&loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }break;
        
        case 60122:{
            int err_code = MessageUtil.getErrorCode(responsemsg);
            JSONObject content = (JSONObject)(responsemsg.get("PL"));
            if(err_code==1){
                if(null!=content){
                    JSONObject datajson= (JSONObject)content.get("data");
                    if(datajson!=null){
                        // callerid must arrive as an Integer for this cast and unboxing to work.
                        int isOn = (Integer)datajson.get("callerid");
                        if(isOn==0){
                            opChangeCheckBox.setChecked(true);
                            ToastUtil.show(getApplication(),"来电显示开启", Toast.LENGTH_LONG);
                        }else{
                            opChangeCheckBox.setChecked(false);
                            ToastUtil.show(getApplication(),"来电显示关闭", Toast.LENGTH_LONG);
                        }
                        SharedPreferences settings = getSharedPreferences("bralalor_share", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEd = settings.edit();
                        // The value is saved under the EID taken from the reply payload, so it
                        // belongs to the watch named in the reply.
                        prefsEd.putInt("callerid_is_on"+(String)content.get("EID"), isOn);
                        prefsEd.commit();                    
                    }                
                }
            }else{
                // On failure the box is reset from the stored value for the focused watch, which
                // undoes the user's click.
                SharedPreferences settings = getSharedPreferences("bralalor_share", MODE_PRIVATE);
                opChangeCheckBox.setChecked(settings.getInt("callerid_is_on"+app.getCurUser().getFocusWatch().getEid(), 1) == 0);
                ToastUtil.show(getApplication(),"来电显示设置失败", Toast.LENGTH_LONG);
            }
            if(loadingDialog!=null&&loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }break;
        case 60132:{
            JSONObject content = (JSONObject)(responsemsg.get("PL"));
            String eid = (String)responsemsg.get("EID");
            String simno = (String)responsemsg.get("SIMNO");
            // A missing payload is shown as empty content.
            String msg = null==content?"":content.toJSONString();
            noticeView.setText("EID = " + eid + "\nSIMNO = " + simno +"\nCONTENT : "+msg);
                    if(loadingDialog!=null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
        }break;
        default:
            break;
    }    
}
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.searchbtn:{
                sendSearchRequest();
            }break;
        }        
    }

    @Override
    protected  void onDestroy(){
        // Releases the binding and the receiver set up in onCreate; unbindService throws
        // IllegalArgumentException if the service is not bound.
        super.onDestroy();       
        app.setActivityVisible(false);
        app.releaseResources();
        unbindService(serviceConnection);
        unregisterReceiver(noticeReceiver);
    }
    
    @Override
    public void onLoadingCancel() {
        
    }
    
    /**
     * Builds command 60111 that carries TYPE and the focused watch's EID and targets only that
     * watch. The loading dialog appears only after the command has actually been handed to the
     * service.
     */
    private void sendSearchRequest(){
        CommandRequest commandr = new CommandRequest();
        commandr.setCallback(this);
        commandr.setTimeout(120000);

        JSONObject pl = new JSONObject();
       
        // intValue keeps only the low 32 bits of the timestamp, so the message id can wrap to a
        // negative number.
        int msg_id = Long.valueOf(TimeUtil.getTimestamp()).intValue();
        pl.put("TYPE", searchType);
        // Only the monthly bill query, type 2, adds int_value 0 to the payload.
        if(searchType==2){
            pl.put("int_value", 0);
        }
        String[] TARGETs = new String[1];
        TARGETs[0] = app.getCurUser().getFocusWatch().getEid();
        pl.put("EID", TARGETs[0]);
        
        JSONObject json = MessageUtil.buildMessage(60111, msg_id, app.getToken(), 
                null, TARGETs, pl);
        commandr.setRequestMsg(json);
        // If the service has not connected yet, the request is dropped without any dialog or
        // message.
        if(netService == null){
            return;
        }
        netService.sendCommand(commandr);
        loadingDialog.setStatus(1, "waiting");
        loadingDialog.show();
    }
    
    /**
     * Sends command 60121 with data.callerid set to isOn for the focused watch; the reply is
     * handled by the 60122 case in onResponse.
     */
    private void sendCallerIdSetting( int isOn ){
        CommandRequest commandr = new CommandRequest();
        commandr.setCallback(this);
        commandr.setTimeout(120000);

        JSONObject pl = new JSONObject();
        JSONObject data = new JSONObject();
        int msg_id = Long.valueOf(TimeUtil.getTimestamp()).intValue();       
        data.put("callerid", isOn);
        pl.put("data", data);
        
        String[] TARGETs = new String[1];
        TARGETs[0] = app.getCurUser().getFocusWatch().getEid();
        pl.put("EID", TARGETs[0]);
        
        JSONObject json = MessageUtil.buildMessage(60121, msg_id, app.getToken(), 
                null, TARGETs, pl);
        commandr.setRequestMsg(json);
        if(netService == null){
            // Without the service the box is flipped back: isOn 0 came from a checked box, so the
            // box is unchecked again, and the reverse for 1.
            opChangeCheckBox.setChecked(isOn != 0);
            return;
        }
        netService.sendCommand(commandr);
        loadingDialog.setStatus(1, "waiting");
        loadingDialog.show();        
    }
    
    private void bindNetService() {
		app.logDebug("SimOpLayoutActivity initservice ");
		Intent intent = new Intent(this, NetService.class);
		serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                    app.logDebug("TestPointActivityActivity onServiceConnected ");
                    netService = ((NetService.LocalBinder) service).getService();
            }
        };
        // Binding is asynchronous, so netService is set only later in onServiceConnected;
        // onServiceDisconnected leaves the old reference in place.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        
    }
}
