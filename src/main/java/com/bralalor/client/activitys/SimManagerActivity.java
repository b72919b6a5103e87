/*
 * Shows the SIM account of the focused watch (balance, gifted amount, caller ID switch) and leads
 * to the bill and recharge screens. onCreate picks the focus watch from the "EID" extra or from
 * the SIMNO inside the "sim_msg" JSON, binds NetService and registers a receiver for
 * "action.simop.notice". Queries go out through sendSimOperation as CID 60111 and caller ID
 * changes through sendCallerIdRequest as 60121; each shows the shared progressDialog, and
 * onResponse handles the 60112 and 60122 replies, updates the views and fields and dismisses the
 * dialog. The consumptionTotal filled by a previous-month reply decides which recharge dialog
 * appears.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.listeners.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SimManagerActivity extends NormalActivity implements
		View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver6 = new SimOpNoticeReceiver(this);

	BralalorApp app = null;

	NetService netService = null;

	/**
	 * 0 means caller ID is on (switch_on drawable); any other value is shown as off.
	 */
	Integer callerIdState;

	private TextView watchStatusView;

	private TextView simNoView;

	TextView balanceView;
	
	TextView yuanView;

	ImageButton callerIdButton;

	private TextView titleView;

	private ImageButton backButton;

	private ServiceConnection connection;

	private Button billButton;

	private Button rechargeButton;

	private IntentFilter filter;

	private TextView giftRechargeView; // 送金额显示

	private LoadingDialog progressDialog;

	/**
	 * All money fields use the unit formatBalance divides by 100000.
	 */
	private int totalCharge = 0;// 充值总额

	/**
	 * Set only by a reply whose month differs from the current one; 0 leads to the first-recharge
	 * dialog.
	 */
	private int consumptionTotal = 0;// 上月消费总额

	private int balance = 0;// 余额

	private int rechargeLimit = 0;// 充值上限

	private String simMsg;

	private int rechargeTipsFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simmanager);
		app = (BralalorApp) getApplication();

		String eid = getIntent().getStringExtra("EID");
		if (eid != null) {
			List<Watch> watchs = app.getWatchManager().getWatchList();
			for (Watch watch : watchs) {
				if (watch.getEid().equals(eid)) {
					app.setFocusWatch(watch);
					break;
				}
			}
		}
		// Handled after the EID extra, so a matching SIMNO here overrides the watch chosen above.
		simMsg = getIntent().getStringExtra("sim_msg");
		if (simMsg != null) {
			JSONObject json = (JSONObject) JSONValue.parse(simMsg);
			if (json != null) {
				String simno = (String) json.get("SIMNO");
				if (simno != null) {
					List<Watch> watchs = app.getAllWatches();
					for (Watch watch : watchs) {
						// Matches against getAllWatches rather than the watch list used for EID
						// lookup.
						if (watch.getSimNo().equals(simno)) {
							app.setFocusWatch(watch);
							break;
						}
					}
				}
			}
		}

		bindNetService();

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.sim_manager_title));
		watchStatusView = (TextView) findViewById(R.id.watch_status);
		balanceView = (TextView) findViewById(R.id.balance_value);
		yuanView = (TextView) findViewById(R.id.yuan);
		simNoView = (TextView) findViewById(R.id.simno);

		// Relies on a focus watch already being set, either above or earlier in the app.
		simNoView.setText("卡号码：" + app.getWatchManager().getFocusWatch().getSimNo());

		callerIdButton = (ImageButton) findViewById(R.id.button_img);
		callerIdButton.setOnClickListener(this);

		SharedPreferences share = getSharedPreferences("bralalor_share",
				MODE_PRIVATE);
		// The key is "callerid_is_on" plus the EID, so each watch keeps its own switch state; the
		// default 1 shows it off until a reply says otherwise.
		callerIdState = share.getInt("callerid_is_on"
				+ app.getWatchManager().getFocusWatch().getEid(), 1);
		if (callerIdState != null) {
			if (callerIdState == 0) {
				callerIdButton.setBackground(getResources().getDrawable(
						R.drawable.switch_on));
			} else {
				callerIdButton.setBackground(getResources().getDrawable(
						R.drawable.switch_off));
			}
		}

		billButton = (Button) findViewById(R.id.historybill);
		billButton.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this);
		giftRechargeView = (TextView) findViewById(R.id.giftrecharge);

		// One dialog is shared by every request and dismissed by whichever reply arrives.
		progressDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		progressDialog.setContent(1, "请稍后");

		filter = new IntentFilter();
		filter.addAction("action.simop.notice");
		registerReceiver(receiver6, filter);
		
		rechargeTipsFlag = app.getIntValue("recharge_tips", 0);
	}

	final void queryAccount() {
		// Each call sends its own CID 60111 request; TYPE 2 is the only one that carries
		// int_value.
		sendSimOperation(0, -1);
		sendSimOperation(2, 1);
		// The TYPE 5 request is sent only when the watch's certification status is not 0.
		if (app.getWatchManager().getFocusWatch().getSimCertiStatus() != 0) {
			sendSimOperation(5, -1);
		}
	}

	@Override
	public void onResponse(JSONObject req, JSONObject resp) {
		switch ((Integer) resp.get("CID")) {
		case 60112: {
			int code = MessageUtil.getResultCode(resp);
			JSONObject pl = (JSONObject) resp.get("PL");
			if (code == 1) {
				if (pl != null) {
					JSONObject data = (JSONObject) pl.get("data");
					Integer callerId = 0;
					String eid = (String) resp.get("EID");
					if (data != null) {
						// A reply carrying identity_status only compares it with the cached
						// status, broadcasting "action.query.groups" on a change, and returns
						// before the dialog dismissal at the end of this case.
						if (data.containsKey("identity_status")) {
							int status = (Integer) data.get("identity_status");
							if (status != app.getWatchManager().getFocusWatch().getSimCertiStatus()) {
								// 认证状态有变化时，更新group列表
								sendBroadcast(new Intent("action.query.groups"));
							}
							return;
						}
						int curmonth = 0;
						String monthStr = "";
						String month = (String) data.get("month");
						if (month != null) {
							// Characters at index 4 and 5 give the month, e.g. a six-character
							// value ending "03" gives 3, compared with Calendar.MONTH plus 1
							// because that field counts from 0.
							monthStr = month.substring(4, 6);
							curmonth = Calendar.getInstance().get(Calendar.MONTH)
									+ 1;
						}
						// A reply with no month is treated as the current month; any other month
						// goes to the previous-month branch.
						if (month == null || curmonth == Integer.valueOf(monthStr)) {// 查询的是本月
							Integer accountStatus = (Integer) data
									.get("account_status");
							if (accountStatus != null) {
								// 查询返回0为未激活0，10为已激活0，20为已停机0，25为已欠费停机0，30为已销户0，11为激活中
								if (accountStatus == 25) {
									balanceView
											.setTextSize(
													TypedValue.COMPLEX_UNIT_PX,
													getResources()
															.getDimensionPixelSize(
																	R.dimen.simBalanceValue3));
									balanceView.setText(getString(R.string.sim_out_of_service));// 这个地方设置已欠费停机
									yuanView.setVisibility(View.GONE);
								} else if (accountStatus == 10) {
									Integer bal = (Integer) data.get("balance");
									if (bal != null) {
										balance = bal;
										// Text size follows the formatted length: bal 1250000
										// gives "12.50" (5, simBalanceValue1), 12345000 gives
										// "123.45" (6, simBalanceValue2), 150000 gives "1.50" (4,
										// simBalanceValue0); longer strings keep the current size.
										int length = formatBalance(bal).length();
										if (length == 5) {
											balanceView
													.setTextSize(
															TypedValue.COMPLEX_UNIT_PX,
															getResources()
																	.getDimensionPixelSize(
																			R.dimen.simBalanceValue1));
										} else if (length == 6) {
											balanceView
													.setTextSize(
															TypedValue.COMPLEX_UNIT_PX,
															getResources()
																	.getDimensionPixelSize(
																			R.dimen.simBalanceValue2));
										} else if (length < 5) {
											balanceView
													.setTextSize(
															TypedValue.COMPLEX_UNIT_PX,
															getResources()
																	.getDimensionPixelSize(
																			R.dimen.simBalanceValue0));
										}
										balanceView.setText(String
												.valueOf(formatBalance(bal)));
										yuanView.setVisibility(View.VISIBLE);
										Integer fg = (Integer) data
												.get("total_charge");
										if (fg != null) {
											// The gift is balance minus total charged when
											// positive, e.g. 3000000 minus 2000000 leaves 1000000,
											// shown as "10.00".
											if (bal - fg > 0) {
												giftRechargeView
														.setVisibility(View.VISIBLE);
												int totalGift = bal - fg;
												giftRechargeView
														.setText(getString(R.string.sim_giftcharge_balance)
																+ formatBalance(totalGift)
																+ "元");
											} else {
												giftRechargeView
														.setVisibility(View.INVISIBLE);
											}
											totalCharge = fg;
										}
									}
									// Caller ID state is only read when the account status is 10;
									// it is kept in the field and in the app under the reply's
									// EID.
									Integer callerId_onoff = (Integer) data
											.get("callerid");
									if (callerId_onoff != null) {
										if (callerId_onoff == 1) {
											callerIdButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.switch_off));
										} else {
											callerIdButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.switch_on));
										}
										callerIdState = callerId_onoff;
										app.setCallerIdState(
												eid,
												callerId_onoff);
									}
								} else if (accountStatus == 0) {
									balanceView.setText("未激活");
									yuanView.setVisibility(View.GONE);
								} else if (accountStatus == 20) {
									balanceView
											.setTextSize(
													TypedValue.COMPLEX_UNIT_PX,
													getResources()
															.getDimensionPixelSize(
																	R.dimen.simBalanceValue1));
									balanceView.setText("已停机");
									yuanView.setVisibility(View.GONE);
								} else if (accountStatus == 30) {
									balanceView.setText("已销户");
									yuanView.setVisibility(View.GONE);
								} else if (accountStatus == 11) {
									balanceView.setText("激活中");
									yuanView.setVisibility(View.GONE);
								}
							}
						} else {// 查询的是上月
							Integer comsumptionTotal = (Integer) data
									.get("consumption_total");
							if (comsumptionTotal != null) {
								consumptionTotal = comsumptionTotal;
							}
						}
					}
				}
			} else {
				// -1 shows the server's RN info text when present, -200 a timeout and -201 or -202
				// a network hint; other codes show nothing but still dismiss the dialog.
				if (code == -1) {
					JSONObject rn = (JSONObject) resp.get("RN");
					if (rn != null) {
						String rnString = (String) rn.get("info");
						ToastUtil.show(getApplication(), rnString, 1);
					} else {
						ToastUtil.show(getApplication(), "sim业务查询失败", 1);
					}
				} else if (code == -200) {
					ToastUtil.show(getApplication(), "网络连接超时", 1);
				} else if (code == -201 || code == -202) {
					ToastUtil.show(getApplication(), "请检查网络连接", 1);
				}
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
			break;
		case 60122: {
			int code = MessageUtil.getResultCode(resp);
			JSONObject pl = (JSONObject) resp.get("PL");
			if (code == 1) {
				if (pl != null) {
					JSONObject data = (JSONObject) pl.get("data");
					if (data != null) {
						// Value 1 shows the switch off, any other value on, matching the meaning
						// of callerIdState.
						int callerId = (Integer) data.get("callerid");
						if (callerId == 1) {
							callerIdButton.setBackground(getResources()
									.getDrawable(R.drawable.switch_off));
						} else {
							callerIdButton.setBackground(getResources()
									.getDrawable(R.drawable.switch_on));
						}
						callerIdState = callerId;
						SharedPreferences share = getSharedPreferences(
								"bralalor_share", MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						// Here the EID comes from PL, and persisting it lets the next onCreate
						// show the same switch state.
						edit.putInt("callerid_is_on" + (String) pl.get("EID"),
								callerId);
						edit.commit();
						// Re-queries the account so the balance and switch reflect the change.
						queryAccount();
					}
				}
				// This toast appears whenever the code is 1, even if PL or data were missing.
				ToastUtil.show(getApplication(), "来电显示业务请求已提交", 1);
			} else {
				if (code == -1) {
					JSONObject rn = (JSONObject) resp.get("RN");
					if (rn != null) {
						String rnString = (String) rn.get("info");
						ToastUtil.show(getApplication(), rnString, 1);
					} else {
						ToastUtil.show(getApplication(), "来电显示设置失败", 1);
					}
				} else if (code == -200) {
					ToastUtil.show(getApplication(), "网络连接超时", 1);
				} else if (code == -201 || code == -202) {
					ToastUtil.show(getApplication(), "请检查网络连接", 1);
				}
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
			break;
		default:
			break;
		}
	}

	final void toggleCallerId() {
		// The request value is the opposite of the current state: on (0) sends 1 to turn off,
		// anything else sends 0.
		if (callerIdState == 0) {
			MiStatInterface.recordCountEvent("ButtonClick", "来显关闭");
			sendCallerIdRequest(1);// 关闭来电显示
		} else {
			MiStatInterface.recordCountEvent("ButtonClick", "来显开启");
			sendCallerIdRequest(0);// 开启来电显示
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.button_img:
			// The confirmation dialog differs by current state; both confirm buttons call
			// toggleCallerId.
			if (callerIdState == 0) {
				String msg = getString(R.string.callerid_will_cancle);
				String msg2 = getString(R.string.callerid_cancle_help);
				String okStr = getString(R.string.callerid_cancle_confirm);
				DialogUtil.createTwoButtonDialog(this, msg, msg2, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								toggleCallerId();
							}
						}, getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, okStr).show();
			} else {
				String msg = getString(R.string.callerid_will_activate);
				String msg2 = getString(R.string.callerid_activate_help);
				String okStr = getString(R.string.callerid_activate_confirm);
				DialogUtil.createHighlightDialog(this, msg, msg2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleCallerId();// 开启来电显示
					}
				}, getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, okStr, new int[]{23,29}, Color.RED).show();
			}
			break;
		case R.id.historybill:
			startActivity(new Intent(this, SimBillActivity.class));
			break;
		case R.id.recharge:
			int status = app.getWatchManager().getFocusWatch().getSimCertiStatus();
			// A non-zero certification status blocks recharging: 10 picks the first tip, 1 the
			// second, any other value the third.
			if (status != 0) {
				int titleId = status == 10 ? R.string.str_recharge_tips_uncertificate_1
						: (status == 1 ? R.string.str_recharge_tips_uncertificate_2
								: R.string.str_recharge_tips_uncertificate_3);
				DialogUtil.createOneButtonDialog(this, getString(R.string.str_recharge_tips_title),
						getString(titleId), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}, "确定").show();
			} else {
				// No previous-month figure (never received or zero) gives the first-recharge
				// dialog.
				if (consumptionTotal == 0) {
					DialogUtil.createTwoButtonDialog(this, getString(R.string.str_recharge_tips_title),
							getString(R.string.str_recharge_tips_expect1),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							}, "取消", new FirstRechargeListener(this), "继续充值").show();
				} else {
					// The limit is at least 2000000 (20.00 once formatted); e.g. a consumption of
					// 3500000 raises it to 3500000.
					rechargeLimit = Math.max(consumptionTotal, 2000000);// 默认20元上限
					String explainStr = "上月使用费用为" + formatBalance(consumptionTotal) + "元，建议按需充值！\n"
							+ "（退余额时充值订单可退款的期限为1年；2016年2月前的充值订单不可退款。）" ;
					
					DialogUtil.createTwoButtonDialog(this, getString(R.string.str_recharge_tips_title), explainStr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}

							}, "取消", new RechargeContinueListener(this), "继续充值").show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void bindNetService() {
		app.printLog("SimOpLayoutActivity initservice ");
		// netService is filled only once the bind completes and cleared on disconnect; both send
		// methods use it directly.
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				netService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				netService = ((NetService.NetServiceBinder) service)
						.getService();
			}

		};
		bindService(new Intent(this, NetService.class),
				connection, Context.BIND_AUTO_CREATE);
	}

	private void sendSimOperation(int type, int int_value) {
		NetRequest req = new NetRequest();
		req.setCallback(this);
		JSONObject pl = new JSONObject();
		// The message id is the timestamp cut to an int.
		int mid = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		pl.put("TYPE", type);
		if (type == 2) {
			pl.put("int_value", int_value);
		}
		// The EID is wrapped in a one-element array because obtainMessage takes the targets as an
		// array.
		final String[] eid = new String[] { app.getWatchManager().getFocusWatch().getEid() };
		pl.put("EID", eid[0]);
		req.setReqMsg(MessageUtil.obtainMessage(60111, mid,
				app.getToken(), null, eid, pl));
		netService.sendNetRequest(req);
		progressDialog.setContent(1, "请稍后");
		progressDialog.show();
	}

	private void sendCallerIdRequest(int callerId) {
		NetRequest req = new NetRequest();
		req.setCallback(this);
		JSONObject pl = new JSONObject();
		JSONObject params = new JSONObject();

		int mid = Long.valueOf(TimeUtil.getTimeStamp()).intValue();
		params.put("callerid", callerId);
		pl.put("data", params);
		final String[] eid = new String[] { app.getWatchManager().getFocusWatch().getEid() };
		pl.put("EID", eid[0]);

		req.setReqMsg(MessageUtil.obtainMessage(60121, mid,
				app.getToken(), null, eid, pl));
		netService.sendNetRequest(req);
		progressDialog.setContent(1, "请稍后");
		progressDialog.show();
	}

	@Override
	public void onDismiss() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind and registration made in onCreate.
		unbindService(connection);
		unregisterReceiver(receiver6);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private String formatBalance(Integer f) {
		DecimalFormat df = new DecimalFormat("0.00");// 格式化
		// Divides by 100000 and keeps two decimals, e.g. 1250000 becomes 12.5 and then "12.50".
		float a = (float) f / 100000;
		return df.format(a);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears notices 15 to 18 and resets the "sim_notice" flag.
		for (int i = 15; i <= 18; i++) {
			AppContext.clearNotice(null, i);
		}
		app.setBoolValue("sim_notice", false);
	}

}
