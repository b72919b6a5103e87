/*
 * Lets the signed-in user query SIM information and switch caller ID for their own EID through the
 * bound NetService, and shows the server's replies and pushed notices. The spinner sets
 * searchType, the search button sends command 60111 with that type, and the caller-ID checkbox
 * sends command 60121. Both requests register this activity as the ResponseListener and show the
 * loading dialog. onResponse dispatches on the reply's CID and updates the result text, the
 * checkbox and a stored flag. A broadcast receiver and CID 60132 write notices into noticeView,
 * and every reply branch and the receiver dismiss the dialog.
 */
package com.bralalor.client.activitys;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.listeners.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class SimOpLayoutActivity extends NormalActivity implements OnClickListener
        ,LoadingDialog.CalendarDialogListener, ResponseListener{
 	
    private Spinner typeSpinner;
    private Button searchButton;
    private TextView resultView;
    TextView noticeView;
    CheckBox callerIdCheckBox;
    
    private LoadingDialog loadingDialog;
    private ServiceConnection serviceConnection;
    BralalorApp app = null;
	NetService netService = null;
	
	ArrayAdapter<String> typeAdapter;
	/**
	 * The query type sent as TYPE is the spinner position plus one, so the first entry gives 1.
	 * onResponse reads it again to choose which reply field to show, so changing the spinner while
	 * a query is pending changes how the reply is rendered.
	 */
	int searchType;
	private List<String> typeNames = new ArrayList<String>();
	/**
	 * Handles broadcasts whose DATA extra is a JSONObject. An extra that is missing, of another
	 * type, or fails to deserialize is dropped without touching the view or the dialog.
	 */
	private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
 		
 		public void onReceive(Context context, Intent intent) {
 			Object extra;
 			try {
 				extra = intent.getSerializableExtra("DATA");
 			} catch (RuntimeException e) {
 				return;
 			}
 			if (!(extra instanceof JSONObject)) {
 				return;
 			}
 			JSONObject data = (JSONObject)extra;
 			// String.valueOf turns a missing key into the text "null" rather than throwing, so the
 			// notice still renders.
 			String eid = String.valueOf(data.get("EID"));
 			String simno = String.valueOf(data.get("SIMNO"));
 			Object content = data.get("PL");
 			String result = "";
 			// PL is shown as JSON only when it is itself an object; otherwise CONTENT stays empty.
 			if(content instanceof JSONObject){
 				result = ((JSONObject)content).toJSONString();
 			}
 			noticeView.setText("EID = " + eid + "\nSIMNO = " + simno + "\nCONTENT : " + result);
 			
 			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
 		}
 	  
 	};
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simop_layout);
		app = (BralalorApp) getApplication();
		bindNetService();
		typeSpinner = (Spinner) findViewById(R.id.searchtype); 
		//将可选内容与ArrayAdapter连接起来  
        typeNames.add("余额"); 
        typeNames.add("当月消费账单"); 
        typeNames.add("来电显示状态"); 
        typeNames.add("开关机状态");   
        typeNames.add("激活状态");  
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
        //设置下拉列表的风格  
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        //将adapter 添加到spinner中  
        typeSpinner.setAdapter(typeAdapter); 
        //设置默认值
        typeSpinner.setSelection(0);
  
        //添加事件Spinner事件监听    
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){  
        	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
        		 // For example, picking the third entry (position 2) stores 3, which onResponse
        		 // shows from the callerid field.
        		 searchType = position+1;
       	     }  
       	     public void onNothingSelected(AdapterView<?> parent) { 
       	 
       	     }  
       });
        searchButton = (Button) findViewById(R.id.searchbtn);
        searchButton.setOnClickListener(this);
        resultView = (TextView) findViewById(R.id.searchresult);
        noticeView = (TextView) findViewById(R.id.noticecontent);
        
        callerIdCheckBox = (CheckBox) findViewById(R.id.opChangehbtn);
   		// The caller-ID flag is stored per user under callerid_is_on followed by the EID. A value
   		// of 0 checks the box, and any other value, including the default 1, leaves it unchecked.
   		SharedPreferences shareData = getSharedPreferences("bralalor_share", MODE_PRIVATE);
   		Integer callerIdOn = shareData.getInt("callerid_is_on" + app.getSession().getUser().getEid(), 1);
   		if(callerIdOn != null){
   			if(callerIdOn == 0){
   				callerIdCheckBox.setChecked(true);
   			}else{
   				callerIdCheckBox.setChecked(false);
   			}
   		}
   		// By the time onClick runs the box has already flipped, so its new state is the requested
   		// one. Checked sends 0 and unchecked sends 1, the same encoding as the stored flag.
   		callerIdCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				sendCallerIdRequest(callerIdCheckBox.isChecked() ? 0: 1);
			}
		});
        
        // The dialog is created once here and reused by both senders; replies and notices only
        // dismiss it when it is showing.
        loadingDialog = new LoadingDialog(this,R.style.Theme_DataSheet, this);
        
        registerNoticeReceiver();
	}
	
	private void registerNoticeReceiver() {
		IntentFilter noticeFilter = new IntentFilter();
        noticeFilter.addAction("action.simop.notice");
        // From API 33 the overload with a flag is used, and RECEIVER_NOT_EXPORTED keeps other
        // apps' broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(noticeReceiver, noticeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(noticeReceiver, noticeFilter);
        }
	}
	
	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		// Replies are routed by their CID. A CID with no matching case is ignored and leaves the
		// loading dialog open.
		int cid = (Integer)response.get("CID");
		switch(cid){
			case 60112:{
				int resultCode = MessageUtil.getResultCode(response);
				JSONObject payload = (JSONObject)response.get("PL");
				// Only result code 1 is treated as success. A successful reply without PL or
				// PL.data changes nothing except dismissing the dialog.
				if(resultCode == 1){
					if(payload != null){
						JSONObject data = (JSONObject)payload.get("data");
						if(data != null){
							String cid1 = null;
							// Only the branch matching the current searchType runs. Labels are
							// joined with plain concatenation, so a missing field shows as "null",
							// while the bill (type 2) is written only when present.
							if(searchType == 1){
								cid1 = (String)data.get("balance");
								String result = "余额 ："+cid1;
								resultView.setText(result);
							}
							if(searchType == 2){
								cid1 = (String)data.get("bill");
								if(cid1!=null){
									resultView.setText(cid1);
								}
							}
							if(searchType == 3){
								cid1 = (String)data.get("callerid");
								String result = "来电显示状态 ："+cid1;
								resultView.setText(result);
							}
							if(searchType == 5){
								cid1 = (String)data.get("account_status");
								String result = "激活状态 ："+cid1;
								resultView.setText(result);
							}
							// Type 4 is shown from activate_status and type 5 from account_status.
							if(searchType == 4){
								//设备激活状态
								cid1 = (String)data.get("activate_status");
								String result = "开关机状态 ："+cid1;
								resultView.setText(result);
							}
						}
					}
				}else{
					ToastUtil.show(getApplication(), "SIM查询关闭", 1);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}
			case 60122:{
				int resultCode = MessageUtil.getResultCode(response);
				JSONObject payload = (JSONObject)response.get("PL");
				if(resultCode == 1){
					if(payload != null){
						JSONObject data = (JSONObject)payload.get("data");
						if(data != null){
							// The confirmed value drives the checkbox with the same
							// 0-means-checked rule used in onCreate, so the UI follows the server
							// rather than the click.
							int cid1 = (Integer)data.get("callerid");
							if(cid1 == 0){
								callerIdCheckBox.setChecked(true);
								ToastUtil.show(getApplication(), "来电显示开启", 1);
							}else{
								callerIdCheckBox.setChecked(false);
								ToastUtil.show(getApplication(), "来电显示关闭", 1);
							}
							
							SharedPreferences shareData = getSharedPreferences("bralalor_share", MODE_PRIVATE);
							Editor editor = shareData.edit();
							// The flag is saved under the EID returned in PL. commit writes it
							// synchronously before the dialog is dismissed.
							editor.putInt("callerid_is_on" + (String)payload.get("EID"), cid1);
							editor.commit();
						}
					}
				}else{
					// On failure, toggle undoes the flip the click already made, returning the box
					// to its state before the request.
					callerIdCheckBox.toggle();
					ToastUtil.show(getApplication(), "来电显示设置失败", 1);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}
			case 60132:{
				JSONObject payload = (JSONObject)response.get("PL");
	 			// Unlike the broadcast path, this branch reads EID and SIMNO from the top level of
	 			// the response, and it shows PL whatever its result code.
	 			String eid = (String)response.get("EID");
	 			String simno = (String)response.get("SIMNO");
	 			String content = "";
	 			if(payload != null){
	 				content = payload.toJSONString();
	 			}
	 			noticeView.setText("EID = " + eid + "\nSIMNO = " + simno + "\nCONTENT : " + content);
	 			
	 			if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}
		}
		
	}
	@Override
	public void onClick(View view) {
		// Only the search button is routed here; the checkbox has its own listener.
		switch(view.getId()){
 		    case R.id.searchbtn: {
 		    	sendSearchRequest();
 			    break;
 		    }
		}
	}

	@Override
	public void onCancel() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding and the receiver set up in onCreate, so both must stay registered
		// there exactly once.
		unbindService(serviceConnection);
		unregisterReceiver(noticeReceiver);
	}
	
	private void sendSearchRequest() {
		NetRequest request = new NetRequest();
		request.setResponseListener(this);
		request.setTimeout(120000);
		JSONObject payload = new JSONObject();
		// intValue keeps only the low 32 bits of the timestamp, and the result is passed to
		// buildMessage as the sequence value.
		int POSEQ = Long.valueOf(TimeUtil.getTimestamp()).intValue();
    	payload.put("TYPE", searchType);
    	// Type 2 also carries int_value 0; other types send only TYPE and EID.
    	if(searchType == 2){
    		payload.put("int_value", 0);
    	}
    	// The target list holds just the signed-in user's EID, and the same value goes into the
    	// payload.
    	String[] simnos = new String[1];
    	simnos[0] = app.getSession().getUser().getEid();
    	payload.put("EID", simnos[0]);
    	byte[] msgBuffer = MessageUtil.buildMessage(60111, POSEQ, app.getToken(), null, simnos, payload);
		request.setData(msgBuffer);
		// netService is assigned only when the binding's onServiceConnected runs, so a send
		// depends on that having happened first.
		netService.send(request);
		
		// The dialog is shown after the send and stays up until a reply or a notice dismisses it.
		loadingDialog.setState(1, "waiting");
		loadingDialog.show();
	}
	
	final void sendCallerIdRequest(int callerid) {
		NetRequest request = new NetRequest();
		request.setResponseListener(this);
		request.setTimeout(120000);
		JSONObject payload = new JSONObject();
		// The setting is nested under data, the same place onResponse later reads callerid from in
		// the 60122 reply.
		JSONObject settings = new JSONObject();
		int POSEQ = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		settings.put("callerid", callerid);
		payload.put("data", settings);
    	String[] simnos = new String[1];
    	simnos[0] = app.getSession().getUser().getEid();
    	payload.put("EID", simnos[0]);
    	byte[] msgBuffer = MessageUtil.buildMessage(60121, POSEQ, app.getToken(), null, simnos, payload);
		
		request.setData(msgBuffer);
		netService.send(request);
		
		loadingDialog.setState(1, "waiting");
		loadingDialog.show();
	}
	
	private void bindNetService(){
 		app.logDebug("SimOpLayoutActivity initservice ");
 		Intent bindIntent = new Intent(SimOpLayoutActivity.this, NetService.class);
 		serviceConnection = new ServiceConnection() {

 			@Override
 			public void onServiceConnected(ComponentName name, IBinder service) {
 				// The binder is cast to NetService.NetServiceBinder to obtain the service
 				// instance; on disconnect the field is cleared again.
 				netService = ((NetService.NetServiceBinder) service).getService(); 
 			}

 			@Override
 			public void onServiceDisconnected(ComponentName name) {
 				netService = null;

 			}
 		};
 		// BIND_AUTO_CREATE starts the service if it is not already running.
 		bindService(bindIntent, serviceConnection, Service.BIND_AUTO_CREATE);
 	}
}
