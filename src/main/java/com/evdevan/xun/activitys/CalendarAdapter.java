/*
 * Supplies one week of dates, Sunday through Saturday, as grid cells. The constructor moves the
 * caller's Calendar back to the Sunday of its week and records seven consecutive dates. getView
 * draws each date as a day number. The number is greyed when the date falls outside the month that
 * the CalendarView reports as current. It is tinted when the date is today or when its entry in
 * the view's counter list is positive. The dates and the counters are read once, at construction.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class CalendarAdapter extends BaseAdapter {
	/**
	 * Seven Date objects built once in the constructor; notifyDataSetChanged does not rebuild
	 * them.
	 */
	private ArrayList days;
	private Calendar calendar = Calendar.getInstance();
	private Calendar scratchCalendar = Calendar.getInstance();
	/**
	 * Taken when the adapter is created, so "today" stays fixed for the adapter's whole lifetime.
	 */
	private Calendar todayCalendar = Calendar.getInstance();
	private CalendarView calendarView;
	ArrayList dayCounters;
	private Context context;
	
	/**
	 * 初始化日历适配器
	 * @param context  上下文
	 * @param calendar  设置当前日历
	 * @param calendarView  日历视图
	 */
	public CalendarAdapter(Context context, Calendar calendar, CalendarView calendarView) {
		super();
		// The Calendar object the caller passed is kept and moved by buildWeekDays, which leaves
		// it one week past the Sunday it started from; it must be assigned before buildWeekDays
		// runs.
		this.calendar = calendar;
		this.context = context;
		this.days = buildWeekDays();
		this.calendarView = calendarView;
		this.dayCounters = this.calendarView.getCurCalendarViewCounter();
		typeface = Typeface.createFromAsset(context.getAssets(), "date.ttf");
	}
	
	private void moveToWeekStart() {
		// Moves the calendar to the Sunday on or before its date. Wednesday gives week 4 and hour
		// 2, so it steps back two days to Monday and then one more to Sunday. Sunday gives hour
		// -1, so it steps forward one day and then back one, staying on the same Sunday.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		//mondey is 0, sunday -1
		int hour =0;
		if(week == 1)//星期日
			hour = -1;
		else
		hour = week - 2;
		calendar.add(Calendar.DAY_OF_WEEK, -hour);
		calendar.add(Calendar.DATE,-1);
	}
	
	/**
	 * Compares year, month and day of month in the default time zone, ignoring the time of day.
	 */
	@SuppressWarnings("deprecation")
	private Boolean isSameDay(Date date1,Date date2){
		if (date1.getYear() == date2.getYear() &&
				date1.getMonth() == date2.getMonth() && 
				date1.getDate() == date2.getDate()){
			return true;
		}
		return false;
	}
	Typeface typeface;
	private ArrayList buildWeekDays() {
		moveToWeekStart();
		ArrayList days = new ArrayList();
		int cal_counter = 1;
		while(cal_counter <= 7) {
			days.add(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
			cal_counter++; 
		}
		return days;
	}
	
	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout cell = new LinearLayout(context);
		cell.setId(0xFF0000+position);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setBackgroundColor(context.getResources().getColor(R.color.xiaomi_bg_grey));
		
		Date date_ = (Date)getItem(position);
		// The tag carries the cell's date so that code handling the cell can read it back.
		cell.setTag(date_);
		Calendar cal_ = Calendar.getInstance();
		cal_.setTime(date_);
		
		// day number
		TextView dayNumber = new TextView(context);
		int day_ = date_.getDate();
		
		dayNumber.setTextSize(20.0f);
		dayNumber.setText(String.valueOf(day_));
		dayNumber.setId(0xFF0000+position);
		dayNumber.setTypeface(typeface);
		if(date_.getMonth() != calendarView.getMonthViewCurrentMonth()){
			
			dayNumber.setTextColor(context.getResources().getColor(R.color.txt_grey));
			
		}
		LinearLayout.LayoutParams dateNumberParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		dateNumberParam.setMargins(0, 42, 0, 0);
		
		cell.addView(dayNumber, dateNumberParam);
		if(isSameDay(todayCalendar.getTime(),date_)){
		    dayNumber.setTextColor(0xff33b19e);
		}
		// Assumes that a non-empty counter list holds an Integer at every position shown.
		if(dayCounters.size()>0 && (Integer) dayCounters.get(position) >0){
			if(isSameDay(todayCalendar.getTime(),date_)){
				dayNumber.setTextColor(0xff33b19e);
			}else{
				dayNumber.setTextColor(0xff33b19e);
			}
		}

		return cell;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
