/*
 * Declares a button row that a pair and an item listener feed. The implementation subclass stores
 * both and binds them to the button.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBottomTakeCheckBinding extends ViewDataBinding{

    // views
    public final androidx.appcompat.widget.AppCompatButton button;
    // holder fields
    protected kotlin.Pair mPair;
    /**
     * The implementation reads this field only at click time, not while binding views.
     */
    protected com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener mItemListener;

    protected ItemBottomTakeCheckBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatButton button
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
    public abstract void setItemListener(@Nullable com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener ItemListener);

}
