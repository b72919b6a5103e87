/*
 * Lets the user send a balance inquiry command to the focused watch and lists the SMS replies.
 * onCreate can switch the focused watch by an "EID" extra, sets up the list adapter over smsList,
 * and registers SmsReceiver for the receive-SMS broadcast. The inquiry button opens an edit dialog
 * filled with the cached command for this watch. sendInquirySms builds a 30011 message for that
 * watch, and onResponse handles 30012 replies by showing a result toast and making the button
 * clickable again. onResume and onPause record in a per-watch map whether this page is visible,
 * and onDestroy unregisters the receiver.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.ChatMessage;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.DialogUtil2;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class CallsInquiryActivity extends NormalActivity implements View.OnClickListener, ResponseListener {
	/**
	 * Backs InquiryAdapter; each entry's content is expected to hold a sender number line followed
	 * by the message text.
	 */
	ArrayList<ChatMessage> smsList;
	ArrayList<ChatMessage> pendingList;
	Watch watchInfo;
	InquiryAdapter adapter;
    private ImageButton backButton;
	ListView listView;
	Button sendButton;
	private Button rechargeButton;
	SmsSender smsSender;
	private BroadcastReceiver smsReceiver;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calls_inquiry);
		// With an EID extra the focused watch is switched before it is read; without one the
		// current focused watch is used.
		String eid = getIntent().getStringExtra("EID");
		if(eid !=null){
			app.setFocusWatch(app.getWatchManager().getWatchByEid(eid));
		}
		watchInfo = app.getWatchManager().getFocusWatch();
		smsList = new ArrayList<ChatMessage>();
		pendingList = new ArrayList<ChatMessage>();
		initViews();

		adapter = new InquiryAdapter();
		listView.setAdapter(adapter);
		// smsList is still empty here, so this selects the last row of an empty list.
		listView.setSelection(listView.getCount() - 1);
		
		// Registered here and unregistered in onDestroy; these two calls must stay paired.
		smsReceiver = new SmsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralalor.client.action.receive.sms");
		registerReceiver(smsReceiver, filter);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.calls_inquiry));
		backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		sendButton = (Button) this.findViewById(R.id.btn_calls_inquiry);
		sendButton.setOnClickListener(this);
		rechargeButton = (Button) this.findViewById(R.id.btn_calls_recharge);
		rechargeButton.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.calls_inquiry_listview);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == sendButton) {
			// The hint is wrapped in a grey font tag and turned into styled text by Html.fromHtml
			// below.
			String prompt = "<font color=\"#a3a3a3\">" + getString(R.string.req_telcost_prompt_msg) + "</font>";
			// Uses "101" when no command is cached under "<eid>sms_number".
			String sms = app.getValue(watchInfo.getEid() + "sms_number", "101");
			Dialog dialog = DialogUtil2.createEditDialog(this, 20,
					0, getString(R.string.req_telcost), Html.fromHtml(prompt), sms, "请输入短信查询指令", new ConfirmListener(this), getText(R.string.cancel)
							.toString(), new CancelListener(this), getText(R.string.confirm).toString());
			dialog.show();
		} else if (v == rechargeButton) {
			Intent intent = new Intent(CallsInquiryActivity.this, WebViewActivity.class);
			intent.putExtra("key.webview.url", "https://wap.phonerecharge.pay.xiaomi.com/");
			intent.putExtra("key.webview.title", getText(R.string.calls_recharge));
			startActivity(intent);
		}
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int cid = (Integer) response.get("CID");
		int status = MessageUtil.getResultCode(response);
		switch (cid) {
		case 30012: {
			JSONObject resultData = (JSONObject) response.get("PL");
			JSONObject pl = (JSONObject) request.get("PL");
			// resultData can be null; in that case the branch below reads the code from the outer
			// response instead.
			int errorCode = MessageUtil.getResultCode(resultData);
			if (resultData == null) {
				int errorId = MessageUtil.getResultCode(response);
				// -201 shows a network error and -160 shows a watch-state message. Any other
				// negative code except -200 shows the unknown-state text, while -200 and codes of
				// zero or more show nothing.
				if (errorId == -201) {
					ToastUtil.showToast(CallsInquiryActivity.this, getText(R.string.phone_network_error_prompt).toString(), Toast.LENGTH_SHORT);
				} else if (errorId == -160) {
					// A watch with no entry in the state map gets the offline message.
					Integer onLineStatus = (Integer) app.getWatchStateMap().get(watchInfo.getEid());
					if (Integer.valueOf(3).equals(onLineStatus)) {
						ToastUtil.showToast(CallsInquiryActivity.this, "手表已进入休眠时段", Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(CallsInquiryActivity.this, getText(R.string.set_error7).toString(), Toast.LENGTH_SHORT);
					}
				} else if (errorId < 0 && errorId != -200) {
					ToastUtil.showToast(CallsInquiryActivity.this, getText(R.string.watch_state_unknown).toString(), Toast.LENGTH_SHORT);
				}
			} else if (errorCode == 1 || errorCode == 0) {
				if(601 == ((Integer) resultData.get("sub_action")).intValue()){
					ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求发送成功", Toast.LENGTH_SHORT);
				}
			}else if (errorCode < 0) {
				// For sub_action 601 the reported plmn is logged and -1, -2 and -3 get their own
				// messages. Any other reply gets a general failure message with the code.
				if(601 == ((Integer) resultData.get("sub_action")).intValue()){
					String plmn = (String)resultData.get("plmn");
					app.log("sms search device plmn: " + plmn);
					if(errorCode == -1)
						ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求格式错误", Toast.LENGTH_SHORT);
					else if(errorCode == -2)
						ToastUtil.showToast(CallsInquiryActivity.this, "无匹配的PLMN", Toast.LENGTH_SHORT);
					else if(errorCode == -3)
						ToastUtil.showToast(CallsInquiryActivity.this, "定位电话注册网络失败", Toast.LENGTH_SHORT);
					else
						ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求失败, error:" + errorCode, Toast.LENGTH_SHORT);
				}else
					ToastUtil.showToast(CallsInquiryActivity.this, "请求失败，error："+errorCode, Toast.LENGTH_SHORT);
			}
			// Any reply, with or without a payload, restores the inquiry button.
			sendButton.setBackgroundResource(R.drawable.btn_recording_selector);
			sendButton.setClickable(true);
			sendButton.setText(getString(R.string.calls_inquiry));
		}
			break;
		}
	}

	/**
	 * Sends sub_action 601 with three simarray entries. Each entry has a comma-separated MCCMNC
	 * list, a destination number and the same command text. The only target is the focused watch's
	 * EID. If there is no net service, the request is dropped without any message.
	 */
	final void sendInquirySms(String sms) {
		NetRequest r = new NetRequest();
		r.setCallback(this);
		JSONObject jo = new JSONObject();
		String[] ids ={watchInfo.getEid()} ;
		JSONArray simarray = new JSONArray();
		JSONObject jo1 = new JSONObject();
		JSONObject jo2 = new JSONObject();
		JSONObject jo3 = new JSONObject();
		jo1.put("MCCMNC", "46000,46002,46007");
		jo1.put("NO", "10086");
		jo1.put("SMS", sms);
		simarray.add(jo1);
		jo2.put("MCCMNC", "46001,46006,46009");
		jo2.put("NO", "10010");
		jo2.put("SMS", sms);
		simarray.add(jo2);
		jo3.put("MCCMNC", "46003,46005");
		jo3.put("NO", "10001");
		jo3.put("SMS", sms);
		simarray.add(jo3);
		jo.put("sub_action", 601);
		jo.put("simarray", simarray);
		jo.put("sourceType", 0);

		// The long serial number is cut to an int with intValue, which keeps its low 32 bits.
		r.setRequestData( MessageUtil.buildMessage(30011, Long.valueOf(TimeUtil.getSerialNumber()).intValue(), app.getSessionId(), null,  ids, jo));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(r);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This map is keyed by watch id, while the other per-watch values here are keyed by EID.
		app.getSmsPageVisibleMap().put(watchInfo.getWatchId(), true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.getSmsPageVisibleMap().put(watchInfo.getWatchId(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	class InquiryAdapter extends BaseAdapter {
		private InquiryAdapter() {
		}

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int i) {
			return smsList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ChatMessage message = (ChatMessage) smsList.get(position);
			SmsItemHolder holder;

			if (convertView == null) {
				holder = new SmsItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.calls_inquiry_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.sms_send_time);
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_sms_message_number);
				holder.messageView = (TextView) convertView.findViewById(R.id.tv_sms_message);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_sms_message);
				convertView.setTag(holder);
			} else {
				holder = (SmsItemHolder) convertView.getTag();
			}

			holder.timeView.setText(TimeUtil.formatDisplayTime(message.getDate()));
			// the first line of the content is the sender number, the rest is the message text
			String number = message.getContent().substring(0, message.getContent().indexOf("\n"));
			holder.numberView.setText(number);
			holder.messageView.setText(message.getContent().substring(message.getContent().indexOf("\n") + 1));
			// A new listener is attached on every bind, so a reused row acts on the message it
			// currently shows.
			holder.layout.setOnLongClickListener(new SmsLongClickListener(this, message));

			return convertView;
		}

		class SmsItemHolder {
			public TextView timeView;
			public RelativeLayout layout;
			public TextView messageView;
			public TextView numberView;
		}
	}
}
