/*
 * Binds TaskHallFragment's list and filter-icon fields and wires the filter and add icons to the
 * fragment's click handlers; unbind undoes both. The two clicked views are kept in fields only so
 * unbind can remove their listeners. The add icon has a listener but no field on the fragment.
 */
package com.evdevan.xun.BehaviorManager.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class TaskHallFragment_ViewBinding implements Unbinder {
    private TaskHallFragment target;
    private View screenActionView;
    private View addActionView;

    @UiThread
    public TaskHallFragment_ViewBinding(final TaskHallFragment target, View source) {
        this.target = target;

        target.mDataInfoList = Utils.findRequiredViewAsType(source, R.id.task_list_dataList, "field 'mDataInfoList'", RecyclerView.class);
        // Looked up once and used for both the field and the click listener; the description names
        // both for the error message.
        View view = Utils.findRequiredView(source, R.id.iv_task_hall_screen, "field 'mIvTaskHallScreen' and method 'screenTaskHallAction'");
        target.mIvTaskHallScreen = Utils.castView(view, R.id.iv_task_hall_screen, "field 'mIvTaskHallScreen'", ImageView.class);
        screenActionView = view;
        // The debouncing listener ignores a second click that arrives before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.screenTaskHallAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_task_hall_add, "method 'addTaskHallAction'");
        addActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addTaskHallAction();
            }
        });
    }

    @Override
    public void unbind() {
        TaskHallFragment target = this.target;
        // A second unbind throws rather than repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDataInfoList = null;
        target.mIvTaskHallScreen = null;

        // Removing the listeners stops the views from keeping the fragment reachable through them.
        screenActionView.setOnClickListener(null);
        screenActionView = null;
        addActionView.setOnClickListener(null);
        addActionView = null;
    }
}
