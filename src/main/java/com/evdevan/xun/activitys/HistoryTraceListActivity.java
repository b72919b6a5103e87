/*
 * Shows a list of historical trace points passed in by the calling screen and returns the
 * timestamp the user picks. The list is sorted ascending by timestamp string and scrolled to the
 * entry matching the incoming current time, which getView also highlights. The adapter holds the
 * same list object as traces, so in-place sorts by the header button take effect once
 * notifyDataSetChanged runs. Every exit path (item tap, header back, system back) sets result code
 * 0 with a "cur_point" extra. The title shows one day, or a range ending on that day, depending on
 * the "days" extra.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.TracePointInf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryTraceListActivity extends NormalActivity {
	/**
	 * Filled from the "list" extra in onCreate and shared by reference with the adapter, so
	 * sorting this list reorders the rows shown.
	 */
	public ArrayList traces;
	private ListView traceList;
	private LinearLayout backLayout;
	private ImageButton sortButton;
	private int days = 0;
	private TextView titleView;
	/**
	 * Starts at 0 to match the ascending sort applied in onCreate; toggleSortOrder flips it on
	 * each button press.
	 */
	private int sortOrder = 0; // 0: sort by time ASC, 1: sort by time DESC

	/**
	 * Timestamp of the point selected on the calling screen; used to scroll to and highlight its
	 * row, and sent back unchanged when the user leaves without picking.
	 */
	private String currentTime = null;
	private TraceListAdapter adapter;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(HistoryTraceListActivity.this,
				HistoryTraceActivity.class);
		// Returning the incoming time lets the caller keep its current point when the user backs
		// out.
		intent.putExtra("cur_point", currentTime);
		setResult(0, intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_trace_list);

		traces = getIntent().getParcelableArrayListExtra("list");
		currentTime = getIntent().getStringExtra("ptime");
		days = getIntent().getIntExtra("days", 0);
		String titleTime = getIntent().getStringExtra("title_time");
		adapter = new TraceListAdapter(HistoryTraceListActivity.this, traces);

		traceList = (ListView) findViewById(R.id.trace_list);
		traceList.setAdapter(adapter);
		traceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(HistoryTraceListActivity.this,
						HistoryTraceActivity.class);
				// arg2 indexes traces directly; this matches the row shown because the adapter
				// reads the same list in its current order.
				intent.putExtra("cur_point", ((TracePointInf) traces.get(arg2)).mTimeStamp);
				setResult(0, intent);
				HistoryTraceListActivity.this.finish();
			}
		});
		
		// Sorting after the adapter is built is enough, since the adapter references this same
		// list.
		Collections.sort(traces, ascComparator);
		// Stops at the first matching timestamp; if none matches, or currentTime is null, no row
		// is selected and the list stays at the top.
		for (int i = 0; i < traces.size(); i++) {
			if (((TracePointInf) traces.get(i)).mTimeStamp.equals(currentTime)) {
				int location = i;
				traceList.setSelection(location);
				break;
			}
		}

		
		backLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HistoryTraceListActivity.this,
						HistoryTraceActivity.class);
				intent.putExtra("cur_point", currentTime);
				setResult(0, intent);
				HistoryTraceListActivity.this.finish();
			}
		});

		titleView = (TextView) findViewById(R.id.tv_title);
		// Expects the "title_time" extra as year, month and day digits; on a parse failure date
		// stays null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = formatter.parse(titleTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sf = new SimpleDateFormat(
				getString(R.string.format_time_month_date), Locale.CHINA);
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// The days value selects the span: 1 shows a range starting two days before the parsed
		// date, 2 starts four days before, and any other value shows just that date.
		if(days == 1)
		{
			ca.add(Calendar.DATE, -2);
			titleView.setText(getString(R.string.start_time_to_end_time, sf.format(ca.getTime()), sf.format(date)));
		}
		else if(days == 2)
		{
			ca.add(Calendar.DATE, -4);
			titleView.setText(getString(R.string.start_time_to_end_time, sf.format(ca.getTime()), sf.format(date)));
		}
		else
		{
			titleView.setText(sf.format(date));
		}
		
		sortButton = (ImageButton) findViewById(R.id.sortbtn);
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sortTraceList(HistoryTraceListActivity.this);
				// The sort reorders the list in place, so the adapter must be told to redraw.
				getAdapter(HistoryTraceListActivity.this).notifyDataSetChanged();
			}

		});
	}
	
	/**
	 * Static accessors let the listener and adapter inner classes reach the activity's fields
	 * through an explicit instance.
	 */
	static TraceListAdapter getAdapter(HistoryTraceListActivity activity){
		return activity.adapter;
	}
	
	static String getCurrentTime(HistoryTraceListActivity activity){
		return activity.currentTime;
	}
	
	/**
	 * Re-sorts the whole list in the opposite direction and records the new direction in
	 * sortOrder.
	 */
	private void toggleSortOrder() {
		if (sortOrder == 1) {
			// DESC
			Collections.sort(traces, ascComparator);
			sortOrder = 0;
		} else {
			// ASC default
			Collections.sort(traces, descComparator);
			sortOrder = 1;
		}
	}
	
	static void sortTraceList(HistoryTraceListActivity activity){
		activity.toggleSortOrder();
	}

	Comparator ascComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {            
			return compareByTimeAsc((TracePointInf) o1, (TracePointInf) o2);
		}

		int compareByTimeAsc(TracePointInf w1, TracePointInf w2) {
			if (w1.mTimeStamp != w2.mTimeStamp) {
				// String compareTo orders timestamps lexically, which is chronological only while
				// all stamps have the same digit layout.
				return w1.mTimeStamp.compareTo(w2.mTimeStamp);
			} else {
				return -100;
			}
		}
	};

	Comparator descComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTimeDesc((TracePointInf) o1, (TracePointInf) o2);
		}

		int compareByTimeDesc(TracePointInf w1, TracePointInf w2) {
			if (w1.mTimeStamp != w2.mTimeStamp) {
				return w2.mTimeStamp.compareTo(w1.mTimeStamp);
			} else {
				return -100;
			}
		}
	};

	class TraceListAdapter extends BaseAdapter {
		private ArrayList items = null;
		private Context context = null;
		private LayoutInflater inflater = null;
		private List itemHolders = new ArrayList();

		public TraceListAdapter(Context c, ArrayList items) {
			this.context = c;
			this.items = items;
			this.inflater = LayoutInflater.from(c);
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
			// Row ids are just positions, so they change when the list is re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			// Inflates a row and caches its three TextViews in a tag only when no recycled view is
			// offered; recycled rows reuse the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.history_trace_item, null);

				holder.timeView = (TextView) view.findViewById(R.id.item_time);
				holder.addressView = (TextView) view.findViewById(R.id.item_txt);
				holder.yearView = (TextView) view
						.findViewById(R.id.item_time_yr);
				view.setTag(holder);
				itemHolders.add(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}

			// The colour is set on both branches because recycled rows may still carry the
			// highlight from a previous position.
			if(getCurrentTime(HistoryTraceListActivity.this).equals(((TracePointInf) items.get(position)).mTimeStamp)){
				holder.addressView.setTextColor(context.getResources().getColor(R.color.device_list_focus_name));
			}else{
				holder.addressView.setTextColor(Color.BLACK);
			}
			holder.addressView.setText(((TracePointInf) items.get(position)).mAddressDesc);

			SimpleDateFormat sdf = new SimpleDateFormat(HistoryTraceListActivity.this.getString(R.string.format_time_month_date));
			Date date = TimeUtil.getDataFromTimeStamp(((TracePointInf) items.get(position)).mTimeStamp);
			holder.yearView.setText(sdf.format(date));
			// Characters 8–9 and 10–11 of the stamp become hours and minutes; for example, if
			// those characters are "0930", the row shows "09:30".
			holder.timeView
					.setText(((TracePointInf) items.get(position)).mTimeStamp
							.substring(8, 10)
							+ ":"
							+ ((TracePointInf) items.get(position)).mTimeStamp
									.substring(10, 12));
			return view;
		}

		class ViewHolder {
			TextView timeView;
			TextView addressView;
			TextView yearView;
		}
	}
}
