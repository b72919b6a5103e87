/*
 * Binds five views of CalendarMainActivity to its fields. It attaches debouncing click listeners
 * that call onActionToToday, onActionAddType and onActionBack. unbind clears the fields and
 * listeners and may run only once.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.bralalor.client.R;

public class CalendarMainActivity_ViewBinding implements Unbinder {
    private CalendarMainActivity target;
    private View todayView;
    private View addTypeView;
    private View backView;

    @UiThread
    public CalendarMainActivity_ViewBinding(final CalendarMainActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing or the view is of another type, so layout
        // changes surface at bind time.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.mTvCalendarMonth = Utils.findRequiredViewAsType(source, R.id.tv_calendar_month, "field 'mTvCalendarMonth'", TextView.class);
        // to_today is both a field and a click target, so it is found once. castView then checks
        // its type against TextView before the listener is attached.
        view = Utils.findRequiredView(source, R.id.to_today, "field 'mIvToday' and method 'onActionToToday'");
        target.mIvToday = Utils.castView(view, R.id.to_today, "field 'mIvToday'", TextView.class);
        this.todayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionToToday();
            }
        });
        target.mCalendarRecyc = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mCalendarRecyc'", RecyclerView.class);
        // Same pattern as to_today: a single lookup serves the mIvAddType field and the
        // onActionAddType listener.
        view = Utils.findRequiredView(source, R.id.iv_add_type, "field 'mIvAddType' and method 'onActionAddType'");
        target.mIvAddType = Utils.castView(view, R.id.iv_add_type, "field 'mIvAddType'", ImageView.class);
        this.addTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionAddType();
            }
        });
        // The back view is kept only to detach its listener later; the activity has no field for
        // it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionBack();
            }
        });
    }

    @Override
    public void unbind() {
        CalendarMainActivity target = this.target;
        // The first call nulls target, so a repeated unbind throws instead of touching views
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mCalendarView = null;
            target.mTvCalendarMonth = null;
            target.mIvToday = null;
            target.mCalendarRecyc = null;
            target.mIvAddType = null;
            // Removing each listener releases the anonymous class's reference to the activity.
            this.todayView.setOnClickListener(null);
            this.todayView = null;
            this.addTypeView.setOnClickListener(null);
            this.addTypeView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }
}
