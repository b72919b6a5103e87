package com.welderex.wear;

import java.util.List;

/**
 * A section of the sport report list: its title (the week's start / the year) and its reports.
 */
public class ReportSummary {

    private final int type;
    private final String title;
    private final List<ReportListEntry> entries;

    public ReportSummary(int type, String title, List<ReportListEntry> entries) {
        this.type = type;
        this.title = title;
        this.entries = entries;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<ReportListEntry> getEntries() {
        return entries;
    }
}
