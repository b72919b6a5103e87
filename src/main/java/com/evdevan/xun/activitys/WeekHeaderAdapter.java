/*
 * Supplies the seven weekday labels for a calendar header row, one small dark-grey label per
 * column on the same grey background as the day cells.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

class WeekHeaderAdapter extends BaseAdapter {
	/**
	 * Index order is column order, and getCount follows the array length, so the header has seven
	 * columns to match a seven-column grid.
	 */
	final String weekDayNames [] = {"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c",
			"\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94",
			"\u5468\u516d"
	};
	
	private Context context;
	
	public WeekHeaderAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return weekDayNames.length;
	}

	@Override
	public Object getItem(int position) {
		return weekDayNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on each call and convertView is not used; the single label sits in a
		// vertical layout so that it centres horizontally.
		LinearLayout cell = new LinearLayout(context);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setBackgroundColor(context.getResources().getColor(R.color.xiaomi_bg_grey));
		final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams dateNumberParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		TextView dayNumber = new TextView(context);
		dayNumber.setTextSize(9.0f);
		// Concatenating with an empty string turns the Object item back into its text.
		dayNumber.setText(getItem(position) + "");
		dayNumber.setTextColor(context.getResources().getColor(R.color.dark_grey));
		dayNumber.setBackgroundColor(context.getResources().getColor(R.color.xiaomi_bg_grey));
		cell.addView(dayNumber, dateNumberParam);
		
		return cell;
	}
}
