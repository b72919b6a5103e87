package com.welderex.wear;

/**
 * One point of a report chart: the date (or index / time) it belongs to and its value, both as
 * the text the server or the model gave.
 */
public class DateValue {

    private final String date;
    private final String value;

    public DateValue(String date, String value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }
}
