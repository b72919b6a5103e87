/*
 * Shows the Wi-Fi networks saved on the focused watch and lets the user change a network's
 * password or delete it. All three operations use one watch command, sub_action 508, whose cmd_id
 * picks the operation: 0 lists, 1 sets a password, 2 deletes. onCreate builds the views, fills the
 * list from a per-watch cache, then asks the watch for its list. Replies of CID 30012 arrive in
 * onResponse and are passed to WifiHandler, which updates wifiList, the adapter and the cache. The
 * nested listener classes hold the activity and call back into it, so a click opens the password
 * dialog and a long press opens the delete dialog.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.NetRequest;
import com.bralalor.client.activitys.DeviceWifiActivity.WifiInfo;
import com.bralalor.client.activitys.DeviceWifiActivity.WifiListAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DeviceWifiListActivity extends NormalActivity implements ResponseListener{
	
	private ImageButton backButton;
	private TextView titleView;
	private ListView  listView;
	/**
	 * WifiHandler keeps a reference to this activity; onResponse calls its handleMessage directly
	 * rather than posting to it.
	 */
	private Handler handler = new WifiHandler(this);
	ArrayList<WifiInfo> wifiList;
	WifiListAdapter adapter;
	WatchData userInfo;
	Context context;
	/**
	 * Set when the delete dialog opens. The delete reply removes this entry rather than one looked
	 * up by prof_id, so it has to still name the network whose delete command went out.
	 */
	WifiInfo selectedProfile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_wifi_list);
		// The focused watch's eid keys the cache and addresses every command sent from this
		// screen.
		userInfo = ((BralalorApp)getApplication()).getCurUser().getFocusWatch();
		initViews();
		setupList();
		bindListeners();
	}
	
	private void initViews(){
		context = this;
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		titleView  = (TextView)findViewById(R.id.tv_title);
		titleView.setText("设备保存WIFI");
		listView = (ListView)findViewById(R.id.device_wifi_list);
	}
	
	private void setupList(){
		wifiList = new ArrayList<WifiInfo>();
		adapter = new WifiListAdapter(this,context,wifiList);
		listView.setAdapter(adapter);
		// Cached entries show at once; the watch's reply later replaces them through
		// handleWifiListResponse.
		loadCachedWifiList();
		requestWifiList();
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(new BackClickListener(this));
		listView.setOnItemClickListener(new WifiItemClickListener(this));
		listView.setOnItemLongClickListener(new WifiItemLongClickListener(this));
	}
	
	private void loadCachedWifiList(){
		wifiList.clear();
		ArrayList<String> wifiFields = new ArrayList<String>();
		// The cache key is the watch eid with device_wifi_list appended, so each watch keeps its
		// own list.
		wifiFields = getMyApp().getListValue(userInfo.getEid()+"device_wifi_list");
		// 每个WIFI占4项: ssid, noAuth, profId, level
		if(wifiFields.size() >= 4){
			// Steps by four. For example, eight strings [a, true, 3, 2, b, false, 5, 1] give two
			// networks: a with profId 3 and level 2, and b with profId 5 and level 1.
			for(int i = 0; i < wifiFields.size();i = i+4){
				WifiInfo wi = new WifiInfo();
				wi.ssid   = wifiFields.get(i);
				wi.noAuth = Boolean.parseBoolean(wifiFields.get(i+1));
				wi.profId = Integer.parseInt(wifiFields.get(i+2));
				wi.level  = Integer.parseInt(wifiFields.get(i+3));
				wifiList.add(wi);
			}
			// The adapter is refreshed only when the cache held at least one network.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Writes the same layout loadCachedWifiList reads, four strings per network in the order ssid,
	 * noAuth, profId, level, under the same per-watch key.
	 */
	private void saveWifiListToCache(ArrayList<WifiInfo> wifis){
		ArrayList<String> WifiList = new ArrayList<String>();
		
		for(int i = 0; i < wifis.size();i++){
			WifiInfo wi = wifis.get(i);
			WifiList.add(wi.ssid);
			WifiList.add(Boolean.toString(wi.noAuth));
			WifiList.add(Integer.toString(wi.profId));
			WifiList.add(Integer.toString(wi.level));
		}
		
		getMyApp().setListValue(userInfo.getEid()+"device_wifi_list", WifiList);
	}
	
	private void requestWifiList(){
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener)this);
		// All three watch commands here use the same 120000 timeout.
		req.setTimeout(120000);

		JSONObject pl = new JSONObject();
		pl.put("sub_action", 508);
		pl.put("cmd_id",     0);
		
		String[] tos = {userInfo.getEid()};
		// The long timestamp is narrowed to int, keeping its low 32 bits. It serves as the
		// sequence number in both the envelope and the SMS text.
		int seq = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		StringBuffer buf = new StringBuffer();
		// The SMS text mirrors the command; for seq 100 and user eid U1 it reads <100,U1,E508,0>.
		buf.append("<" + seq + "," + getMyApp().getCurUser().getEid() + "," + "E508"
				+ ",0>");
		pl.put("SMS", buf.toString());
		

		// CID 30011 is addressed to the watch, and its answer is handled as CID 30012 in
		// onResponse.
		JSONObject jo = MessageUtil.createRequest(30011, seq,
				getMyApp().getToken(), null, tos, pl);
		req.setRequest(jo);
		// Without a net service nothing is sent and the list keeps its cached contents.
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(req);
		}
	}
	
	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		LogUtil.debug("HYY respMsg:" + respMsg);
		// CID is cast straight to Integer; any CID other than 30012 falls through the switch
		// unhandled.
		int cid = (Integer) respMsg.get("CID");
		switch (cid) {
		case 30012:
			JSONObject pl = (JSONObject) respMsg
					.get("PL");
			// A missing PL means the watch gave no answer, and the result code picks the toast.
			// -201 shows the network error prompt, -160 shows set_error7, and -200 shows
			// phone_set_timeout. Any other negative code shows find_or_shutdown_watch_failed,
			// while zero or positive codes show nothing.
			if (null == pl) {
				int respCode = MessageUtil.getResultCode(respMsg);
				if (-201 == respCode) {
					ToastUtil
							.showToast(
									this,
									getText(R.string.phone_network_error_prompt)
											.toString(),
									Toast.LENGTH_LONG);
				} else if (-160 == respCode) {
					ToastUtil
							.showToast(
									this,getText(R.string.set_error7).toString(),
									Toast.LENGTH_LONG);
				} else if (-200 == respCode) {
					ToastUtil
							.showToast(
									this,
									getText(
											R.string.phone_set_timeout)
											.toString(),
									Toast.LENGTH_LONG);
				} else if (respCode < 0
						&& -200 != respCode) {
					ToastUtil
							.showToast(
									this,
									getText(
											R.string.find_or_shutdown_watch_failed)
											.toString(),
									Toast.LENGTH_LONG);
				}
				return;
			}

			int jsonRespCode = MessageUtil.getResultCode(respMsg);
			// Only result code 1 is acted on; negative codes show set_error and other codes are
			// ignored.
			if (1 == jsonRespCode) {
				
				int action = (Integer) pl.get("sub_action");
				
				if(508 == action){
					// cmd_id: 0 列表, 1 设置密码, 2 删除
					int cmdId  = (Integer) pl.get("cmd_id");
					// Each cmd_id becomes a Message whose what equals it; only the list reply
					// carries the payload in obj.
					if(0 == cmdId){
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = pl;
						// Calling handleMessage directly runs the update inside this callback
						// instead of queuing it on the handler.
						handler.handleMessage(msg);
					}else if(1 == cmdId){
						Message msg = Message.obtain();
						msg.what = 1;
						handler.handleMessage(msg);
					}else if(2 == cmdId){
						Message msg = Message.obtain();
						msg.what = 2;
						handler.handleMessage(msg);
					}
				}				
			} 
			else if (0 > jsonRespCode) {
				ToastUtil.showToast(this, getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Rebuilds wifiList from the watch's ssid_list. Each entry supplies ssid, prof_id and
	 * need_auth, which is stored inverted as noAuth; level is not set here.
	 */
	private void handleWifiListResponse(JSONObject pl){
		wifiList.clear();
		JSONArray jArray = (JSONArray) pl.get("ssid_list"); 
		int len = jArray.size();
		for(int i = 0; i < len; i++){
			JSONObject jb = (JSONObject)jArray.get(i);
			WifiInfo wi = new WifiInfo();
			wi.ssid = (String) jb.get("ssid");
			wi.noAuth =!((Boolean) jb.get("need_auth"));
			wi.profId = (Integer) jb.get("prof_id");
			wifiList.add(wi);
		}
		// An empty reply still refreshes the adapter and overwrites the cache, so networks cached
		// earlier disappear too.
		if(wifiList.size() == 0){
			ToastUtil.showToast(context, "手表没有保存的wifi");
		}
		adapter.notifyDataSetChanged();
		saveWifiListToCache(wifiList);
	}
	
	/**
	 * Records the network as selectedProfile before the dialog opens. Only the confirm button
	 * sends the delete; cancelling leaves selectedProfile set and sends nothing.
	 */
	final void confirmDeleteWifi(WifiInfo wifi){
		selectedProfile = wifi;
		DialogUtil.CustomNormalDialog(context, "再问你一次", "你真的要删除"+wifi.ssid+"吗？",
				new ConfirmDeleteListener(this,wifi), "确定", new CancelDeleteListener(this), "取消").show();
	}
	
	private void sendDeleteWifiCommand(WifiInfo wifi){
		NetRequest req = new NetRequest();
		req.setListener((ResponseListener)this);
		req.setTimeout(120000);

		JSONObject pl = new JSONObject();
		pl.put("sub_action", 508);
		pl.put("cmd_id",     2);
		// prof_id is the watch-side identifier of the network; the ssid is not sent.
		pl.put("prof_id",wifi.profId);
		
		String[] tos = {userInfo.getEid()};
		int seq = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		StringBuffer buf = new StringBuffer();
		// For seq 100, user eid U1 and profId 3 this gives <100,U1,E508,3,>.
		buf.append("<" + seq + "," + getMyApp().getCurUser().getEid() + "," + "E508"
				+ "," +wifi.profId+ ",>");
		pl.put("SMS", buf.toString());
		

		JSONObject jo = MessageUtil.createRequest(30011, seq,
				getMyApp().getToken(), null, tos, pl);
		req.setRequest(jo);
		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(req);
		}
	}
	
	/**
	 * The confirm callback passes the typed text to sendSetWifiCommand for this network.
	 */
	private void showEditPasswordDialog(WifiInfo wifi){
		DialogUtil
		.createInputDialog(context, 0, 0, "请输入新的WIFI密码",
				"WIFI名称："+wifi.ssid, null, null,
				new CancelPasswordListener(this), "取消",new ConfirmPasswordListener(this,wifi), "确定")
		.show();
	}
	
	/**
	 * Uses the same envelope as the delete command but with cmd_id 1 and the password added. The
	 * password also appears in the SMS text, for example <100,U1,E508,3,secret,>.
	 */
	private void sendSetWifiCommand(WifiInfo wifi,String password){
			NetRequest req = new NetRequest();
			req.setListener((ResponseListener)this);
			req.setTimeout(120000);

			JSONObject pl = new JSONObject();
			pl.put("sub_action", 508);
			pl.put("cmd_id",     1);
			pl.put("prof_id",wifi.profId);
			pl.put("password",password);
			
			String[] tos = {userInfo.getEid()};
			int seq = Long.valueOf(TimeUtil.getTimestamp()).intValue();
			StringBuffer buf = new StringBuffer();
			buf.append("<" + seq + "," + getMyApp().getCurUser().getEid() + "," + "E508"
					+ "," +wifi.profId+","+password+ ",>");
			pl.put("SMS", buf.toString());
			

			JSONObject jo = MessageUtil.createRequest(30011, seq,
					getMyApp().getToken(), null, tos, pl);
			req.setRequest(jo);
			if (getMyApp().getNetService() != null) {
				getMyApp().getNetService().sendRequest(req);
			}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears anything still queued on the handler once the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/** The watch answered a 508: 0 its saved list, 1 a password set, 2 a network deleted. */
	static class WifiHandler extends Handler {
		private final DeviceWifiListActivity activity;

		WifiHandler(DeviceWifiListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// what 0 rebuilds the list from the payload, what 1 only confirms with a toast, and
			// what 2 drops the deleted network.
			if (msg.what == 0) {
				activity.handleWifiListResponse((JSONObject) msg.obj);
			} else if (msg.what == 1) {
				ToastUtil.showToast(activity, "WIFI密码已修改");
			} else if (msg.what == 2) {
				// Removes the entry picked in confirmDeleteWifi, then refreshes the adapter and
				// rewrites the cache so the stored list matches the screen.
				activity.wifiList.remove(activity.selectedProfile);
				activity.adapter.notifyDataSetChanged();
				activity.saveWifiListToCache(activity.wifiList);
			}
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final DeviceWifiListActivity activity;

		BackClickListener(DeviceWifiListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A press on a saved network asks for its new password. */
	static class WifiItemClickListener implements AdapterView.OnItemClickListener {
		private final DeviceWifiListActivity activity;

		WifiItemClickListener(DeviceWifiListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes wifiList directly, because the adapter was built on that same list.
			activity.showEditPasswordDialog(activity.wifiList.get(position));
		}
	}

	/** A long press on a saved network offers to delete it. */
	static class WifiItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final DeviceWifiListActivity activity;

		WifiItemLongClickListener(DeviceWifiListActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			activity.confirmDeleteWifi(activity.wifiList.get(position));
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
	}

	/**
	 * The network is captured when the dialog is built, so confirming deletes exactly that one.
	 */
	static class ConfirmDeleteListener implements DialogClickListener2 {
		private final DeviceWifiListActivity activity;
		private final WifiInfo wifi;

		ConfirmDeleteListener(DeviceWifiListActivity activity, WifiInfo wifi) {
			this.activity = activity;
			this.wifi = wifi;
		}

		@Override
		public void onClick(View v) {
			activity.sendDeleteWifiCommand(wifi);
		}
	}

	/**
	 * Cancel sends nothing and changes no state.
	 */
	static class CancelDeleteListener implements DialogClickListener2 {
		CancelDeleteListener(DeviceWifiListActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * The cancel button's input callback ignores the typed text.
	 */
	static class CancelPasswordListener implements DialogUtil.InputCallback {
		CancelPasswordListener(DeviceWifiListActivity activity) {
		}

		@Override
		public void onInput(View view, String text) {
		}
	}

	/** The typed password goes to the watch for that network. */
	static class ConfirmPasswordListener implements DialogUtil.InputCallback {
		private final DeviceWifiListActivity activity;
		private final WifiInfo wifi;

		ConfirmPasswordListener(DeviceWifiListActivity activity, WifiInfo wifi) {
			this.activity = activity;
			this.wifi = wifi;
		}

		@Override
		public void onInput(View view, String text) {
			activity.sendSetWifiCommand(wifi, text);
		}
	}
}
