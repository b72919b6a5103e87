/*
 * Shows and edits the single sleep schedule of the user's focused watch, keeping a local copy and
 * a server copy in step. onCreate fills the one-row list from the locally stored six-string list,
 * or from a default, and then asks the server for the current setting, whose reply replaces the
 * row and is saved again. Tapping the row's switch shows a pending look and sends the opposite
 * on/off state; the row's stored state changes only when the reply reports success, and otherwise
 * its look is restored. Times are edited in SleepTimeSettingActivity, whose result comes back
 * through onActivityResult. The SleepSchedule under the "sleepObject" key is the state that gets
 * saved and sent; "status" and "img" only mirror it.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.AppConstants;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.SleepSchedule;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SleepTimeActivity extends NormalActivity implements OnClickListener,ResponseListener{

	private ListView listView;
	private View backButton;
	private Watch watch;
	private SleepTimeAdapter adapter;
	/**
	 * Backing list of the adapter; showSetting clears it before adding, so it holds at most one
	 * map. Keys "time", "status" and "img" are bound to views, and "sleepObject" holds the
	 * SleepSchedule behind the row.
	 */
	ArrayList<HashMap<String,Object>> sleepList;
	SleepSchedule sleepSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_setting);
		// Fetched first because loadSetting, the storage key and both requests all use the watch's
		// eid.
		watch = ((BralalorApp)getApplication()).getCurrentUser().getFocusWatch();
		
		initTitle();
		initListView();
		// The stored setting is shown before the server request, so the row has content while the
		// reply is pending.
		loadSetting();
		
		requestSettings();
	}
        
    private void initListView(){
    	sleepList = new ArrayList<HashMap<String, Object>>();
		listView = (ListView)findViewById(R.id.sleep_time_list);
		adapter = new SleepTimeAdapter(this  
						            , sleepList 
						            , R.layout.sample_adapter_sleep_item   
						            , new String[] { "time"   ,"status" , "img"} 
						            , new int[] { R.id.time,R.id.status, R.id.button_img});  
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SleepTimeActivity.this, SleepTimeSettingActivity.class);
				Bundle bundle = new Bundle();
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				int isOpen = 0;
				// A row in its pending look shows the opening or closing text instead, so it is
				// passed on as closed (0).
				if(map.get("status").equals(getText(R.string.open))){
					isOpen = 1;
				}else{
					isOpen = 0;
				}
				SleepSchedule sleepObject = (SleepSchedule) map.get("sleepObject");
				bundle.putInt("isOpen", isOpen);				
				bundle.putSerializable("sleepSetting", sleepObject);
				intent.putExtras(bundle);
				// Request code 1 is the one onActivityResult accepts.
				SleepTimeActivity.this.startActivityForResult(intent,1);
			}
			});
		
    }
    
	private void initTitle(){
		((TextView)findViewById(R.id.tv_title)).setText(getText(R.string.setting_watch_sleep));
		backButton = findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
	}

	private void showSetting(SleepSchedule s){
		HashMap<String,Object> sleepMap = new HashMap<String,Object>();
		// Strings are joined as stored with no padding; for example "22","00","07","00" gives
		// "22:00 - 07:00".
		sleepMap.put("time", s.startHour +":"+ s.startMin
					+ " - " + s.endHour +":" + s.endMin );
		// An onOff other than "1" or "0" leaves "status" and "img" unset for the row.
		if(s.onOff.equals("1")){
			sleepMap.put("status",getText(R.string.open));
			sleepMap.put("img", R.drawable.switch_on);
		}else if(s.onOff.equals("0")){
			sleepMap.put("status",getText(R.string.close));
			sleepMap.put("img", R.drawable.switch_off);
		}
		sleepMap.put("sleepObject", s);
		sleepList.clear();
		sleepList.add(sleepMap);
		adapter.notifyDataSetChanged();

	}
	
	@Override
	public void onClick(View v) {
		if(backButton == v){
			finish();
		}
	}
	
	private void loadSetting(){
		
		// Stored layout is six strings in the order startHour, startMin, endHour, endMin, onOff,
		// timeId, under the watch eid plus SLEEP_TIME_KEY; the reads by index below depend on that
		// order.
		ArrayList<String> lsif = AppContext.getStringList(watch.getEid()+AppConstants.SLEEP_TIME_KEY);
		if(lsif == null || lsif.size() == 0){
			createDefaultSetting();	
		}else{
			ArrayList<String> ls = AppContext.getStringList(watch.getEid()+AppConstants.SLEEP_TIME_KEY);
			SleepSchedule sleep = new SleepSchedule();
			sleep.startHour = ls.get(0);
			sleep.startMin = ls.get(1);
			sleep.endHour = ls.get(2);
			sleep.endMin = ls.get(3);
			sleep.onOff = ls.get(4);
			sleep.timeId = ls.get(5);
			showSetting(sleep);
		}
	}
	
	private void createDefaultSetting(){
		ArrayList<String> ls = new ArrayList<String>();
		SleepSchedule sleep = new SleepSchedule();
		// Elder and adult devices get a 00:00 start and other devices 22:00; the end is always
		// 07:00 and the schedule starts switched on.
		if(watch.isElderDevice() || watch.isAdultDevice()){
			sleep.startHour ="00";
		}else{
			sleep.startHour ="22";
		}
		sleep.startMin ="00";
		sleep.endHour ="07";
		sleep.endMin ="00";
		sleep.onOff ="1";
		sleep.timeId = TimeUtil.getCurrentTimeString();
		ls.add(sleep.startHour);
		ls.add(sleep.startMin);
		ls.add(sleep.endHour);
		ls.add(sleep.endMin);
		ls.add(sleep.onOff);
		ls.add(sleep.timeId);
		
		showSetting(sleep);
		
		// Written in the same six-string order loadSetting reads.
		AppContext.saveStringList(watch.getEid()+AppConstants.SLEEP_TIME_KEY, ls);
	}
	
	/**
	 * Writes six strings per row; an empty list saves an empty list, which loadSetting treats as
	 * nothing saved and replaces with the default.
	 */
	private void saveSettings(){
		ArrayList<String> ls = new ArrayList<String>();
		for(int i = 0 ; i < sleepList.size() ; i++){
			SleepSchedule s = (SleepSchedule) sleepList.get(i).get("sleepObject");
			ls.add(s.startHour);
			ls.add(s.startMin);
			ls.add(s.endHour);
			ls.add(s.endMin);
			ls.add(s.onOff);
			ls.add(s.timeId);
		}

		AppContext.saveStringList(watch.getEid()+AppConstants.SLEEP_TIME_KEY, ls);
	}
	
	@Override
	public void onResponse(JSONObject json, JSONObject response) {
		int cid = (Integer)response.get("CID");
		JSONObject pl = (JSONObject) response.get("PL");
		JSONObject j = (JSONObject) json.get("PL");
		switch (cid) {
		case 60022:
			int retGetSleepTime = MessageUtil.getResultCode(response);
			// Result 1 carries SleepList as a JSON string; a null value or "[]" leaves the current
			// row as it is.
			if( retGetSleepTime == 1 ){
				String sleepTimeList = (String)pl.get("SleepList");
				if(sleepTimeList != null){
					if(!sleepTimeList.equals("[]")){
						JSONObject sleepTimeJson = (JSONObject)JSONValue.parse(sleepTimeList);
						removeOpenItem();
						SleepSchedule sleep = new SleepSchedule();
						sleep.startHour = (String) sleepTimeJson.get("starthour");
						sleep.startMin = (String) sleepTimeJson.get("startmin");
						sleep.endHour = (String) sleepTimeJson.get("endhour");
						sleep.endMin = (String) sleepTimeJson.get("endmin");
						sleep.onOff = (String) sleepTimeJson.get("onoff");
						sleep.timeId = (String) sleepTimeJson.get("timeid");
						showSetting(sleep);
						// Saved so the next launch shows the server's values before any reply
						// arrives.
						saveSettings();
					}
				}
				break;
			}else if(retGetSleepTime == -12){
				// Result -12 replaces the row with the default schedule and saves it locally.
				createDefaultSetting();
				break;
			}else if(retGetSleepTime == -202){
				ToastUtil.showToast(this, getString(R.string.set_error8), 0);
				break;
			}
			break;
		case 60032:
			int retSetSleepTime = MessageUtil.getResultCode(response);
			// Success confirms the state sent by uploadSettings, so the local state is set to it
			// only now.
			if(retSetSleepTime > 0){
				JSONObject sent = (JSONObject)JSONValue.parse((String)j.get("SleepList"));
				SleepSchedule current = (SleepSchedule) sleepList.get(0).get("sleepObject");
				// uploadSettings always sends the opposite of the row's onOff at send time. If the
				// row already holds the sent value, only its look is reset; otherwise
				// toggleFirstItem flips it and saves. Example: row "0", sent "1" gives a row
				// toggled to "1".
				if(current.onOff.equals(sent.get("onoff"))){
					restoreItemState();
				}else{
					toggleFirstItem();
				}
			}else if(retSetSleepTime == -200){
				ToastUtil.showToast(this, this.getString(R.string.phone_set_timeout), 0);
				// Failure codes keep the old onOff and only undo the pending look set by
				// showPendingChange.
				restoreItemState();
			}else if(retSetSleepTime == -201 || retSetSleepTime == -202 ){
				ToastUtil.showToast(this, this.getString(R.string.phone_network_error_prompt), 0);
				restoreItemState();
			}else if(retSetSleepTime == -12){
				ToastUtil.showToast(this, this.getString(R.string.set_error), 0);
				restoreItemState();
			}
			break;
		}
		
	}
	
	private void uploadSettings(ArrayList<HashMap<String, Object>> sleepList){
        NetRequest request = new NetRequest();
        request.setResponseListener(this);
        
        JSONObject json = new JSONObject();
        JSONObject JOB = new JSONObject();
        
        // The current time is narrowed to int by intValue, and that value is used both in the
        // message and in the SMS field.
        int time = Long.valueOf(TimeUtil.getCurrentTime()).intValue();
        if(sleepList.size() != 0){
        	 SleepSchedule schedule = (SleepSchedule) sleepList.get(0).get("sleepObject");
        	 // request the opposite of the current switch state
        	 if(schedule.onOff.equals("0")){
        		 JOB.put("starthour",schedule.startHour);
        		 JOB.put("startmin", schedule.startMin);
        		 JOB.put("endhour", schedule.endHour);
        		 JOB.put("endmin", schedule.endMin);
        		 JOB.put("onoff", "1");
        		 JOB.put("timeid", schedule.timeId);
        	 }else{
        		 JOB.put("starthour",schedule.startHour);
        		 JOB.put("startmin", schedule.startMin);
        		 JOB.put("endhour", schedule.endHour);
        		 JOB.put("endmin", schedule.endMin);
        		 JOB.put("onoff", "0");
        		 JOB.put("timeid", schedule.timeId);
        	 }

        }
        
        // SleepList is sent as a JSON string, not a nested object; onResponse parses it back out
        // of the request payload.
        json.put("SleepList", JOB.toString());
        json.put("TEID", watch.getEid() );
        json.put("settype", "true");
        json.put("TGID", AppContext.getCurrentUser().getFocusWatch().getFamilyId());
        json.put("SMS", "<"+ time + "," + getApp().getCurrentUser().getEid() + ",E501>");
        request.setRequestData(MessageUtil.buildMessage(60031 ,time , AppContext.getToken(), json));
        // No request is sent when the net service is absent.
        if(AppContext.getNetService() != null){
        	AppContext.getNetService().sendRequest(request);
        }
	}
	
	private void requestSettings(){
		NetRequest request = new NetRequest();
		request.setResponseListener(this);

		JSONObject json = new JSONObject();
		json.put("EID", watch.getEid());
		json.put("Key", "SleepList");
		request.setRequestData(MessageUtil.buildObjectMessage(60021 ,Long.valueOf(TimeUtil.getCurrentTime()).intValue(), AppContext.getToken(), (Object) json));
		if(AppContext.getNetService() != null){
        	AppContext.getNetService().sendRequest(request);
        }
	}
	
	/**
	 * Removes the row only when it is switched on; the adapter is notified whenever a row exists.
	 */
	private void removeOpenItem(){
		SleepSchedule schedule = new SleepSchedule();
		if(sleepList.size() != 0){
			schedule = (SleepSchedule) sleepList.get(0).get("sleepObject");
			if(schedule.onOff.equals("1")){
				sleepList.remove(0);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Requires a row at index 0. Shows the look of the state being moved to: an open row shows
	 * closing, a closed row shows opening.
	 */
	final void showPendingChange(){
		SleepSchedule schedule = (SleepSchedule) sleepList.get(0).get("sleepObject");
		if(schedule.onOff.equals("1")){
			sleepList.get(0).put("img", R.drawable.switch_off_wait);
			sleepList.get(0).put("status",getText(R.string.closing));
		}else if(schedule.onOff.equals("0")){
			sleepList.get(0).put("img", R.drawable.switch_on_wait);
			sleepList.get(0).put("status",getText(R.string.opening));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the icon and text from the unchanged onOff, undoing showPendingChange.
	 */
	private void restoreItemState(){
		SleepSchedule sleep = (SleepSchedule) sleepList.get(0).get("sleepObject");
		if(sleep.onOff.equals("1")){
			sleepList.get(0).put("img", R.drawable.switch_on);
			sleepList.get(0).put("status",getText(R.string.open));
		}else if(sleep.onOff.equals("0")){
			sleepList.get(0).put("img", R.drawable.switch_off);
			sleepList.get(0).put("status",getText(R.string.close));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips onOff, updates the look to match and saves the new state locally.
	 */
	private void toggleFirstItem(){
		SleepSchedule sleep = (SleepSchedule) sleepList.get(0).get("sleepObject");
		if(sleep.onOff.equals("1")){
			sleep.onOff = "0";
			sleepList.get(0).put("img", R.drawable.switch_off);
			sleepList.get(0).put("status",getText(R.string.close));
		}else if(sleep.onOff.equals("0")){
			sleep.onOff = "1";
			sleepList.get(0).put("img", R.drawable.switch_on);
			sleepList.get(0).put("status",getText(R.string.open));
		}
		adapter.notifyDataSetChanged();
		saveSettings();
	}
	
	class SleepTimeAdapter extends SimpleAdapter{

		public SleepTimeAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			ImageButton button = (ImageButton)v.findViewById(R.id.button_img);
			// The listener is set again on every view returned, recycled ones included, and always
			// acts on row 0 whatever the position.
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(sleepList.size() == 0){
						return;
					}
					showPendingChange();
					uploadSettings(sleepList);
				}
			});
			
			return v;
		}
		
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 carries the edited times, inside the "outTime" bundle.
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getBundleExtra("outTime");
			SleepSchedule schedule = new SleepSchedule();
			schedule.startHour = bundle.getString("starthour");
			schedule.startMin = bundle.getString("startmin");
			schedule.endHour = bundle.getString("endhour");
			schedule.endMin = bundle.getString("endmin");
			schedule.timeId = bundle.getString("timeid");
			schedule.onOff = bundle.getString("onoff");
			
			// The row is set to "0" first so that uploadSettings, which sends the opposite, asks
			// for "1"; the row turns on only after a success reply. An edited schedule that is off
			// is just saved locally, with no request.
			if(schedule.onOff.equals("1")){
				schedule.onOff = "0";
				showSetting(schedule);
				showPendingChange();
				uploadSettings(sleepList);
			}else if(schedule.onOff.equals("0")){
				showSetting(schedule);
				saveSettings();
			}
		}
	}
}
