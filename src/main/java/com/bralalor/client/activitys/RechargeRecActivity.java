/*
 * Lists the current watch's recharge records for one of three months, picked by month index 0
 * (this month), 1 (last month) or 2 (the month before). The index comes first from the launching
 * intent and later from the DatePopupWindow through calendarSelect. calendarSelect calls
 * queryRecords, which sends a 60111 request over the bound NetService and shows a loading dialog.
 * onDataReceived handles the 60112 reply and dismisses the dialog. On success, updateRecords
 * rebuilds the shared records list, sorts it and refreshes the adapter that reads that same list.
 */
package com.bralalor.client.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.callbacks.ResponseListener;
import com.bralalor.client.callbacks.ResponseListener2;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.DatePopupWindow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class RechargeRecActivity extends NormalActivity implements OnClickListener,
		LoadingDialog.CalendarDialogListener, ResponseListener, ResponseListener2 {
	BralalorApp					app					= null;
	/**
	 * calendarSelect queries only once this is non-null.
	 */
	NetService					netService			= null;
	ImageView					calendarSign;
	int							month				= 0;
	private View				titleLayout;
	private TextView			titleText;
	private ListView			contentList;
	private RecordAdapter		adapter				= null;
	/**
	 * The same list object is handed to RecordAdapter, so updateRecords changes what the list view
	 * shows by mutating it in place.
	 */
	private ArrayList<RechargeRecord> records		= new ArrayList<RechargeRecord>();
	private RelativeLayout		noDataLayout;
	private ImageButton			backButton;
	private ServiceConnection	serviceConnection;
	private DatePopupWindow		monthPopup;
	private LoadingDialog	calendarDialog;
	Comparator<RechargeRecord>	recordComparator;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_rec);
		app = (BralalorApp) getApplication();
		// Defaults to 0, this month, when the intent carries no month extra.
		this.month = getIntent().getIntExtra("month", 0);
		bindNetService();
		initViews();
		initMonthPopup();
		recordComparator = new RecordComparator(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Releases the connection made by bindNetService in onCreate.
		unbindService(serviceConnection);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		calendarSign = (ImageView) findViewById(R.id.calendar_sign);
		calendarSign.setBackground(getResources().getDrawable(R.drawable.open));
		titleLayout = findViewById(R.id.tv_title_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);


		Calendar cal = Calendar.getInstance();

		// An index outside 0 to 2 leaves the title as the layout set it. For 1 and 2 the title is
		// the 1-based month after stepping back, so in January index 1 reaches December, MONTH 11,
		// and shows 12.
		if (this.month == 0) {
			this.titleText.setText(getString(R.string.sim_bill_cur_month));
		} else if (this.month == 1) {
			cal.add(Calendar.MONTH, -1);
			titleText.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
		} else if (this.month == 2) {
			cal.add(Calendar.MONTH, -2);
			titleText.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
		}
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);    // 没有数据时的view
		calendarDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		calendarDialog.setMessage(0x01, "请稍后");
		contentList = (ListView) findViewById(R.id.list_content);
		adapter = new RecordAdapter(this, records);
		contentList.setAdapter(adapter);
	}

	/** 绑定service */
	private void bindNetService() {
		app.printLog("SimBillActivity initservice ");
		serviceConnection = new NetServiceConnection2(this);
		bindService(new Intent(this, NetService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
	}
	private void initMonthPopup() {
		monthPopup = new DatePopupWindow(this, this.month, this);
		monthPopup.setOnDismissListener(new MonthPopupDismissListener(this));
	}
	private void showMonthPopup() {
		monthPopup.showAtLocation(findViewById(android.R.id.content).getRootView(),
								  Gravity.TOP, 0, 0);
		monthPopup.refreshView();
	}

	@SuppressLint("NewApi")
	@Override public void calendarSelect(int currentMonth, int selectedMonth) {
		// Keeps the popup's month index for the query. The title instead compares the 1-based
		// selectedMonth with today's month: on a match it shows the current-month label, otherwise
		// the number followed by 月.
		this.month = currentMonth;

		Calendar calendar = Calendar.getInstance();

		if ((calendar.get(Calendar.MONTH) + 1) == selectedMonth) {
			titleText.setText(getString(R.string.sim_bill_cur_month));
		} else {
			String monthStr = String.valueOf(selectedMonth) + "月";

			titleText.setText(monthStr);
		}

		// Queries type 11 only once the service is set, so a selection made before that changes
		// just the title.
		if (this.netService != null) {
			queryRecords(11,
						 ((RechargeRecActivity) this).month);
		}
	}

	@SuppressLint("NewApi")
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back :
			this.finish();
			break;

		case R.id.tv_title_layout :
			calendarSign.setBackground(getResources().getDrawable(R.drawable.close));
			showMonthPopup();
			break;

		default :
			break;
		}
	}

	/**
	 * Sends TYPE, EID and a string_value holding JSON text with start_time, end_time, page 1 and
	 * limit 50 for the chosen month index. Any index outside 0 to 2 sends both times as 0.
	 */
	final void queryRecords(int type, int month) {
		NetRequest	req	= new NetRequest();

		req.setCallback(this);

		JSONObject	SIMParams	= new JSONObject();
		int			sequence	= ((Long) TimeUtil.getTimestamp()).intValue();

		SIMParams.put("TYPE", type);
		// 月份选择列表 本月、上个月、上上个月
		long		beginTime	= 0;
		long		endTime		= 0;
		Calendar	calendar	= Calendar.getInstance();

		switch (month) {
		case 0 :        // 本月
			// The window runs from the first of this month at 00:00:00 up to now.
			endTime = calendar.getTimeInMillis();
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			beginTime = calendar.getTimeInMillis();
			break;

		case 1 :        // 上个月
			// Setting the day to 1 and stepping back one day lands on the last day of the previous
			// month at 23:59:59. Resetting the day to 1 and the time to midnight then gives that
			// month's start.
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			endTime = calendar.getTimeInMillis();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			beginTime = calendar.getTimeInMillis();
			break;

		case 2 :            // 上上个月
			// Stepping back one month first makes the same last-day step land two months back.
			// From March, this reaches February, its day 1, and then one day earlier the last of
			// January, so the window covers January.
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			endTime = calendar.getTimeInMillis();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			beginTime = calendar.getTimeInMillis();
			break;

		default :
			break;
		}

		JSONObject caldates = new JSONObject();

		caldates.put("start_time", beginTime);
		caldates.put("end_time", endTime);
		caldates.put("page", 1);
		caldates.put("limit", 50);
		SIMParams.put("string_value", caldates.toString());

		String[] eids = { app.getWatchManager().getCurrentWatch().getEid() };

		SIMParams.put("EID", eids[0]);

		// The sequence is the current timestamp truncated to int, and the eids array holds only
		// the current watch.
		req.setMessage(MessageUtil.buildMessage(60111, sequence,
										app.getSid(), null, eids, SIMParams));
		netService.sendRequest(req);

		// Guarded so that repeated queries never call show on a dialog that is already visible.
		if (!calendarDialog.isShowing()) {
			calendarDialog.show();    // 显示进度对话框
		}
	}

	@Override public void onDataReceived(JSONObject request, JSONObject response) {
		// Only 60112 is handled, and the dialog is dismissed after any return code, including
		// success with no data.
		int cid = (Integer) response.get("CID");

		switch (cid) {

		// 充值详单
		case 60112 :
			int rc = MessageUtil.getReturnCode(response);    // 得到return code

			if (rc == 1) {    // 成功
				JSONObject payload = (JSONObject) response.get("PL");    // 响应数据

				if (payload != null) {
					JSONObject data = (JSONObject) payload.get("data");

					if (data != null) {
						// A missing or empty data object leaves the previous records and the
						// no-data view as they were.
						if (data.size() > 0) {
							updateRecords(data);
						}
					}
				}
			} else if (rc == -1) {
				// On -1 the server's info text from RN is shown if present, otherwise a fixed
				// failure message.
				JSONObject payload = (JSONObject) response.get("RN");

				if (payload != null) {
					String info = (String) payload.get("info");

					ToastUtil.show(getApplication(), info, Toast.LENGTH_LONG);
				} else {
					ToastUtil.show(getApplication(), "查询失败", Toast.LENGTH_LONG);
				}
			} else if (rc == -200) {
				ToastUtil.show(getApplication(), "网络连接超时", Toast.LENGTH_LONG);
			} else if ((rc == -201) || (rc == -202)) {
				ToastUtil.show(getApplication(), "请检查网络连接", Toast.LENGTH_LONG);
			}

			// 隐藏等待对话框
			if ((calendarDialog != null) && calendarDialog.isShowing()) {
				calendarDialog.dismiss();
			}
			break;

		default :
			break;
		}
	}

	/**
	 * Required by ResponseListener2 and does nothing here.
	 */
	@Override public void onRetry() {
	}

	// 更新充值记录页面
	private void updateRecords(JSONObject data) {
		records.clear();

		// Each entry is an array: index 0 is a time in milliseconds, 1 an integer amount and 3 a
		// type. An entry like [t, 150000, x, 1] becomes a record with value 1.50元.
		JSONArray jrecords = (JSONArray) data.get("data");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd   HH:mm");

		for (int i = 0; i < jrecords.size(); i++) {
			JSONArray record = (JSONArray) jrecords.get(i);
			int type = (Integer) record.get(3);

			if (type != 2) {    // 过滤掉类型为2的记录
				RechargeRecord rr = new RechargeRecord();

				rr.time = sdf.format(new Date((Long) record.get(0)));
				rr.value = formatAmount((Integer) record.get(1)) + "元";
				records.add(rr);
			}
		}

		// The no-data view shows when the array was empty or every entry was filtered out.
		if (records.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.INVISIBLE);
		}

		// Sorts with the RecordComparator built in onCreate, then the adapter redraws from the
		// same list.
		Collections.sort(records, recordComparator);
		adapter.notifyDataSetChanged();
	}

	// 一条充值记录: 时间和金额
	class RechargeRecord {
		public String	time;
		public String	value;

		private RechargeRecord() {}
	}


	// 自定义ListView适配器
	private class RecordAdapter extends BaseAdapter {
		/**
		 * Gains one holder for each row view the adapter inflates; recycled rows reuse theirs.
		 */
		public List<ViewHolder>			holders		= new ArrayList<ViewHolder>();
		private LayoutInflater			inflater	= null;
		private ArrayList<RechargeRecord>	records;

		public RecordAdapter(Context context, ArrayList<RechargeRecord> records) {
			inflater = LayoutInflater.from(context);
			this.records = records;
		}

		@Override public int getCount() {
			return records.size();
		}
		@Override public Object getItem(int position) {
			return records.get(position);
		}
		@Override public long getItemId(int position) {
			return position;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row carries its ViewHolder as tag, so the two text views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recharge_rec_layout, null);
				holder = new ViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.recharge_time);
				holder.valueView = (TextView) convertView.findViewById(R.id.recharge_value);
				convertView.setTag(holder);
				holders.add(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.timeView.setText(records.get(position).time);
			holder.valueView.setText(records.get(position).value);

			return convertView;
		}

		class ViewHolder {
			TextView	timeView;
			TextView	valueView;
		}
	}

	private String formatAmount(int amount) {
		// Divides by 100000 as a float and keeps two decimals, so 150000 gives 1.5 and is shown as
		// 1.50.
		return new DecimalFormat("0.00").format(amount / 100000.0f);
	}
}
