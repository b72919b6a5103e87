/*
 * Shows one day cell: a month label plus date and suffix labels filled from a space-separated time
 * text, colored by whether the cell is selected or its end time falls today, on a later day or on
 * an earlier day. setVals copies the text and both times from another view, splits the text into
 * the two lower labels, then recolors and repositions the month label from endTime. The three
 * label fields must be assigned before any of these methods run.
 */
package com.evdevan.xun.DateSlider;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.TimeLayoutData;

import java.util.Calendar;
import java.util.Date;

public class TimeLayoutView extends LinearLayout {
    protected TextView monthLabel;
    protected TextView dateLabel;
    protected TextView suffixLabel;
    protected String timeText;
    protected long endTime;
    protected long startTime;
    private Calendar today;

    /**
     * True when both dates share year, month and day of month, whatever the time of day; e.g.
     * 09:00 and 23:59 on one date match.
     */
    private Boolean isSameDay(Date todayDate, Date toCompare) {
        if(todayDate.getYear() == toCompare.getYear() && todayDate.getMonth() == toCompare.getMonth() && todayDate.getDate() == toCompare.getDate()) {
            return true;
        }

        return false;
    }

    protected void applyTimeText() {
        // The text needs at least one space: "12 AM" puts "12" in dateLabel and "AM" in
        // suffixLabel, a text without a space throws ArrayIndexOutOfBoundsException, and tokens
        // after the second are dropped.
        String[] timeLabels = timeText.split(" ");
        dateLabel.setText(timeLabels[0]);
        suffixLabel.setText(timeLabels[1]);
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTimeText() {
        return this.timeText;
    }

    public void setDayColor(boolean isSelect) {
        Calendar calendarDisplay = Calendar.getInstance();
        calendarDisplay.setTimeInMillis(endTime);
        Date dateDisplay = calendarDisplay.getTime();

        // Selection is checked first, so a selected cell gets the selection color even when it is
        // today.
        if(isSelect) {
            monthLabel.setTextColor(0xFFFF0000);
            dateLabel.setTextColor(0xFFFF0000);
            suffixLabel.setTextColor(0xFFFF0000);
        } else {
            // Read again on each unselected call so the today test uses the current clock.
            today = Calendar.getInstance();
            if (isSameDay(today.getTime(), dateDisplay)) {
                monthLabel.setTextColor(0xFF33B19E);
                dateLabel.setTextColor(0xFF33B19E);
                suffixLabel.setTextColor(0xFF33B19E);
            } else if (today.getTime().before(dateDisplay)) {
                monthLabel.setTextColor(0xFFB5B5B4);
                dateLabel.setTextColor(0xFFB5B5B4);
                suffixLabel.setTextColor(0xFFB5B5B4);
            } else {
                monthLabel.setTextColor(0xFF000000);
                dateLabel.setTextColor(0xFF000000);
                suffixLabel.setTextColor(0xFF000000);
            }
        }
        // getMonth is zero-based, so adding one gives 1 to 12; November gives "11/".
        String monthStr = Integer.toString(dateDisplay.getMonth() + 1) + "/";

        monthLabel.setText(monthStr);

        // The cast requires monthLabel's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp  =(RelativeLayout.LayoutParams) monthLabel.getLayoutParams();
        lp.topMargin = 34;

        // Two-digit months give three characters and the smaller margin: "11/" gets 25 and "3/"
        // gets 35.
        if(monthStr.length() == 3) {
            lp.leftMargin = 25;
        } else {
            lp.leftMargin = 35;
        }
        monthLabel.setLayoutParams(lp);
        monthLabel.requestLayout();
    }

    public void setVals(TimeLayoutData data, boolean isSelect) {
        throw null;
    }

    public void setVals(TimeLayoutView view, boolean isSelect) {
        this.timeText = view.getTimeText().toString();
        applyTimeText();
        this.startTime = view.getStartTime();
        // endTime must be set before setDayColor, which reads it to pick the color and month.
        this.endTime = view.getEndTime();
        setDayColor(isSelect);
    }

    protected TimeLayoutView() {
        super(null);
    }
}
