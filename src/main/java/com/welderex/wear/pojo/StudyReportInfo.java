package com.welderex.wear.pojo;

import com.welderex.wear.base.tools.LocalTimeUtil;

/**
 * One study report: the records of a book (reportId = the book source) learned at createTime.
 * zeroTime is the start of that day in ms; daysCount counts from the first report (1 = first day).
 * createTime may come in seconds or ms; like WelderexAppEnvApi.setServerTime, values below
 * 20,000,000,000 are read as seconds.
 */
public class StudyReportInfo {
    private final String reportId;
    private final long createTime;
    private final long serverTime;
    private int daysCount;
    private String bookTitle;

    public StudyReportInfo(String reportId, long createTime, long serverTime) {
        this.reportId = reportId;
        this.createTime = createTime;
        this.serverTime = serverTime;
    }

    public String getReportId() { return reportId; }
    public long getCreateTime() { return createTime; }
    public long getServerTime() { return serverTime; }
    public int getDaysCount() { return daysCount; }
    public void setDaysCount(int daysCount) { this.daysCount = daysCount; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }

    public long getZeroTime() {
        return LocalTimeUtil.Companion.getZeroTime(createTimeMillis());
    }

    public String getTimeFormatText() {
        return LocalTimeUtil.Companion.getDateString(createTimeMillis(), "yyyy-MM-dd");
    }

    private long createTimeMillis() {
        return createTime < 20_000_000_000L ? createTime * 1000 : createTime;
    }
}
