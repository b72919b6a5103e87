/*
 * Binds CalendarGuideActivity's content layout to its mBg field, and wires the back and next views
 * to onActionBack and onActionNext through debouncing click listeners. unbind undoes all of this
 * and may run only once.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarGuideActivity_ViewBinding implements Unbinder {
    private CalendarGuideActivity target;
    private View backView;
    private View nextView;

    @UiThread
    public CalendarGuideActivity_ViewBinding(final CalendarGuideActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup, so a layout without layout_content, or one where it is not a
        // ConstraintLayout, fails here instead of leaving mBg null.
        target.mBg = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mBg'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_guide_next, "method 'onActionNext'");
        this.nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionNext();
            }
        });
    }

    @Override
    public void unbind() {
        CalendarGuideActivity target = this.target;
        // target is nulled on the first call, so any second call lands here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBg = null;
            // Dropping the listeners also drops the anonymous classes' reference to target, so the
            // views no longer hold the activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.nextView.setOnClickListener(null);
            this.nextView = null;
        }
    }
}
