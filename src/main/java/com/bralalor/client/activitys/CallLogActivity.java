/*
 * Shows one watch's call history, which it reads from a local cache first and then refreshes from
 * the server. onCreate reads the watch id from the intent extras, loads the cached contact white
 * list and the cached call-log JSON, then sends a log request keyed by watch id and current time.
 * onResponse handles two reply types: 40122 refills the call-log list and caches the raw array,
 * and 60022 replaces and caches the white list. parseCallLog turns each JSON entry into a
 * CallLogRecord and shows a white-list contact's name in place of the server's name when that
 * contact's number ends with the call's number. CallLogAdapter holds the same list object as
 * callLogs, so filling that list in place and calling notifyDataSetChanged updates the screen.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.CallLogRecord;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class CallLogActivity extends NormalActivity implements View.OnClickListener, ResponseListener {

	private ImageButton backButton;

	/**
	 * The adapter holds this exact list object, so it is cleared and refilled in place and never
	 * reassigned; a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<CallLogRecord> callLogs;
	private ListView callLogList;
	private CallLogAdapter adapter;
	private String watchId;
	private ArrayList<Contact> whiteList;

	private RelativeLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_log);

		// The intent must carry extras with "watch_id"; watchId becomes part of the cache keys and
		// the request key.
		Bundle b = getIntent().getExtras();
		watchId = b.getString("watch_id");
		callLogs = new ArrayList<CallLogRecord>();
		whiteList = new ArrayList<Contact>();

		// Order matters: initViews creates the adapter and emptyLayout that loadCachedLogs uses,
		// and loadWhiteList must run before loadCachedLogs so cached records get contact names.
		initViews();
		loadWhiteList();
		loadCachedLogs();
		// The key ends with the first 14 characters of TimeUtil.formatTime for the current time,
		// and the request asks for at most 100 entries.
		requestCallLogs("EP/" + watchId + "/CALLLOG/" + TimeUtil.formatTime(TimeUtil.getCurrentTime()).substring(0, 14));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is the only place that shows emptyLayout again; the loaders and the response
		// handler only ever hide it.
		if (callLogs.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			callLogList.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			callLogList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		int cid = (Integer) response.get("CID");
		int status = Integer.valueOf(MessageUtil.getResultCode(response));
		JSONObject pl = (JSONObject) response.get("PL");

		switch (cid) {
		case 40122:
			if (status == 1) {
				if (pl != null) {
					JSONArray array = (JSONArray) pl.get("List");

					CallLogRecord callLogRecord;
					// Clearing first makes the server reply replace the cached records instead of
					// adding to them.
					callLogs.clear();
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						callLogRecord = parseCallLog(obj);
						callLogs.add(callLogRecord);
					}
					adapter.notifyDataSetChanged();

					// Written under the same key that loadCachedLogs reads, so the next visit
					// shows these records before any server reply arrives.
					app.setValue("call_log_data" + watchId, array.toString());

					// When the server sends an empty List the rows are cleared, but the view keeps
					// its current visibility until onResume runs again.
					if (callLogs.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
						callLogList.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 60022:
			if (MessageUtil.getResultCode(response) == 1) {
				JSONObject resultData = (JSONObject) response.get("PL");
				String list = (String) resultData.get("phone_white_list");
				// A null or empty list keeps the old white list and cache. Records already parsed
				// keep the names found with the old white list, because they are not parsed again.
				if (list != null && list.length() > 0) {
					whiteList = MessageUtil.parseContacts(list);
					app.setValue(watchId + "device_contact", list);
				}
			} else {
				ToastUtil.showToast(CallLogActivity.this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void loadWhiteList() {
		// Reads the string cached under "<watchId>device_contact", the key the 60022 reply writes.
		whiteList = MessageUtil.parseContacts(app.getValue(watchId + "device_contact", null));
	}

	private void loadCachedLogs() {
		callLogs.clear();
		String data = app.getValue("call_log_data" + watchId, null);
		// If parsing fails, the exception is printed and any records added before the failure stay
		// in the list.
		if (data != null && data.length() > 0) {
			try {
				JSONArray array = (JSONArray) JSONValue.parse(data);
				CallLogRecord callLogRecord;
				for (int i = 0; i < array.size(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					callLogRecord = parseCallLog(obj);
					callLogs.add(callLogRecord);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (callLogs.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			callLogList.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.all_call_logs));
		backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		adapter = new CallLogAdapter(this, callLogs);
		callLogList = (ListView) findViewById(R.id.call_log_list);

		callLogList.setAdapter(adapter);

		emptyLayout = (RelativeLayout) findViewById(R.id.layout_no_call_log);
	}

	/**
	 * Builds one record: the server name, or the name of the first matching white-list contact if
	 * that name is not empty, plus number, local number, time, duration and type. Duration and
	 * type must be integers.
	 */
	private CallLogRecord parseCallLog(JSONObject o) {
		CallLogRecord callLog = new CallLogRecord();
		callLog.setWatchId(watchId);
		String name = (String) o.get("name");
		String number = (String) o.get("number");
		if (number != null && number.length() > 0) {
			Contact c = findContactByNumber(number);
			if (c != null && c.name != null && c.name.length() > 0) {
				name = c.name;
			}
		}
		callLog.setName(name);
		callLog.setNumber(number);
		callLog.setLocalNumber((String) o.get("local_num"));
		// Appending "000" to the time string multiplies it by 1000 as text; for example "123"
		// becomes "123000".
		callLog.setTime(TimeUtil.formatTime((String) o.get("time") + "000"));
		callLog.setDuration(((Integer) o.get("duration")).intValue());
		callLog.setType(((Integer) o.get("type")).intValue());

		return callLog;
	}

	private void requestCallLogs(String key) {
		NetRequest r = new NetRequest();
		r.setCallback(this);
		JSONObject jo = new JSONObject();
		jo.put("Key", key);
		jo.put("Size", 100);
		r.setRequestData(app.buildRequest(40121, jo));
		if (app.getNetService() != null) {
			app.getNetService().sendRequest(r);
		}
	}

	/**
	 * Suffix match in white-list order, so the first contact wins. For example, a contact number
	 * "0012345" matches the call number "12345". Contacts with a null or empty number are skipped.
	 */
	private Contact findContactByNumber(String number) {
		for (Contact c : whiteList) {
			if (c.number != null && c.number.length() > 0 && c.number.endsWith(number)) {
				return c;
			}
		}

		return null;
	}

	private class CallLogAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<CallLogRecord> items;

		public CallLogAdapter(Context context, ArrayList<CallLogRecord> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogRecord item = items.get(position);
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.call_log_item, null);
				holder.nameLabel = (TextView) convertView.findViewById(R.id.tv_call_log_name);
				holder.numberLabel = (TextView) convertView.findViewById(R.id.tv_call_log_number);
				holder.timeLabel = (TextView) convertView.findViewById(R.id.tv_call_log_time);
				holder.durationLabel = (TextView) convertView.findViewById(R.id.tv_call_log_duration);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_call_log_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null, empty or "-1" number shows a fixed placeholder text. Both branches set the
			// label to VISIBLE, because a reused row may have hidden it.
			if (item.getNumber() != null && item.getNumber().length() > 0 && !item.getNumber().equals("-1")) {
				holder.numberLabel.setText(item.getNumber());
				holder.numberLabel.setVisibility(View.VISIBLE);
			} else {
				holder.numberLabel.setText("未知号码");
				holder.numberLabel.setVisibility(View.VISIBLE);
			}
			// Without a name, the number text (or the placeholder) moves to the name label and the
			// number label is hidden.
			if (item.getName() != null && item.getName().length() > 0) {
				holder.nameLabel.setText(item.getName());
			} else {
				holder.nameLabel.setText(holder.numberLabel.getText());
				holder.numberLabel.setVisibility(View.GONE);
			}

			holder.timeLabel.setText(TimeUtil.formatDisplayTime(item.getTime()));
			// Types 1 to 4 each set the name color, icon and duration text. For type 1 a zero
			// duration shows the not-connected text, and for type 3 it shows the hung-up text. Any
			// other type leaves the values from the row's last use.
			switch (item.getType()) {
			case 1:
				holder.nameLabel.setTextColor(getResources().getColor(R.color.color_7));
				holder.typeIcon.setImageResource(R.drawable.call_out_0);
				if (item.getDuration() == 0) {
					holder.durationLabel.setText("未接通");
				} else {
					holder.durationLabel.setText("呼出" + formatDuration(item.getDuration()));
				}
				holder.durationLabel.setTextColor(getResources().getColor(R.color.color_5));
				break;
			case 2:
				holder.nameLabel.setTextColor(getResources().getColor(R.color.color_fail));
				holder.typeIcon.setImageResource(R.drawable.missed_call_in_0);
				holder.durationLabel.setText("未接通");
				holder.durationLabel.setTextColor(getResources().getColor(R.color.color_fail));
				break;
			case 3:
				holder.nameLabel.setTextColor(getResources().getColor(R.color.color_7));
				holder.typeIcon.setImageResource(R.drawable.call_in_0);
				if (item.getDuration() != 0) {
					holder.durationLabel.setText("呼入" + formatDuration(item.getDuration()));
				} else {
					holder.durationLabel.setText("已挂断");
				}
				holder.durationLabel.setTextColor(getResources().getColor(R.color.color_5));
				break;
			case 4:
				holder.nameLabel.setTextColor(getResources().getColor(R.color.color_7));
				holder.typeIcon.setImageResource(R.drawable.call_in_0);
				holder.durationLabel.setText("已挂断");
				holder.durationLabel.setTextColor(getResources().getColor(R.color.color_5));
				break;
			}

			return convertView;
		}
	}

	private class ViewHolder {
		TextView nameLabel;
		TextView numberLabel;
		TextView durationLabel;
		TextView timeLabel;
		ImageView typeIcon;
	}

	/**
	 * Builds hours, minutes and seconds and leaves out zero parts. For example, 3725 gives 1小时 and
	 * 125 left, then 2分 and 5 left, then 5秒. 120 gives just "2分", and 0 gives an empty string.
	 */
	private String formatDuration(int duration) {
		StringBuilder sb = new StringBuilder();
		if (duration >= 3600) {
			sb.append(duration / 3600 + "小时");
			duration = duration % 3600;
		}
		if (duration >= 60) {
			sb.append(duration / 60 + "分");
			duration = duration % 60;
		}
		if (duration > 0) {
			sb.append(duration + "秒");
		}

		return sb.toString();
	}
}
