/*
 * Lets the phone manage the focus watch's Wi-Fi: show its current network, list scanned and saved
 * networks, join, disconnect or delete one, and toggle auto-connect. Each watch request is a JSON
 * payload tagged with a sub_action code plus an "SMS" text copy, sent through NetService with this
 * activity as callback, so replies land in doCallBack and are routed by CID and sub_action to a
 * handle method. These update shared state (connectedWifi, connectedWifiSsid, currentWifiMaps,
 * savedWifiBeans) that the adapters draw, and change the connected-network row through
 * WatchWifiHandler message codes. Nested static listeners hold the activity and call its methods.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.evdevan.xun.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/***
 * Wifi管理界面
 */
public class WatchWifiActivity extends NormalActivity implements View.OnClickListener, CloudCallback {
	/**
	 * Rows of the scan list: each map keeps the whole WifiBean under "object_wifibean" for click
	 * handling, plus "wifiname", "isfree" and "strength" for drawing; the adapter reads this same
	 * list, so every change must be followed by notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> currentWifiMaps;
	SavedWifiAdapter<WifiBean> savedWifiAdapter;
	WifiAdapter currentWifiAdapter;
	int retryCount;
	/**
	 * Backs savedWifiAdapter and is read by position in the saved-list listeners, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	ArrayList<WifiBean> savedWifiBeans;
	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout currentWifiLayout;
	private LinearLayout savedWifiLayout;
	private Button refreshButton,savedListButton;
	private ImageButton autoConnectButton;
	private ListView currentWifiList;
	private LinearLayout connectWifiLayout;
	private ListView savedWifiList;
	private RelativeLayout connectWifiRoot;
	private TextView connectWifiName;
	private ImageView connectWifiState;
	private BroadcastReceiver wifiStateReceiver;
	private HashMap<String, Object> emptyWifiMap;
	Context context;
	int pendingCount;
	/**
	 * The watch being managed; every request and the locally stored auto-connect key use its eid,
	 * so it is set in onCreate before any request goes out.
	 */
	WatchData account;
	// what the watch last reported: connected to Wi-Fi, and to which ssid
	boolean connectedWifi;
	String connectedWifiSsid = "";
	// the auto-connect value last sent to the server
	String autoConnectRequested;
	
	/**
	 * Built at field initialisation with this activity, so it already exists when onResume and the
	 * reply handlers post messages to it.
	 */
	Handler handler = new WatchWifiHandler(this);

	// 供外部监听器调用
	static void requestDeleteSavedWifi(WatchWifiActivity activity, WifiBean bean) {
		activity.deleteSavedWifi(bean);
	}

	/**
	 * Forwards to switchTab: tag 1 shows the scan list, 2 the saved list, any other value changes
	 * nothing.
	 */
	static void showTab(WatchWifiActivity activity, int tag) {
		activity.switchTab(tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_wifi);
		context = this;
		account = myApp.getCurUser().getFocusWatch();
		
		// Views are bound before adapters and listeners use them; the three requests at the end
		// run asynchronously and their replies fill the screen through doCallBack.
		bindViews();
		initAdapters();
		setListeners();
		registerWifiReceiver();
		sendAutoConnectQuery("auto_connect_wifi");
		queryConnectedWifi();
		queryCurrentWifiList();	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAutoConnectButton();
		// connectedWifi stays false until a 507 reply says otherwise, so on the first resume the
		// connected row is hidden; later resumes redraw it from the last reported state.
		if (connectedWifi) { // 已经连上wifi
			Message msg = Message.obtain();
			msg.what = 102;
			handler.sendMessage(msg);
		} else {
			// 标志为未连接成功后，更新界面
			Message msg = Message.obtain();
			msg.what = 104;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregistering, e.g. for a receiver that was never registered, is
		// swallowed so it does not break destruction.
		try {
			unregisterReceiver(wifiStateReceiver);
		} catch (Exception e) {
		}
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);   // 返回键
		titleView = (TextView) findViewById(R.id.tv_title);            // 标签
		currentWifiLayout = (LinearLayout) findViewById(R.id.ll_device_current_wifilist);
		connectWifiLayout = (LinearLayout) findViewById(R.id.ll_device_connect_wifi);
		connectWifiRoot = (RelativeLayout) findViewById(R.id.rl_device_connect_wifi);
		connectWifiName = (TextView) findViewById(R.id.tv_device_connect_wifi_name);
		connectWifiState = (ImageView) findViewById(R.id.iv_device_connect_wifi_state);
		currentWifiList = (ListView) findViewById(R.id.lv_device_current_wifi_list);
		savedWifiLayout = (LinearLayout)findViewById(R.id.ll_device_saved_wifilist);
		savedWifiList = (ListView) findViewById(R.id.lv_device_saved_wifi_list);
		refreshButton = (Button) findViewById(R.id.iv_refresh_wifi_list);
		savedListButton = (Button) findViewById(R.id.iv_saved_wifi_list);
		autoConnectButton = (ImageButton) findViewById(R.id.btn_auto_connect);
	}

	private void initAdapters() {
		titleView.setText("连接的wifi");
		// 当前wifi列表
		currentWifiMaps = new ArrayList<HashMap<String, Object>>();
		// The from/to arrays go to SimpleAdapter, but WifiAdapter overrides getView and binds the
		// three views itself from currentWifiMaps.
		currentWifiAdapter = new WifiAdapter(this, currentWifiMaps,R.layout.item_device_wifi, new String[] { "wifiname","isfree","strength" }, new int[] { R.id.tv_device_wifi_name,R.id.iv_device_wifi_free,R.id.iv_device_wifi_strength });
			currentWifiList.setAdapter(currentWifiAdapter);
		// 已记录列表
		savedWifiBeans = new ArrayList<WifiBean>();
		// SavedWifiAdapter's getView inflates its own simple_list_item_1 row and reads
		// savedWifiBeans by position.
		savedWifiAdapter = new SavedWifiAdapter<WifiBean>(context, android.R.layout.simple_list_item_1,savedWifiBeans);
			savedWifiList.setAdapter(savedWifiAdapter);
	}

	private void registerWifiReceiver() {
		wifiStateReceiver = new WifiStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach WifiStateReceiver, which answers each one with a
		// fresh 507 query.
		filter.addAction("action.receive.device.wlan.state");
		registerReceiver(wifiStateReceiver, filter);
	}

	private void setListeners() {
		// 回退键
		backButton.setOnClickListener(this);
		// 自动连接按钮
		autoConnectButton.setOnClickListener(this);
		// 刷新按钮
		refreshButton.setOnClickListener(this);
		savedListButton.setOnClickListener(this);
		connectWifiLayout.setOnLongClickListener(new WifiLongClickListener(this));
		// 当前wifi列表中项的事件
		currentWifiList.setOnItemClickListener(new CurrentWifiItemClickListener(this));
		// 记录wifi列表中项的事件
		savedWifiList.setOnItemClickListener(new SavedWifiItemClickListener(this));
		// 记录wifi列表中项的长按事件
		savedWifiList.setOnItemLongClickListener(new SavedWifiItemLongClickListener(this));
	}


	/****************************** wifi相关请求 ********************************/
	// 查询手表当前连接的wifi
	private void queryConnectedWifi() {
		//构建request数据包
		JSONObject request = new JSONObject();
		// 507 asks the watch which network it is on and the reply goes to handleConnectStatus; for
		// seq 12345 the SMS text reads "<12345,user eid,E507,>".
		request.put("sub_action", 0x01FB); //507
		String accountId = account.getEid();
		String[] idset = new String[] { accountId };
		// 生成sms
		StringBuffer sb = new StringBuffer();
		// The message serial is narrowed to int; the same seq goes into the SMS text and to
		// sendE2EMsg with the payload.
		Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(myApp.getCurUser().getEid());
			sb.append(",E507,");
			sb.append(">");
			request.put("SMS", sb.toString());
		sendToWatch(seq, request);
	}

	// 查询当前wifi列表
	private void queryCurrentWifiList() {
		JSONObject pl = new JSONObject();
			pl.put("sub_action", 0x01FA); //506
			String accountId = account.getEid();
			String[] idset = new String[] { accountId };
			// 生成sms
			StringBuffer sb = new StringBuffer();
			Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(myApp.getCurUser().getEid());
			sb.append(",E506,");
			sb.append(">");
			pl.put("SMS", sb.toString());
		// 发送设备配置请求
		sendToWatch(seq, pl);
	}

	// 连接wifi
	final void sendConnectWifi(int cmdId, String ssid, String mac,String password, int prof_id) {
		// cmdId 0 joins a scanned network by ssid, bssid and password with prof_id 0; cmdId 1
		// joins a saved one by prof_id with empty bssid and password, as the list listeners call
		// it. The reply goes to handleConnectResult, or to message 103 if sending fails.
		JSONObject pl = new JSONObject();
			pl.put("sub_action", 0x01F9); //505
			pl.put("cmd_id", cmdId);
			pl.put("ssid", ssid);
			pl.put("bssid", mac);
			pl.put("wifipassword", password);
			pl.put("prof_id", prof_id);
			String accountId = account.getEid();
			String[] idset = new String[] { accountId };
			// 生成sms
			StringBuffer sb = new StringBuffer();
			Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			// The SMS text repeats every payload field in order, e.g.
			// "<seq,user,E505,1,Home,,,3,>" for joining saved network Home with prof_id 3.
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(myApp.getCurUser().getEid());
			sb.append(",E505,");
			sb.append(cmdId);
			sb.append(",");
			sb.append(ssid);
			sb.append(",");
			sb.append(mac);
			sb.append(",");
			sb.append(password);
			sb.append(",");
			sb.append(prof_id);
			sb.append(",");
			sb.append(">");
			pl.put("SMS", sb.toString());
		// 发送设备配置请求
		sendToWatch(seq, pl);
	}

	// 断开wifi连接
	final void sendDisconnectWifi() {
		// 发送断开wifi连接请求
		JSONObject pl = new JSONObject();
			// 509 asks the watch to leave its current network; the reply goes to
			// handleDisconnectResult.
			pl.put("sub_action", 0x01FD); //509
			String accountId = account.getEid();
			String[] idset = new String[]{ accountId };
			// 生成sms
			StringBuffer sb = new StringBuffer();
			Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(myApp.getCurUser().getEid());
			sb.append(",E509,");
			sb.append(">");
			pl.put("SMS", sb.toString());
		sendToWatch(seq, pl);
	}

	// 请求手表返回记录的wifi列表
	private void requestSavedWifiList() {
		//构建request数据包
		JSONObject pl = new JSONObject();
			// 508 serves both listing (cmd_id 0) and deleting (cmd_id 2); doCallBack tells the
			// replies apart by the cmd_id in the reply payload.
			pl.put("sub_action", 0x01FC); //508
			pl.put("cmd_id", 0); // 0表示获取wifi列表
			String usr_id = account.getEid();
			String[] idset = new String[] { usr_id };
			StringBuffer sb = new StringBuffer();			// 生成sms
			Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			String usr_key = myApp.getCurUser().getEid();
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(usr_key);
			sb.append(",E508,");
			// The text reads "<seq,user,E508,0>" for this list request.
			sb.append(0);
			sb.append(">");
			pl.put("SMS", sb.toString());
		sendToWatch(seq, pl);
	}

	// 请求手表删除wifi
	private void deleteSavedWifi(WifiBean beans) {
		//构建request数据包
		JSONObject pl = new JSONObject();
			pl.put("sub_action", 0x01FC);		//508
			pl.put("cmd_id", 2);		// 2表示删除wifi
			// prof_id identifies the saved network on the watch, as filled in by
			// handleSavedWifiList; a successful reply leads to message 2, which reloads the saved
			// list.
			pl.put("prof_id", beans.profId);
			String usr_id = account.getEid();
			String[] idset = new String[] { usr_id };
			// 生成sms
			StringBuffer sb = new StringBuffer();
			Long sid = Long.valueOf(TimeUtil.generateMsgSN());
			int seq = sid.intValue();
			String usr_key = myApp.getCurUser().getEid();
			sb.append("<");
			sb.append(seq);
			sb.append(",");
			sb.append(usr_key);
			sb.append(",E508,");
			// Here the SMS carries the profile id, not the command id, e.g. "<seq,user,E508,3,>"
			// for prof_id 3.
			sb.append(beans.profId);
			sb.append(",");
			sb.append(">");
			pl.put("SMS", sb.toString());						// 发送的sms内容
		sendToWatch(seq, pl);
	}

	/****************************** 自动连接相关操作 ********************************/
	
	// 获取后台中保存的自动连接wifi状态
	private void sendAutoConnectQuery(String key) {
		NetService netService = myApp.getNetService();
		if (netService != null) {
			// The stored value comes back in a 60022 reply; without a NetService nothing is sent
			// and the button keeps its locally stored state.
			netService.getMapValue(account.getEid(), key, this);
		}
	}

	// 将需要设置的自动连接wifi状态写入后台
	private void sendAutoConnectSetting(String key, String value) {
		NetService netService = myApp.getNetService();
		if (netService != null) {
			// The outcome arrives as a 60032 reply; only then is the new value stored locally from
			// autoConnectRequested.
			netService.setMapValue(account.getEid(), account.getFamilyId(), key, value, this);
		}
	}

	// Sends a payload (sub_action ...) to the focus watch as an e2e message (30011); the reply comes to doCallBack.
	private void sendToWatch(int seq, JSONObject pl) {
		NetService netService = myApp.getNetService();
		if (netService != null) {
			// 120 * 1000 gives a 120000 ms timeout; doCallBack handles the reply or failure under
			// CID 30012.
			netService.sendE2EMsg(account.getEid(), seq, pl, 120 * 1000, false, this);
		}
	}

	/****************************** 响应函数 ********************************/
	// 更新连接时界面
	final void updateConnectState(boolean isconnect, int wifistrength,String ssid) {
		// wifistrength is a drawable resource id, not a level; when hiding, both other arguments
		// are ignored.
		if (isconnect) { // 连接上
			connectWifiLayout.setVisibility(View.VISIBLE);
			connectWifiName.setText(ssid);
			connectWifiState.setImageResource(wifistrength);
		} else {
			connectWifiLayout.setVisibility(View.GONE);
		}
	}

	// 更新wifi列表-需要解析查询到的Wifi信息
	private void handleCurrentWifiList(JSONObject pl) {
		// Clearing first drops networks from the previous scan; the connected network is removed
		// after parsing so it appears only in the connected row.
		currentWifiMaps.clear();
		parseCurrentWifis(pl);
		removeConnectedWifi();
		currentWifiAdapter.notifyDataSetChanged();
	}

	// 更新已记录wifi列表界面
	final void handleSavedWifiList(JSONObject pl) {
		// Expects an "ssid_list" array whose entries each carry ssid, need_auth and prof_id; the
		// list is rebuilt from scratch on every reply.
		savedWifiBeans.clear(); 
		// 解析并更新到savedWifiBeans
		JSONArray wifilist = (JSONArray) pl.get("ssid_list");
		int length = wifilist.size();
		for (int i = 0; i < length; i++) {
			JSONObject object = (JSONObject) wifilist.get(i);
			WifiBean bean = new WifiBean();
			bean.ssid = (String) object.get("ssid");
			bean.free = !(Boolean) object.get("need_auth");
			bean.profId = (Integer) object.get("prof_id");
			savedWifiBeans.add(bean);
		}
		savedWifiAdapter.notifyDataSetChanged();
	}

	// 更新自动连接按钮
	private void refreshAutoConnectButton() {
		// The key is the watch eid followed by "auto_connect_wifi", so each watch keeps its own
		// setting; any value other than "1", including the "0" default, shows the switch off.
		String autoConnWifiInfo = myApp.getStringValue(account.getEid() + "auto_connect_wifi", "0");
						if (autoConnWifiInfo.equals("1")) {
							autoConnectButton.setBackgroundResource(R.drawable.switch_on);
						} else {
							autoConnectButton.setBackgroundResource(R.drawable.switch_off);
						}
	}

	/****************************** 监听器相关操作 ********************************/
	/**
	 * 监听器点击响应 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.btn_auto_connect:// 自动连接按钮
							// The stored value picks what is sent, but the local flag changes only
							// when the 60032 reply succeeds. The default here is "0", as in
							// refreshAutoConnectButton.
							if(myApp.getStringValue(account.getEid() + "auto_connect_wifi", "0").equals("1")){
								autoConnectRequested = "0";
								sendAutoConnectSetting("auto_connect_wifi", "0");
							}else{
								autoConnectRequested = "1";
								sendAutoConnectSetting("auto_connect_wifi", "1");
							}
							break;
			
			// The tab switches at once, while the scan reply arrives later and refills the list.
			case R.id.iv_refresh_wifi_list: // 切换到wifi列表
				queryCurrentWifiList();
				switchTab(1);
				break;
			case R.id.iv_saved_wifi_list: // 切换到已记录wifi
				requestSavedWifiList();
				switchTab(2);
				break;
		}
	}

	// 切换页面 1：连接的列表；2：已记录的列表
	private void switchTab(int tag) {
		switch(tag){
			case 1: // 当前wifi列表
				titleView.setText("连接的wifi");
				currentWifiLayout.setVisibility(View.VISIBLE);
				savedWifiLayout.setVisibility(View.GONE);
				break;
			case 2: // 已记录Wifi列表
				titleView.setText("已保存的wifi");
				currentWifiLayout.setVisibility(View.GONE);
				savedWifiLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 响应码处理
	 */
	@Override
	public void doCallBack(JSONObject request, JSONObject response) {
		// CID 30012 carries replies to watch requests, 60022 and 60032 the auto-connect read and
		// write; other CIDs are ignored.
		int cid = (Integer) response.get("CID");
		JSONObject pl = null;
		int errorCode;
		switch (cid) {
			case 30012: {
				pl = (JSONObject) response.get("PL");
				JSONObject requestPL = (JSONObject) request.get("PL");
				//发送数据包时，后台异常
				if(pl == null){
					errorCode = MessageUtil.getErrorCode(response);
					if (errorCode == -201) {
						ToastUtil2.showToast(this,getText(R.string.phone_network_error_prompt).toString(), Toast.LENGTH_LONG);
					} else if (errorCode == -160) {
						ToastUtil2.showToast(this,getText(R.string.set_error7).toString(), Toast.LENGTH_LONG);
					} else if (errorCode == -200 || errorCode == -160) {
						// 超时不提示
					} else if (errorCode < 0) {
						if (errorCode == -200) {
							// 超时不提示
						} else {
							ToastUtil2.showToast(this,getText(R.string.find_or_shutdown_watch_failed).toString(), Toast.LENGTH_LONG);
						}
					}
					// A failed connect request also hides the connected row and clears
					// connectedWifi through message 103.
					if ((Integer)requestPL.get("sub_action")==0x01F9) { //505
						Message msg = Message.obtain();
						msg.what = 103;
						handler.sendMessage(msg);
					}
				}
				else{
					errorCode = MessageUtil.getErrorCode(response);
					// Code 1 with a PL means the watch answered, and the reply's own sub_action
					// picks the handler.
					if (errorCode == 1) { // 发送数据包成功
					    int sub_action=(Integer)pl.get("sub_action");
						if (sub_action==0x01FB) { //507,获取当前联网的wifi
							handleConnectStatus(pl);
						} 
						else if (sub_action==0x01FA){ //506, 查询当前Wifi
							handleCurrentWifiList(pl);
						} else if (sub_action==0x01F9) { //505, wifi连接结果 
							// The ssid is taken from the sent request payload and passed on to the
							// failure message.
							handleConnectResult(((String) requestPL.get("ssid")),pl);
						} else if (sub_action==0x01FD) { //509, 断开wifi连接返回
							handleDisconnectResult(pl);
						} else if (sub_action==0x01FC) { //508, 处理保存的记录wifi
							int cmdid = (Integer) pl.get("cmd_id");
							if(cmdid==0){
								handleSavedWifiList(pl);
							}else if (cmdid==2){
								Message msg = Message.obtain();
									msg.what = 2;
								// handleMessage is called directly, so the saved list is requested
								// again at once on this thread instead of being queued.
								handler.handleMessage(msg);
							}	
						}
					// 参数错误 、发送失败等错误代码
					} else if (errorCode < 0) {
						ToastUtil2.showToast(this,getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			case 60022:	// 查询自动连接wifi状态的返回
				// A null auto_connect_wifi in the reply leaves the stored value and the button as
				// they were.
				if(MessageUtil.getErrorCode(response)==1){
					pl = (JSONObject) response.get("PL");
					String info=(String)pl.get("auto_connect_wifi");
					if(info!=null){
						myApp.setValue(account.getEid()+"auto_connect_wifi",info);
						refreshAutoConnectButton();
					}
				}
				break;
			// 在监听函数中处理自动连接的结果响应
			case 60032:	// 设置自动连接wifi状态的返回
				errorCode = MessageUtil.getErrorCode(response);
				if (errorCode == 1) {
					// Stores the value that was last sent.
					myApp.setValue(account.getEid()+"auto_connect_wifi",autoConnectRequested);
					refreshAutoConnectButton();
				} else if (errorCode == -200) {
					ToastUtil2.showToast(this,getString(R.string.phone_set_timeout),Toast.LENGTH_SHORT);
				} else if (errorCode == -201 || errorCode == -202) {
					ToastUtil2.showToast(this,getString(R.string.phone_network_error_prompt),Toast.LENGTH_SHORT);
				} else if (errorCode == -12) {
					ToastUtil2.showToast(this,getString(R.string.set_error),Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	/****************************** 回调监听 ********************************/
	
	/**
	 * 根据payload信息处理wifi连接结果
	 */
	private void handleConnectResult(String ssid, JSONObject pl) {
		// Result 0 shows nothing here; the connected row changes only through later status replies
		// or handler messages.
		int result = (Integer) pl.get("result");		// 0:成功 1:失败
		if(result==0){		// 连接成功
		}else if(result==1){
			// cause picks the toast: 0 connection error, 4 wrong password, 8 weak signal, any
			// other value unknown error.
			switch ((Integer) pl.get("cause")) {
				case 0:
					ToastUtil2.showToast(this, "连接错误",Toast.LENGTH_SHORT);
					break;
				case 4:
					ToastUtil2.showToast(this, "密码错误",Toast.LENGTH_SHORT);
					break;
				case 8:
					ToastUtil2.showToast(this, "信号弱",Toast.LENGTH_SHORT);
					break;
				default:
					ToastUtil2.showToast(this, "未知错误",Toast.LENGTH_SHORT);
					break;
			}
			// 连接失败后，状态标志为未连接
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = ssid;
			handler.sendMessage(msg);
		}else{	// 返回既不是0，又不是1，属于未知错误
			ToastUtil2.showToast(this, "未知错误",Toast.LENGTH_SHORT);
		}
	}
	
	// 断开wifi连接
	private void handleDisconnectResult(JSONObject pl) {
		int result = (Integer) pl.get("result"); // 执行结果

		// On success the row is hidden through 104 and the connected state cleared; on failure
		// that state is left as it was.
		if (result == 0) { // 0 表示处理成功
			ToastUtil2.showToast(this, "断开wifi连接成功",Toast.LENGTH_SHORT);
			handler.sendEmptyMessage(104);
			connectedWifiSsid = "";
			connectedWifi = false;
		} else {
			ToastUtil2.showToast(this, "断开wifi连接失败",Toast.LENGTH_SHORT);
		}
	}

	// 解析当前wifi列表
	private void parseCurrentWifis(JSONObject pl) {
		// Each scan entry needs ssid, bssid, need_auth, rssi and auth_type; entries whose
		// auth_type is outside the supported set are parsed but not shown.
		JSONArray wifilist = (JSONArray) pl.get("ssid_list"); // 获取可用wifi列表
		int length = wifilist.size();
		for (int i = 0; i < length; i++) { // 更新当前wifi状态
			JSONObject json = (JSONObject) wifilist.get(i);
			WifiBean bean = new WifiBean();
				bean.ssid = (String) json.get("ssid");
				bean.bssid = (String) json.get("bssid");
				bean.free = (Boolean) json.get("need_auth") ? false : true;//TRUE:需要密码，FALSE：不需要
			int r = (Integer) json.get("rssi");
				// rssi maps to levels 5 to 1 by the thresholds -40, -60, -70 and -80: e.g. -35
				// gives 5, -65 gives 3, -85 gives 1.
				bean.strength = ((r>-40 ? 5 : (r>-60 ? 4 : (r>-70 ? 3 : (r>-80 ? 2 : 1)))));
				bean.authType = (Integer) json.get("auth_type");
			// Only auth types 0, 1, 4, 9 and 10 are marked supported and listed.
			switch(bean.authType){
				case 9:	
				case 10:
				case 4:
				case 1:	
				case 0: bean.supported = true;
						break;
				default:bean.supported = false;
			}
			if(bean.supported){	// 这里只显示可连接的wifi
				HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("object_wifibean", bean);
					map.put("wifiname", bean.ssid);
					map.put("strength", bean.strength);		// 信号强度
					map.put("isfree", bean.free);
				currentWifiMaps.add(map);
			}
		}
	}

	// 如果已连接，则在当前wifi列表中不显示
	private void removeConnectedWifi(){
		// Only the first entry whose ssid equals connectedWifiSsid is removed; with no match, or
		// when not connected, the list stays as parsed.
		if(connectedWifi){
			int tag = 0;
			for(;tag<currentWifiMaps.size();tag++){
				if(((WifiBean)currentWifiMaps.get(tag).get("object_wifibean")).ssid.equals(connectedWifiSsid)){
					break;
				}
			}
			if(tag<currentWifiMaps.size()){
				currentWifiMaps.remove(tag);
			}
		}
	}

	/**
	 * 根据返回的状态更新手表是否已连接wifi
	 */
	private void handleConnectStatus(JSONObject pl){
		int code = (Integer) pl.get("status");
		// The bit with value 4 in status marks a Wi-Fi connection: e.g. status 6 (binary 110)
		// counts as connected, status 3 (binary 011) does not.
		if ((int) (code & 4) == 4) { // 手表连上wifi时第三位为1
			connectedWifi = true;
			// The ssid is stored before 102 is posted because the handler reads connectedWifiSsid
			// when it draws the row.
			connectedWifiSsid = (String) pl.get("ssid");
			handler.sendEmptyMessage(102);
		} else {
			connectedWifi = false;
			connectedWifiSsid = "";
			// 标志为未连接成功后，更新界面
			handler.sendEmptyMessage(104);
		}
	}
	
	/**
	 * 根据wifi是否免费设置图标显示
	 * Imagview 控件   Boolean 是否免费
	 */
	private void setFreeIcon(ImageView imageview,boolean isfree){
		if (isfree) {// 免费则隐藏
			imageview.setVisibility(View.GONE);
		} else {
			imageview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据wifi的strength设置展示图片 
	 * Imageview 控件    int 类型 是wifi信号强度
	 */
	private void setSignalIcon(ImageView imageview,int strength){
		// Levels 3, 4 and 5 share the connect_wifi3 image, 0 uses signal_0, and values outside 0
		// to 5 use connect_wifi0; parseCurrentWifis only produces 1 to 5.
		switch (strength) {
			case 0:
				imageview.setImageResource(R.drawable.signal_0);
				break;
			case 1:
				imageview.setImageResource(R.drawable.connect_wifi1);
				break;
			case 2:
				imageview.setImageResource(R.drawable.connect_wifi2);
				break;
			case 3:
				imageview.setImageResource(R.drawable.connect_wifi3);
				break;
			case 4:
			case 5:
				imageview.setImageResource(R.drawable.connect_wifi3);
				break;
			default:
				imageview.setImageResource(R.drawable.connect_wifi0);
				break;
		}
	}
	
	/**************************** 以下是嵌套类 ******************************/
	
	class WifiViewHolder {
		public TextView nameText;					// wifi名字
		public ImageView freeIcon;					// 是否免费
		public ImageView strengthIcon;				// wifi强度
	}

	/**
	 * Binds scan rows through WifiViewHolder, reusing a recycled row's holder from its tag instead
	 * of looking up the views again.
	 */
	class WifiAdapter extends SimpleAdapter {
		public WifiAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			WifiViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_device_wifi, null);
				holder = new WifiViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_wifi_name); 	// wifi名字
				holder.freeIcon = (ImageView) convertView.findViewById(R.id.iv_device_wifi_free);	// 是否收费
				holder.strengthIcon = (ImageView) convertView.findViewById(R.id.iv_device_wifi_strength); // 信号强弱
				convertView.setTag(holder);
			} else {
				holder = (WifiViewHolder) convertView.getTag();
			}
			// Values are read from currentWifiMaps by position; it is the same list handed to the
			// superclass, whose size sets the row count.
			String wifiname = (String) currentWifiMaps.get(position).get("wifiname");
				holder.nameText.setText(wifiname);
			boolean isfree = (Boolean)currentWifiMaps.get(position).get("isfree");
				setFreeIcon(holder.freeIcon,isfree);
			int strength = (Integer) currentWifiMaps.get(position).get("strength");
				setSignalIcon(holder.strengthIcon, strength);
			return convertView;
		}
	}

	/**
	 * DeviceWifiBean is a type parameter here, bound to WifiBean by initAdapters; getView inflates
	 * a fresh row on each call and shows the ssid from savedWifiBeans.
	 */
	class SavedWifiAdapter<DeviceWifiBean> extends ArrayAdapter<DeviceWifiBean> {
		public SavedWifiAdapter(Context context, int resource, ArrayList<DeviceWifiBean> objects) {
			super(context, resource, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, android.R.layout.simple_list_item_1,null);
			TextView text = (TextView) view.findViewById(android.R.id.text1);
				text.setText(savedWifiBeans.get(position).ssid);	// SSID
				// getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xiaomiMyTextSize1)); // 设置已存储wifi的字体大小
			return view;
		}
	}

	// The network picked in the current list while its password is asked for (WatchWifiAddActivity, request 1).
	private WifiBean pendingWifi;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1, with a network still pending, sends the
		// join; a null password becomes an empty string.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && pendingWifi != null) {
			String pwd = data.getStringExtra("wifipwd");
			sendConnectWifi(0, pendingWifi.ssid, pendingWifi.bssid, pwd == null ? "" : pwd, 0);
		}
		// pendingWifi is cleared on every result, including cancelled ones, so a later result
		// cannot reuse an old network.
		pendingWifi = null;
	}

	/** One Wi-Fi network as the watch reports it (506 scan list, 508 saved list). */
	static class WifiBean {
		/**
		 * ssid and free are set for both lists; bssid, strength, authType and supported only for
		 * scanned entries, profId only for saved ones.
		 */
		String ssid;
		String bssid;
		boolean free;
		int strength;
		int authType;
		boolean supported;
		int profId;
	}

	/** UI updates: 102 connected, 103 connecting failed, 104 not connected, 2 a saved network was deleted. */
	static class WatchWifiHandler extends Handler {
		private final WatchWifiActivity activity;

		WatchWifiHandler(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 102:
					// Always draws the connect_wifi3 icon, whatever the signal, with the ssid last
					// stored by handleConnectStatus.
					activity.updateConnectState(true, R.drawable.connect_wifi3, activity.connectedWifiSsid);
					break;
				case 103:
					// Unlike 104, 103 also clears connectedWifi, while connectedWifiSsid is kept.
					activity.connectedWifi = false;
					activity.updateConnectState(false, 0, null);
					break;
				case 104:
					activity.updateConnectState(false, 0, null);
					break;
				case 2:
					activity.requestSavedWifiList();
					break;
				default:
					break;
			}
		}
	}

	/** The watch reports a change of its Wi-Fi state: ask again which network it is on. */
	static class WifiStateReceiver extends BroadcastReceiver {
		private final WatchWifiActivity activity;

		WifiStateReceiver(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// The intent contents are not read; any matching broadcast simply re-queries the
			// connected network.
			activity.queryConnectedWifi();
		}
	}

	/** Long press on the connected network: disconnect after confirming. */
	static class WifiLongClickListener implements View.OnLongClickListener {
		private final WatchWifiActivity activity;

		WifiLongClickListener(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onLongClick(View v) {
			// The prompt names connectedWifiSsid; the null listener goes with the cancel label and
			// the disconnect listener with the confirm label.
			DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.prompt),
					activity.getString(R.string.watch_wifi_disconnect_prompt, activity.connectedWifiSsid), (DialogClickListener2) null,
					activity.getString(R.string.cancel), new DialogClickListener2() {
						@Override
						public void onClick(View view) {
							activity.sendDisconnectWifi();
						}
					}, activity.getString(R.string.confirm)).show();
			// Returning true consumes the long press so no click follows it.
			return true;
		}
	}

	/** A network of the scan list: an open one is joined at once, for a locked one the password is asked first. */
	static class CurrentWifiItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchWifiActivity activity;

		CurrentWifiItemClickListener(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes currentWifiMaps directly, which holds only the shown networks,
			// since unsupported ones were never added and the connected one was removed.
			WifiBean bean = (WifiBean) activity.currentWifiMaps.get(position).get("object_wifibean");
			if (bean.free) {
				activity.sendConnectWifi(0, bean.ssid, bean.bssid, "", 0);
			} else {
				activity.pendingWifi = bean;
				android.content.Intent intent = new android.content.Intent(activity, WatchWifiAddActivity.class);
				intent.putExtra("ssid", bean.ssid);
				// Request code 1 is what onActivityResult checks before sending the join with the
				// returned password; pendingWifi keeps the network until then.
				activity.startActivityForResult(intent, 1);
			}
		}
	}

	/** A saved network: join it by its profile id. */
	static class SavedWifiItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchWifiActivity activity;

		SavedWifiItemClickListener(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WifiBean bean = activity.savedWifiBeans.get(position);
			// cmdId 1 joins by saved profile id, so bssid and password are sent empty.
			activity.sendConnectWifi(1, bean.ssid, "", "", bean.profId);
		}
	}

	/** Long press on a saved network: delete it from the watch after confirming. */
	static class SavedWifiItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final WatchWifiActivity activity;

		SavedWifiItemLongClickListener(WatchWifiActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The bean is captured here so the delete targets the row that was pressed, even if
			// savedWifiBeans is refilled before the user confirms.
			final WifiBean bean = activity.savedWifiBeans.get(position);
			DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.prompt),
					activity.getString(R.string.watch_wifi_delete_prompt, bean.ssid), (DialogClickListener2) null,
					activity.getString(R.string.cancel), new DialogClickListener2() {
						@Override
						public void onClick(View v) {
							requestDeleteSavedWifi(activity, bean);
						}
					}, activity.getString(R.string.confirm)).show();
			return true;
		}
	}
}
