/*
 * Manages the focus watch's Wi-Fi: it asks the watch to scan, lists the networks the watch
 * supports, connects to one, and disconnects on a long press of the connected row. Connect, scan
 * and disconnect each go out as command 30011 with sub_action 505, 506 or 509 and an SMS copy of
 * the command. Every reply arrives in onResponse as 30012, where sub_action picks the handler. The
 * wifis list is shared with the adapter, so handlers refill it and then notify. The scan button is
 * disabled while a command is pending and re-enabled by the handlers, and connect or disconnect
 * results update the watch object and broadcast the Wi-Fi name.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.WatchWifiAddActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;


public class DeviceWifiActivity extends NormalActivity implements
ResponseListener {

	private ImageButton backButton;
	private TextView titleView;
	Button scanButton;
	private Button saveButton;
	private LinearLayout connectedLayout;
	private TextView connectedNameView;
	private ImageView freeIcon;
	private ImageView strengthIcon;

	private RelativeLayout nearWifiLayout;
	private ListView wifiListView;

	private WifiListAdapter adapter;
	/**
	 * Holds WifiInfo entries and is shared by reference with the adapter. It is created in
	 * initState, then cleared and refilled by each scan result.
	 */
	List wifis;
	WatchData watch;
	Context context;

    private int retryCount = 0;

    /**
     * Asks the watch to join ssid, sending type as cmd_id and profileId as prof_id, and waits up
     * to 120000 ms, two minutes, for a reply. The request and the SMS text share one transaction
     * id. For transaction 123, user u1, type 1, ssid Home, password pw and profile 0, the text is
     * <123,u1,E505,1,Home,pw,0,>.
     */
    final void connectWifi(int type, String ssid, String password, int profileId) {
		// The scan button stays disabled with a connecting label until onConnectResult re-enables
		// it.
		this.setButtonState(scanButton, "正在连接" + ssid + "……", false);

		NetRequest request = new NetRequest();
		request.setListener(this);
		request.setTimeout(120000);

		JSONObject data = new JSONObject();
		data.put("sub_action", new Integer(505));
		data.put("cmd_id", type);
		data.put("wifiname", ssid);
		data.put("wifipassword", password);
		data.put("prof_id", profileId);


		String[] destination = {watch.getEid() };
        StringBuffer content = new StringBuffer();
        int transactionId = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
        {
            content.append("<" + transactionId + "," + getMyApp().getCurUser()
                    .getEid()
                    + ",E505," + type + "," + ssid + "," + password + "," + profileId + ",>");
            data.put("SMS", content.toString());
        }
		request.setRequest(MessageUtil.createRequest(30011, transactionId, getMyApp()
				.getToken(), null, destination, data));

		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Same request shape as connectWifi, with sub_action 509 and SMS text <id,user,E509,>.
	 * onDisconnectResult handles the reply.
	 */
	final void disconnectWifi() {
		this.setButtonState(scanButton, "正在断开wifi连接……", false);
		NetRequest request = new NetRequest();
		request.setListener(this);
		request.setTimeout(120000);

		JSONObject data = new JSONObject();
		data.put("sub_action", new Integer(509));

		String[] destination = {watch.getEid() };
        StringBuffer content = new StringBuffer();
        int transactionId = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
        {
            content.append("<" + transactionId + "," + getMyApp().getCurUser()
                    .getEid()
                    + ",E509,>");
            data.put("SMS", content.toString());
        }
		request.setRequest(MessageUtil.createRequest(30011,transactionId,getMyApp()
				.getToken(), null, destination, data));

		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Sends sub_action 506 with SMS text <id,user,E506,>, and the reply goes to onScanResult. It
	 * is called from initState, from the scan button and from WifiHandler.
	 */
	final void requestWifiScan() {
		NetRequest request = new NetRequest();
		request.setListener(this);
		request.setTimeout(120000);

		JSONObject data = new JSONObject();
		data.put("sub_action", new Integer(506));

		String[] destination = {watch.getEid() };
        StringBuffer content = new StringBuffer();
        int transactionId = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
        {
            content.append("<" + transactionId + "," + getMyApp().getCurUser()
                    .getEid()
                    + ",E506,>");
            data.put("SMS", content.toString());
        }
		request
				.setRequest(MessageUtil.createRequest(30011, transactionId,getMyApp()
						.getToken(), null, destination, data));


		if (getMyApp().getNetService() != null) {
			getMyApp().getNetService().sendRequest(request);
		}
	}

	/**
	 * Sets the label and whether the button reacts to taps. Passing false stops the user from
	 * sending a second command while one is pending.
	 */
	final void setButtonState(Button button, String text, boolean flag) {
		button.setText(text);
		button.setClickable(flag);
	}

	/**
	 * Levels 0 through 4 map to signal_1 through signal_5, and any other value, such as 5 or a
	 * negative number, maps to signal_5.
	 */
	private void setSignalIcon(ImageView view,int signal){
		switch (signal) {
			case 0: {
				view.setImageResource(R.drawable.signal_1);
				break;
			}
			case 1: {
				view.setImageResource(R.drawable.signal_2);
				break;
			}
			case 2: {
				view.setImageResource(R.drawable.signal_3);
				break;
			}
			case 3: {
				view.setImageResource(R.drawable.signal_4);
				break;
			}
			case 4: {
				view.setImageResource(R.drawable.signal_5);
				break;
			}
			default: {
				view.setImageResource(R.drawable.signal_5);
			}
		}
	}

	/**
	 * When hide is true the view is removed from the layout with GONE rather than INVISIBLE.
	 */
	private void setIconVisible(ImageView view,boolean hide){
		if (hide) {
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles a connect reply. Result 0 means connected, result 1 means failed with a cause code,
	 * and any other result shows the unknown-error toast. data must hold result as an Integer,
	 * plus cause when result is 1.
	 */
	private void onConnectResult(String ssid,JSONObject data){
		int result = ((Integer)data.get("result")).intValue();
		if (result == 0) {
			connectedLayout.setVisibility(View.VISIBLE);
			connectedNameView.setText(ssid);

			// If ssid is not in the last scan, the default WifiInfo remains, with level 0 and free
			// false. signal_1 then shows and the free icon stays visible.
			WifiInfo connectedWifi = new WifiInfo();
			for(Object wifi : wifis){
				if(ssid.equals(((WifiInfo)wifi).ssid)){
					connectedWifi = (WifiInfo)wifi;
                    break;
				}
			}

			setSignalIcon(strengthIcon, connectedWifi.level);
			setIconVisible(freeIcon, connectedWifi.free);

			// The watch object records the connection and the ssid is broadcast. onScanResult and
			// initState later rely on these two watch fields.
			this.watch.setDeviceWifiName(ssid);
			this.watch.setIsWifiConnect(true);
			Intent intent = new Intent();
			intent.putExtra("device_connect_wifi", ssid);
			intent.setAction("action.receive.device.wifistate");
			this.sendBroadcast(intent);
		}else if (result == 1) {
			int cause = ((Integer)data.get("cause")).intValue();
			// Causes 0, 4 and 8 each have their own toast, and any other cause gets the
			// unknown-error toast.
			switch(cause){
				case 0:{
					ToastUtil.showToast(this, "连接错误", Toast.LENGTH_SHORT);
					break;
				}
				case 4:{
					ToastUtil.showToast(this, "密码错误", Toast.LENGTH_SHORT);
					break;
				}
				case 8:{
					ToastUtil.showToast(this, "信号弱", Toast.LENGTH_SHORT);
					break;
				}
				default:{
					ToastUtil.showToast(this, "未知错误", Toast.LENGTH_SHORT);
					break;
				}
			}
		}else {
			ToastUtil.showToast(this, "未知错误", Toast.LENGTH_SHORT);
		}
		// The scan button is re-enabled whatever the outcome.
		this.setButtonState(scanButton,"扫描",true);
	}

	private void onScanResult(JSONObject data) {
		// Clearing first means the list shows only this scan. The adapter picks up the change at
		// the notify below.
		this.wifis.clear();

		JSONArray list = (JSONArray) data.get("ssid_list");
		int length = list.size();
		WifiInfo wifi = null;
		for(int i = 0 ;i<length;i++){
			JSONObject wifiData = (JSONObject)list.get(i);
			wifi = new WifiInfo();
			wifi.ssid = (String)wifiData.get("ssid");
			// free is the inverse of need_auth, so a network with need_auth false connects without
			// asking for a password.
			wifi.free = !((Boolean)wifiData.get("need_auth")).booleanValue();
			// rssi in dBm mapped to a signal level from 1 to 5
			int rssiS = ((Integer)wifiData.get("rssi")).intValue();
			// The thresholds are exclusive: -40 gives level 4, -65 gives 3 and -80 gives 1.
			if (rssiS > -40) {
				wifi.level = 5;
			}else if (rssiS > -60) {
				wifi.level = 4;
			}else if (rssiS > -70) {
				wifi.level = 3;
			}else if (rssiS > -80) {
				wifi.level = 2;
			}else {
				wifi.level = 1;
			}

			wifi.authType = ((Integer)wifiData.get("auth_type")).intValue();

			// Only auth types 0, 1, 4, 9 and 10 are kept, and networks of any other type are left
			// out of the list.
			switch (wifi.authType) {
			case 0:
				wifi.supported = true;
				break;
			case 1:
				wifi.supported = true;
				break;
			case 4:
				wifi.supported = true;
				break;
			case 9:
				wifi.supported = true;
				break;
			case 10:
				wifi.supported = true;
				break;
			default:
				wifi.supported = false;
				break;
			}
			if (wifi.supported) {
				wifis.add(wifi);
			}
		}

		// An empty result also shows a toast. The adapter is notified either way, so stale rows
		// disappear.
		if (wifis.size()==0) {
			ToastUtil.showText(context, "没有检索到手表附近的wifi");
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
		}

		this.setButtonState(scanButton,"扫描",true);

		// Refreshes the connected row's icons from the new scan, using the last entry whose ssid
		// equals the watch's Wi-Fi name. When none matches, the defaults give signal_1 and a
		// visible free icon.
		if (watch.getIsWifiConnect()) {
			WifiInfo connectedWifi = new WifiInfo();
			for(Object obj:wifis){
				WifiInfo w = (WifiInfo)obj;
				if (watch.getDeviceWifiName().equals(w.ssid)) {
					connectedWifi = w;
				}
			}
			setSignalIcon(strengthIcon, connectedWifi.level);
			setIconVisible(freeIcon, connectedWifi.free);
		}

        retryCount++;
        if (retryCount <= 0) {
            handler.sendEmptyMessageDelayed(100, 2000);
        } else {
            retryCount = 0;
        }
	}

    /**
     * Only finds views and sets texts, and listeners are attached later in setListeners. The scan
     * button starts disabled with a scanning label because initState sends a scan right away.
     */
    private void initViews() {
		context = this;
		backButton = (ImageButton) findViewById(R.id.iv_title_back);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择WIFI");

		connectedLayout = (LinearLayout) findViewById(R.id.ll_connect_device_wifi);
		connectedNameView = (TextView) findViewById(R.id.tv_connect_device_wifi_name);
		freeIcon = (ImageView) findViewById(R.id.iv_connect_device_wifi_free);
		strengthIcon = (ImageView) findViewById(R.id.iv_connect_device_wifi_strength);

		nearWifiLayout = (RelativeLayout) findViewById(R.id.rl_near_device_wifi);
		wifiListView = (ListView) findViewById(R.id.device_wifi_list);


		scanButton = (Button) findViewById(R.id.btn_scan_wifi);
		this.setButtonState(scanButton, "正在扫描……", false);

        saveButton = (Button) findViewById(R.id.btn_device_save_wifi);
	}

	/**
	 * Result 0 hides the connected row, clears the connection on the watch object and broadcasts
	 * an empty name. Any other result only shows a failure toast, and the scan button is
	 * re-enabled in both cases.
	 */
	private void onDisconnectResult(JSONObject data){
		int result = ((Integer)data.get("result")).intValue();
		if (result == 0) {
			ToastUtil.showToast(this, "断开wifi连接成功", Toast.LENGTH_SHORT);
			connectedLayout.setVisibility(View.GONE);
			this.watch.setDeviceWifiName(null);
			this.watch.setIsWifiConnect(false);
			Intent intent = new Intent();
			intent.putExtra("device_connect_wifi", "");
			intent.setAction("action.receive.device.wifistate");
			this.sendBroadcast(intent);
		}else{
			ToastUtil.showToast(this, "断开wifi连接失败", Toast.LENGTH_SHORT);
		}
		this.setButtonState(scanButton,"扫描",true);
	}

	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		// requests may carry the wifi password, so only their command id is logged
		LogUtil.debug("HYY reqMsg:" + reqMsg.get("CID"));
		LogUtil.debug("HYY respMsg:" + respMsg);
		// Only 30012 replies are handled, and any other command id is ignored.
		int cid = ((Integer) respMsg.get("CID")).intValue();

		switch (cid) {
            case 30012: {
			JSONObject data = (JSONObject) respMsg.get("PL");

			// Without a payload, the result code picks a toast: -201, -160 and -200 each have
			// their own message, any other negative code gets a generic one, and zero or positive
			// codes get none. The scan button is then re-enabled.
			if (null == data) {
				int status = MessageUtil.getResultCode(respMsg);
                if (status == -201) {
                    ToastUtil.showToast(this, getText(R.string.phone_network_error_prompt).toString(), Toast.LENGTH_LONG);
                } else if (status == -160) {
                    ToastUtil.showToast(this, getText(R.string.set_error7).toString(), Toast.LENGTH_LONG);
                } else if (status == -200) {
                    ToastUtil.showToast(this, getText(R.string.phone_set_timeout).toString() + this.toString(), Toast.LENGTH_LONG);
                } else if (status != -160 && status < 0 && status != -200) {
                    ToastUtil.showToast(this, getText(R.string.find_or_shutdown_watch_failed).toString(), Toast.LENGTH_LONG);
                }
                this.setButtonState(scanButton,"扫描",true);
			}else {
                // With a payload, only result 1 dispatches by sub_action, and a negative result
                // shows set_error.
                int result = MessageUtil.getResultCode(respMsg);
                if (result == 1) {
                    int type = ((Integer)data.get("sub_action")).intValue();
					if (type == 506) {
						this.onScanResult(data);
                    } else if (type == 505) {
						// The connect reply does not name the network, so the ssid is read back
						// from the request payload built in connectWifi.
						JSONObject datas = (JSONObject)reqMsg.get("PL");
						String ssid = (String)datas.get("wifiname");
						String password = (String)datas.get("wifipassword");
						LogUtil.debug("HYY wifiname:" + ssid + " pl:" + data.toString());
						this.onConnectResult(ssid,data);
					} else if (type == 509) {
						this.onDisconnectResult(data);
                    }
                } else if (result < 0) {
                    ToastUtil.showToast(this, getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
                }
			}
			break;
            }
        default:
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 108 is the password screen started from the list. On RESULT_OK it returns
		// wifiname, wifipwd and prof_id, with prof_id defaulting to 0, and the connect is sent
		// with cmd_id 1.
		if (requestCode == 108&&resultCode== Activity.RESULT_OK) {
			int prof_id = data.getIntExtra("prof_id", 0);
			connectWifi(1, data.getStringExtra("wifiname"), data.getStringExtra("wifipwd"), prof_id);

		}
	}

	private void initExtras() {
	}

	private void initState() {
		// Shows the saved connection from the watch object's flag and name before any scan reply
		// arrives.
		if (watch.getIsWifiConnect()) {
			connectedLayout.setVisibility(View.VISIBLE);
			connectedNameView.setText(watch.getDeviceWifiName());
		}

		// The list must exist before the adapter and before the scan request, because onScanResult
		// clears and fills it.
		this.wifis = new ArrayList();
		adapter = new WifiListAdapter(this, context, wifis);
		wifiListView.setAdapter(adapter);

		this.requestWifiScan();
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
				finish();
			}});
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                final long id) {
				// An open network connects at once with an empty password and profile 0. A
				// protected one opens WatchWifiAddActivity for result 108, which onActivityResult
				// handles.
				if (((WifiInfo)wifis.get(position)).free) {
					connectWifi(1,((WifiInfo)wifis.get(position)).ssid,"",0);
				}else{
					Intent intent = new Intent(context,WatchWifiAddActivity.class);
					intent.putExtra("ssid", ((WifiInfo)wifis.get(position)).ssid);
					startActivityForResult(intent,108);
				}
			}});
		scanButton.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v) {
				requestWifiScan();
			}});
		// A long press on the connected row disconnects. Returning true consumes the press, so no
		// click follows.
		connectedLayout.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
			public boolean onLongClick(View v) {
				disconnectWifi();
				return true;
			}});
		saveButton.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DeviceWifiListActivity.class);
				startActivity(intent);
			}});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_wifi);
        BralalorApp app = (BralalorApp) getApplication();
		// The order matters: initState needs the watch, and initViews must find the views before
		// initState and setListeners use them.
		watch  = app.getCurUser().getFocusWatch();
		initViews();
		initState();
		initExtras();
		setListeners();

	}

	/**
	 * Message 100 leads back to requestWifiScan. onDestroy removes pending 100 messages, so no
	 * scan is sent after the screen is gone.
	 */
	private Handler handler = new WifiHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
        handler.removeMessages(100);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** A Wi-Fi network as the watch reports it (scan list, saved list). */
	static class WifiInfo {
		String ssid;
		/**
		 * Either free or noAuth hides the row's lock icon in WifiListAdapter.
		 */
		boolean free;
		boolean noAuth;
		/**
		 * onScanResult sets a level from 1 to 5, and a default instance holds 0.
		 */
		int level;
		int authType;
		boolean supported;
		int profId;
	}

	/** One row per network: its name, a lock when it needs a password and its signal. */
	static class WifiListAdapter extends BaseAdapter {
		private final Context context;
		private final List wifis;

		WifiListAdapter(Context activity, Context context, List wifis) {
			this.context = context;
			this.wifis = wifis;
		}

		@Override
		public int getCount() {
			// Reads the shared list, so the count follows wifis after notifyDataSetChanged. The
			// list must not be null.
			return wifis.size();
		}

		@Override
		public Object getItem(int position) {
			return wifis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_device_wifi, parent, false);
			WifiInfo wifi = (WifiInfo) wifis.get(position);
			((TextView) view.findViewById(R.id.tv_device_wifi_name)).setText(wifi.ssid);
			// The lock icon shows only when the network is neither free nor noAuth.
			view.findViewById(R.id.iv_device_wifi_free).setVisibility(wifi.free || wifi.noAuth ? View.GONE : View.VISIBLE);
			// Level n selects signals[n - 1], clamped to 0 through 4. Level 3 shows signal_3,
			// level 0 from a default WifiInfo shows signal_1, and anything above 5 shows signal_5.
			int[] signals = {R.drawable.signal_1, R.drawable.signal_2, R.drawable.signal_3, R.drawable.signal_4, R.drawable.signal_5};
			((ImageView) view.findViewById(R.id.iv_device_wifi_strength)).setImageResource(signals[Math.max(0, Math.min(4, wifi.level - 1))]);
			return view;
		}
	}

	/** Message 100: scan again. */
	static class WifiHandler extends Handler {
		private final DeviceWifiActivity activity;

		WifiHandler(DeviceWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == 100) {
				activity.requestWifiScan();
			}
		}
	}
}
