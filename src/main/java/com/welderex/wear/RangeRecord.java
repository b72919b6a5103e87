package com.welderex.wear;

/**
 * One day's range of a measure as the report week screen shows it: date, highest and lowest value.
 */
public class RangeRecord extends RangeDay {
    public RangeRecord(String date, int max, int min) {
        super(date, max, min);
    }
}
