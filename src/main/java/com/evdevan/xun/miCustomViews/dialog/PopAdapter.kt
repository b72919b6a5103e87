/*
 * Binds each string into an item_pop row, writing it into the name text view with black text and
 * the selection icon hidden.
 */
package com.evdevan.xun.miCustomViews.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralalor.client.R

class PopAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_pop_name, item)
        // Both branches apply identical styling, so the first row looks like every other row.
        if (holder.layoutPosition == 0) {
            holder.setTextColor(R.id.tv_pop_name, mContext.resources.getColor(R.color.black))
            holder.setVisible(R.id.iv_selected, false)
        } else {
            holder.setTextColor(R.id.tv_pop_name, mContext.resources.getColor(R.color.black))
            holder.setVisible(R.id.iv_selected, false)
        }

    }
}
