/*
 * Opens the familiar-words details dialog when the pointer moves over a column of the
 * words-history chart in StudyReportDetailsActivity. The activity owns the dialog and the
 * last-shown timestamp, so this listener reads and writes that shared state. It creates the dialog
 * on first use and reuses it after that.
 */
package com.welderex.wear.ui.modules.report.ui

import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import com.welderex.wear.ReportFamiliarDetailsDialog
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.ui.widgets.WelderexAAChartView

class ChartEventListener(
    private val activity: StudyReportDetailsActivity
) : WelderexAAChartView.ChartMoveOverListener {

    override fun onMoveOver(
        aaChartView: WelderexAAChartView,
        messageModel: AAMoveOverEventMessageModel
    ) {

        // Any exception thrown while showing or updating the dialog is swallowed here, so a failed
        // hover never reaches the chart view.
        runCatching {
            // reportTime acts as an 800 ms debounce: with reportTime 10 000 and systime 10 500 the
            // event is ignored, while at 10 900 it passes. The column whose category is "0词" never
            // opens the dialog.
            if ((LocalTimeUtil.systime - activity.reportTime) > 800 && messageModel.category != "0词") {
                if (activity.familiarDetail == null) {
                    // The dialog gets the zero-based chart index plus one, so column 0 becomes 1;
                    // a null index also becomes 1.
                    activity.familiarDetail =
                        ReportFamiliarDetailsDialog.DialogFactory.newInstance(
                            (messageModel.index ?: 0) + 1
                        )
                    activity.familiarDetail?.show(
                        activity.supportFragmentManager,
                        "ReportFamiliarDetailsDialog${messageModel.category}"
                    )
                } else {
                    // When the dialog already exists, it is shown again first and then given the
                    // data for the new column.
                    activity.familiarDetail?.show(
                        activity.supportFragmentManager,
                        "ReportFamiliarDetailsDialog${messageModel.category}"
                    )
                    activity.familiarDetail?.showFamiliarData(
                        (messageModel.index ?: 0) + 1
                    )
                }
                // Stamping the time only after the dialog is shown means ignored events do not
                // extend the debounce window.
                activity.reportTime = LocalTimeUtil.systime
                aaChartView.clearFocus()
            }
        }

    }

    override fun onMoveOverEnd(aaChartView: WelderexAAChartView) {

    }

}
