/*
 * Converts between the app's digit-string timestamps (mostly yyyyMMddHHmmssSSS, read in the
 * device's default zone or in GMT), Date and Calendar values, and display text, using static
 * methods only. Most methods build a fresh SimpleDateFormat on each call, parse the input, and
 * then either reformat it or compare it with the current moment to pick a today, yesterday or
 * full-date label. Several relative-day labels share the offset codes of getInterval. Sort keys
 * reverse each digit block by subtracting it from all nines, so later times give smaller keys, and
 * the same subtraction undoes it. The only mutable shared state is the snIndex counter that
 * generateMsgSN advances.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welderex.wear.DateFormatHelper;
import com.bralalor.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Millisecond constants for formatTimeMs. ONE_HOUR is 3,600,000, well inside the int range, so
     * the int arithmetic built on these constants stays exact.
     */
    private static final int ONE_MIN = 60 * 1000;
    private static final int ONE_SECOND = 1000;
    private static final int ONE_HOUR = 60 * ONE_MIN;
    /**
     * Shared counter for generateMsgSN. Each call increments it and wraps it past 1000 back to 0,
     * so across all callers in the process it runs 1, 2, ..., 1000, 0, 1, and so on.
     */
    private static int snIndex = 0;

    /**
     * 判断距上次时间是否已超过24小时
     *
     * @param lastTime
     * @return
     */
    public static boolean before24h(String lastTime) {
        // Returns true when at least one full day (86,400,000 ms) separates lastTime from now.
        // Both lastTime and the text that DateFormatHelper.formatNow returns for format1 are
        // parsed with the yyyyMMddHHmmssSSS pattern, so both must have that layout; a parse
        // failure is rethrown unchecked. Example: a lastTime 30 hours old gives 30 / 24 = 1.25 and
        // true, 23 hours gives about 0.96 and false, and a future lastTime gives a negative value
        // and false.
        LogUtil.e("before24h  lastTime = " + lastTime);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String nowTime = DateFormatHelper.formatNow(format1);
        Date date1, date2;
        try {
            date1 = format1.parse(lastTime);
            date2 = format1.parse(nowTime);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        double duration = (double) (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
        LogUtil.e("before24h = " + duration);
        return duration >= 1;
    }

    /**
     * Compares the day string with curDate formatted as local yyyyMMdd, using String.compareTo.
     * The result is therefore a character or length difference, not just -1, 0 or 1. For two
     * eight-digit day strings, text order equals date order: 0 means the same day and a negative
     * value an earlier one. A full 17-character stamp of the same day returns 9, the extra length,
     * rather than 0.
     */
    public static int compareDayIsCurDay(String timeUtil, Date curDate) {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式

        return timeUtil.compareTo(df.format(curDate));
    }

    /**
     * Does the same string comparison at month level, against curDate as yyyyMM. tranfTimeFormat
     * and tranfTimeFormat2 treat 0 as the current month, which requires timeUtil to be exactly six
     * digits.
     */
    public static int compareMonthIsCurMon(String timeUtil, Date curDate) {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMM");//设置日期格式

        return timeUtil.compareTo(df.format(curDate));
    }

    /**
     * Returns the seconds from time to timeEnd, both yyyyMMddHHmmssSSS in the default zone; the
     * value is positive when timeEnd is later. Null inputs, an empty or "0" timeEnd, and any parse
     * failure all give 0, the same value as two equal times. Integer division truncates toward
     * zero: 1,999 ms gives 1 and -1,999 ms gives -1.
     */
    public static long compareToDiffForTwoTime(String time, String timeEnd) {
        if (time == null || timeEnd == null) {
            return 0;
        }
        if (timeEnd.isEmpty() || timeEnd.equals("0")) {
            return 0;
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date1, date2;
        long diffSeconds = 0;
        try {
            date1 = format1.parse(time);
            date2 = format1.parse(timeEnd);
            diffSeconds = (date2.getTime() - date1.getTime()) / 1000;//秒

        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffSeconds;
    }

    /**
     * True when msg falls on today's local date. Only the first eight characters (yyyyMMdd) of msg
     * and of the current local stamp are compared, so msg needs at least eight characters or
     * substring throws.
     */
    public static boolean compareTodayToLastInfo(String msg) {
        String todayStr = getTimeStampLocal().substring(0, 8);
        String msgStr = msg.substring(0, 8);
        return todayStr.equals(msgStr);
    }

    //判断传入的两个时间戳是否是同一天
    public static boolean compareTwoTimeStampDays(String msg, String today) {
        // Both strings need at least eight characters. Only their yyyyMMdd prefixes are compared,
        // so the time of day plays no part.
        String todayStr = today.substring(0, 8);
        String msgStr = msg.substring(0, 8);
        return todayStr.equals(msgStr);
    }

    /**
     * Adds utcTime, taken as seconds, to the current moment and returns the result as a local
     * yyyyMMddHHmmssSSS stamp. A utcTime of 3600 gives the time one hour from now, and 0 gives
     * now. The log line formats the current moment a second time next to the result.
     */
    public static String convertToLocalTime(long utcTime) {
        SimpleDateFormat formatSend = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date dateSend = new Date();

        long newTime = dateSend.getTime();
        newTime += (utcTime * 1000);
        String convertDate = formatSend.format(new Date(newTime)).toString();
        LogUtil.i("curdate:+convertDate:" + formatSend.format(dateSend).toString() + convertDate);
        return convertDate;
    }


    /**
     * 判断该时间戳的时间是否是当前周
     *
     * @param gpsTime
     * @return
     */
    public static boolean dateIsCurrentWeek(String gpsTime) {
        // Decides by comparing WEEK_OF_YEAR numbers from default-locale calendars. gpsTime is a
        // reversed order string: getDateFromOrderTimeStr undoes the reversal of its first eight
        // digits and gives local midnight of that day. A Sunday on either side has one subtracted
        // from its week number. In a calendar whose weeks start on Sunday, that moves the Sunday
        // into the Monday-to-Saturday week before it.
        boolean isWeek = false;
        Date date = getDateFromOrderTimeStr(gpsTime);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        LogUtil.e("dateIsCurrentWeek date = "+cal1.get(Calendar.DATE)+" | now = "+cal2.get(Calendar.DATE));
        LogUtil.e("dateIsCurrentWeek week1 = "+cal1.get(Calendar.WEEK_OF_YEAR)+" | week2 = "+cal2.get(Calendar.WEEK_OF_YEAR));
        int week1, week2;
        // Example, in a Sunday-start calendar: a Sunday in week n+1 is lowered to n, and if today
        // is the Saturday just before it (week n, not a Sunday, so unchanged), the two numbers
        // match.
        if (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week1 = cal1.get(Calendar.WEEK_OF_YEAR) - 1;
            week2 = cal2.get(Calendar.WEEK_OF_YEAR) - (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0);
            if (week1 == week2) {
                isWeek = true;
            }
        } else {
            week1 = cal1.get(Calendar.WEEK_OF_YEAR);
            week2 = cal2.get(Calendar.WEEK_OF_YEAR) - (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0);
            if (week1 == week2) {
                isWeek = true;
            }
        }
        return isWeek;
    }

    //获取的时间 是xxxx-xx-xx形式
    public static String formTimeByTime(String times) {
        // Keeps only the first 14 characters (yyyyMMddHHmmss), so longer stamps with milliseconds
        // are accepted and shorter ones make substring throw. Returns the local date as
        // yyyy-MM-dd, or null when those characters do not parse.
        String times2 = times.substring(0, 14);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        //格式化输入日期字符，返回Date类型
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date dateTime = null;
        try {
            dateTime = sdf.parse(times2);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return sdf1.format(dateTime);
    }

    /**
     * 把整型换算成-时-分-秒的格式
     *
     * @param time 秒数
     * @return
     */
    public static String formatTime(int time) {
        // Splits a count of seconds into hours, minutes and seconds, putting one prime mark after
        // hours and minutes and two after seconds. Hours and seconds are left out when zero, but
        // both minute branches write the minutes, zero included. Example: 3725 gives 1, 2 and 5,
        // so "1'2'5''"; 45 gives "0'45''"; 3600 gives "1'0'".
        StringBuilder builder = new StringBuilder();
        int tempHour = time / 3600;
        int tempMin = time % 3600 / 60;
        int tempSecond = time % 60;
        if (tempHour != 0) {
            builder.append(tempHour);
            builder.append("'");
        }
        if (tempMin == 0) {
            builder.append(tempMin);
            builder.append("'");
        } else {
            builder.append(tempMin);
            builder.append("'");
        }
        if (tempSecond != 0) {
            builder.append(tempSecond);
            builder.append("''");
        }
        return builder.toString();
    }

    /**
     * @param totalTime      总时间数量
     * @param showZeroHourTv 小时为零时是否显示00:
     * @return
     */
    public static String formatTimeMs(long totalTime, boolean showZeroHourTv) {
        // Formats a duration in milliseconds as HH:mm:ss, padding each part to two digits. The
        // hour part appears only when it is non-zero or when showZeroHourTv is set. Example:
        // 3,725,000 ms gives second (3,725,000 % 60,000) / 1000 = 5, minute (3,725,000 %
        // 3,600,000) / 60,000 = 2 and hour 1, so "01:02:05". With showZeroHourTv false, 125,000 ms
        // gives "02:05". Hours of 100 or more are written in full, and any remainder below a
        // second is dropped.
        StringBuilder builder = new StringBuilder();
        int second = (int) (totalTime % ONE_MIN) / ONE_SECOND;
        int minite = (int) (totalTime % ONE_HOUR) / ONE_MIN;
        int hour = (int) (totalTime / ONE_HOUR);
        if (hour == 0) {
            if (showZeroHourTv) {
                builder.append("00:");
            }
        } else {
            if (hour < 10) {
                builder.append("0");
                builder.append(hour);
                builder.append(":");

            } else {
                builder.append(hour);
                builder.append(":");
            }
        }
        if (minite == 0) {
            builder.append("00:");
        } else {
            if (minite < 10) {
                builder.append("0");
                builder.append(minite);
                builder.append(":");
            } else {
                builder.append(minite);
                builder.append(":");
            }

        }
        if (second == 0) {
            builder.append("00");
        } else {
            if (second < 10) {
                builder.append("0");
                builder.append(second);
            } else {
                builder.append(second);

            }
        }
        return builder.toString();
    }


    /**
     * 把时间戳总秒数换算成-天-时-分-秒的格式
     *
     * @param context
     * @param time    秒数
     * @return
     */
    public static String formatTimeStamp(Context context, int time) {
        // Breaks seconds down like formatTime, adding a day part and taking the unit words from
        // string resources. Days, hours and seconds are left out when zero, while minutes are
        // always written. Example: 90,061 seconds gives 1 day (90,061 / 86,400), then 3,661 /
        // 3,600 = 1 hour, 1 minute and 1 second, each followed by its resource text.
        StringBuilder builder = new StringBuilder();
        int tempDay = time / (60 * 60 * 24);
        int tempHour = time % (60 * 60 * 24) / 3600;
        int tempMin = time % 3600 / 60;
        int tempSecond = time % 60;
        if (tempDay != 0) {
            builder.append(tempDay);
            builder.append(context.getString(R.string.day_info));
        }
        if (tempHour != 0) {
            builder.append(tempHour);
            builder.append(context.getString(R.string.unit_hour));
        }

        if (tempMin == 0) {
            builder.append(tempMin);
            builder.append(context.getString(R.string.minute));
        } else {
            builder.append(tempMin);
            builder.append(context.getString(R.string.minute));
        }
        if (tempSecond != 0) {
            builder.append(tempSecond);
            builder.append(context.getString(R.string.second));
        }
        return builder.toString();
    }

    /**
     * -年-月-日的格式
     *
     * @param time yyyyMMddHHmmssSSS格式的时间戳
     * @return
     */
    public static String formatTimeYYYYMMDD(String time) {

        //格式化输出日期字符
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        //格式化输入日期字符
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Returns null when the 17-digit stamp does not parse. Otherwise it returns the local date
        // as yyyy-MM-dd and drops the time of day.
        java.util.Date dateTime = null;
        try {
            dateTime = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        String dateStr = sdf1.format(dateTime);
        return dateStr;
    }

    /**
     * Builds an int serial from the current GMT time. The last nine characters of the 17-character
     * stamp are HHmmssSSS, at most 235,959,999, so they fit in an int. snIndex is advanced first
     * and snIndex × 10,000 is subtracted, so two calls in the same millisecond differ whenever
     * their snIndex values differ. Example: at 12:34:56.789 GMT with snIndex now 3, the result is
     * 123,456,789 - 30,000 = 123,426,789.
     */
    public static int generateMsgSN() {
        snIndex++;
        if (snIndex > 1000) {
            snIndex = 0;
        }
        String timeZoneGmt = getTimeStampGMT();
        int SN = Integer.parseInt(timeZoneGmt.substring(timeZoneGmt.length() - 9));
        return SN - snIndex * 10000;
    }

    /**
     * Picks a label from the day-of-month difference between now and the parsed stamp. A
     * difference of 0 gives HH:mm, and 1 gives "昨天 " (yesterday) with no time. Anything else gives
     * the yyyy年MM月dd日 date: a different month or year (forced to 1000), or a later day this month
     * (negative). Example: a message from the 28th of last month, read on the 1st, is a month
     * change, so the code is 1000 and the full date is shown. Null or empty input returns an empty
     * string.
     */
    public static String getAllMsgTime(String mDateS) {
        if (mDateS != null && mDateS.length() != 0) {
            SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
            SimpleDateFormat df3 = new SimpleDateFormat("MM");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date curDate, mDate = null;
            curDate = new Date();// 获取当前时间
            try {
                mDate = format.parse(mDateS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int temp = Integer.parseInt(df.format(curDate)) - Integer.parseInt(df.format(mDate));
            if (!df2.format(mDate).equals(df2.format(curDate)) || !df3.format(mDate).equals(df3.format(curDate))) {

                temp = 1000;
            }
            switch (temp) {
                case 1000:
                case 2:
                    return getMsgYear(mDate);

                case 1:
                    return "昨天 ";

                case 0:
                    return getHourAndMin(mDate);

                default:
                    return getMsgYear(mDate);
            }
        }
        return "";
    }

    /**
     * Returns the milliseconds from the parsed local stamp to now, negative for a future stamp. A
     * null or unparsable stamp gives 0.
     */
    public static long getChatTime(String msg_time) {
        if (msg_time == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date msgDate = null;
        try {
            msgDate = format.parse(msg_time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        Date nowDate = new Date();

        return nowDate.getTime() - msgDate.getTime();
    }

    /**
     * Maps today's weekday to a Monday-based index: Monday 0 (through default), Tuesday 1,
     * Wednesday 2 (the starting value, kept by its empty case), Thursday 3, Friday 4, Saturday 5
     * and Sunday 6.
     */
    public static int getCurDayINWeekNum() {
        int iWeekNum = 2;

        Calendar calClock = Calendar.getInstance();
        calClock.setFirstDayOfWeek(Calendar.MONDAY);
        int weekDay = calClock.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
            case Calendar.SATURDAY:
                iWeekNum = 5;
                break;

            case Calendar.SUNDAY:
                iWeekNum = 6;
                break;

            case Calendar.TUESDAY:
                iWeekNum = 1;
                break;

            case Calendar.WEDNESDAY:
                break;

            case Calendar.THURSDAY:
                iWeekNum = 3;
                break;

            case Calendar.FRIDAY:
                iWeekNum = 4;
                break;

            default:
                iWeekNum = 0;
                break;
        }
        return iWeekNum;
    }

    /**
     * Weeks start on Monday, and the first week of a year is the one holding at least four of its
     * days, the same rule ISO 8601 uses. Days early in January can therefore report week 52 or 53,
     * and late December can report week 1.
     */
    public static int getCurWeekNum() {
        //获取本周为本年第几周
        Calendar calClock = Calendar.getInstance();
        calClock.setFirstDayOfWeek(Calendar.MONDAY);
        calClock.setMinimalDaysInFirstWeek(4);
        int iWeekNum = calClock.get(Calendar.WEEK_OF_YEAR);
        LogUtil.e("今天所在周属于第" + iWeekNum + "周");
        return iWeekNum;
    }

    /**
     * Parses a local 17-digit stamp. When parsing fails it returns the current moment instead, so
     * callers get now rather than null.
     */
    public static Date getDataFromTimeStamp(String timeStamp) {
        Date msgDate;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            msgDate = format.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
            msgDate = new Date();
        }
        return msgDate;
    }

    //获取前i天
    public static String getDateByInterval(int i) {
        // Moves the calendar back i days (a negative i moves forward) and formats that day as
        // yyyyMMdd. The calendar is set to GMT+08:00, but sdf keeps the default zone, so the
        // printed day is the default-zone day of that instant.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.DATE, -i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 时间戳减去两小时
     *
     * @param timeStr
     * @return
     */
    public static String getDateByRemoveInterval(String timeStr) {
        // Subtracts two hours and returns the result in the same 17-digit layout. Because
        // getDataFromTimeStamp turns an unparsable stamp into now, the result is then two hours
        // before now. GMT+08:00 is a fixed offset, so the step is exactly 7,200,000 ms, and the
        // output is read and written in the default zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        Date date = getDataFromTimeStamp(timeStr);
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, -2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }


    /**
     * 通过时间戳字符串获取Date对象
     *
     * @param time
     * @return
     */
    public static Date getDateFromOrderTimeStr(String time) {
        // Undoes the day reversal of an order string (getReversedTimeByTime subtracts its first
        // eight digits from 99999999) and parses the result as yyyyMMdd, giving local midnight of
        // that day. Returns null when the restored digits do not parse.
        Date date = null;
        String dayTime = getReversedTimeByTime(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            date = sdf.parse(dayTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns today's local date as yyyyMMdd; getMonth returns the same value.
     */
    public static String getDay() {
        Date curDate = new Date();// 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        return df.format(curDate);
    }

    /**
     * Converts a local 17-digit stamp to yyyy.MM.dd HH.mm.ss, with dots between the time fields as
     * well. On any failure it formats the current time instead.
     */
    public static String getDay2(String msg_time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(msg_time);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Works like getDay2 but puts colons between the time fields. Failures also fall back to the
     * current time.
     */
    public static String getDay3(String msg_time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(msg_time);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Returns the whole days elapsed since transmitTime: the seconds from compareToDiffForTwoTime
     * are cast to int and divided by 86,400, truncating. Example: 200,000 seconds gives 2. A
     * missing or unparsable time yields 0, the same as a time from today.
     */
    public static int getDayInterval(String transmitTime) {
        return (int) compareToDiffForTwoTime(transmitTime, TimeUtil.getTimeStampLocal()) / (24 * 60 * 60);//秒
    }

    /**
     * 是否是白天，false的话就是夜晚
     *
     * @return
     */
    public static boolean getDayNotNight() {
        // Uses the hour in GMT+08:00, whatever the device zone. Hours 7 through 17 count as day,
        // so 06:59 and 18:00 both give false.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));//获取当前小时数
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour > 6 && hour < 18;
    }

    /**
     * 根据时间分为早上，上午，下午，晚上四个时段
     *
     * @return
     */
    public static String getDayPart(String msg_time) {
        // Puts a part-of-day word before the stamp's local HH:mm, chosen from the hour: 0–8 gives
        // 早上 (early morning), 9–12 上午 (morning), 13–18 下午 (afternoon) and 19–23 晚上 (evening).
        // Example: 12:30 has hour 12, so the result is 上午12:30. An unparsable stamp returns an
        // empty string.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        Date msgData;
        String dayTime = "";
        try {
            msgData = format1.parse(msg_time);
            // Date.getHours reads the hour in the default zone, the same zone format2 prints in.
            int dataHour = msgData.getHours();
            if (dataHour >= 0 && dataHour <= 8) {
                dayTime = "早上" + format2.format(msgData);
            } else if (dataHour > 8 && dataHour <= 12) {
                dayTime = "上午" + format2.format(msgData);
            } else if (dataHour > 12 && dataHour <= 18) {
                dayTime = "下午" + format2.format(msgData);
            } else if (dataHour > 18) {
                dayTime = "晚上" + format2.format(msgData);
            } else {
                dayTime = "今天" + format2.format(msgData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayTime;
    }

    /**
     * Labels a time relative to today using the getInterval codes, whose day offsets are counted
     * in GMT+08:00. Code 2 puts 后天 (day after tomorrow) before HH:mm, 1 puts 明天 (tomorrow), and 0
     * gives HH:mm alone. Every other code, including past days and the beyond-two-days markers,
     * gives MM月dd日  HH:mm through getTime(Date). An unparsable stamp returns an empty string.
     */
    public static String getDayTime(String msg_time) {
        String dayTime = "";
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date msgData;
        try {
            msgData = format.parse(msg_time);
            Date currentData = new Date();// 获取当前时间
            int temp;
            temp = TimeUtil.getInterval(currentData, msgData);
            switch (temp) {


                case 2:
                    dayTime = "后天" + TimeUtil.getHourAndMin(msgData);
                    break;

                case 1:
                    dayTime = "明天" + TimeUtil.getHourAndMin(msgData);
                    break;

                case 0:
                    dayTime = TimeUtil.getHourAndMin(msgData);
                    break;

                default:
                    dayTime = TimeUtil.getTime(msgData);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayTime;
    }

    /**
     * Returns the current local time of day as nine digits, HHmmssSSS, the same digits that end
     * getTimeStampLocal.
     */
    public static String getDayTimeStampLocal() {
        Date curDate = new Date();// 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS");//设置日期格式
        String timeStamp = df.format(curDate).toString();
        return timeStamp;
    }

    /**
     * Returns the local yyyyMMdd of the given date, using the default locale.
     */
    public static String getDayTimeStrFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Counts calendar days inclusively from the earlier calendar to the later one; the arguments
     * can come in either order. Within one year the count is the DAY_OF_YEAR difference plus one.
     * Across years, a clone steps forward year by year and the length of each starting year is
     * added, so the callers' calendars are not moved. Example: December 31 of a 365-day year to
     * the next January 1 gives 1 - 365 = -364, plus 365 = 1, plus 1 = 2. The same day gives 1.
     */
    public static int getDaysBetween(Calendar early, Calendar late) {

        Calendar calst = early;
        Calendar caled = late;

        if (early.after(late)) {
            calst = late;
            caled = early;
        }

        int days = caled.get(Calendar.DAY_OF_YEAR) -

                calst.get(Calendar.DAY_OF_YEAR);

        int y2 = caled.get(Calendar.YEAR);

        if (calst.get(Calendar.YEAR) != y2) {

            calst = (Calendar) calst.clone();

            do {

                days += calst.getActualMaximum(Calendar.DAY_OF_YEAR);

                calst.add(Calendar.YEAR, 1);

            } while (calst.get(Calendar.YEAR) != y2);
        }
        days++;

        return days;
    }

    /**
     * Works like getDateByInterval but formats as MM/dd: the day i days before now, printed in the
     * default zone.
     */
    public static String getDaysByDays(int i) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.DATE, -i);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * Labels a yyyyMMdd day as today, yesterday or yyyy.MM.dd. Today means a zero difference
     * between the two days read as eight-digit numbers. Yesterday is checked against a calendar
     * stepped back one day. That check also works at month and year ends, where the numeric
     * difference is large: the 1st minus the 31st of the previous month in the same year is 70. An
     * unparsable gpsTime comes back unchanged.
     */
    public static String getDisplayTime(Context context, String gpsTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        Date msgData, curDate;
        int temp;
        try {
            curDate = new Date();//获取当前时间
            msgData = df.parse(gpsTime);
            temp = Integer.parseInt(df.format(curDate)) - Integer.parseInt(df.format(msgData));
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(curDate);
            yesterday.add(Calendar.DATE, -1);

            if (temp == 0) {
                return context.getString(R.string.today);
            } else if (df.format(msgData).equals(df.format(yesterday.getTime()))) {
                return context.getString(R.string.yesterday);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                return sdf2.format(msgData);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gpsTime;
    }

    /**
     * Gives the same labels as getDisplayTime, but gpsTime is a full yyyyMMddHHmmssSSS stamp,
     * which is reduced to its local day before the comparisons.
     */
    public static String getDisplayTime2(Context context, String gpsTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        Date msgData, curDate;
        int temp;
        try {
            curDate = new Date();//获取当前时间
            msgData = dfTime.parse(gpsTime);
            temp = Integer.parseInt(df.format(curDate)) - Integer.parseInt(df.format(msgData));
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(curDate);
            yesterday.add(Calendar.DATE, -1);

            if (temp == 0) {
                return context.getString(R.string.today);
            } else if (df.format(msgData).equals(df.format(yesterday.getTime()))) {
                return context.getString(R.string.yesterday);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                return sdf2.format(msgData);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gpsTime;
    }

    /**
     * 根据日期获取月份首末的字符串
     *
     * @param startTime
     * @return
     */
    public static String[] getFirstDayAndLastDayOfMonthByDate(String startTime) {

        // Takes a reversed eight-digit day (99999999 minus yyyyMMdd) and restores it. Returns the
        // first and last day of its month, each reversed again and zero-padded to eight digits.
        // Index 0 holds the first day and index 1 the last, so after reversal index 0 is the
        // larger number. Reversing twice gives back the same digits, since each step subtracts
        // from 99999999.
        String START_TIME = String.format("%1$08d", 99999999 - Integer.parseInt(startTime));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(START_TIME);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] monEndAndEnd = new String[2];
        Calendar calStar = Calendar.getInstance();
        calStar.setTime(date);
        // getActualMinimum of DAY_OF_MONTH is 1. The later getActualMaximum gives 28 to 31,
        // depending on the month and on leap years.
        calStar.set(Calendar.DAY_OF_MONTH, calStar.getActualMinimum(Calendar.DAY_OF_MONTH));

        long yesterday = 99999999 - Integer.parseInt(sdf.format(calStar.getTime()));
        String yesterdayStr = String.format("%1$08d", yesterday);

        calStar.set(Calendar.DAY_OF_MONTH, calStar.getActualMaximum(Calendar.DAY_OF_MONTH));
        long today = 99999999 - Integer.parseInt(sdf.format(calStar.getTime()));
        String todayStr = String.format("%1$08d", today);

        monEndAndEnd[0] = yesterdayStr;
        monEndAndEnd[1] = todayStr;

        return monEndAndEnd;
    }

    /**
     * Parses yyyyMMddHHmm and returns two lines, MM/dd and then HH:mm, separated by a newline.
     */
    public static String getFormatTimeByValue(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        java.util.Date times = null;
        try {
            times = format.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        format = new SimpleDateFormat("MM/dd\nHH:mm");
        return format.format(times);
    }

    /**
     * Returns the 24-hour HH:mm of the date in the default zone. The relative-label methods put
     * this after their day words.
     */
    public static String getHourAndMin(java.util.Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(data);
    }

    /**
     * 计算msgData相对currentData的天数差，超出两天时返回标记值
     */
    public static int getInterval(Date currentData, Date msgData) {
        // Returns msgData's day of year minus currentData's, positive when msgData is later, using
        // calendars fixed to GMT+08:00. Within one year a gap beyond two days returns 4. Across a
        // year boundary it adds the days left in the earlier year: with now on the last day
        // (totalDay) and msgData on January 1 of the next year, 0 + 1 = 1. Gaps beyond two days
        // return 3 going forward and -3 going back. Years further apart return 6. Example: days
        // 100 and 101 of one year, message first, give -1.
        Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        currentCal.setTime(currentData);
        int currentYear = currentCal.get(Calendar.YEAR);
        int currentToday = currentCal.get(Calendar.DAY_OF_YEAR);
        int totalDay = currentCal.getActualMaximum(Calendar.DAY_OF_YEAR);

        Calendar msgCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        msgCal.setTime(msgData);
        int otherYear = msgCal.get(Calendar.YEAR);
        int otherDay = msgCal.get(Calendar.DAY_OF_YEAR);
        int otherTotalDay = msgCal.getActualMaximum(Calendar.DAY_OF_YEAR);
        LogUtil.d("HYY currentYear:" + currentYear + "  currentToday:" + currentToday + "  totalDay:" + totalDay
                + "  otherYear:" + otherYear + "  otherDay:" + otherDay + "  otherTotalDay:" + otherTotalDay);
        if (otherYear == currentYear) {
            int intervalDay = (otherDay - currentToday);
            if (Math.abs(intervalDay) > 2) {
                return 4;
            }
            return intervalDay;
        } else if (otherYear - currentYear == 1) {
            if ((totalDay - currentToday) + otherDay <= 2) {
                return (totalDay - currentToday) + otherDay;
            } else {
                return 3;
            }
        } else if (otherYear - currentYear == -1) {
            if (otherTotalDay - otherDay + currentToday <= 2) {
                return -(otherTotalDay - otherDay + currentToday);
            } else {
                return -3;
            }
        } else {
            return 6;
        }
    }

    /**
     * 将yyyyMMddHHmmssSSS格式的时间戳转换为显示时间
     *
     * @param msg_time
     * @return
     */
    public static String getLocationTime(String msg_time) {
        // Chooses by the day-of-month difference, after two overrides. A different year sets 3,
        // and a different month in the same year sets 4. Case 0 prints HH:mm, case 3 prints
        // yyyy-MM-dd HH:mm, and every other value, yesterday and 4 included, prints MM-dd HH:mm.
        // An unparsable stamp returns an empty string.
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date msgData, currentData;
        int temp;
        try {
            msgData = format.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
            msgData = null;
            return "";
        }

        currentData = new Date();// 获取当前时间
        temp = Integer.valueOf(df.format(currentData)) - Integer.valueOf(df.format(msgData));
        if (!df2.format(msgData).equals(df2.format(currentData))) {

            temp = 3;
        } else if (!new SimpleDateFormat("MM").format(msgData).equals(new SimpleDateFormat("MM").format(currentData))) {
            temp = 4;
        }
        switch (temp) {
            case 0:
                return getHourAndMin(msgData);
            case 3:
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                return format2.format(msgData);

            default:
                SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");

                return format1.format(msgData);
        }
    }

    /**
     * Returns the seconds from time to now through compareToDiffForTwoTime. An empty or null time
     * returns Integer.MAX_VALUE (2,147,483,647) instead, while an unparsable non-empty one returns
     * 0.
     */
    public static long getLocationTimeInterval(String time) {
        if (TextUtils.isEmpty(time)) {
            return Integer.MAX_VALUE;
        }
        return compareToDiffForTwoTime(time, getTimeStampLocal());
    }

    /**
     * 根据时间戳与当前时间的差值获取描述，精确到天
     * @param context
     * @param time
     * @return
     */
    public static String getLocationTimeIntervalDesc(Context context, String time) {
         // Picks the largest whole unit of the elapsed seconds: under 60 the text15 resource,
         // under 3600 minutes, under 86,400 hours, and otherwise days, with each count truncated.
         // Example: 7,300 seconds gives the hour text with 2. A zero result from a bad time and a
         // negative result from a future time both land in the first branch.
         long completed_seconds = compareToDiffForTwoTime(time, getTimeStampLocal());
        String ret = "";
        if (completed_seconds < 60) {
            ret = context.getString(R.string.text15);
        } else if (completed_seconds < 3600) {
            ret = context.getString(R.string.location_time_x_minute, completed_seconds / 60);
        } else if (completed_seconds < 86400) {
            ret = context.getString(R.string.location_time_x_hour, completed_seconds / 3600);
        } else {
            ret = context.getString(R.string.location_time_x_day, completed_seconds / 86400);
        }
        return  ret;
    }

    /**
     * Follows the same steps as getLocationTimeIntervalDesc, but uses in_a_moment_str for under a
     * minute. Beyond 15 whole days ret stays empty, so 16 days returns an empty string.
     */
    public static String getLocationTimeIntervalDescInCard(Context context, String time) {
        String ret = "";
        LogUtil.e("xlk loc time = "+time);
        long completed_seconds = compareToDiffForTwoTime(time, getTimeStampLocal());
        if (completed_seconds < 60) {
            ret = context.getString(R.string.in_a_moment_str);
        } else if (completed_seconds < 3600) {
            ret = context.getString(R.string.location_time_x_minute, completed_seconds / 60);
        } else if (completed_seconds < 86400) {
            ret = context.getString(R.string.location_time_x_hour, completed_seconds / 3600);
        } else {
            int theDays = (int) (completed_seconds / 86400);
            if (theDays<=15){
                ret = context.getString(R.string.location_time_x_day, theDays);
            }
        }
        return  ret;
    }

    /**
     * Works like the card variant, except that day counts above seven are capped: 30 days prints
     * the day text with 7.
     */
    public static String getLocationTimeIntervalDescInLongBattery(Context context, String time) {
        String ret = "";
        LogUtil.e("xlk loc time = "+time);
        long completed_seconds = compareToDiffForTwoTime(time, getTimeStampLocal());
        if (completed_seconds < 60) {
            ret = context.getString(R.string.in_a_moment_str);
        } else if (completed_seconds < 3600) {
            ret = context.getString(R.string.location_time_x_minute, completed_seconds / 60);
        } else if (completed_seconds < 86400) {
            ret = context.getString(R.string.location_time_x_hour, completed_seconds / 3600);
        } else {
            int theDays = (int) (completed_seconds / 86400);
            if (theDays<=7){
                ret = context.getString(R.string.location_time_x_day, theDays);
            }else {
                ret = context.getString(R.string.location_time_x_day, 7);
            }
        }
        return  ret;
    }

    /**
     * Returns the days in a month from year and month text. February gets 29 when the year divides
     * by 4 and 28 otherwise; April, June, September and November get 30. Every other month value,
     * including out-of-range ones such as 13, gets 31. Non-numeric text throws
     * NumberFormatException.
     */
    public static int getMaxday(String year, String month) {
        int yearC = Integer.valueOf(year);
        int monthC = Integer.valueOf(month);
        switch (monthC) {
            case 2:
                if (yearC % 4 == 0)
                    return 29;
                else
                    return 28;

            case 4:
            case 6:
            case 9:
            case 11:
                return 30;

            default:
                return 31;
        }
    }

    /**
     * 根据时间戳获取该时间的毫秒数
     *
     * @param curTimeStamp
     * @return
     */
    public static long getMillisByTime(String curTimeStamp) {
        // Chooses the pattern by length: 12 characters means yyyyMMddHHmm, 14 means yyyyMMddHHmmss
        // and 17 means yyyyMMddHHmmssSSS. Any other length, or a parse failure, returns 0. The
        // result is the millis of the text read in the local zone.
        long timeMillis = 0;
        String formatStr = "";
        if (curTimeStamp.length() == "yyyyMMddHHmm".length()) {
            formatStr = "yyyyMMddHHmm";
        } else if (curTimeStamp.length() == "yyyyMMddHHmmss".length()) {
            formatStr = "yyyyMMddHHmmss";
        } else if (curTimeStamp.length() == "yyyyMMddHHmmssSSS".length()) {
            formatStr = "yyyyMMddHHmmssSSS";
        } else return timeMillis;
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        try {
            timeMillis = format.parse(curTimeStamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * 根据逆序日期字符串获取所在周的周一和周日（同为逆序）
     *
     * @param startTime
     * @return
     */
    public static String[] getMonAndSunbyReserveDate(String startTime) {

        // Restores the reversed day and steps back one day at a time until it reaches Monday (at
        // most six steps, none when it is already Monday), then adds six days to reach Sunday.
        // Both days are reversed and padded to eight digits again. Index 0 is Monday and index 1
        // is Sunday, so a Sunday input maps to the week that ends on it.
        String START_TIME = String.format("%1$08d", 99999999 - Integer.parseInt(startTime));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(START_TIME);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);

        }


        long yesterday = 99999999 - Integer.parseInt(sdf.format(calendar.getTime()));
        String yesterdayStr = String.format("%1$08d", yesterday);
        calendar.add(Calendar.DATE, 6);
        long today = 99999999 - Integer.parseInt(sdf.format(calendar.getTime()));

        String todayStr = String.format("%1$08d", today);
        String[] monEndAndEnd = new String[2];
        monEndAndEnd[0] = yesterdayStr;
        monEndAndEnd[1] = todayStr;

        return monEndAndEnd;
    }


    /**
     * Returns the Monday and Sunday of the week holding a yyyyMMdd day, both as yyyyMMdd, with
     * Sunday counted as the last day of its week. A Sunday (DAY_OF_WEEK 1) is first moved back to
     * Saturday so that it stays with the Monday before it.
     */
    public static String[] getMondaySunday(String date) {

        String[] result = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date gap = null;

        try {
            gap = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(gap);

        if (1 == c.get(Calendar.DAY_OF_WEEK)) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }


        c.setFirstDayOfWeek(Calendar.MONDAY);
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        // The offset is MONDAY (2) minus the weekday, so a Thursday (5) moves back three days and
        // a Saturday (7) moves back five.
        c.add(Calendar.DATE, c.getFirstDayOfWeek() - day_of_week);
        String Monday = sdf.format(c.getTime());

        result[0] = Monday;

        c.add(Calendar.DATE, 6);

        String Sunday = sdf.format(c.getTime());

        result[1] = Sunday;
        System.out.print("Monday = " + Monday);
        System.out.print("Sunday = " + Sunday);
        return result;
    }

    /**
     * Returns today's local date as yyyyMMdd, day included, the same value as getDay().
     */
    public static String getMonth() {
        Date curDate = new Date();// 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        return df.format(curDate);
    }

    /**
     * Converts yyyyMMdd to MM/dd. Unparsable input gives today's MM/dd.
     */
    public static String getMonthDay(String gpsTime) {
        SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(gpsTime);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Converts a full 17-digit stamp to MM/dd, with the same fallback to today.
     */
    public static String getMonthDayByymdhmss(String gpsTime) {
        SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(gpsTime);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Formats the date as yyyy年MM月dd日 (year, month and day followed by their unit characters) in
     * the default zone.
     */
    public static String getMsgYear(java.util.Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(data);
    }

    public static String getMsgYearLine(java.util.Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(data);
    }

    /**
     * Joins year, month and day, padding month and day to two digits and writing the year as
     * given. Example: month 3 and day 7 add "0307" after the year, giving an eight-digit yyyyMMdd
     * for four-digit years.
     */
    public static String getNormalDateByYMD(int longYear, int month, int date) {
        StringBuilder sb = new StringBuilder();
        sb.append(longYear);
        if (month < 10)
            sb.append("0" + month);
        else
            sb.append(month);
        if (date < 10)
            sb.append("0" + date);
        else
            sb.append(date);
        return sb.toString();
    }

    /**
     * 消息列表的展示
     *
     * @param context
     * @param gpsTime
     * @return
     */
    public static String getNoticeMsgDisplayTime(Context context, String gpsTime) {
        // Labels a message-list time. The same local day gives HH:mm; the day before gives the
        // yesterday resource, a space and HH:mm; anything else gives yyyy/MM/dd. Yesterday is
        // found by stepping the current calendar back one day and comparing year, month and day,
        // which holds across month and year ends. A parse failure is rethrown unchecked.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        Calendar curCal, msgCal;
        String dayTime = "";
        Date msgData = null;
        try {
            msgData = format1.parse(gpsTime);
            curCal = Calendar.getInstance();
            msgCal = Calendar.getInstance();
            msgCal.setTime(msgData);
            if (curCal.get(Calendar.YEAR) == (msgCal.get(Calendar.YEAR))
                    && curCal.get(Calendar.MONTH) == (msgCal.get(Calendar.MONTH))
                    && curCal.get(Calendar.DATE) == (msgCal.get(Calendar.DATE)))
                //  日期相同
                dayTime = format2.format(msgData);
            else {
                curCal.add(Calendar.DATE, -1);
                if (curCal.get(Calendar.YEAR) == (msgCal.get(Calendar.YEAR))
                        && curCal.get(Calendar.MONTH) == (msgCal.get(Calendar.MONTH))
                        && curCal.get(Calendar.DATE) == (msgCal.get(Calendar.DATE)))
                    //  日期相差一天
                    dayTime = context.getString(R.string.yesterday) + " " + format2.format(msgData);
                else
                    //  其他日期
                    dayTime = format3.format(msgData);
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return dayTime;
    }


    /**
     * Reverses a 17-digit stamp into a sort key. The yyyyMMdd block is subtracted from 99999999
     * and the HHmmssSSS block from 999999999, and each result is zero-padded back to 8 and 9
     * digits, so later times give smaller keys. Applying the method to a key restores the stamp,
     * which is how parseServerTime uses it. Example: the time block 123456789 becomes 876543210.
     * Null or any length other than 17 returns null, and non-digits throw NumberFormatException.
     */
    public static String getOrderTime(String strOrgiTime) {
        StringBuilder builder = new StringBuilder();
        if (strOrgiTime == null || strOrgiTime.length() != 17)
            return null;
        builder.append(String.format("%1$08d", 99999999 - Integer.parseInt(strOrgiTime.substring(0, 8))));
        builder.append(String.format("%1$09d", 999999999 - Integer.parseInt(strOrgiTime.substring(8, 17))));
        return builder.toString();
    }

    /**
     * Undoes the 15-digit reversal made by getTimeStringFromDate: subtracting from fifteen nines
     * restores yyMMddHHmmssSSS, which is written back out with a four-digit year. SimpleDateFormat
     * places a two-digit year within 80 years before and 20 years after the moment the format was
     * created. A parse failure gives null.
     */
    public static String getOrderTimeFromTimeStamp(String timeStamp) {
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String revertTime = String.valueOf(999999999999999l - Long.valueOf(timeStamp));
        Date data = null;
        try {
            data = inputSdf.parse(revertTime);
            return outputSdf.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a yyyy.MM.dd day as local midnight. gapTime is the millisecond gap from that midnight
     * to now divided by 86,400,000 and truncated. A gap of 0 gives the today resource and 1 the
     * yesterday resource; other values return the input unchanged, and any exception gives an
     * empty string. Example: read at 15:00 the next day, the gap is 39 hours, which divides down
     * to 1.
     */
    public static String getRecentlyDay(Context context, String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        try {
            Date gap = df.parse(time);
            Date now = new Date();
            long gapTime = (now.getTime() - gap.getTime()) / (24 * 60 * 60 * 1000);
            if (gapTime == 0) {
                time = context.getString(R.string.today);
            } else if (gapTime == 1) {
                time = context.getString(R.string.yesterday);
            }
        } catch (Exception e) {
            time = "";
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 根据时间戳获取 MM-dd HH:mm 格式的时间
     *
     * @param gpsTime
     * @return
     */
    public static String getReqTime(String gpsTime) {
        // Formats a local 17-digit stamp as MM-dd, three spaces, then HH:mm.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date msgData = null;
        try {
            msgData = format1.parse(gpsTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd   HH:mm");
        return format2.format(msgData);
    }

    /**
     * Builds the same reversed key as getOrderTime from a GMT stamp. The stamp is taken from the
     * given millis when they are positive, and from now for zero or negative values.
     * parseServerTime reads keys made here back as GMT.
     */
    public static String getReversedOrderTime(long milisecond) {
        StringBuilder builder = new StringBuilder();
        String strOrgiTime = null;
        if (milisecond > 0) {
            strOrgiTime = getTimeStampGMT(milisecond);
        } else {
            strOrgiTime = getTimeStampGMT();
        }
        builder.append(String.format("%1$08d", 99999999 - Integer.parseInt(strOrgiTime.substring(0, 8))));
        builder.append(String.format("%1$09d", 999999999 - Integer.parseInt(strOrgiTime.substring(8, 17))));
        return builder.toString();
    }

    /**
     * 对时间戳字符串进行时间逆转
     *
     * @param time
     * @return
     */
    public static String getReversedTimeByTime(String time) {
        // Reverses only the first eight digits (99999999 minus them, padded to eight), so a full
        // reversed key yields its restored yyyyMMdd day. Null or fewer than eight characters
        // return null.
        if (time == null || time.length() < 8)
            return null;
        String dayTime = String.format("%1$08d", 99999999 - Integer.parseInt(time.substring(0, 8)));
        return dayTime;
    }

    /**
     * 根据逆序日期时间戳字符串返回MM/dd格式字符串
     *
     * @param dayTimeStamp
     * @return
     */
    public static String getSlashDayStrFromReverseTimeStr(String dayTimeStamp) {
        // Restores a reversed day and formats it as MM/dd. A parse failure gives an empty string.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String str = "";
        try {
            Date date = sdf2.parse(getReversedTimeByTime(dayTimeStamp));
            str = sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;

    }

    /**
     * 根据yyyyMMdd格式字符串返回yyyy/MM/dd格式字符串
     *
     * @param dayStamp
     * @return
     */
    public static String getSlashFormatTimeFromTimeStr(String dayStamp) {
        // Converts yyyyMMdd to yyyy/MM/dd. A parse failure gives an empty string.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String str = "";
        try {
            Date date = sdf2.parse(dayStamp);
            str = sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;

    }

    /**
     * 根据时间戳获取SOS消息的显示时间
     *
     * @param msg_time
     * @return
     */
    public static String getSosTime(String msg_time) {
        // Labels an SOS stamp by its day-of-month difference from now. A difference of 0 gives
        // HH:mm, while 1 and 2 put 昨天 (yesterday) or 前天 (day before yesterday) in front of it. A
        // different year sets 3 and prints the full date through getYear(Date); a different month
        // in the same year sets 4, which is handled below. Other differences print MM月dd日  HH:mm
        // through getTime(Date). Because the year test comes first, a message from December 31
        // read on January 1 prints the full date.
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df3 = new SimpleDateFormat("MM");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date msgData, currentData;
        int temp;
        try {
            msgData = format.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
            msgData = null;
        }

        currentData = new Date();// 获取当前时间
        temp = Integer.parseInt(df.format(currentData)) - Integer.parseInt(df.format(msgData));
        if (!df2.format(msgData).equals(df2.format(currentData))) {

            temp = 3;
        } else if (!df3.format(msgData).equals(df3.format(currentData))) {

            temp = 4;
        }
        String timestamp = "";
        switch (temp) {
            case 0:
                timestamp = getHourAndMin(msgData);
                break;
            case 1:
                timestamp = "昨天 " + getHourAndMin(msgData);
                break;
            case 2:
                timestamp = "前天 " + getHourAndMin(msgData);
                break;
            case 3:
                timestamp = getYear(msgData);
                break;
            case 4:
                // On the 1st or 2nd of a month, the last one or two days of the month before
                // still count as 昨天 or 前天. Month length is 31 for 1,3,5,7,8,10,12 and 30 for the
                // others. A February message always shows a full date.
                int tempDay1 = Integer.parseInt(df.format(currentData));
                // The month test compares numbers, so the message month must be exactly one below
                // the current month. Since the year already matched, a reading in January never
                // takes this path.
                if (tempDay1 == 1 && Integer.parseInt(df3.format(msgData)) == Integer.parseInt(df3.format(currentData)) - 1) {
                    int month1 = Integer.parseInt(df3.format(msgData));
                    if (month1 == 1 || month1 == 3 || month1 == 5 || month1 == 7 || month1 == 8 || month1 == 10 || month1 == 12) {
                        if (Integer.parseInt(df.format(msgData)) == 31) {
                            timestamp = "昨天 " + getHourAndMin(msgData);
                        } else if (Integer.parseInt(df.format(msgData)) == 30) {
                            //前天
                            timestamp = "前天 " + getHourAndMin(msgData);
                        } else {
                            //日期
                            timestamp = getTime(msgData);
                        }
                    } else if (month1 != 2) {
                        if (Integer.parseInt(df.format(msgData)) == 30) {
                            //昨天
                            timestamp = "昨天 " + getHourAndMin(msgData);
                        } else if (Integer.parseInt(df.format(msgData)) == 29) {
                            //前天
                            timestamp = "前天 " + getHourAndMin(msgData);
                        } else {
                            //日期
                            timestamp = getTime(msgData);
                        }
                    } else {
                        //日期
                        timestamp = getTime(msgData);
                    }
                } else if (tempDay1 == 2 && Integer.parseInt(df3.format(msgData)) == Integer.parseInt(df3.format(currentData)) - 1) {
                    // On the 2nd, only the final day of the previous month is two days back: the
                    // 31st for 31-day months and the 30th for the others. February again falls
                    // back to a plain date.
                    int month2 = Integer.parseInt(df3.format(msgData));
                    if (month2 == 1 || month2 == 3 || month2 == 5 || month2 == 7 || month2 == 8 || month2 == 10 || month2 == 12) {
                        if (Integer.parseInt(df.format(msgData)) == 31) {
                            timestamp = "前天 " + getHourAndMin(msgData);
                        } else {
                            //日期
                            timestamp = getTime(msgData);
                        }
                    } else if (month2 != 2) {
                        if (Integer.parseInt(df.format(msgData)) == 30) {
                            //前天
                            timestamp = "前天 " + getHourAndMin(msgData);
                        } else {
                            //日期
                            timestamp = getTime(msgData);
                        }
                    } else {
                        //日期
                        timestamp = getTime(msgData);
                    }
                } else {
                    //日期
                    timestamp = getTime(msgData);
                }
                break;
            default:
                timestamp = getTime(msgData);
                break;
        }
        return timestamp;
    }

    /**
     * Works like getSosTime without the month rollover. Differences 0, 1 and 2 give 今天 (today), 昨天
     * or 前天 with HH:mm. A different year or month sets 1000 and prints yyyy年MM月dd日  HH:mm through
     * getYear(Date). Any other difference, future days included, prints MM月dd日  HH:mm. Because
     * msgData is a Date, the getYear and getTime calls here go to the Date overloads, not to this
     * method or to getYear(String).
     */
    public static String getTime(String msg_time) {
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df3 = new SimpleDateFormat("MM");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date msgData, currentData;
        int temp;
        try {
            msgData = format.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
            msgData = null;
        }

        currentData = new Date();// 获取当前时间
        temp = Integer.parseInt(df.format(currentData)) - Integer.parseInt(df.format(msgData));
        if (!df2.format(msgData).equals(df2.format(currentData))
                || !df3.format(msgData).equals(df3.format(currentData))) {

            temp = 1000;
        }
        String timestamp = "";
        switch (temp) {
            case 0:
                timestamp = "今天 " + getHourAndMin(msgData);
                break;
            case 1:
                timestamp = "昨天 " + getHourAndMin(msgData);
                break;
            case 2:
                timestamp = "前天 " + getHourAndMin(msgData);
                break;
            case 1000:
                timestamp = getYear(msgData);
                break;
            default:
                timestamp = getTime(msgData);
                break;
        }
        return timestamp;
    }

    /**
     * Returns the local yyyyMMddHH of the given millis.
     */
    public static String getTime1FromMills(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
        return format.format(new java.util.Date(millis));
    }

    /**
     * Makes the same choice as getTime(String) but prints hyphenated forms. Code 1000 prints
     * yyyy-MM-dd  HH:mm through getYear2, and other differences print MM-dd  HH:mm through
     * getTime2(Date).
     */
    public static String getTime2(String msg_time) {
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df3 = new SimpleDateFormat("MM");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date msgData, currentData;
        int temp;
        try {
            msgData = format.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
            msgData = null;
        }

        currentData = new Date();// 获取当前时间
        temp = Integer.parseInt(df.format(currentData)) - Integer.parseInt(df.format(msgData));
        if (!df2.format(msgData).equals(df2.format(currentData))
                || !df3.format(msgData).equals(df3.format(currentData))) {

            temp = 1000;
        }
        String timestamp = "";
        switch (temp) {
            case 0:
                timestamp = "今天 " + getHourAndMin(msgData);
                break;
            case 1:
                timestamp = "昨天 " + getHourAndMin(msgData);
                break;
            case 2:
                timestamp = "前天 " + getHourAndMin(msgData);
                break;
            case 1000:
                timestamp = getYear2(msgData);
                break;
            default:
                timestamp = getTime2(msgData);
                break;
        }
        return timestamp;
    }

    /**
     * Returns the local HH:mm of a 17-digit stamp.
     */
    public static String getTime3(String msg_time) {
        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df3 = new SimpleDateFormat("MM");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date msgData, currentData;
        int temp;
        int temp2;
        try {
            msgData = format.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
            msgData = null;
        }

        currentData = new Date();// 获取当前时间
        //天
        temp2 = Integer.parseInt(df.format(currentData));
        temp = Integer.parseInt(df.format(msgData));

        if (df2.format(msgData).equals(df2.format(currentData))) {
            //同一年
            if (df3.format(msgData).equals(df3.format(currentData))) {
                //同一年同一月
            }
        }
        return getHourAndMin(msgData);
    }

    /**
     * Formats the moment i days from now (negative i for past days) with the caller's pattern. The
     * GMT+08:00 calendar takes the day step, but sdf prints in the default zone.
     */
    public static String getTimeByDateFromDel(int i, String format) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.DATE, i);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    //根据 yyyyMMddHHmm 的时间戳格式转换为想要的时间
    public static String getTimeByYMS(String timeStamp) {
        // Reads and writes in the same default zone, so the clock digits carry over into the
        // yyyy/MM/dd HH:mm output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");//格式化输入日期字符
        java.util.Date dateTime = null;
        try {
            dateTime = sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String timeStr = sdf.format(dateTime);
        return timeStr;
    }

    /**
     * Converts a 17-digit stamp to yyyy年MM月dd日 HH:mm. Unparsable input prints the current time.
     */
    public static String getTimeChnFormat(String timeStamp) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(timeStamp);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Returns the local yyyyMMdd of the given millis; getTime1FromMills adds the hour.
     */
    public static String getTimeFromMills(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new java.util.Date(millis));
    }

    /**
     * Returns the HH:mm of a 17-digit stamp, or the current time's HH:mm when it does not parse.
     */
    public static String getTimeHHMM(String msg_time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(msg_time);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Converts yyyyMMdd to M月d日 with no zero padding, so month 3, day 7 gives 3月7日. getTimeMMDD
     * pads both to two digits.
     */
    public static String getTimeMD(String msg_time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date msgData = null;
        try {
            msgData = format1.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("M月d日");
        return format2.format(msgData);
    }

    public static String getTimeMMDD(String msg_time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date msgData = null;
        try {
            msgData = format1.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
        return format2.format(msgData);
    }

    /**
     * 根据 yyyyMMddHHmm 的时间戳格式转换为想要的时间
     * @param timeStamp
     * @return
     */
    public static String getTimeMMDDHHMM(String timeStamp) {
        // Output is MM月dd日 HH:mm, read and written in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");//格式化输入日期字符
        java.util.Date dateTime = null;
        try {
            dateTime = sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        String timeStr = sdf.format(dateTime);
        return timeStr;
    }

    /**
     * Converts yyyyMMdd to MM.dd; getTimeMMDDSimple2 gives the unpadded M.d form.
     */
    public static String getTimeMMDDSimple(String msg_time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date msgData = null;
        try {
            msgData = format1.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("MM.dd");
        return format2.format(msgData);
    }

    public static String getTimeMMDDSimple2(String msg_time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        Date msgData = null;
        try {
            msgData = format1.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("M.d");
        return format2.format(msgData);
    }

    /**
     * Converts a 17-digit stamp to yyyy/MM/dd HH:mm, falling back to now on any failure.
     */
    public static String getTimeNoticeMsgChnFormat(String timeStamp) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(timeStamp);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    //returns null if utcTime is not positive
    public static String getTimeStampFromUTC(long utcTime) {
        // Takes millis counted from the epoch and prints them in the default zone as a 17-digit
        // stamp.
        SimpleDateFormat formatSend = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Date dateSend = null;

        if (utcTime > 0) {
            dateSend = new Date(utcTime);
            String convertDate = formatSend.format(dateSend).toString();
            return convertDate;
        } else {
            return null;
        }
    }

    /**
     * Returns the current moment as a 17-digit stamp in GMT; its digits differ from
     * getTimeStampLocal by the device zone's offset. generateMsgSN and the reversed-key builders
     * read it.
     */
    public static String getTimeStampGMT() {
        Date curDate = new Date();//获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStamp = df.format(curDate).toString();
        return timeStamp;
    }

    /**
     * Turns a numeric reversed key back into a Date. Subtracting the whole 17-digit key from 17
     * nines gives the same result as reversing its 8-digit and 9-digit blocks separately, because
     * no digit borrows across the join, so this restores the GMT stamp. A parse failure returns
     * null.
     */
    public static Date getTimeStampGMTFromFmt(long value) {
        long revertValue = 99999999999999999l - value;//将逆序值还原为原时间戳
        String dateStr = String.valueOf(revertValue);
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        inputSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = inputSdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Returns the current moment as a 17-digit stamp in the default zone. currentTimeString and
     * getCurrentDate return this value.
     */
    public static String getTimeStampLocal() {
        Date curDate = new Date();//获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        String timeStamp = df.format(curDate).toString();
        return timeStamp;
    }

    /**
     * Makes a 15-digit reversed key: the local yyMMddHHmmssSSS digits of the date, read as one
     * number and subtracted from fifteen nines. getOrderTimeFromTimeStamp and the two-argument
     * getTimeStampGMTFromFmt undo it. String.valueOf writes the result without leading zeros.
     */
    public static String getTimeStringFromDate(Date date) {
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        String dateTimeStr = outputSdf.format(date);
        Long dateTimeValue = Long.valueOf(dateTimeStr);
        long revertDateTimeValue = 999999999999999l - dateTimeValue;
        String timeStampStr = String.valueOf(revertDateTimeValue);
        return timeStampStr;
    }

    /**
     * Converts yyyyMM to yyyy年MM月.
     */
    public static String getTimeYYYYMM(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Date timeDate = null;
        try {
            timeDate = format.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        format = new SimpleDateFormat("yyyy年MM月");
        return format.format(timeDate);
    }

    /**
     * Returns the absolute gap in whole seconds between two 17-digit stamps, so argument order
     * does not matter; the result is 0 when either stamp fails to parse. The int cast holds gaps
     * up to about 68 years.
     */
    public static int getTwoTimeStampInteval(String startTimeStamp, String endTimeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        int lock_interval = 0;
        try {
            java.util.Date beginDate = sdf.parse(startTimeStamp);
            java.util.Date endData = sdf.parse(endTimeStamp);
            long beginData_time = 0, endData_time = 0;
            if (beginDate != null) {
                beginData_time = beginDate.getTime();
            }
            if (endData != null) {
                endData_time = endData.getTime();
            }
            lock_interval = (int) (Math.abs(endData_time - beginData_time) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lock_interval;
    }

    /**
     * Returns epoch seconds shifted by the default zone's current offset: the instant's millis
     * plus getOffset at that instant, divided by 1000. In a zone eight hours ahead of GMT the
     * value is 28,800 above System.currentTimeMillis() / 1000; in GMT the two match.
     */
    public static String getUnixTimeStamp() {
        TimeZone utcZone = Calendar.getInstance().getTimeZone();//get current time zone
        Calendar localCal = Calendar.getInstance(TimeZone.getDefault());        //calendar clock
        long localTime = localCal.getTime().getTime();
        long utcTime = localTime + utcZone.getOffset(localTime);

        return String.valueOf(utcTime / 1000);
    }

    /**
     * Maps the weekday of the date in the default zone to a resource: week_1 to week_6 for Monday
     * to Saturday, and week_0 for Sunday.
     */
    public static String getWeekDay(Context context, Date data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        String str = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {

            case Calendar.MONDAY:
                str = context.getString(R.string.week_1);
                break;
            case Calendar.TUESDAY:
                str = context.getString(R.string.week_2);
                break;
            case Calendar.WEDNESDAY:
                str = context.getString(R.string.week_3);
                break;
            case Calendar.THURSDAY:
                str = context.getString(R.string.week_4);
                break;
            case Calendar.FRIDAY:
                str = context.getString(R.string.week_5);
                break;
            case Calendar.SATURDAY:
                str = context.getString(R.string.week_6);
                break;
            case Calendar.SUNDAY:
                str = context.getString(R.string.week_0);
                break;

        }
        return str;
    }

    /**
     * Returns the current local year as four digits.
     */
    public static String getYear() {
        java.util.Date data = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(data);
    }

    /**
     * Converts a 17-digit stamp to yyyy年MM月dd日, three spaces, then HH:mm. The Date overload
     * further down uses two spaces.
     */
    public static String getYear(String msg_time) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date msgData = null;
        try {
            msgData = format1.parse(msg_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        return format2.format(msgData);
    }

    /**
     * Formats the date as yyyy-MM-dd, two spaces, then HH:mm; getTime2(String) uses it for other
     * months and years.
     */
    public static String getYear2(java.util.Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        return sdf.format(data);
    }

    /**
     * Returns the year of the date as four digits; getAllMsgTime(Context, String) adds 年 after it.
     */
    public static String getYear3(java.util.Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(data);
    }

    /**
     * 根据 yyyyMMddHHmmssSSS 的时间戳格式转换为想要的时间
     *
     * @param timeStamp
     * @return
     */
    public static String getYearByString(String timeStamp) {
        // Converts a 17-digit stamp to yyyy-MM-dd, two spaces, then HH:mm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");//格式化输入日期字符
        java.util.Date dateTime = null;
        try {
            dateTime = sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        String timeStr = sdf.format(dateTime);
        return timeStr;
    }

    /**
     * Converts yyyyMMdd to yyyy年MM月dd日.
     */
    public static String getYearMonthDayBuDate(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);
    }

    /**
     * Builds year, month and day with unit words from resources, then four spaces and HH:mm.
     * Calendar.MONTH counts from 0, hence month + 1. Hour and minute get a leading zero below 10,
     * while month and day are written without padding. A parse failure is rethrown unchecked.
     */
    public static String getyearCal(Context mContext, String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar calendar = Calendar.getInstance();
        try {
            java.util.Date date = format.parse(time);

            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            StringBuilder builder = new StringBuilder();
            builder.append(year).append(mContext.getString(R.string.year)).append(month + 1).append(mContext.getString(R.string.month)).append(day).append(mContext.getString(R.string.day)).append("    ").append(hour > 9 ? hour : "0" + hour).append(":").append(min > 9 ? min : "0" + min);
            return builder.toString();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the dates are at least 259,200,000 ms (3 × 24 × 60 × 60 × 1000) apart, in either
     * order. The product fits in an int.
     */
    public static boolean is3DaysBetween2Date(java.util.Date a, java.util.Date b) {
        return (Math.abs(a.getTime() - b.getTime()) >= (3 * 24 * 60 * 60 * 1000));
    }

    /**
     * Applies the same test with 604,800,000 ms. That product is also below the int limit of
     * 2,147,483,647, so computing it in int arithmetic is exact.
     */
    public static boolean is7DaysBetween2Date(java.util.Date a, java.util.Date b) {
        return (Math.abs(a.getTime() - b.getTime()) >= (7 * 24 * 60 * 60 * 1000));
    }

    /**
     * Compares year, month and day of month in the default zone and locale, so different times on
     * the same calendar day count as equal.
     */
    public static boolean isTheSameDay(java.util.Date data1, java.util.Date data2) {
        int year, month, day;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(data1);
        year = cal1.get(Calendar.YEAR);
        month = cal1.get(Calendar.MONTH);
        day = cal1.get(Calendar.DAY_OF_MONTH);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(data2);
        return (year == cal2.get(Calendar.YEAR)) && (month == cal2.get(Calendar.MONTH)) && (day == cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads a 17-digit stamp as GMT and prints the same instant in the default zone. Example: in a
     * zone eight hours ahead, 00:30 GMT becomes 08:30 local on the same date, and 20:00 GMT
     * becomes 04:00 on the next day. Returns null on a parse failure.
     */
    public static String parseTimeStampGMT2Local(String timeStampGMT) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dateGMT = null;
        String localTimeStamp = null;
        try {
            dateGMT = format.parse(timeStampGMT);
            format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            localTimeStamp = format.format(dateGMT).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            localTimeStamp = null;
        }
        return localTimeStamp;
    }

    /*
        local timestamp minus 1ms
     */
    public static String timeDec(String localTimeStamp) {
        // Steps a local 17-digit stamp back one millisecond using Date arithmetic, so borrows
        // cross second, minute and day boundaries: 00:00:00.000 becomes 23:59:59.999 of the day
        // before. Null and unparsable input are returned as given.
        SimpleDateFormat formatterOld = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        if (localTimeStamp == null) {
            return localTimeStamp;
        }
        java.util.Date oldUTCTime = null;
        try {
            oldUTCTime = formatterOld.parse(localTimeStamp);
        } catch (ParseException e) {
            oldUTCTime = null;
            e.printStackTrace();
            return localTimeStamp;
        }
        Date newUTCTime = new Date(oldUTCTime.getTime() - 1);
        String strNewUTCTime = formatterOld.format(newUTCTime);
        return strNewUTCTime;
    }

    /*
        local timestamp plus 1ms
     */
    public static String timeInc(String localTimeStamp) {
        // Forward counterpart of timeDec: 23:59:59.999 becomes 00:00:00.000 of the next day.
        SimpleDateFormat formatterOld = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        if (localTimeStamp == null) {
            return localTimeStamp;
        }
        java.util.Date oldUTCTime = null;
        try {
            oldUTCTime = formatterOld.parse(localTimeStamp);
        } catch (ParseException e) {
            oldUTCTime = null;
            e.printStackTrace();
            return localTimeStamp;
        }
        Date newUTCTime = new Date(oldUTCTime.getTime() + 1);
        String strNewUTCTime = formatterOld.format(newUTCTime);
        return strNewUTCTime;
    }

    /**
     * Takes epoch millis, not a string. Returns the today or yesterday resource when the local
     * date matches now or the day before. Otherwise it returns year, month and day joined by dots
     * without padding, so month 3, day 7 ends in .3.7.
     */
    public static String timeTextFromString(Context ctx, long rcvTime) {
        String strTimeInfo = "";
        Calendar calNow = Calendar.getInstance();
        Calendar calRcv = Calendar.getInstance();
        calRcv.setTimeInMillis(rcvTime);
        if (calNow.get(Calendar.YEAR) == calRcv.get(Calendar.YEAR) && calNow.get(Calendar.MONTH) == calRcv.get(Calendar.MONTH) && calNow.get(Calendar.DATE) == calRcv.get(Calendar.DATE)) {
            //  日期相同
            strTimeInfo = ctx.getString(R.string.today);
        } else {
            calNow.add(Calendar.DATE, -1);
            if (calNow.get(Calendar.YEAR) == calRcv.get(Calendar.YEAR) && calNow.get(Calendar.MONTH) == calRcv.get(Calendar.MONTH) && calNow.get(Calendar.DATE) == calRcv.get(Calendar.DATE)) {
                //  日期相差一天
                strTimeInfo = ctx.getString(R.string.yesterday);
            } else {
                strTimeInfo = String.valueOf(calRcv.get(Calendar.YEAR)) + ("." + String.valueOf(calRcv.get(Calendar.MONTH) + 1)) + ("." + String.valueOf(calRcv.get(Calendar.DATE)));
            }
        }

        return strTimeInfo;
    }

    //yyyyMM to yyyy.MM
    public static String tranfTimeFormat(Context ctx, String timeStamp) {
        // Converts yyyyMM to yyyy.MM, or returns the the_current_month resource when the text
        // equals this month's yyyyMM. After a parse failure strNew stays null unless that month
        // match applies.
        SimpleDateFormat formOld = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        String strNew = null;
        try {
            String strOld = timeStamp;
            strNew = formatter.format(formOld.parse(strOld));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (compareMonthIsCurMon(timeStamp, new Date()) == 0) {
            strNew = ctx.getString(R.string.the_current_month);
        }
        return strNew;
    }

    //yyyyMM to yyyy年MM月
    public static String tranfTimeFormat2(Context ctx, String timeStamp) {
        // Works like tranfTimeFormat but outputs yyyy年MM月.
        SimpleDateFormat formOld = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        String strNew = null;
        try {
            String strOld = timeStamp;
            strNew = formatter.format(formOld.parse(strOld));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (compareMonthIsCurMon(timeStamp, new Date()) == 0) {
            strNew = ctx.getString(R.string.the_current_month);
        }
        return strNew;
    }

    //yyyyMMdd to dd
    public static String tranfTimestamp(String timeStamp) {
        // Converts yyyyMMdd to the two-digit day of the month; returns null on any failure.
        SimpleDateFormat formOld = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        SimpleDateFormat formatter = new SimpleDateFormat("dd", Locale.CHINA);
        String strNew = null;
        try {
            String strOld = timeStamp;
            strNew = formatter.format(formOld.parse(strOld));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strNew;
    }

    /**
     * Converts seconds to m:ss, padding the seconds and leaving the minutes uncapped: 5 gives
     * 0:05, 75 gives 1:15 and 3725 gives 62:05.
     */
    public static String tranfVideoTime(int time) {
        if (time < 60) {
            return "0:" + (time < 10 ? "0" + time : time);
        }
        int s = time % 60;
        return (time / 60) + ":" + (s < 10 ? "0" + s : s);
    }

    /**
     * Reads epoch millis from text, formats them as a local 17-digit stamp and parses that back,
     * so the Date carries the same digits down to the millisecond. DateFormat.format accepts the
     * Long as a millisecond count. Non-numeric text throws NumberFormatException.
     */
    public static java.util.Date unixTimeToDate(String unixTimeStr) {
        SimpleDateFormat formatterOld = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String strNewUTCTime = formatterOld.format(Long.valueOf(Long.parseLong(unixTimeStr)));
        java.util.Date newUTCTime;
        try {
            newUTCTime = formatterOld.parse(strNewUTCTime);
        } catch (ParseException e) {
            newUTCTime = null;
            e.printStackTrace();
        }
        return newUTCTime;
    }

    /**
     * Converts a 17-digit stamp to yyyy.MM.dd, or gives the current day when it does not parse.
     */
    public static String getDay(String msg_time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr;
        try {
            java.util.Date dateTime = sdf1.parse(msg_time);
            dateStr = mFormat.format(dateTime);
        } catch (Exception e) {
            dateStr = mFormat.format(new Date());
        }
        return dateStr;
    }

    /**
     * Returns the GMT 17-digit stamp of the given epoch millis, or null for zero and negative
     * values. getReversedOrderTime(long) passes only positive values here.
     */
    public static String getTimeStampGMT(long miliSeconds) {
        if (miliSeconds > 0) {
            java.util.Date curDate = new java.util.Date(miliSeconds);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String timeStamp = df.format(curDate).toString();
            return timeStamp;
        } else {
            return null;
        }
    }

    /**
     * The int argument only selects this overload. It reverses the 15-digit key from
     * getTimeStringFromDate (fifteen nines minus the value) and parses yyMMddHHmmssSSS in the
     * default zone. The one-argument version instead expects 17 digits and reads them as GMT.
     * Returns null on a parse failure.
     */
    public static Date getTimeStampGMTFromFmt(long value, int foo) {
        long revertValue = 999999999999999l - value;//将逆序值还原为原时间戳
        String dateStr = String.valueOf(revertValue);
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        Date date = null;
        try {
            date = inputSdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Formats the date as yyyy年MM月dd日, two spaces, then HH:mm. getTime(String) and getSosTime
     * print this for dates in another year.
     */
    public static String getYear(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        return sdf.format(date);
    }

    /**
     * return revert orgi time
     *
     * @param strOrgiTime
     * @return
     */
    public static String getReversedOrderTime(String strOrgiTime) {
        // Returns the reversed key of the given 17-digit GMT stamp, or of now when the stamp is
        // null. An exception from short or non-numeric text makes it append the reversal of the
        // current GMT stamp instead.
        StringBuilder builder = new StringBuilder();
        if (strOrgiTime == null)
            strOrgiTime = getTimeStampGMT();
        try {
            builder.append(String.format("%1$08d", 99999999 - Integer.parseInt(strOrgiTime.substring(0, 8))));
            builder.append(String.format("%1$09d", 999999999 - Integer.parseInt(strOrgiTime.substring(8, 17))));
        } catch (Exception e) {
            String timeStampGMT = getTimeStampGMT();
            builder.append(String.format("%1$08d", 99999999 - Integer.parseInt(timeStampGMT.substring(0, 8))));
            builder.append(String.format("%1$09d", 999999999 - Integer.parseInt(timeStampGMT.substring(8, 17))));
        }
        return builder.toString();
    }

    /**
     * Formats the date as MM-dd; getAllMsgTime(Context, String) shows it for other days of the
     * same year.
     */
    public static String getTime3(Date curTime) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(curTime);
    }

    /**
     * Formats the date as MM月dd日, two spaces, then HH:mm. getTime(String), getSosTime and
     * getDayTime use it as their fallback.
     */
    public static String getTime(Date curTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
        return sdf.format(curTime);
    }

    /**
     * Formats the date as MM-dd, two spaces, then HH:mm; getTime2(String) falls back to it.
     */
    public static String getTime2(Date curTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
        return sdf.format(curTime);
    }

    /**
     * Labels a 17-digit stamp by the getInterval codes. Code 0 gives HH:mm, and -1 gives 昨天
     * (yesterday) with no time. Codes -2 and 4 (same year, more than two days apart) give MM-dd.
     * Every other code gives the year followed by 年: the future days 1 and 2, and the cross-year
     * markers 3, -3 and 6. Null or empty input returns an empty string.
     */
    public static String getAllMsgTime(Context context, String mDateS) {
        if (mDateS == null || mDateS.length() == 0) {
            return "";
        }

        SimpleDateFormat df = new SimpleDateFormat("dd");//设置日期格式
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df3 = new SimpleDateFormat("MM");

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date mDate = null;
        try {
            mDate = format.parse(mDateS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getInterval counts days in GMT+08:00, while the MM-dd and HH:mm text is printed in the
        // default zone.
        int temp = TimeUtil.getInterval(new Date(), mDate);
        LogUtil.e("temp   = " + temp + " mDateS  = " + mDateS);
        switch (temp) {
            case -2:
                return TimeUtil.getTime3(mDate);

            case -1:
                return "昨天 ";

            case 0:
                return getHourAndMin(mDate);

            case 4:
                return getTime3(mDate);

            default:
                return getYear3(mDate) + "年";
        }
    }

    // ---- the current time in the forms the message code takes (serial numbers, key times) ----

    /** Milliseconds now (message serial numbers take its int part). */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Milliseconds now as text (also taken as a new record's id). */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns System.currentTimeMillis, like getTimestamp and the getSerialNumber,
     * getCurrentTimeStamp, now and currentTimeValue methods below, so calls within the same
     * millisecond return equal values.
     */
    public static long getTimeStampSn() {
        return System.currentTimeMillis();
    }

    public static long getSerialNumber() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeValue() {
        return System.currentTimeMillis();
    }

    /** Local time now as yyyyMMddHHmmssSSS. */
    public static String currentTimeString() {
        return getTimeStampLocal();
    }

    /** Local date and time now as yyyyMMddHHmmssSSS (callers take the yyyyMMdd part). */
    public static String getCurrentDate() {
        return getTimeStampLocal();
    }

    /**
     * Builds a new 17-digit formatter on each call, so no SimpleDateFormat instance is shared
     * between calls. gmt selects GMT; otherwise the default zone applies. Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private static SimpleDateFormat keyFormat(boolean gmt) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        if (gmt) df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df;
    }

    /** The local time given in millis (as number or text) as yyyyMMddHHmmssSSS. */
    public static String formatMillis(long millis) {
        return keyFormat(false).format(new Date(millis));
    }

    /**
     * Text form of formatMillis: surrounding whitespace is trimmed, and non-numeric text throws
     * NumberFormatException.
     */
    public static String formatMillis(String millis) {
        return formatMillis(Long.parseLong(millis.trim()));
    }

    /** A local yyyyMMddHHmmss... time as HH:mm; the text itself when it is not such a time. */
    public static String formatTimestamp(String timestamp) {
        // Slices characters 8–9 and 10–11, the HH and mm of a yyyyMMddHHmm... stamp, without
        // parsing, so any text of 12 or more characters is cut the same way.
        if (timestamp == null || timestamp.length() < 12) return timestamp;
        return timestamp.substring(8, 10) + ":" + timestamp.substring(10, 12);
    }

    /** A local yyyyMMddHHmmssSSS time as the cloud's key time (the same instant in GMT). */
    public static String convertTimeString(String local) {
        // Parses with the local formatter and prints with the GMT one. Example: in a zone eight
        // hours ahead, a local 08:30 becomes 00:30 GMT, and a local 05:00 becomes 21:00 of the
        // previous day. Unparsable text is returned unchanged.
        try {
            return keyFormat(true).format(keyFormat(false).parse(local));
        } catch (ParseException e) {
            return local;
        }
    }

    /**
     * Same result as convertTimeString, to which it delegates.
     */
    public static String toKeyTime(String local) {
        return convertTimeString(local);
    }

    /**
     * The local time of a cloud key ("GP/<gid>/MSG/<time>") or of its time: the reversed GMT time the keys hold
     * (getReversedOrderTime), turned back.
     */
    public static String parseServerTime(String gmt) {
        // Takes the text after the last '/', or the whole string when there is no slash, since
        // lastIndexOf then gives -1. It keeps the first 17 characters and restores the GMT stamp
        // with getOrderTime, whose reversal is its own inverse, then prints that instant in the
        // default zone. A time part shorter than 17 characters, or any parse or runtime failure
        // such as non-digits, returns the input as given.
        if (gmt == null) return null;
        String time = gmt.substring(gmt.lastIndexOf('/') + 1);
        if (time.length() < 17) return gmt;
        try {
            return keyFormat(false).format(keyFormat(true).parse(getOrderTime(time.substring(0, 17))));
        } catch (ParseException | RuntimeException e) {
            return gmt;
        }
    }

    /** A local yyyyMMddHHmmss[SSS] time as a Date; null when it is not one. */
    public static Date parseDate(String local) {
        // Brings the text to exactly 17 characters before parsing: longer text is cut and shorter
        // text is padded with zeros. Example: a 12-character yyyyMMddHHmm stamp gains five zeros,
        // so seconds and milliseconds are 0, and an eight-character day gives local midnight.
        // Unparsable text returns null.
        if (local == null) return null;
        String s = local.length() >= 17 ? local.substring(0, 17) : (local + "00000000000000000").substring(0, 17);
        try {
            return keyFormat(false).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Millis of a local yyyyMMddHHmmss[SSS] time; 0 when it is not one. */
    public static long parseMillis(String local) {
        Date d = parseDate(local);
        return d == null ? 0 : d.getTime();
    }

    /** A message serial number: millis now. */
    public static long getSn() {
        return System.currentTimeMillis();
    }

    /** Compares two yyyyMMddHHmmss... times: negative, 0 or positive as a is before, at or after b. */
    public static int compareTime(String a, String b) {
        // Null or unparsable times count as 0 millis, so they compare equal to each other and sort
        // before every valid time after 1970.
        return Long.compare(parseMillis(a), parseMillis(b));
    }
}
