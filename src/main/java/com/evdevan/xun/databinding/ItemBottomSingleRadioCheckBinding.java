/*
 * Declares what a single-choice bottom row binding holds: the item pair, the item listener, the
 * radioIcon image and the radioText view. The constructor stores both views after passing the
 * local observable count to ViewDataBinding. Subclasses must implement setItemListener, which lets
 * an adapter supply click handling.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.base.adapter.BaseBindingAdapter;

import kotlin.Pair;

public abstract class ItemBottomSingleRadioCheckBinding extends ViewDataBinding {
    protected Pair mItemPair;

    protected BaseBindingAdapter.OnItemListener mItemListener;

    @NonNull
    public final ImageView radioIcon;

    @NonNull
    public final TextView radioText;

    protected ItemBottomSingleRadioCheckBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView radioIcon, TextView radioText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioIcon = radioIcon;
        this.radioText = radioText;
    }

    public abstract void setItemListener(@Nullable BaseBindingAdapter.OnItemListener itemListener);
}
