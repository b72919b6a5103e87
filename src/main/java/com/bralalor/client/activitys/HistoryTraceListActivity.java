/*
 * Lists the trace points passed in the "list" extra and returns the time of the chosen one to the
 * caller as "cur_point". Tapping a row returns RESULT_OK, while the title back button and the back
 * key return RESULT_CANCELED with the unchanged selectedTime. On open, the list scrolls to and
 * highlights the point whose time equals the "ptime" extra. The title shows one day or a range of
 * days, built from the "title_time" and "days" extras. The sort button re-sorts traceList in
 * place, and the adapter holds that same list, so notifyDataSetChanged shows the new order.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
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
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.TracePointInf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryTraceListActivity extends Activity {

	Comparator<TracePointInf> ascComparator;
	Comparator<TracePointInf> descComparator;

	private TextView titleView;
	private ListView listView;
	TraceListAdapter adapter;
	String selectedTime;
	private LinearLayout backLayout;
	private ImageButton sortButton;
	/**
	 * 0 means the next sort press gives descending order and 1 means it gives ascending; the list
	 * starts in whatever order the caller passed.
	 */
	private int sortOrder = 0;
	private int days = 0;
	public ArrayList<TracePointInf> traceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_trace_list);
		traceList = getIntent().getParcelableArrayListExtra("list");
		selectedTime = getIntent().getStringExtra("ptime");
		days = getIntent().getIntExtra("days", 0);
		String title_Time = getIntent().getStringExtra("title_time");
		// The adapter is given the same ArrayList reference that toggleSort sorts, so no copy has
		// to be kept in step.
		adapter = new TraceListAdapter(this, traceList);
		listView = (ListView) findViewById(R.id.trace_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes traceList directly, which also holds after a sort because
				// the adapter reads the same list.
				selectedTime = traceList.get(position).time;
				Intent intent = new Intent(HistoryTraceListActivity.this,
						HistoryTraceActivity.class);
				intent.putExtra("cur_point", selectedTime);
				setResult(RESULT_OK, intent);
				finish();

			}
		});
		// Linear search for the preselected point; if no time matches, no row is scrolled to.
		for (int i = 0; i < traceList.size(); i++) {
			if (traceList.get(i).time.equals(selectedTime)) {
				listView.setSelection(i);
				break;
			}
		}
		backLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(HistoryTraceListActivity.this,
						HistoryTraceActivity.class);
				intent.putExtra("cur_point",selectedTime);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		// title_time must be in yyyyMMdd form for this parse to yield the date the title is built
		// from.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d = null;
		try {
			d = sdf.parse(title_Time);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		//多天时显示起始日期到当前日期的范围。
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// days 1 gives a range from two days before the parsed date D to D, so D-2 至 D. days 2
		// gives D-4 至 D. Any other value shows D alone.
		if(days==1){
			c.add(Calendar.DATE, -2);
			String date1=sdf2.format(c.getTime());
			titleView.setText(date1+" 至 "+sdf2.format(d));
		}else if(days==2){
			c.add(Calendar.DATE, -4);
			String date1=sdf2.format(c.getTime());
			titleView.setText(date1+" 至 "+sdf2.format(d));
		}else{
			String title = sdf2.format(d);
			titleView.setText(title);
		}
		sortButton = (ImageButton) findViewById(R.id.sortbtn);
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggleSort();
				adapter.notifyDataSetChanged();
			}
		});

		// The comparators are built after the sort listener is registered, but clicks only arrive
		// after onCreate returns, so they exist before toggleSort can use them.
		ascComparator = new Comparator<TracePointInf>() {

			@Override
			public int compare(TracePointInf lhs, TracePointInf rhs) {
				// Times are compared as strings, so the order is chronological only while every
				// time string has the same fixed-width digit layout.
				return lhs.time.compareTo(rhs.time);
			}
		};

		descComparator = new Comparator<TracePointInf>() {

			@Override
			public int compare(TracePointInf lhs, TracePointInf rhs) {
				return rhs.time.compareTo(lhs.time);
			}
		};

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(HistoryTraceListActivity.this,
				HistoryTraceActivity.class);
		intent.putExtra("cur_point", selectedTime);
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * Alternates direction on each press: the first press sorts descending (sortOrder 0 to 1), and
	 * the next sorts ascending.
	 */
	final void toggleSort() {
		if (sortOrder == 1) {
			// current is desc , change to ascending
			Collections.sort(traceList, ascComparator);
			sortOrder = 0;
		} else {
			Collections.sort(traceList, descComparator);
			sortOrder = 1;
		}

	}

	class TraceListAdapter extends BaseAdapter {

		/**
		 * Collects every holder created in getView.
		 */
		private List<ViewHolder> holders = new ArrayList<ViewHolder>();

		private Context context;
		private ArrayList<TracePointInf> traces;
		private LayoutInflater inflater;

		public TraceListAdapter(Context context,
				ArrayList<TracePointInf> traces) {
			this.context = context;
			this.traces = traces;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return traces.size();
		}

		@Override
		public Object getItem(int position) {

			return traces.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder itemHolder;
			// A recycled row keeps its holder in the view tag, so the child lookups happen only
			// once per inflated row.
			if (convertView == null) {
				itemHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.history_trace_item,
						null);
				itemHolder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				itemHolder.textView = (TextView) convertView
						.findViewById(R.id.item_txt);
				itemHolder.yearView = (TextView) convertView
						.findViewById(R.id.item_time_yr);// 获取显示月份
				convertView.setTag(itemHolder);
				holders.add(itemHolder);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}
			// selectedTime changes only on a tap, just before finish, so the highlighted row stays
			// the one chosen by "ptime".
			if (selectedTime.equals(traces.get(position).time)) {
				itemHolder.textView.setTextColor(context.getResources()
						.getColor(R.color.device_list_focus_name));
			} else {
				itemHolder.textView.setTextColor(Color.BLACK);
			}
			itemHolder.textView.setText(traces.get(position).address);
			// Month and day are shown without leading zeros here, unlike the zero-padded title
			// format.
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日");// 格式化月份
			Date d = TimeUtil.parseTime(traces.get(position).time);// 字符串转换后的日期
			String date = sdf.format(d);
			itemHolder.yearView.setText(date);
			// Characters 8–9 and 10–11 of the time string become hour and minute, so a time like
			// 201805061530 shows 15:30. The string must be at least 12 characters long.
			itemHolder.timeView.setText(traces.get(position).time.substring(8, 10)+":"+traces.get(position).time.substring(10, 12));		
			
			return convertView;
		}

		class ViewHolder {
			TextView timeView;
			TextView textView;
			TextView yearView;// 显示月日
		}
	}

}
