/*
 * Shows one day's call records and data-usage records for the focused watch in two switchable
 * tables, with a popup calendar for picking the day. The day comes from the "month" extra. Once
 * the NetService binding connects, one request is sent for each record type. Replies arrive in
 * onMessageReceived, which passes the payload to handleBillData to rebuild the matching list, sort
 * it and refresh its adapter. Both tables share one ListView, one header row and one horizontal
 * scroller, and currentTab (0x08 for calls, 0x0a for data) decides which adapter and headers show.
 * pageLimit, currentDate and the static CalendarData selection are shared state: picking a new day
 * resets the limit, and onDestroy resets the calendar selection.
 */
package com.bralalor.client.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.calendar.CalendarData;
import com.bralalor.calendar.CustomDate;
import com.bralalor.calendar.LoadingDialog;
import com.bralalor.calendar.calendarView;
import com.bralalor.client.R;
import com.bralalor.client.adapter.BillAdapter;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.BillRecord;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 账单详情列表
 */
public class DetailBillActivity extends NormalActivity implements View.OnClickListener,
		calendarView.DateSelectListener, LoadingDialog.CalendarDialogListener, ResponseListener {

	/**
	 * The single list view whose adapter updateTabs swaps between the call table and the data
	 * table.
	 */
	private ListView listView;

	private LinearLayout titleLayout;
	private TextView titleText;

	/**
	 * 数据列表标题部分
	 */
	private LinearLayout titleContent;
	/**
	 * Receives touches forwarded from both the list and the header row, so horizontal drags on
	 * either reach it; updateTabs and a newly picked day scroll it back to the left edge.
	 */
	private HorizontalScrollView titleScroll;

	private TextView callTab;
	private TextView flowTab;

	/**
	 * 日历
	 */
	private calendarView calendarPopup;
	/**
	 * Modal wait dialog shown by every request and closed by any reply with CID 60112, so with two
	 * requests outstanding it can close before the second reply arrives.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Arrow icon next to the title; it shows the close image while the calendar is open, and the
	 * popup's dismiss listener switches it back to the open image.
	 */
	ImageView calendarSign;

	private RelativeLayout noDataLayout;
	private TextView noDataText;

	private LinearLayout backLayout;
	private ServiceConnection serviceConnection;

	private BillAdapter callAdapter;
	private BillAdapter flowAdapter;

	/**
	 * Day being shown; it keeps the time of day it was created with, and requestBills ignores that
	 * by widening it to whole-day bounds.
	 */
	Date currentDate;

	/**
	 * 通话账单标题
	 */
	private String[] callHeaders = { "对方号码", "通话时间", "通话时长", "通话类型", "通话费用" };
	/**
	 * 流量账单标题
	 */
	private String[] flowHeaders = { "开始时间", "结束时间", "使用流量" };

	/**
	 * 通话历史
	 */
	private ArrayList<BillRecord> callList = new ArrayList<BillRecord>();
	/**
	 * 流量历史
	 */
	private ArrayList<BillRecord> flowList = new ArrayList<BillRecord>();

	/**
	 * 0x08 当前选中的是通话
	 */
	int currentTab = 0x08;

	/**
	 * 通话项目总数
	 */
	int callTotal = 0;
	/**
	 * 流量项目总数
	 */
	int flowTotal = 0;

	/**
	 * 每次加载量, 原始值为 50
	 */
	int pageLimit = 50;

	/**
	 * Null until the binding connects and null again after a disconnect; requestBills sends
	 * through it.
	 */
	NetService netService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_bill);

		// CalendarData fields are static, so this value and the selectedDate written by
		// setDateByMonth carry over to the calendar popup.
		CalendarData.viewMode = 0;
		// Read here and again in initViews for the title; a value of 0 or a missing extra means
		// today.
		final int mode = getIntent().getIntExtra("month", 0);

		// 设置当前日期
		setDateByMonth(mode);

		// Runs after setDateByMonth because, for a past month, the title text is formatted from
		// currentDate.
		initViews();
		bindNetService();

		// 通话列表适配
		callAdapter = new BillAdapter(this, callHeaders.length, callHeaders, callList,
				getLayoutInflater(), titleContent);
		// The call table is attached first, matching currentTab's initial 0x08; the data adapter
		// below is only attached later by updateTabs.
		listView.setAdapter(callAdapter);

		// 流量列表适配，不会马上显示。
		flowAdapter = new BillAdapter(this, flowHeaders.length, flowHeaders, flowList,
				getLayoutInflater(), titleContent);
	}

	/**
	 * 根据月份模式确定<code>currentDate</code>[当前日期]
	 *
	 * @param mode
	 *            月份模式[0=今天,1=上月最后一天,2=上上月最后一天]
	 */
	private void setDateByMonth(int mode) {
		// For mode 2 the month step runs first, so from the 15th of month M the steps give the
		// 15th of M-1, then the 1st of M-1, then the last day of M-2. Mode 1 skips the month step
		// and lands on the last day of M-1. Any other mode leaves today.
		Calendar calendar = Calendar.getInstance();
		if (mode == 1) { // 上月最后一天
			calendar.set(Calendar.DATE, 1);
			calendar.add(Calendar.DATE, -1);
		} else if (mode == 2) { // 退回一个月后，取其上月最后一天
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DATE, 1);
			calendar.add(Calendar.DATE, -1);
		}
		CalendarData.selectedDate.setDay(calendar.get(Calendar.DATE));
		CalendarData.selectedDate.setYear(calendar.get(Calendar.YEAR));
		// Calendar months start at 0, while CalendarData stores months 1 to 12.
		CalendarData.selectedDate.setMonth(calendar.get(Calendar.MONTH) + 1);

		currentDate = calendar.getTime();
	}

	private void bindNetService() {
		AppContext.printLog("SimOpLayoutActivity initservice ");
		Intent it = new Intent(DetailBillActivity.this, NetService.class);
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				netService = ((NetService.LocalBinder) service).getService();
				// The shown day is fetched once the service can send: both tables, as a picked day is.
				requestBills(0x0a, currentDate);
				// Both calls use the shared pageLimit, so both tables start with the same row
				// limit.
				requestBills(0x08, currentDate);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				netService = null;
			}
		};
		// BIND_AUTO_CREATE starts NetService if it is not running; onServiceConnected is delivered
		// later, not inside this call.
		bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.list01);
		// 列表的触摸事件同时交给横向滚动视图
		listView.setOnTouchListener(new TouchForwarder());
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// When scrolling stops with the last visible row at index pageLimit-1 or
					// beyond, the limit grows by 50 and the current tab is fetched again from page
					// 1, so the enlarged list replaces the old one. Example: with limit 50, a last
					// visible index of 49 gives 50 >= 50, so a request with limit 100 follows. The
					// limit is shared, so the other tab's next request uses it too.
					int last = view.getLastVisiblePosition();
					// 大于当前显示的总数，提交新的网络请求。
					if (last + 1 >= pageLimit) {
						// 为获得的显示结果添加增量
						pageLimit += 50;
						requestBills(currentTab, currentDate);
					}
				}
			}
		});
		callTab = (TextView) findViewById(R.id.call);
		callTab.setOnClickListener(this);
		flowTab = (TextView) findViewById(R.id.flow);
		flowTab.setOnClickListener(this);
		titleContent = (LinearLayout) findViewById(R.id.detail_title_content);
		titleContent.setBackgroundColor(getResources().getColor(R.color.xiaomi_bg_grey));
		// 标题的触摸事件同时交给横向滚动视图
		titleContent.setOnTouchListener(new TouchForwarder());
		// Reads callTab and flowTab, so it must come after the two findViewById calls above.
		updateTabColors();
		titleScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
		noDataText = (TextView) findViewById(R.id.tv_no_data);

		backLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
		backLayout.setOnClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		// Uses the same extra as onCreate: a value of 0 shows the generic history title, and any
		// other value shows currentDate formatted as year, month and day.
		if (getIntent().getIntExtra("month", 0) == 0) {
			titleText.setText("  " + getText(R.string.history_trace_title) + "  ");
		}
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
			titleText.setText("  " + sdf.format(currentDate) + "  ");
		}
		calendarSign = (ImageView) findViewById(R.id.calendar_sign);
		calendarSign.setImageDrawable(getResources().getDrawable(R.drawable.open));
		initCalendar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);

		// CalendarData is static and outlives this activity, so without this reset the next code
		// that reads it would still see this screen's state and selected day.
		CalendarData.state = 2;
		CalendarData.selectedDate.setDay(1);
		CalendarData.selectedDate.setMonth(1);
		CalendarData.selectedDate.setYear(1900);
	}

	@Override
	public void onMessageReceived(JSONObject ns, JSONObject nr) {
		// CID and result are read from the reply, but TYPE is read from the PL of the sent
		// message, which ties each reply to the table it was requested for.
		int CID = (Integer) nr.get("CID");
		JSONObject pl0 = (JSONObject) ns.get("PL");
		// __TYPE=8，表示通话；__TYPE=10，表示流量
		int __TYPE = (Integer) pl0.get("TYPE");
		int result = MessageUtil.getResultCode(nr);

		switch (CID) {
			case 60112:
				// Only a result of 1 with PL.data present rebuilds a table. A result of -1 shows
				// the server's RN.info, -200 shows a timeout message, and -201 or -202 show a
				// check-network message; any other code shows nothing.
				if (result == 1) {
					JSONObject pl = (JSONObject) nr.get("PL");
					if (pl != null) {
						JSONObject data = (JSONObject) pl.get("data");
						if (data != null) {
							handleBillData(data, __TYPE);
						}
					}
				} else if (result == -1) {
					JSONObject rn = (JSONObject) nr.get("RN");
					if (rn != null) {
						String info = (String) rn.get("info");
						ToastUtil.showToast(getApplication(), info, 1);
					} else {
						ToastUtil.showToast(getApplication(), "查询失败", 1);
					}
				} else if (result == -200)// 连接方式未知或超时
				{
					ToastUtil.showToast(getApplication(), "网络连接超时", 1);
				} else if (result == -201 || result == -202) {
					// 服务不可用（网络不通）或者未连接
					ToastUtil.showToast(getApplication(), "请检查网络连接", 1);
				}
				// The dialog closes on every 60112 reply whatever the result, including the first
				// of two outstanding replies.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onCalendarClosed() {
	}

	/**
	 * 日期选择
	 */
	@Override
	public void onDateSelected(CustomDate date, int state, int pos) {
		// Date's deprecated constructor takes years since 1900 and a 0-based month, hence the
		// -1900 and the -1 on CustomDate's 1-based month.
		final Date selectedDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// The title reads 今天 only when the picked day matches the device's current year, month and
		// day; the time of day is not compared.
		if (calendar.get(Calendar.YEAR) == selectedDate.getYear() + 1900
			&& calendar.get(Calendar.MONTH) == selectedDate.getMonth()
			&& calendar.get(Calendar.DATE) == selectedDate.getDate()) {
			titleText.setText("今天");
		} else {
			titleText.setText("  " + sdf.format(selectedDate) + "  ");
		}

		calendarPopup.dismissPopup();
		// Picking the day already shown only closes the popup. A different day resets the
		// horizontal scroll and pageLimit, requests both tables, and then becomes currentDate.
		if (selectedDate.getYear() + 1900 != currentDate.getYear() + 1900
			|| selectedDate.getMonth() != currentDate.getMonth()
			|| selectedDate.getDate() != currentDate.getDate()) {
			titleScroll.scrollTo(0, 0);
			pageLimit = 50;
			requestBills(0x0a, selectedDate);
			requestBills(0x08, selectedDate);
			currentDate = selectedDate;
		}
	}

	/**
	 * 触屏事件同时交由 HorizontalScrollView 处理
	 */
	class TouchForwarder implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Every event is also given to titleScroll; returning false leaves the event
			// unconsumed, so the list or header still handles it and one gesture can drive both
			// vertical and horizontal scrolling.
			titleScroll.onTouchEvent(event);
			return false; // 不消费事件，列表继续处理
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_title_back_layout:
				finish();
				break;
			// The popup's dismiss listener in initCalendar restores the open icon.
			case R.id.tv_title_layout:
				calendarSign.setImageDrawable(getResources().getDrawable(R.drawable.close));
				showCalendar();
				break;
			case R.id.call:
				// Switching tabs only changes which already-loaded list is shown; no request is
				// sent.
				currentTab = 8;
				updateTabColors();
				updateTabs(currentTab);
				break;
			case R.id.flow:
				currentTab = 0x0a;
				updateTabColors();
				updateTabs(currentTab);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据 <code>mode</code> 显示或隐藏表格
	 *
	 * @param mode
	 *            调整的标签布局
	 */
	private void updateTabs(int mode) {
		// The call table shows all five header views, te03 to te07. The data table hides te06 and
		// te07 and relabels te03 to te05, matching its three headers.
		TextView te06 = (TextView) findViewById(R.id.te06);
		TextView te07 = (TextView) findViewById(R.id.te07);
		TextView te03 = (TextView) findViewById(R.id.te03);
		TextView te04 = (TextView) findViewById(R.id.te04);
		TextView te05 = (TextView) findViewById(R.id.te05);
		if (mode == 0x08) {
			te06.setVisibility(View.VISIBLE);
			te07.setVisibility(View.VISIBLE);
			te03.setText("对方号码");
			te04.setText("通话时间");
			te05.setText("通话时长");
			// The empty-state panel follows the list already held, so a tab whose reply has not
			// arrived yet shows as empty.
			if (callList.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataText.setText("当天无通话");
				noDataLayout.setVisibility(View.VISIBLE);
			}
			listView.setAdapter(callAdapter);
		} else {
			// A mode other than 0x08 or 0x0a changes nothing except the scroll position.
			if (mode == 0x0a) {
				te06.setVisibility(View.GONE);
				te07.setVisibility(View.GONE);
				te03.setText("开始时间");
				te04.setText("结束时间");
				te05.setText("使用流量");
				if (flowList.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
				} else {
					noDataText.setText("当天无流量");
					noDataLayout.setVisibility(View.VISIBLE);
				}
				listView.setAdapter(flowAdapter);
			}
		}
		titleScroll.scrollTo(0, 0);
	}

	private void initCalendar() {
		// The activity is both the date listener and the dialog listener, so picked days arrive in
		// onDateSelected.
		calendarPopup = new calendarView(this, this);
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarSign.setImageDrawable(getResources().getDrawable(R.drawable.open));
			}

		});
		// Created once here and reused by every request.
		loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
	}

	private void showCalendar() {
		calendarPopup.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.TOP,
				0, 0);
		calendarPopup.refreshCalendar();
	}

	/**
	 * 请求流量与通话的历史记录
	 */
	private void requestBills(int type, Date date) {
		NetRequest netRequest = new NetRequest();
		netRequest.setCallback(DetailBillActivity.this);
		/* 请求 */
		JSONObject pl = new JSONObject();
		// The timestamp is narrowed to int for buildMessage; a value beyond the int range would
		// wrap.
		int curr = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		pl.put("TYPE", type);
		JSONObject sub = new JSONObject();
		Calendar cal = Calendar.getInstance();
		// The window covers the whole day of date in the device time zone, whatever its time of
		// day: the end is 23:59:59.000 and the start is 00:00:00.000, both in epoch milliseconds.
		// The end is read before the fields are reset because the same Calendar is reused.
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 0);
		sub.put("end_time", cal.getTimeInMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		sub.put("start_time", cal.getTimeInMillis());
		// Always page 1; more rows are fetched by raising limit instead of paging, so each reply
		// holds the full list so far.
		sub.put("page", 1);
		sub.put("limit", pageLimit);
		// The window and paging values travel as a JSON string inside string_value, not as a
		// nested object.
		pl.put("string_value", sub.toString());
		/* 其中，数据类型：10：流量账单 8：通话账单 */

		String[] eids = new String[] { AppContext.getUserData().getFocusWatch().getEid() };
		// Only the focused watch's EID is sent, both in the EID array and in PL.
		pl.put("EID", eids[0]);
		netRequest.setRequestMessage(MessageUtil.buildMessage(60111, curr, AppContext.getSessionId(), null, eids, pl));
		netService.sendRequest(netRequest);
		// 请求中显示对话框
		loadingDialog.setContent(1, "请稍后");
		loadingDialog.show();
	}

	/**
	 * 处理网络回复
	 *
	 * @param data
	 *            回复的内容
	 * @param type
	 *            请求时所告知服务器的type, 这里用于判定返回值是什么内容 <br>
	 *            0x0A : 流量; 0x08 : 通话;
	 */
	private void handleBillData(JSONObject data, int type) {
		JSONArray distinct = (JSONArray) data.get("data");
		int total = (Integer) data.get("total");
		if (type == 0x0a) { // 流量
			// Each reply replaces its list rather than appending to it, which fits the page-1
			// requests with a growing limit.
			flowList.clear();
			for (int i = 0; i < distinct.size(); i++) {
				JSONArray item = (JSONArray) distinct.get(i);
				// Null or empty rows are skipped, but i still counts them, so record indexes
				// follow the positions in the reply.
				if (item == null || item.size() == 0) {
					continue;
				}
				// 开始时间、结束时间、流量
				String startTime = (String) item.get(0);
				String endTime = (String) item.get(1);
				// A data row holds a start time, an end time and an integer amount, which is shown
				// divided by 1024 with two decimals and a KB suffix.
				int flowValue = (Integer) item.get(2);
				// 添加新行记录
				BillRecord rec = new BillRecord(i, startTime, endTime,
						formatKb((long) flowValue) + "KB", null, null);
				flowList.add(rec);
			}
			Collections.sort(flowList, flowComparator);
			// 更新流量总条数，并‘切换到’流量表格
			flowTotal = total;
			// Any non-empty reply switches the view to its own table, so when both types have
			// records, the reply handled last decides which tab is shown.
			if (total > 0 && currentTab != 0x0a) {
				currentTab = 0x0a;
				updateTabs(currentTab);
				updateTabColors();
			}
			flowAdapter.notifyDataSetChanged();
		} else if (type == 0x08) { // 通话(type == 0x08)
			callList.clear();
			for (int i = 0; i < distinct.size(); i++) {
				JSONArray item = (JSONArray) distinct.get(i);
				if (item == null || item.size() == 0) {
					continue;
				}
				// 对方号码、通话时间、时长(秒)、类型、费用
				String opositeNumber = (String) item.get(0);
				String startTime = (String) item.get(1);
				// A call row holds the number, the start time, the duration in seconds as a
				// string, a two-digit direction code, and an integer fee formatted by formatMoney.
				String duration = formatDuration(Integer.valueOf((String) item.get(2)));

				String callTime = toCallDirection((String) item.get(3));
				int out = (Integer) item.get(4);
				BillRecord rec = new BillRecord(i, opositeNumber, startTime, duration, callTime,
						formatMoney((long) out) + "元");
				callList.add(rec);
			}
			Collections.sort(callList, callComparator);
			// 更新通话总条数，并‘切换到’通话表格
			callTotal = total;
			if (total > 0 && currentTab != 0x08) {
				currentTab = 0x08;
				updateTabs(currentTab);
				updateTabColors();
			}
			callAdapter.notifyDataSetChanged();
		}
		// The empty panel is changed only when the reply's type is the tab on screen; a reply for
		// the hidden tab leaves the panel alone until updateTabs checks that list.
		if (total <= 0) { // 当前数据无显示
			if (currentTab == type) {
				if (currentTab == 0x0a) {
					noDataText.setText("当天无流量");
					updateTabColors();
				} else {
					noDataText.setText("当天无通话");
					updateTabColors();
				}
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (currentTab == type) {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 类型(movetype)：0或者3：呼出，1：呼入，2：呼叫转移
	 */
	private String toCallDirection(String code) {
		// Codes are compared as exact strings, so "0" or "3" without the leading zero get the
		// unrecognized label.
		if (code.equals("00") || code.equals("03")) {
			return "呼出";
		} else if (code.equals("01")) {
			return "呼入";
		} else if (code.equals("02")) {
			return "呼叫转移";
		} else {
			return "未识别类型";
		}
	}

	/**
	 * Orders records newest first, since the later time returns -1. Times go through
	 * calendarToTime, so unparseable values become 0 and sink to the end; each comparison parses
	 * both strings again.
	 */
	Comparator<BillRecord> callComparator = new Comparator<BillRecord>() {
		@Override
		public int compare(BillRecord first, BillRecord second) {
			long time_1 = calendarToTime(first.callTime);
			long time_2 = calendarToTime(second.callTime);
			if (time_1 > time_2) {
				return -1;
			} else if (time_1 == time_2) {
				return 0;
			} else {
				return 1;
			}
		}
	};
	/**
	 * Same ordering as callComparator, keyed on startTime.
	 */
	Comparator<BillRecord> flowComparator = new Comparator<BillRecord>() {
		@Override
		public int compare(BillRecord first, BillRecord second) {
			long time_1 = calendarToTime(first.startTime);
			long time_2 = calendarToTime(second.startTime);
			if (time_1 > time_2) {
				return -1;
			} else if (time_1 == time_2) {
				return 0;
			} else {
				return 1;
			}
		}
	};

	private String formatMoney(long f) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 250000 / 100000.0 = 2.5, shown as 2.50; DecimalFormat rounds half-even by
		// default.
		return df.format(f / 100000.0f);
	}

	private String formatKb(long f) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1536 / 1024 = 1.5, shown as 1.50.
		return df.format((float) (f / 1024.f));
	}

	/**
	 * Any currentTab other than 0x0a colours the call tab as the active one.
	 */
	private void updateTabColors() {
		if (currentTab == 0x0a) {
			callTab.setTextColor(getResources().getColor(R.color.txt_grey));
			flowTab.setTextColor(getResources().getColor(R.color.color_16));
		} else {
			callTab.setTextColor(getResources().getColor(R.color.color_16));
			flowTab.setTextColor(getResources().getColor(R.color.txt_grey));
		}
	}

	/**
	 * 将yyyyMMdd HH:mm格式的日期转换成long型数值
	 */
	private long calendarToTime(String time) {
		// The pattern has no seconds, and a string that fails to parse returns 0 instead of
		// throwing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(time));
			return calendar.getTimeInMillis();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 将秒转化为时:分:秒, 不足10前面加零
	 */
	public String formatDuration(int timeToFormat) {
		String hour;
		String min;
		String second;
		// Zero and negative durations give 00:00:00.
		if (timeToFormat <= 0) {
			return "00:00:00";
		}
		int minte = timeToFormat / 60;
		// Under an hour, 125 seconds gives 2 minutes and 5 seconds, which formats as 00:02:05.
		if (minte < 60) {
			// 不足一小时
			second = padTwoDigits(timeToFormat % 60);
			min = padTwoDigits(minte);
			return "00:" + min + ":" + second;
		} else {
			int hours = minte / 60;
			// 360000 seconds is exactly 100 hours and is capped at 99:59:59; anything up to 359999
			// seconds still formats normally.
			if (hours > 99) { // 超过一百小时
				return "99:59:59";
			}
			int restMinutes = minte % 60;
			min = padTwoDigits(restMinutes);
			// Takes the seconds left after whole hours and minutes: 3725 gives 62 minutes, so 1
			// hour and 2 minutes, and 3725 - 3600 - 120 = 5 seconds, which formats as 01:02:05.
			second = padTwoDigits(timeToFormat - hours * 60 * 60 - restMinutes * 60);
			hour = padTwoDigits(hours);
			return hour + ":" + min + ":" + second;
		}
	}

	/**
	 * 输入0-9的整数则在前面补零，凑足两位
	 */
	public String padTwoDigits(int singleNumber) {
		// Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned
		// unchanged.
		if (singleNumber >= 0 && singleNumber < 10)
			return "0" + Integer.toString(singleNumber);
		else
			return "" + singleNumber;
	}

}
