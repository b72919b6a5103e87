/*
 * Click callback for study report items that launches StudyReportDetailsActivity with the report's
 * id, start time and day count as extras.
 */
package com.welderex.wear.ui.modules.home

import android.content.Intent
import androidx.core.os.bundleOf
import com.welderex.wear.pojo.StudyReportInfo
import com.welderex.wear.ui.modules.report.ui.StudyReportDetailsActivity

/**
 * 打开学习报告详情界面
 */
class StudyReportDetailOpener(private val activity: HomeActivity) : (StudyReportInfo) -> Unit {
    override fun invoke(reportId: StudyReportInfo) {
        activity.startActivity(
            Intent(activity, StudyReportDetailsActivity::class.java).apply {
                // reportId holds the whole report here; zeroTime is sent as a string, while
                // daysCount keeps its own type.
                putExtras(bundleOf(
                    "extra_report_source" to reportId.reportId,
                    "extra_report_time" to reportId.zeroTime.toString(),
                    "extra_report_duration" to reportId.daysCount
                ))
            }
        )
    }
}
