package com.welderex.wear;

/**
 * One report of the sport report list: type 0 week / 1 month, the text shown, the report id and the
 * report's date as stored ("id,date" entries).
 */
public class ReportListEntry {

    private final int type;
    private final String dateText;
    private final int id;
    private final String dateRange;

    public ReportListEntry(int type, String dateText, int id, String dateRange) {
        this.type = type;
        this.dateText = dateText;
        this.id = id;
        this.dateRange = dateRange;
    }

    public int getType() {
        return type;
    }

    public String getDateText() {
        return dateText;
    }

    public int getId() {
        return id;
    }

    public String getDateRange() {
        return dateRange;
    }
}
