/*
 * Lets the user have the focused watch send a phone-balance query SMS, opens a recharge web page,
 * and lists SMS records with per-record hide and delete-all actions. An optional "EID" extra first
 * switches the app's focus watch. deviceInfo, taken from that watch, supplies the receiver, the
 * stored per-watch command and the family id used in the page-visibility map. A query goes from
 * the input dialog to sendInquirySms, which disables the button, and any 30012 reply in onResponse
 * enables it again. The adapter, the hide and delete actions and the broadcast receiver all share
 * smsList and deletedSmsList.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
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
import com.evdevan.xun.db.MessageDao;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ConfirmDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.welderex.wear.NoticeActionPopup;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class CallsInquiryActivity extends NormalActivity implements View.OnClickListener, ResponseListener {
	private ImageButton backButton;
	private Button inquiryButton;// 话费查询
	private Button rechargeButton;// 我要充值
	private WatchData deviceInfo;

	private NoticeActionPopup confirmPopup;

	/**
	 * The records the adapter currently shows.
	 */
	private ArrayList<ChatRecord> smsList;
	/**
	 * Records hidden from the list by a long-press delete; they are kept so that clear-all can
	 * also remove them from the database.
	 */
	private ArrayList<ChatRecord> deletedSmsList;
	private SmsAdapter smsAdapter;
	private ListView smsListView;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_calls_inquiry);

		String eid = this.getIntent().getStringExtra("EID");
		if (eid != null) {
			// The extra replaces the app's focus watch before it is read below, so the whole
			// screen works on that watch.
			myApp.setFocusWatch(myApp.getCurUser().getWatchByEid(eid));
		}
		deviceInfo = myApp.getCurUser().getFocusWatch();
		smsList = new ArrayList<ChatRecord>();
		deletedSmsList = new ArrayList<ChatRecord>();
		initViews();

		smsAdapter = new SmsAdapter();
		smsListView.setAdapter(smsAdapter);
		smsListView.setSelection(smsListView.getCount() - 1);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// On this broadcast both lists are emptied, the view is refreshed and the list
				// scrolls to its end.
				if (action.equals("com.bralalor.client.action.receive.sms")) {
					smsList.clear();
					deletedSmsList.clear();
					smsAdapter.notifyDataSetChanged();
					smsListView.setSelection(smsListView.getCount() - 1);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralalor.client.action.receive.sms");
		registerReceiver(smsReceiver, filter);
	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.calls_inquiry));
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		inquiryButton = (Button) findViewById(R.id.btn_calls_inquiry);
		inquiryButton.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.btn_calls_recharge);
		rechargeButton.setOnClickListener(this);
		smsListView = (ListView) findViewById(R.id.calls_inquiry_listview);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == inquiryButton) {
			String inquiryPromptMsg = "<font color=\"#a3a3a3\">"
					+ getString(R.string.req_telcost_prompt_msg) + "</font>";
			// The last command sent for this watch is stored under its EID followed by
			// "sms_number", with "101" used when none is stored.
			String inquiryNum = myApp.getStringValue(deviceInfo.getEid()
					+ "sms_number", "101");

			// The first callback belongs to the cancel button and does nothing; the second
			// confirms, and only non-empty input is saved and sent.
			DialogUtil
					.createInputDialog(this,
							20,
							0,
							getString(R.string.req_telcost),
							Html.fromHtml(inquiryPromptMsg),
							inquiryNum,
							"请输入短信查询指令",
							new DialogUtil.InputCallback() {

								@Override
								public void onInput(View view, String input) {

								}
							},
							getText(R.string.cancel).toString(),
							new DialogUtil.InputCallback() {

								@Override
								public void onInput(View view, String input) {
									// Empty input shows a tip and leaves the button enabled.
									if (input != null && input.length() > 0) {
										myApp.setStringValue(
												deviceInfo.getEid()
														+ "sms_number",
												input);
										sendInquirySms(input);

										// The button stays disabled until the 30012 response
										// re-enables it.
										inquiryButton
												.setBackgroundResource(R.drawable.speak_1);
										inquiryButton.setClickable(false);
										inquiryButton
												.setText(getString(R.string.send_sms_command));
									} else {
										ToastUtil.showTip(
												CallsInquiryActivity.this,
												"查询指令不能为空");
									}
								}
							}, getText(R.string.confirm).toString()).show();
		} else if (v == rechargeButton) {
			// Opens the recharge page in WebViewActivity, passing the URL and the title as extras.
			Intent intent = new Intent(CallsInquiryActivity.this,
					WebViewActivity.class);
			intent.putExtra("key.webview.url",
					"https://wap.phonerecharge.pay.xiaomi.com/");
			intent.putExtra("key.webview.title",
					getText(R.string.calls_recharge));

			startActivity(intent);
		}
	}

	@Override
	public void onResponse(net.minidev.json.JSONObject request,
			net.minidev.json.JSONObject response) {
		// The CID is cast straight from the map, so the reply must carry it as an Integer.
		int cid = (Integer) response
				.get("CID");
		MessageUtil.getResultCode(response);
		switch (cid) {
		case 30012:// 短信发送响应
			JSONObject PL = (JSONObject) response
					.get("PL");
			JSONObject reqPl = (JSONObject) request
					.get("PL");
			// The result code is read from the reply's PL first; when PL is missing it is read
			// again from the top level below.
			int result = MessageUtil.getResultCode(PL);
			// Without a PL, codes are read from the top level. -200 and non-negative codes produce
			// no toast. Every case in this branch goes on to the button reset at the end.
			if (PL == null) {
				result = MessageUtil.getResultCode(response);
				if (result == -201) {
					ToastUtil.showToast(CallsInquiryActivity.this, getText(
							R.string.phone_network_error_prompt).toString(),
							Toast.LENGTH_SHORT);
				} else if (result == -160) {
					// State 3 in the watch-state map selects the sleep-period toast; a watch with no
					// recorded state gets the offline one.
					if (Integer.valueOf(3).equals(myApp.getWatchStateMap().get(deviceInfo.getEid()))) {
						ToastUtil.showToast(CallsInquiryActivity.this, "手表已进入休眠时段",
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(CallsInquiryActivity.this, getText(
								R.string.set_error7).toString(), Toast.LENGTH_SHORT);
					}
				} else if (result < 0 && result != -160
						&& result != -200) {
					ToastUtil.showToast(CallsInquiryActivity.this, getText(
							R.string.watch_state_unknown).toString(), Toast.LENGTH_SHORT);
				}
			} else if (result == 1 || result == 0) {
				// Results 0 and 1 both count as success, but the success toast appears only for
				// sub action 601, the balance query.
				int subAction = (Integer) PL.get("sub_action");
				if (601 == subAction)
					ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求发送成功", Toast.LENGTH_SHORT);
			} else if (result < 0) {
				// For a failed 601 request, the device's reported plmn is written to the app log
				// before the toast; codes -1, -2 and -3 get their own messages, and any other code
				// is shown in the text.
				int subAction = (Integer) PL.get("sub_action");
				if (601 == subAction) {
					String plmn = (String) PL.get("plmn");
					myApp.writeLog("sms search device plmn: " + plmn);

					if (result == -1) {
						ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求格式错误", Toast.LENGTH_SHORT);
					} else if (result == -2) {
						ToastUtil.showToast(CallsInquiryActivity.this, "无匹配的PLMN", Toast.LENGTH_SHORT);
					} else if (result == -3) {
						ToastUtil.showToast(CallsInquiryActivity.this, "定位电话注册网络失败", Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(CallsInquiryActivity.this, "话费查询请求失败, error:"
								+ result, Toast.LENGTH_SHORT);
					}
				} else {
					// Failures for other sub actions show only the numeric error.
					ToastUtil.showToast(CallsInquiryActivity.this, "请求失败，error："
							+ result, Toast.LENGTH_SHORT);
				}
			}

			// Any reply, with or without a PL, makes the button ready to send again.
			inquiryButton.setBackgroundResource(R.drawable.btn_recording_selector);
			inquiryButton.setClickable(true);
			inquiryButton.setText(getString(R.string.calls_inquiry));
			break;

		}
	}

	/**
	 * Builds a 30011 request addressed only to the focused watch, whose PL carries three SIM
	 * entries that share the same SMS text.
	 */
	private void sendInquirySms(String smsText) {
		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setCallback(this);

		JSONObject data = new JSONObject();

		String[] receiverEids = new String[1];
		receiverEids[0] = deviceInfo.getEid();
		JSONObject PL = new JSONObject();
		JSONArray simArray = new JSONArray();
		JSONObject sim_union = new JSONObject();
		JSONObject sim_unicom = new JSONObject();
		JSONObject sim_telecom = new JSONObject();

		// Each entry pairs a comma-separated MCCMNC list with a service number; the SMS text is
		// the same in all three, so only the list and the number differ.
		sim_union.put("MCCMNC", "46000,46002,46007");
		sim_union.put("NO", "10086");
		sim_union.put("SMS", smsText);
		simArray.add(sim_union);

		sim_unicom.put("MCCMNC", "46001,46006,46009");
		sim_unicom.put("NO", "10010");
		sim_unicom.put("SMS", smsText);
		simArray.add(sim_unicom);

		sim_telecom.put("MCCMNC", "46003,46005");
		sim_telecom.put("NO", "10001");
		sim_telecom.put("SMS", smsText);

		simArray.add(sim_telecom);

		// 601 is the sub_action value that onResponse checks to choose the balance-query toasts.
		PL.put("sub_action", 601);// 601: 话费查询

		PL.put("simarray", simArray);
		PL.put("sourceType", 0);

		// The timestamp is narrowed with intValue, which keeps its low 32 bits, before being
		// passed as the request's int argument; the reply comes back to this activity through the
		// callback.
		commandRequest.setRequestMsg(MessageUtil.createRequest(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), myApp
						.getToken(), null, receiverEids, PL));
		// The request is sent only when the app has a network service.
		if (myApp.getNetService() != null) {
			myApp.getNetService().sendRequest(commandRequest);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this family's SMS page as visible while it is in the foreground; onPause sets the
		// entry back to false.
		myApp.getSmsPageVisibleMap().put(deviceInfo.getFamilyId(), true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		myApp.getSmsPageVisibleMap().put(deviceInfo.getFamilyId(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(smsReceiver);
	}

	private class SmsAdapter extends BaseAdapter {

		/**
		 * Caches a row's views in its tag, so recycled rows skip the findViewById calls.
		 */
		class ViewHolder {
			public TextView timeView;
			public RelativeLayout layoutView;
			public TextView contentView;
			public TextView numberView;
		}

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final ChatRecord chatRecord = smsList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.calls_inquiry_item, null);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.sms_send_time);
				viewHolder.numberView = (TextView) convertView
						.findViewById(R.id.tv_sms_message_number);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_sms_message);
				viewHolder.layoutView = (RelativeLayout) convertView
						.findViewById(R.id.layout_sms_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.timeView.setText(TimeUtil.formatTimestamp(chatRecord
					.getDateTime()));
			// Content is split at its first newline: the part before it is shown as the number and
			// the rest as the body, so "123\nhi" gives "123" and "hi".
			String number = chatRecord.getContent().substring(0,
					chatRecord.getContent().indexOf("\n"));
			viewHolder.numberView.setText(number);
			viewHolder.contentView.setText(chatRecord.getContent().substring(
					chatRecord.getContent().indexOf("\n") + 1));

			// A long press opens a popup: its first action hides this record, and its second asks
			// for confirmation before deleting every record.
			viewHolder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					confirmPopup = new NoticeActionPopup(
							CallsInquiryActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmPopup.dismiss();
									// Hiding sets sendState 4, moves the record to deletedSmsList
									// and writes the change through updateRecord, so the database
									// row is kept.
									chatRecord
											.setSendState(4);
									smsList.remove(chatRecord);
									deletedSmsList.add(chatRecord);
									MessageDao
											.getInstance(getApplicationContext())
											.updateRecord(chatRecord.getGroupId(),
													chatRecord,
													chatRecord.getDateTime());
									smsAdapter.notifyDataSetChanged();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmPopup.dismiss();
									ConfirmDialog
											.createConfirmDialog(CallsInquiryActivity.this,
													"清除全部消息",
													"点击确定后，手表的全部短信记录都会被清除。",
													new ConfirmDialog.ClickListener() {
														@Override
														public void onClick(
																View arg0) {
														}
													},
													"取消",
													new ConfirmDialog.ClickListener() {
														@Override
														public void onClick(
																View arg0) {
															// Clear-all deletes every listed and previously
															// hidden record using the long-pressed record's group id.
															String eid = chatRecord
																	.getGroupId();
															for (ChatRecord chatRecord : deletedSmsList) {
																MessageDao
																		.getInstance(getApplicationContext())
																		.deleteRecord(eid,
																				chatRecord);
															}
															deletedSmsList
																	.clear();
															for (ChatRecord chatRecord : smsList) {
																MessageDao
																		.getInstance(getApplicationContext())
																		.deleteRecord(eid,
																				chatRecord);
															}
															smsList.clear();
															smsAdapter
																	.notifyDataSetChanged();
														}
													}, "确定").show();

								}
							}, null);
					// The popup is centred over the activity's layout_calls_inquiry view.
					confirmPopup
							.showAtLocation(
									(View) CallsInquiryActivity.this
											.findViewById(R.id.layout_calls_inquiry),
									Gravity.CENTER, 0, 0);

					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			return convertView;
		}

	}
}
