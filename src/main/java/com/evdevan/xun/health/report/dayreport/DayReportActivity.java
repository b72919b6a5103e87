package com.evdevan.xun.health.report.dayreport;

import com.evdevan.xun.health.report.ReportActivity;

/**
 * The health report opened from the settings list: the report screen, which starts on its day tab.
 */
public class DayReportActivity extends ReportActivity {
}
