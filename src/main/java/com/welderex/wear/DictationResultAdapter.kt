/*
 * Binds each DictationResultInfo to a layout_dictation_item row through SimpleBaseBindingAdapter
 * and turns lookup-button clicks into the item's reportId.
 */
package com.welderex.wear

import androidx.recyclerview.widget.RecyclerView

import com.welderex.wear.base.adapters.SimpleBaseBindingAdapter
import com.welderex.wear.base.binding.click
import com.welderex.wear.pojo.DictationResultInfo
import com.welderex.wear.ui.modules.home.HomeActivity

class DictationResultAdapter(
    context: HomeActivity
) : SimpleBaseBindingAdapter<DictationResultInfo, DictationResultBinding>(
    context,
    R.layout.layout_dictation_item
) {

    /**
     * Read when the click happens, so it can be set after binding; while it is null, clicks do
     * nothing.
     */
    var clickCallback: ((String) -> Unit)? = null

    override fun onSimpleBindItem(binding: DictationResultBinding, item: DictationResultInfo, holder: RecyclerView.ViewHolder) {
        val bindView = binding
        val data = item
        bindView.result = data
        bindView.lookupButton.click {
            clickCallback?.invoke(data.reportId)
        }
    }
}
