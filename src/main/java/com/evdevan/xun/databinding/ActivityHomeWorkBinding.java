/*
 * Abstract data-binding base that keeps final references to seven views of a layout, each assigned
 * once from the arguments a subclass constructor passes, plus a protected click listener that
 * subclasses handle through the abstract setClickListener.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityHomeWorkBinding extends ViewDataBinding {

    /**
     * Protected so a subclass can hold the listener; nothing in this class assigns it.
     */
    protected View.OnClickListener clickListener;

    /**
     * localFieldCount goes straight to ViewDataBinding; the seven views are stored in parameter
     * order, so a subclass must pass them in exactly that order.
     */
    protected ActivityHomeWorkBinding(Object bindingComponent, View root, int localFieldCount, Group group, RecyclerView recyclerView, AppCompatImageButton imageButton, View dividerView, TextView titleText, TextView subtitleText, AppCompatImageView iconView) {
        super(bindingComponent, root, localFieldCount);
        this.group = group;
        this.recyclerView = recyclerView;
        this.imageButton = imageButton;
        this.dividerView = dividerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconView = iconView;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener Listener);

    public final Group group;
    public final RecyclerView recyclerView;
    public final AppCompatImageButton imageButton;
    public final View dividerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final AppCompatImageView iconView;
}
