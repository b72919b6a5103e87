/*
 * Connects the settings activity to its layout. The constructor looks up each required view by id,
 * casts it into the activity's fields, and attaches debouncing click listeners that call the
 * matching handler methods. The five clickable views are kept so that `unbind` can later remove
 * their listeners and clear both the activity's fields and its own.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ScheduleWeekSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by `unbind`; a null value means the bindings are already gone.
     */
    private ScheduleWeekSettingActivity target;

    private View title1ClickView;
    private View title2ClickView;
    private View confirmClickView;
    private View backClickView;
    private View commitClickView;

    @UiThread
    public ScheduleWeekSettingActivity_ViewBinding(final ScheduleWeekSettingActivity target, View source) {
        this.target = target;

        // The lookups are "required", so a missing id or wrong view type fails here. The
        // description string names the field or method in the error.
        target.mWeekSetLayout = Utils.findRequiredViewAsType(source, R.id.week_show_view, "field 'mWeekSetLayout'", RecyclerView.class);
        target.mTimeSelectLayout = Utils.findRequiredViewAsType(source, R.id.layout_time_select, "field 'mTimeSelectLayout'", RelativeLayout.class);
        View viewTitle1 = Utils.findRequiredView(source, R.id.tv_title1, "field 'mTvTitle1' and method 'mTvTitle1Action'");
        target.mTvTitle1 = Utils.castView(viewTitle1, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
        // Kept so `unbind` can detach this listener later.
        title1ClickView = viewTitle1;
        // `DebouncingOnClickListener` passes clicks to `doClick`, which forwards them to the
        // activity's handler.
        viewTitle1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mTvTitle1Action();
            }
        });
        View viewTitle2 = Utils.findRequiredView(source, R.id.tv_title2, "field 'mTvTitle2' and method 'mTvTitle2Action'");
        target.mTvTitle2 = Utils.castView(viewTitle2, R.id.tv_title2, "field 'mTvTitle2'", TextView.class);
        title2ClickView = viewTitle2;
        viewTitle2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mTvTitle2Action();
            }
        });
        View btnConfirm = Utils.findRequiredView(source, R.id.tvConfirm, "field 'mTvBottom' and method 'mTvBottomAction'");
        target.mTvBottom = Utils.castView(btnConfirm, R.id.tvConfirm, "field 'mTvBottom'", TextView.class);
        confirmClickView = btnConfirm;
        btnConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mTvBottomAction();
            }
        });

        // These two views have no activity field; they are kept only to register and later remove
        // their click handlers.
        backClickView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackAction'");
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackAction();
            }
        });

        commitClickView = Utils.findRequiredView(source, R.id.iv_commit, "method 'onCommitAction'");
        commitClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommitAction();
            }
        });
    }

    /**
     * Reads `target` into a local and nulls it first, so a second call throws instead of clearing
     * the views twice.
     */
    @Override
    public void unbind() {
        ScheduleWeekSettingActivity temp = target;
        if (temp == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        temp.mWeekSetLayout = null;
        temp.mTimeSelectLayout = null;
        temp.mTvTitle1 = null;
        temp.mTvTitle2 = null;
        temp.mTvBottom = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // callbacks into the activity.
        title1ClickView.setOnClickListener(null);
        title1ClickView = null;
        title2ClickView.setOnClickListener(null);
        title2ClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        commitClickView.setOnClickListener(null);
        commitClickView = null;
    }
}
