package com.welderex.wear

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welderex.wear.base.adapters.SimpleBaseBindingAdapter
import com.welderex.wear.base.binding.click
import com.welderex.wear.pojo.StudyReportInfo

/**
 * Binds each StudyReportInfo to a study-report row and attaches a click action to the row's solid
 * button. The highlighted flag is fixed for the adapter and applied to every row.
 */
class StudyReportAdapter(
    context: BaseBindingActivity<*, *>,
    private val highlighted: Boolean
) : SimpleBaseBindingAdapter<StudyReportInfo, ViewDataBinding>(context, R.layout.layout_study_report_item) {

    /**
     * Null by default; callers set this to receive the clicked item.
     */
    var onItemClick: ((item: StudyReportInfo) -> Unit)? = null

    override fun onSimpleBindItem(binding: ViewDataBinding, item: StudyReportInfo, holder: RecyclerView.ViewHolder) {
        // The cast throws if the item layout does not generate a StudyReportBinding.
        binding as StudyReportBinding
        val info = item as StudyReportInfo
        binding.setReportInfo(info)
        binding.setSolid(highlighted)
        // A new click action is built per bind with this adapter and the row's item.
        binding.solidButton.click(StudyReportClickAction(this@StudyReportAdapter, info))
    }
}
