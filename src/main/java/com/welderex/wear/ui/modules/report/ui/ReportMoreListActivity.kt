/*
 * Lists study reports. The view model loads the reports, and the data-binding layout shows them
 * through a lazily created StudyReportAdapter. Tapping a row opens the details screen through
 * ReportItemClickListener.
 */
package com.welderex.wear.ui.modules.report.ui

import com.welderex.wear.ActivityReportMoreBinding
import com.welderex.wear.BaseBindingActivity
import com.welderex.wear.R
import com.welderex.wear.StudyReportAdapter
import com.welderex.wear.StudyReportViewModel
import com.welderex.wear.base.binding.click

class ReportMoreListActivity :
    BaseBindingActivity<StudyReportViewModel, ActivityReportMoreBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_report_more
    }

    override fun initView() {

    }

    override fun initData() {
        viewModel.loadReports()
    }

    /**
     * Inside apply, this refers to the adapter, so the click listener reads rows from the same
     * adapter it is attached to. Because the adapter is lazy, it is built on its first use in
     * initListeners.
     */
    private val adapter by lazy { StudyReportAdapter(this, true).apply {
        setOnItemClickListener(ReportItemClickListener(this, this@ReportMoreListActivity))
    } }

    override fun initListeners() {
        // The layout gets the view model and the adapter through data binding; the list content
        // comes from there rather than from code here.
        binding.viewModel = viewModel
        binding.adapter = adapter

        binding.toolbar.title = getString(R.string.title_study_report)
        binding.toolbar.backButton.click{finish()}
    }

}
