/*
 * Wires the views of CalendarAddCustomActivity. The constructor finds each view under the root by
 * id, checks its type and stores it in the activity's fields. It then attaches debounced click
 * listeners that call the activity's handlers. Views with listeners are also kept here so that
 * unbind can detach them. unbind undoes all of this and can succeed only once per binding.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarAddCustomActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the binding as cleared.
     */
    private CalendarAddCustomActivity activity;

    /**
     * These fields are kept only so unbind can remove the click listeners.
     */
    private View watchOnoffView;
    private View familyOnoffView;
    private View deleteView;
    private View saveView;
    private View backView;
    private View repeatView;

    @UiThread
    public CalendarAddCustomActivity_ViewBinding(CalendarAddCustomActivity activity, View root) {
        this.activity = activity;
        // findRequiredViewAsType fails, naming the quoted field, when the id is missing or the
        // view has another type.
        activity.mLayoutSetTime = Utils.findRequiredViewAsType(root, R.id.layout_set_time_custom,"field 'mLayoutSetTime'", CardView.class);
        activity.mSetTime = Utils.findRequiredViewAsType(root, R.id.calendar_school_set_time, "field 'mSetTime'", TextView.class);
        activity.mContentLayout = Utils.findRequiredViewAsType(root, R.id.layout_custom_content,"field 'mContentLayout'", CardView.class);
        activity.mTvCustomContent = Utils.findRequiredViewAsType(root, R.id.tv_custom_content, "field 'mTvCustomContent'", TextView.class);
        activity.mTvShowRepeat = Utils.findRequiredViewAsType(root, R.id.tv_show_repeat, "field 'mTvShowRepeat'", TextView.class);
        // Each listener is a DebouncingOnClickListener, so quick repeat taps do not reach a
        // handler twice, for example a double save or delete.
        View watchOnofView = Utils.findRequiredView(root, R.id.iv_watch_onoff, "field 'mIvWatchOnoff' and method 'onActionSelecterOnoff'");
        activity.mIvWatchOnoff = Utils.castView(watchOnofView, R.id.iv_watch_onoff, "field 'mIvWatchOnoff'", ImageView.class);
        // The local variable has a different name from the field. unbind reads the field, so this
        // store is needed.
        watchOnoffView = watchOnofView;
        watchOnofView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionSelecterOnoff(view);
            }
        });
        // This local shadows the field of the same name, hence this. when storing it.
        View familyOnoffView = Utils.findRequiredView(root, R.id.iv_family_onoff, "field 'mIvFamilyOnoff' and method 'onActionSelecterOnoff'");
        activity.mIvFamilyOnoff = Utils.castView(familyOnoffView, R.id.iv_family_onoff, "field 'mIvFamilyOnoff'", ImageView.class);
        this.familyOnoffView = familyOnoffView;
        familyOnoffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionSelecterOnoff(view);
            }
        });
        activity.mFamilyRecyc = Utils.findRequiredViewAsType(root, R.id.custom_family_recyc, "field 'mFamilyRecyc'", RecyclerView.class);
        View deleteView = Utils.findRequiredView(root, R.id.iv_delete, "field 'mTvDelete' and method 'onActionDelete'");
        activity.mTvDelete = Utils.castView(deleteView, R.id.iv_delete, "field 'mTvDelete'", TextView.class);
        this.deleteView = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionDelete();
            }
        });
        View saveView = Utils.findRequiredView(root, R.id.iv_save, "field 'mIvSave' and method 'onActionSave'");
        activity.mIvSave = Utils.castView(saveView, R.id.iv_save, "field 'mIvSave'", TextView.class);
        this.saveView = saveView;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionSave(view);
            }
        });
        activity.mLayoutCustomFamily = Utils.findRequiredViewAsType(root, R.id.layout_custom_family,"field 'mLayoutCustomFamily'", CardView.class);
        // Back has no field in the activity. Only its listener is bound.
        View backView = Utils.findRequiredView(root, R.id.iv_back, "method 'onActionBack'");
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionBack();
            }
        });
        // The repeat card shares onActionSelecterOnoff with the two switches. The handler tells
        // them apart by view id.
        View repeatView = Utils.findRequiredView(root, R.id.layout_custom_repeat, "method 'onActionSelecterOnoff'");
        this.repeatView = repeatView;
        repeatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionSelecterOnoff(view);
            }
        });
    }

    @Override
    public void unbind() {
        CalendarAddCustomActivity activity = this.activity;
        // A second unbind finds activity already null and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // activity is cleared before the views, so the guard above trips on any later call.
        this.activity = null;
        // Drops the activity's view references so no code uses them after unbind.
        activity.mLayoutSetTime = null;
        activity.mSetTime = null;
        activity.mContentLayout = null;
        activity.mTvCustomContent = null;
        activity.mTvShowRepeat = null;
        activity.mIvWatchOnoff = null;
        activity.mIvFamilyOnoff = null;
        activity.mFamilyRecyc = null;
        activity.mTvDelete = null;
        activity.mIvSave = null;
        activity.mLayoutCustomFamily = null;
        // Removing each listener releases its inner class, which holds the activity.
        watchOnoffView.setOnClickListener(null);
        watchOnoffView = null;
        familyOnoffView.setOnClickListener(null);
        familyOnoffView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
    }
}
