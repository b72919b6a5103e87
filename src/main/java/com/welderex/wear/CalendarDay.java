/*
 * Turns per-day values from JSON into date-ordered CalendarDay lists and lays them out as 42-cell
 * (six-week) month grids for the current and earlier months. loadDailyValues fills dailyRecords
 * with the 92 days before today, and loadStepRecords fills dailySteps with the 70 days before
 * today. Each sorts its list oldest first and then rebuilds its grids, so the build methods read
 * whatever those lists last held. All lists and flags are static and shared by every caller, and
 * each load clears and refills them in place. Grid cells the loaded records do not cover hold new
 * placeholder days whose value is -1.
 */
package com.welderex.wear;

import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class CalendarDay {
    /**
     * Orders days oldest first: a later date compares as 1 and anything else as -1, so sorting
     * turns the newest-first lists built by the loaders into ascending date order.
     */
    private static Comparator dateComparator = new Comparator() {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByDate((CalendarDay) obj1, (CalendarDay) obj2);
        }

        public int compareByDate(CalendarDay empObj1,
                                 CalendarDay empObj2){
            if(empObj1.getDate().after(empObj2.getDate())) {
                return 1;
            }else{
                return -1;
            }
        }
    };
    /**
     * Produces the eight-digit year, month, day keys (four, two and two digits) that both loaders
     * match against their JSON input.
     */
    final static SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private Date date;
    /**
     * 0 when the input had nothing for the day, -1 in grid placeholders, otherwise the loaded
     * number.
     */
    private int value = 0;
    /**
     * Stays 0 for days built with the two-argument constructor.
     */
    private int calories = 0;
    /**
     * After loadDailyValues, index 0 is 92 days before today and the last index (91) is yesterday.
     */
    public static ArrayList dailyRecords = new ArrayList();
    /**
     * Current month's 42 cells; cell 0 is firstDay days before the 1st.
     */
    public static ArrayList<CalendarDay> monthGrid = new ArrayList<>();
    public static ArrayList<CalendarDay> previousMonthDays = new ArrayList<>();
    /**
     * Grid for the month before last; its cells before the 1st are placeholders.
     */
    public static ArrayList<CalendarDay> previousMonthPadded = new ArrayList<>();
    /**
     * After loadStepRecords, holds 70 days, oldest first, ending yesterday.
     */
    public static ArrayList dailySteps = new ArrayList();
    public static ArrayList<CalendarDay> stepsMonthGrid = new ArrayList<>();
    public static ArrayList<CalendarDay> stepsPrevGrid = new ArrayList<>();
    public static int firstState = 1;
    /**
     * Set to 1 once loadDailyValues has rebuilt the grids; nothing here sets it back to 0.
     */
    public static int loadedFlag = 0;
    public static int secondState = 1;
    /**
     * Same as loadedFlag, but for the step lists.
     */
    public static int stepsLoadedFlag = 0;
    public static CalendarCustomDate minDate = new CalendarCustomDate(1900,1,1);

    /**
     * Values must be Integers: any other present type makes the (int) cast throw
     * ClassCastException, leaving dailyRecords partly refilled and the grids not rebuilt.
     */
    public static void loadDailyValues(JSONObject values){
        String dateKey;
        CalendarDay day;
        Calendar calendar = Calendar.getInstance();
        dailyRecords.clear();
        for (int i = 0; i < 92; i++) {
            // Subtracting before formatting makes the first key yesterday and the last 92 days
            // back; today is never included.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateKey = dateKeyFormat.format(calendar.getTime());
            if (values.get(dateKey) == null)
                day = new CalendarDay(calendar.getTime(), 0);
            else
                day = new CalendarDay(calendar.getTime(), (int) values.get(dateKey));
            dailyRecords.add(day);
        }
        // After sorting, buildCalendarGrid can read consecutive records forward from a matched
        // index and get consecutive days.
        if (dailyRecords.size() > 1) {
            Collections.sort(dailyRecords, dateComparator);
        }
        LogUtil.v("xxx  " + String.valueOf(dailyRecords.size()));

        buildCalendarGrid();
        loadedFlag = 1;

    }

    /**
     * Each array element must be a JSONObject whose Key, after TimeUtil.getReversedTimeByTime,
     * equals a dateKeyFormat string. A missing Key throws NullPointerException from toString().
     */
    public static void loadStepRecords(JSONArray records){
        CalendarDay day = null;
        Calendar calendar = Calendar.getInstance();
        boolean found = false;
        dailySteps.clear();
        stepsMonthGrid.clear();
        stepsPrevGrid.clear();
        String dateKey;
        for (int i = 0; i < 70; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateKey = dateKeyFormat.format(calendar.getTime());
            found = false;
            // Scans every record for every day (70 × records.size() checks); when several entries
            // share a date, the last one with Steps wins.
            for(int j = 0; j < records.size();j++){
                JSONObject entry = (JSONObject) records.get(j);
                if(TimeUtil.getReversedTimeByTime(entry.get("Key").toString()).equals(dateKey)){
                    // An entry without Steps is skipped: it neither replaces an earlier match nor
                    // marks the day found.
                    if(entry.get("Steps") == null){
                        continue;
                    }
                    try {
                        if(entry.get("Calories") != null) {
                            // Calories may be any Number and is truncated by intValue(), but Steps
                            // must be an Integer for the cast to succeed.
                            day = new CalendarDay(calendar.getTime(), (int) entry.get("Steps"), ((Number) entry.get("Calories")).intValue());
                        }else {
                            day = new CalendarDay(calendar.getTime(), (int) entry.get("Steps"), 0);
                        }
                    }catch (Exception e){
                        // A non-integer Steps or a non-numeric Calories turns the whole day into 0 steps and 0
                        // calories.
                        day = new CalendarDay(calendar.getTime(), 0, 0);
                    }
                    found = true;
                }
            }
            // Days with no usable entry get 0 steps and 0 calories rather than -1, so they appear
            // as real, empty days in the grids.
            if(found == false)
                day = new CalendarDay(calendar.getTime(), 0, 0);

            dailySteps.add(day);
        }
        if (dailySteps.size() > 1) {
            Collections.sort(dailySteps, dateComparator);
        }
        LogUtil.v("xxx  " + String.valueOf(dailySteps.size()));

        buildStepsGrid();
        stepsLoadedFlag = 1;
    }

    /**
     * Needs dailyRecords sorted oldest first and rebuilds three grids from the current system
     * date. The deprecated Date getters give a zero-based month and years since 1900, hence the +1
     * and +1900 passed to getFirstWeekday.
     */
    private static void buildCalendarGrid() {
        Date date = Calendar.getInstance().getTime();
        int month = date.getMonth();
        int year = date.getYear();
        // The code uses firstDay as the number of grid cells that come before the 1st of the
        // month.
        int firstDay = CalendarUtil.getFirstWeekday(year + 1900, month + 1);
        boolean match = false;
        monthGrid.clear();
        Calendar calendar = Calendar.getInstance();
        // Moves to the date of cell 0: today plus (1 - firstDay - dayOfMonth) days. On the 10th
        // with firstDay 3 that is 12 days back, three days before the 1st.
        calendar.add(Calendar.DAY_OF_MONTH,1 - firstDay - calendar.getTime().getDate());

        int index = 0;
        // Looks for the cell-0 date starting from the newest record; comparing day, month and year
        // ignores the time of day that both dates carry.
        for(int i = dailyRecords.size() - 1;i >= 0;i--){
            if (calendar.getTime().getDate() == ((CalendarDay) dailyRecords.get(i)).getDate().getDate() && calendar.getTime().getMonth() == ((CalendarDay) dailyRecords.get(i)).getDate().getMonth() && calendar.getTime().getYear() == ((CalendarDay) dailyRecords.get(i)).getDate().getYear())
            {
                match = true;
                index = i;
                break;
            }
        }
        if (match) {
            int day = date.getDate();
            for (int i = 0; i < 42; i++) {
                // Cells before today's cell come from consecutive records. In the example (the
                // 10th, firstDay 3), cells 0 to 11 are records index to index+11, and cell 12 is
                // today.
                if(i < firstDay + day - 1){
                    monthGrid.add((CalendarDay) dailyRecords.get(index + i));
                } else {
                    Calendar calendar1 = Calendar.getInstance();
                    // A placeholder's date is today plus (i - firstDay - day + 1) days, so in the
                    // example cell 12 is dated today and each later cell one day on.
                    calendar1.add(Calendar.DAY_OF_MONTH,i - firstDay - day + 1);
                    CalendarDay calendarDay = new CalendarDay(calendar1.getTime(), -1);
                    monthGrid.add(calendarDay);
                }
            }
        } else {
            // If no record matches cell 0, for example because dailyRecords is empty, every cell
            // is a -1 placeholder, past days included.
            int day = date.getDate();
            for (int i = 0; i < 42; i++) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH,i - firstDay - day + 1);
                CalendarDay calendarDay = new CalendarDay(calendar1.getTime(), -1);
                monthGrid.add(calendarDay);
            }
        }

        previousMonthDays.clear();
        int preMonth;
        // The zero-based current month equals the one-based number of the previous month; January
        // (0) wraps to December of the year before.
        preMonth = month;
        if (preMonth == 0) {
            year--;
            preMonth = 12;
        }
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        firstDay = CalendarUtil.getFirstWeekday(year + 1900, preMonth);
        match = false;
        // Steps back firstDay days from the previous month's 1st to reach that grid's cell-0 date.
        calendar.add(Calendar.DAY_OF_MONTH, -firstDay);
        index = 0;
        for(int i = dailyRecords.size() - 1;i >= 0;i--){
            if (calendar.getTime().getDate() == ((CalendarDay) dailyRecords.get(i)).getDate().getDate() && calendar.getTime().getMonth() == ((CalendarDay) dailyRecords.get(i)).getDate().getMonth() && calendar.getTime().getYear() == ((CalendarDay) dailyRecords.get(i)).getDate().getYear())
            {
                match = true;
                index = i;
                break;
            }
        }
        if (match) {
            Calendar calendarLocal = Calendar.getInstance();
            for (int i = 0; i < 42; i++) {
                // Cells past yesterday's record get -1 placeholders dated today, then one day
                // later per cell.
                if((index + i)<dailyRecords.size()){
                    previousMonthDays.add((CalendarDay) dailyRecords.get(index + i));
                }else {
                    CalendarDay day = new CalendarDay(calendarLocal.getTime(), -1);
                    previousMonthDays.add(day);
                    calendarLocal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } else {
            // Only logged; previousMonthDays stays empty in this case.
            LogUtil.e("xxx  datePointList_pre1 init error .");
        }
        previousMonthPadded.clear();
        // preMonth now names the month before last, wrapping from January to December; year was
        // already lowered if the first wrap happened.
        preMonth = preMonth - 1;
        if (preMonth == 0) {
            year--;
            preMonth = 12;
        }
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -2);
        firstDay = CalendarUtil.getFirstWeekday(year + 1900, preMonth);
        match = false;
        index = 0;
        // Searches from the oldest record for the month's 1st itself, not for a cell-0 date. The
        // 92 loaded days reach that day, which is never more than 30 + 31 + 31 days back.
        for(int i = 0;i < dailyRecords.size();i++){
            if (calendar.getTime().getDate() == ((CalendarDay) dailyRecords.get(i)).getDate().getDate() && calendar.getTime().getMonth() == ((CalendarDay) dailyRecords.get(i)).getDate().getMonth() && calendar.getTime().getYear() == ((CalendarDay) dailyRecords.get(i)).getDate().getYear())
            {
                match = true;
                index = i;
                break;
            }
        }
        if (match) {
            // The firstDay leading cells are placeholders: the first step goes back firstDay days
            // from the 1st, and each later step goes forward one day, ending on the day before the
            // 1st.
            for (int i = 0; i < firstDay; i++) {
                calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? -firstDay : 1);
                CalendarDay day = new CalendarDay(calendar.getTime(),-1);
                previousMonthPadded.add(day);
            }
            // The remaining 42 - firstDay cells are consecutive records, starting with the 1st.
            for (int i = 0; i < 42 - firstDay; i++) {
                previousMonthPadded.add((CalendarDay) dailyRecords.get(index + i));
            }
        } else {
            // Only logged; previousMonthPadded stays empty in this case.
            LogUtil.e("xxx  datePointList_pre2 init error .");
        }

        LogUtil.v("xxx  init list over.");
    }

    /**
     * Builds the same layout as the first two grids of buildCalendarGrid, reading dailySteps into
     * stepsMonthGrid and stepsPrevGrid. Placeholders carry -1 for both steps and calories, and
     * there is no grid for the month before last.
     */
    public static void buildStepsGrid() {
        Date date = Calendar.getInstance().getTime();
        int month = date.getMonth();
        int year = date.getYear();
        int firstDay = CalendarUtil.getFirstWeekday(year + 1900, month + 1);
        boolean match = false;
        CalendarDay day;
        stepsMonthGrid.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,1 - firstDay - calendar.getTime().getDate());

        int index = 0;
        for(int i = dailySteps.size() - 1;i >= 0;i--){
            if (calendar.getTime().getDate() == ((CalendarDay) dailySteps.get(i)).getDate().getDate() && calendar.getTime().getMonth() == ((CalendarDay) dailySteps.get(i)).getDate().getMonth() && calendar.getTime().getYear() == ((CalendarDay) dailySteps.get(i)).getDate().getYear())
            {
                match = true;
                index = i;
                break;
            }
        }
        if (match) {
            int dayDate = date.getDate();
            for (int i = 0; i < 42; i++) {
                if(i < firstDay + dayDate - 1){
                    stepsMonthGrid.add((CalendarDay) dailySteps.get(index + i));
                } else {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.add(Calendar.DAY_OF_MONTH,i - firstDay - dayDate + 1);
                    day = new CalendarDay(calendar1.getTime(), -1, -1);
                    stepsMonthGrid.add(day);
                }
            }
        } else {
            int dayDate = date.getDate();
            for (int i = 0; i < 42; i++) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH,i - firstDay - dayDate + 1);
                day = new CalendarDay(calendar1.getTime(), -1, -1);
                stepsMonthGrid.add(day);
            }
        }

        stepsPrevGrid.clear();
        int preMonth;
        preMonth = month;
        if (preMonth == 0) {
            year--;
            preMonth = 12;
        }

        calendar.setTime(Calendar.getInstance().getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        firstDay = CalendarUtil.getFirstWeekday(year + 1900, preMonth);
        match = false;
        calendar.add(Calendar.DAY_OF_MONTH, -firstDay);
        index = 0;
        for(int i = dailySteps.size() - 1;i >= 0;i--){
            if (calendar.getTime().getDate() == ((CalendarDay) dailySteps.get(i)).getDate().getDate() && calendar.getTime().getMonth() == ((CalendarDay) dailySteps.get(i)).getDate().getMonth() && calendar.getTime().getYear() == ((CalendarDay) dailySteps.get(i)).getDate().getYear())
            {
                match = true;
                index = i;
                break;
            }
        }
        if (match) {
            Calendar calendarLocal = Calendar.getInstance();
            for (int i = 0; i < 42; i++) {
                // Cells past yesterday's record are -1 placeholders dated today and later.
                if((index + i)<dailySteps.size()){
                    stepsPrevGrid.add((CalendarDay) dailySteps.get(index + i));
                }else {
                    CalendarDay day1 = new CalendarDay(calendarLocal.getTime(), -1, -1);
                    stepsPrevGrid.add(day1);
                    calendarLocal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } else {
            // Only logged; stepsPrevGrid stays empty in this case.
            LogUtil.e("xxx  datePointList_pre1 init error .");
        }
    }


    /**
     * Stores the given Date reference as is; calories keep their default of 0.
     */
    public CalendarDay(Date date, int value) {
        super();
        // initialize the value.
        this.date = date;
        this.value = value;
    }

    public CalendarDay(Date date, int value, int calories) {
        super();
        // initialize the value.
        this.date = date;
        this.value = value;
        this.calories = calories;
    }

    public int getCalories() {
        return calories;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }
}
