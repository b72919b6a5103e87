package com.evdevan.xun.health.report.dayreport;

import android.os.Bundle;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.health.report.ReportActivity;

/**
 * The health report opened from the settings list: the report screen of the focus watch, which starts on its day tab.
 */
public class DayReportActivity extends ReportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("eid", ((BralalorApp) getApplication()).getCurUser().getFocusWatch().getEid());
        super.onCreate(savedInstanceState);
    }
}
