/*
 * Binds views from an inflated layout to fields of a MotionWeekRecordActivity and sends clicks on
 * the back button to its onClickToBack method, in the style of ButterKnife bindings. The
 * constructor writes each view found in source straight into the activity's fields. unbind undoes
 * this by clearing those fields, removing the click listener and dropping the activity, and it may
 * run only once.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.motion.views.MotionWeekKickView;
import com.evdevan.xun.motion.views.MotionWeekSportView;

public class MotionWeekRecordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, where setting it to null marks the binding as
     * cleared.
     */
    private MotionWeekRecordActivity target;

    /**
     * Kept only so that unbind can remove the listener set on this view.
     */
    private View titleBackView;

    @UiThread
    public MotionWeekRecordActivity_ViewBinding(final MotionWeekRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is not in source or the view is not of the given class, and
        // the quoted string names the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mFunc1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.motion_fun_1, "field 'mFunc1'", MotionWeekKickView.class);
        target.mFunc2 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.motion_fun_2, "field 'mFunc2'", MotionWeekKickView.class);
        target.mFunc3 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.motion_fun_3, "field 'mFunc3'", MotionWeekKickView.class);
        target.mMotionSport0 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.motion_sport_0, "field 'mMotionSport0'", MotionWeekSportView.class);
        target.mMotionSport1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.motion_sport_1, "field 'mMotionSport1'", MotionWeekSportView.class);
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
        titleBackView = view;
        // The debouncing listener ignores rapid repeat taps, so a quick double tap leads to a
        // single onClickToBack call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToBack();
            }
        });
    }

    @Override
    public void unbind() {
        MotionWeekRecordActivity target = this.target;
        // A second unbind call ends here and throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mFunc1 = null;
        target.mFunc2 = null;
        target.mFunc3 = null;
        target.mMotionSport0 = null;
        target.mMotionSport1 = null;

        // Removing the listener stops the back view from calling into the activity after it has
        // been released.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
