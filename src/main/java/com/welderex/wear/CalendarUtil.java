/*
 * Static calendar helpers for a month view. They give day counts per month with leap years, the
 * weekday of a month's first day, a parsed Date for that day, and today's day, month and year from
 * the default Calendar. Months run 1 to 12 throughout, and isCurrentMonth compares a
 * CalendarCustomDate's year and month against the current values.
 */
package com.welderex.wear;

import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.xun.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class CalendarUtil {

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 得到指定月的天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Out-of-range months wrap by exactly one year, whatever their size: 13 or 20 both become
        // January of year + 1, and 0 or -3 become December of year - 1. This keeps the array index
        // below within 0 to 11.
        if(month > 12) {
            month = 1;
            year += 1;
        }
        if(month < 1) {
            month = 12;
            year -= 1;
        }
        int iMonthDays[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)){
            // 判断是否为闰年，赋值给二月天数
            iMonthDays[1] = 29;
        }
        int result = 0;
        try {
            result = iMonthDays[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }
    /**
     * 返回指定月份1号位于周几
     */
    public static int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseMonthDate(year, month));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the result is 0 for Sunday through 6 for
        // Saturday; a month starting on a Wednesday gives 3.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if(index < 0) index = 0;
        return index;
    }
	
   public static Date parseMonthDate(int year, int month) {
        String monthText = (month > 9 ? month : "0" + month)+"";
        String dateStr = year + "-" + monthText + "-" + "01";
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            LogUtil.d(e.getMessage());
        } catch (Exception e) {
			e.printStackTrace();
		}
        return date;
    }
    
    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1.
        return cal.get(Calendar.MONTH) + 1;
    }
    
    /**
     * 获取当前的年份
     */
    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }
    public static boolean isCurrentMonth(CalendarCustomDate date) {
        return date.year == getCurrentYear() && date.month == getCurrentMonth();
    }
}
