/*
 * Shows StudyReport items in layout_familiar_item rows for FamiliarQuickActivity.
 */
package com.welderex.wear

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welderex.wear.base.adapters.SimpleBaseBindingAdapter
import com.welderex.wear.ui.modules.home.FamiliarQuickActivity

class FamiliarQuickAdapter(context: FamiliarQuickActivity) :
    SimpleBaseBindingAdapter<Any, ViewDataBinding>(context, R.layout.layout_familiar_item) {
    override fun onSimpleBindItem(binding: ViewDataBinding, item: Any, holder: RecyclerView.ViewHolder) {
        // Both casts throw ClassCastException unless the row binding is a FamiliarItemBinding and
        // every list item is a StudyReport; the report is then handed to the layout as its item.
        val itemBinding: FamiliarItemBinding = binding as FamiliarItemBinding
        val report: StudyReport = item as StudyReport
        itemBinding.setItem(report);
    }
}
