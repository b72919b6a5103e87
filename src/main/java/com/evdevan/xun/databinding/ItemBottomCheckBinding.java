/*
 * Declares what a bottom check row binding holds: the item pair, the item listener and the
 * checkText view. The constructor stores checkText after passing the local observable count to
 * ViewDataBinding, and subclasses must implement setItemListener.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.base.adapter.BaseBindingAdapter;

import kotlin.Pair;

public abstract class ItemBottomCheckBinding extends ViewDataBinding {
    /**
     * The generated subclass reads the checked state from this pair's first part and the label
     * from its second.
     */
    protected Pair mItemPair;

    @NonNull
    public final AppCompatTextView checkText;

    protected BaseBindingAdapter.OnItemListener mItemListener;

    protected ItemBottomCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatTextView checkText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkText = checkText;
    }

    public abstract void setItemListener(@Nullable BaseBindingAdapter.OnItemListener itemListener);
}
