/*
 * Click handler for the reports card title that opens the full report list only when the home
 * screen's report adapter holds at least one item.
 */
package com.welderex.wear.ui.modules.home

import android.content.Intent
import android.widget.TextView
import com.welderex.wear.ui.modules.report.ui.ReportMoreListActivity

class ReportMoreClickListener(private val activity: HomeActivity) : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        if (activity.bookAdapter.itemCount > 0) {
            activity.startActivity(Intent(activity, ReportMoreListActivity::class.java))
        }
    }
}
