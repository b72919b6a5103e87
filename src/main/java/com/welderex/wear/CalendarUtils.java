/*
 * Maps a step and count to a day offset and formats that offset as a date. calcDayOffset sums days
 * over ceil(count/step) groups through a repeating phase cycle plus a fixed tail. getDateString
 * applies the offset to LocalTimeUtil's zero time, and findIndex searches steps for a given
 * offset.
 */
package com.welderex.wear;

import com.welderex.wear.base.tools.LocalTimeUtil;

import java.util.Calendar;

public abstract class CalendarUtils {


    /**
     * Adds calcDayOffset days to the zero time; Calendar's default leniency rolls a day past the
     * month's end into the next month before formatting as yyyy-MM-dd.
     */
    public static String getDateString(int step, int count) {
        int dayOffset = calcDayOffset(step, count);
        long zeroTime = LocalTimeUtil.Companion.getZeroTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(zeroTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + dayOffset);
        return LocalTimeUtil.Companion.getDateString(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /**
     * Returns 0 for a non-positive step or count. Groups are count/step rounded up. With step 1
     * and count 3 there are 3 groups, the loop sums 0+1+4=5, and the result is 10. With step 2 and
     * count 3 there are 2 groups, the sum is 1, and the result is 6.
     */
    public static int calcDayOffset(int step, int count) {
        if (step <= 0) {
            return 0;
        } else if (count <= 0) {
            return 0;
        } else {
            int remainder = count % step;
            int groups = count / step;
            if (remainder != 0) {
                ++groups;
            }

            int offset = 0;
            int phase = -1;
            int index = 0;

            // phases 1, 2 and 3 add 1, 3 or 4 and 4 days; phase 3 starts the cycle again
            while (index < groups) {
                int current = ++phase;
                if (current != 1) {
                    int increment = 3;
                    if (current != 2) {
                        if (current == 3) {
                            offset += 4;
                            phase = 0;
                        }
                    } else {
                        if (index != 1) {
                            increment = 4;
                        }

                        offset += increment;
                    }
                } else {
                    ++offset;
                }

                ++index;
            }

            int extra;
            // Up to two groups add 6 and subtract 1; more groups add 7 and subtract 2, so the
            // result is the loop sum plus 5 either way.
            if (groups <= 2) {
                extra = 6;
            } else {
                extra = 7;
            }

            offset += extra;
            int correction;
            if (groups > 2) {
                correction = 1;
            } else {
                correction = 0;
            }

            return offset - correction - 1;
        }
    }

    /**
     * Returns -1 for a non-positive count, count itself when dayOffset is below 6, and 1 when
     * dayOffset reaches the offset for step 1.
     */
    public static int findIndex(int dayOffset, int count) {
        if (count <= 0) {
            return -1;
        } else if (dayOffset < 6) {
            return count;
        } else if (dayOffset >= calcDayOffset(1, count)) {
            return 1;
        } else {
            int lastLarger = -1;
            int step = 1;
            int offset;
            if (step <= count) {
                while (true) {
                    offset = calcDayOffset(step, count);
                    if (offset == dayOffset) {
                            return step;
                        }

                    if (offset > dayOffset) {
                        lastLarger = offset;
                    }

                    // Returns the first step whose offset drops below dayOffset after an earlier
                    // step's offset was above it. With count 3 and dayOffset 8, step 1 gives 10
                    // and step 2 gives 6, so 2 is returned. It returns -1 if no step qualifies.
                    if (offset < dayOffset && lastLarger > offset) {
                        return step;
                    }

                    if (step == count) {
                        break;
                    }

                    ++step;
                }
            }

            return -1;
        }
    }
}
