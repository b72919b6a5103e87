/*
 * Drives a RecyclerView from a list it owns, inflating every row from one data-binding layout and
 * filling it through binding variable ids rather than view lookups. On each bind the row item goes
 * to brData, the listener to brListener, and then every variable registered with addVariable is
 * set and flushed. Each list change calls notifyDataSetChanged, so all rows rebind.
 */
package com.evdevan.xun.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BaseBindingAdapter<T>
/**
 * A brData or brListener id of 0 disables that binding, because the holder checks for 0 before
 * each setVariable.
 */
@JvmOverloads constructor(
    @LayoutRes private var itemLayout: Int = 0,
    private var brData: Int,
    private var brListener: Int = 0,
    private var data: MutableList<T> = ArrayList(),
    private var itemListener: OnItemListener<T>? = null
) : RecyclerView.Adapter<BaseBindingAdapter<T>.BindingHolder>() {

    /**
     * Stays null until the first addVariable, so onBindViewHolder skips the loop; keys are binding
     * variable ids, and adding the same id again replaces its value.
     */
    private var variables: HashMap<Int, Any?>? = null

    interface OnItemListener<T> {
        fun onClick(v: View, item: T) {}
        fun onCheckedChanged(v: CompoundButton, isChecked: Boolean, item: T) {}
        fun onLongClick(v: View, item: T): Boolean {
            return false
        }
    }

    inner class BindingHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindData(item: T) {
            if (brData != 0) binding.setVariable(brData, item)
        }

        fun bindListener(itemListener: OnItemListener<T>?) {
            if (brListener != 0) binding.setVariable(brListener, itemListener)
        }

        /**
         * Unlike bindData and bindListener, this flushes pending bindings at once, which also
         * applies the item and listener set just before it in the same bind pass.
         */
        fun setVariable(variableId: Int, value: Any?) {
            if (variableId != 0) {
                binding.setVariable(variableId, value)
                binding.executePendingBindings()
            }
        }
    }

    fun getData(): List<T> = this.data

    fun addData(item: T) {
        data.add(item)
        notifyDataSetChanged()
    }

    /**
     * No notify is issued, so rows already on screen keep old values until they are rebound.
     */
    fun addVariable(variable: Int, value: Any?) {
        if (variables == null) variables = hashMapOf()
        variables?.put(variable, value)
    }

    override fun getItemCount() = data.size

    fun position(item: T) = data.indexOf(item)

    fun removeData(vararg items: T) {
        items.forEach { data.remove(it) }
        notifyDataSetChanged()
    }

    /**
     * Copies into the adapter's own list rather than keeping the argument, so later changes to the
     * caller's list do not reach the adapter; null just empties it.
     */
    fun setData(data: List<T>?) {
        this.data.clear()
        if (null != data) this.data.addAll(data)

        notifyDataSetChanged()
    }

    fun setItemListener(itemListener: OnItemListener<T>) {
        this.itemListener = itemListener
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        data[position]?.let {
            holder.bindData(it)
        }

        itemListener?.let {
            holder.bindListener(it)
        }

        variables?.let { vs ->
            vs.forEach { (key, value) ->
                holder.setVariable(key, value)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), itemLayout, parent, false)
        return BindingHolder(binding)
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves in the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
