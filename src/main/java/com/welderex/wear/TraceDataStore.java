package com.welderex.wear;

import android.content.Context;

import com.evdevan.calendar.CalendarCustomDate;

import net.minidev.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The trace calendar's shared state: one instance per day with its trace count (the cloud's per-day
 * counters, PL {"yyyyMMdd": count}), the day marks of the calendar cards by grid position (trackMode 2:
 * this month, 1: last month, 0: the month before), the selected date and page.
 */
public class TraceDataStore {

    public static final ArrayList records = new ArrayList();
    public static final HashMap<Integer, TraceDataStore> modeZeroMarks = new HashMap<>();
    public static final HashMap<Integer, TraceDataStore> modeOneMarks = new HashMap<>();
    public static final HashMap<Integer, TraceDataStore> modeTwoMarks = new HashMap<>();
    /** 1 while the marks are shown on the calendar. */
    public static int markState;
    public static int trackMode = 2;
    public static int currentPage;
    public static CalendarCustomDate selectedDate = new CalendarCustomDate();

    private final Date date;
    private final int count;

    public TraceDataStore(Date date, int count) {
        this.date = date;
        this.count = count;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    /** "yyyyMMdd" -> count pairs, as the cloud and TraceDataManager keep them. */
    static void fill(Map<String, ?> counters) {
        records.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        for (Map.Entry<String, ?> entry : counters.entrySet()) {
            try {
                int count = Integer.parseInt(String.valueOf(entry.getValue()));
                records.add(new TraceDataStore(format.parse(entry.getKey()), count));
            } catch (ParseException | NumberFormatException e) {
                // not a day counter
            }
        }
        Collections.sort(records, new Comparator<TraceDataStore>() {
            @Override
            public int compare(TraceDataStore a, TraceDataStore b) {
                return a.date.compareTo(b.date);
            }
        });
    }

    public static void parseCounters(JSONObject pl) {
        fill(pl);
    }

    public static void loadDailyValues(JSONObject pl) {
        fill(pl);
        loadCached();
    }

    public static void save(Context context, String eid) {
        TraceDataManager.getInstance(context).save(eid, records);
    }

    /** Puts the records with a count on the calendar cards of this month and the two before. */
    public static void loadCached() {
        modeZeroMarks.clear();
        modeOneMarks.clear();
        modeTwoMarks.clear();
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        Calendar day = Calendar.getInstance();
        for (Object o : records) {
            TraceDataStore record = (TraceDataStore) o;
            if (record.count <= 0) {
                continue;
            }
            day.setTime(record.date);
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH) + 1;
            int position = CalendarUtil.getFirstWeekday(year, month) + day.get(Calendar.DAY_OF_MONTH) - 1;
            int back = thisMonth - (year * 12 + month - 1);
            if (back == 0) {
                modeTwoMarks.put(position, record);
            } else if (back == 1) {
                modeOneMarks.put(position, record);
            } else if (back == 2) {
                modeZeroMarks.put(position, record);
            }
        }
        markState = 1;
    }
}
