/*
 * Shows a SIM card's fee breakdown for a chosen month as a list of name/amount rows, and links to
 * detail and recharge screens for that month. onCreate binds NetService, wires the buttons and
 * title, and sets up an adapter over a shared row list. Picking a month in the date popup calls
 * onMonthSelected, which sends a 60111 request through netService. onBillResponse handles the
 * 60112 reply: on success showBills rebuilds the rows, otherwise a toast reports the error. The
 * detail and recharge buttons pass selectedMonth to the next screen.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.calendar.LoadingDialog;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.interfaces.ResponseListener;
import com.bralalor.client.interfaces.ResponseListener2;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.services.NetService;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.DatePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

public class SimBillActivity extends NormalActivity implements View.OnClickListener, LoadingDialog.CalendarDialogListener, ResponseListener, ResponseListener2
{
	/** 详单按钮 */
	private Button billDetailButton;
	
	/** 充值记录按钮 */
	private Button rechargeRecButton;
	
	/** 后退按钮 */
	private ImageButton backButton;
	
	private TextView titleText;
	
	private View titleLayout;
	
	/** 话费详情列表 */
	private ListView billListView;
	
	private BillAdapter adapter;
	
	/**
	 * Backing list of the adapter; showBills clears and refills this same object and then
	 * notifies, so replacing the list would disconnect it from the ListView.
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	
	/** 加载 */
	private LoadingDialog calendarDialog;
	
	private DatePopupWindow datePopup;
	
	private ImageView calendarSign;
	
	/** 选择的月份 */
	int selectedMonth = 0;
	
	BralalorApp app = null;
	
	/**
	 * Stays null until something assigns it; sendBillRequest calls it directly, so onMonthSelected
	 * sends only once it is set.
	 */
	NetService netService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_bill);
		// Must be set before initService, which logs through app, and before any request, which
		// reads the current user and token from it.
		app = (BralalorApp) getApplication();
		
		initService();
		billDetailButton = (Button) findViewById(R.id.bill_detail);
		billDetailButton.setOnClickListener(this);
		rechargeRecButton = (Button) findViewById(R.id.recharge_rec);
		rechargeRecButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		titleLayout = findViewById(R.id.tv_title_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.sim_bill_cur_month));
		calendarSign = (ImageView) findViewById(R.id.calendar_sign);
		calendarSign.setBackground(getResources().getDrawable(R.drawable.open));
		billListView = (ListView) findViewById(R.id.bill_content);
		itemList = new ArrayList<HashMap<String, Object>>();
		// Each row map's "itemName" and "itemValue" values are bound to the item_name and
		// item_content views of bill_list_item.
		adapter = new BillAdapter(this, itemList, R.layout.bill_list_item, new String[] { "itemName", "itemValue" }, new int[] { R.id.item_name, R.id.item_content });
		billListView.setAdapter(adapter);
		calendarDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
		calendarDialog.setMessage(1, "请稍后");
		// The popup is built with selectedMonth as it is here, still 0.
		initDatePopup();
	}
	
	/**
	 * Reads PL.data and adds one row for each fee field present, always in the order calls, caller
	 * ID, traffic, other, total; a missing field is skipped, which moves later rows up. PL is
	 * assumed non-null, which onBillResponse checks before calling.
	 */
	private void showBills(JSONObject response)
	{
		JSONObject plDetail = (JSONObject) response.get("PL");
		JSONObject data = (JSONObject) plDetail.get("data");
		// With null data the old rows stay, but the adapter is still notified below.
		if (data != null)
		{
			itemList.clear();
			// Each fee must arrive as an integer; formatFee turns it into a yuan string.
			Integer consumption_calls = (Integer) data.get("consumption_calls");
			if (consumption_calls != null)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemName", "通话费用");
				item.put("itemValue", this.formatFee(consumption_calls) + "元");
				itemList.add(item);
			}
			Integer consumption_callerid = (Integer) data.get("consumption_callerid");
			if (consumption_callerid != null)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemName", "来电显示");
				item.put("itemValue", this.formatFee(consumption_callerid) + "元");
				itemList.add(item);
			}
			Integer consumption_traffic = (Integer) data.get("consumption_traffic");
			if (consumption_traffic != null)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemName", "流量费用");
				item.put("itemValue", this.formatFee(consumption_traffic) + "元");
				itemList.add(item);
			}
			Integer consumption_other = (Integer) data.get("consumption_other");
			if (consumption_other != null)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemName", "其他费用");
				item.put("itemValue", this.formatFee(consumption_other) + "元");
				itemList.add(item);
			}
			Integer consumption_total = (Integer) data.get("consumption_total");
			if (consumption_total != null)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("itemName", "总计");
				item.put("itemValue", this.formatFee(consumption_total) + "元");
				itemList.add(item);
			}
			
		}
		
		// Runs even when data is null, so the list always redraws after a call.
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.tv_title_layout:
				calendarSign.setBackground(getResources().getDrawable(R.drawable.close));
				showDatePopup();
				break;
			case R.id.bill_detail:
				Intent intent = new Intent(this, DetailBillActivity.class);
				// Passes the current selectedMonth value as the "month" extra.
				intent.putExtra("month", this.selectedMonth);
				startActivity(intent);
				break;
			case R.id.recharge_rec:
				// Flows into default, which only breaks, so nothing further runs.
				Intent intent2 = new Intent(this, RechargeRecActivity.class);
				intent2.putExtra("month", this.selectedMonth);
				startActivity(intent2);
			default:
				break;
		}
	}
	
	private void initService()
	{
		app.log("SimBillActivity initservice ");
		Intent intent = new Intent(this, NetService.class);
		serviceConnection = new SimBillServiceConnection(this);
		// BIND_AUTO_CREATE starts NetService if it is not running; onDestroy unbinds it through
		// the same connection.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	final void sendBillRequest(int queryType, final int queryValue)
	{
		NetRequest netRequest = new NetRequest();
		netRequest.setListener(this);
		JSONObject node = new JSONObject();
		// The message id comes from the timestamp narrowed to int, so only its low 32 bits are
		// kept.
		int mid = Long.valueOf(TimeUtil.getTimestamp()).intValue();
		node.put("TYPE", queryType);
		// int_value is sent only for query type 2, which is the type onMonthSelected uses.
		if (queryType == 2)
		{
			node.put("int_value", queryValue);
		}
		// The single receiver is the focused watch's eid, which is also put in the payload as EID.
		String[] RIDS = { app.getCurUser().getFocusWatch().getEid() };
		node.put("EID", RIDS[0]);
		// Command 60111; its reply is handled as CID 60112 in onBillResponse.
		JSONObject message = MessageUtil.buildMessage(60111, mid, app.getToken(), null, RIDS, node);
		netRequest.setRequestData(message);
		netService.sendRequest(netRequest);
		if (calendarDialog.isShowing())
		{
			if (!calendarDialog.isShowing())
			{
				calendarDialog.show();
			}
		}
	}
	
	@Override
	public void onBillResponse(JSONObject source, JSONObject content)
	{
		// Switching on the unboxed CID throws NullPointerException if the reply has no CID.
		Integer cid = ((Integer) content.get("CID"));
		switch (cid)
		{
			case 60112:
				// As the toasts show, 1 means success, -1 a server error with optional RN.info
				// text, -200 a timeout and -201 or -202 no network; any other code gives no
				// message.
				int code = MessageUtil.getResultCode(content);
				JSONObject plDetail = (JSONObject) content.get("PL");
				if (code == 1)
				{
					if (plDetail != null)
					{
						JSONObject data = (JSONObject) plDetail.get("data");
						if (data != null)
						{
							showBills(content);
						}
					}
				}
				else if (code == -1)
				{
					JSONObject reply = (JSONObject) content.get("RN");
					if (reply != null)
					{
						String info = (String) reply.get("info");
						ToastUtil.show(getApplication(), info, 1);
					}
					else
					{
						ToastUtil.show(getApplication(), "查询失败", 1);
					}
				}
				else if (code == -200)
				{
					ToastUtil.show(getApplication(), "网络连接超时", 1);
				}
				else if (code == -201 || code == -202)
				{
					ToastUtil.show(getApplication(), "请检查网络连接", 1);
				}
				// Runs for every 60112 reply whatever its code, so the dialog never stays open
				// after a reply.
				if ((calendarDialog != null) && (calendarDialog.isShowing()))
				{
					calendarDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}
	
	private ServiceConnection serviceConnection;
	
	@Override
	public void onRefresh()
	{
	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// 取消绑定服务
		unbindService(serviceConnection);
		// Dismissing here keeps a dialog from outliving its activity.
		if ((calendarDialog != null) && (calendarDialog.isShowing()))
		{
			calendarDialog.dismiss();
		}
		
	}
	
	/**
	 * Fees arrive in units of 1/100000 yuan: 123456 becomes 1.23456 and prints as "1.23" with the
	 * two-decimal pattern.
	 */
	private String formatFee(Integer fee)
	{
		float price = fee.intValue();
		return new DecimalFormat("0.00").format(price / 100000.0F);
	}
	
	private class BillAdapter extends SimpleAdapter
	{
		
		public BillAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View itemView = super.getView(position, convertView, parent);
			TextView nameText = (TextView) itemView.findViewById(R.id.item_name);
			TextView contentText = (TextView) itemView.findViewById(R.id.item_content);
			// 最后一行（总计）加粗并突出显示
			if (position == 4)
			{
				nameText.setTypeface(Typeface.DEFAULT_BOLD);
				contentText.setTextColor(SimBillActivity.this.getResources().getColor(R.color.bg_color_orange));
			}
			else
			{
				// Rows are recycled through convertView, so the plain style must be reset, or a
				// reused total row would stay bold and orange.
				nameText.setTypeface(Typeface.DEFAULT);
				contentText.setTextColor(SimBillActivity.this.getResources().getColor(R.color.black));
			}
			return itemView;
		}
	}
	
	@Override
	public void onMonthSelected(int year, int month)
	{
		// selectedMonth takes the year argument, and that value is what goes out as int_value and
		// in the "month" extras.
		selectedMonth = year;
		// Calendar.MONTH counts from 0, so March gives 2 + 1 = 3 to compare with month.
		if ((Calendar.getInstance().get(Calendar.MONTH) + 1) == month)
		{
			titleText.setText(getString(R.string.sim_bill_cur_month));
		}
		else
		{
			titleText.setText(String.valueOf(month) + "月");
		}
		// Before the service is available the title still updates, but no request is sent.
		if (netService != null)
		{
			sendBillRequest(2, selectedMonth);
		}
		
	}
	
	private void initDatePopup()
	{
		datePopup = new DatePopupWindow(this, selectedMonth, this);
		// The dismiss listener gets this activity, so closing the popup can call back into it.
		datePopup.setOnDismissListener(new CalendarDismissListener(this));
	}
	
	private void showDatePopup()
	{// 设置layout在PopupWindow中显示的位置
		// Shown at the top of the window's root view; refresh runs after showing.
		datePopup.showAtLocation(this.findViewById(android.R.id.content).getRootView(), Gravity.TOP, 0, 0);
		datePopup.refresh();
		
	}
}
