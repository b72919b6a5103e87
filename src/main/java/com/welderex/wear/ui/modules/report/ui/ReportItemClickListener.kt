/*
 * Opens StudyReportDetailsActivity for the tapped row of the report list. The row's id, start time
 * and day count are passed as intent extras.
 */
package com.welderex.wear.ui.modules.report.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.welderex.wear.StudyReportAdapter
import com.welderex.wear.base.adapters.DoubleSimpleBindingAdapter

class ReportItemClickListener(
    private val listAdapter: StudyReportAdapter,
    private val activity: ReportMoreListActivity
) : DoubleSimpleBindingAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, view: View) {
        // A tap is ignored when the adapter has no list yet.
        val item = listAdapter.list?.get(position) ?: return

        val intent = Intent(activity, StudyReportDetailsActivity::class.java)

        // StudyReportDetailsActivity reads these keys. The time is sent as a string and parsed
        // back with toLongOrNull, and the duration is read with a default of 1.
        val bundle : Bundle = bundleOf(
            "extra_report_source" to item.reportId,
            "extra_report_time" to item.zeroTime.toString(),
            "extra_report_duration" to item.daysCount
        )

        intent.putExtras(bundle)

        activity.startActivity(intent)
    }

}
