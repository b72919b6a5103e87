package com.evdevan.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day on the calendar cards: year, month (1-12), day and the week column it was picked in.
 * A month one past either end of the year moves into the next or previous year.
 */
public class CalendarCustomDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int week;

    public CalendarCustomDate(int year, int month, int day) {
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Today. */
    public CalendarCustomDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    /** From "yyyy-MM-dd". */
    public CalendarCustomDate(String date) {
        String[] parts = date.split("-");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
    }

    /** The given day of the same year and month. */
    public static CalendarCustomDate modifyDay(CalendarCustomDate date, int day) {
        return new CalendarCustomDate(date.year, date.month, day);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
