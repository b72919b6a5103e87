/*
 * Declares what a bottom map row binding holds: the item pair, the item listener and the mapText
 * view. The constructor stores mapText after handing the local observable count to
 * ViewDataBinding, and subclasses must implement setItemListener.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.base.adapter.BaseBindingAdapter;

import kotlin.Pair;

public abstract class ItemBottomMapBinding extends ViewDataBinding {
    protected Pair mItemPair;

    @NonNull
    public final TextView mapText;

    protected BaseBindingAdapter.OnItemListener mItemListener;

    protected ItemBottomMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView mapText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapText = mapText;
    }

    public abstract void setItemListener(@Nullable BaseBindingAdapter.OnItemListener itemListener);
}
