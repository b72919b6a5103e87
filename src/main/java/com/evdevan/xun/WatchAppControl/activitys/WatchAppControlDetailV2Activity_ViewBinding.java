/*
 * Connects the detail activity's views to its fields, sends clicks on four views to its
 * onActionClick, and undoes all of this in unbind. The constructor looks up each view by id under
 * source and fails with the quoted description if one is missing or has the wrong type. unbind
 * clears the fields and listeners once and throws on a second call.
 */
package com.evdevan.xun.WatchAppControl.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WatchAppControlDetailV2Activity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already released.
     */
    private WatchAppControlDetailV2Activity target;

    /**
     * These four views are kept only so that unbind can detach their click listeners.
     */
    private View viewSwitchSetting;
    private View viewSwitchOnOff;
    private View viewBack;
    private View viewAppSave;

    @UiThread
    public WatchAppControlDetailV2Activity_ViewBinding(final WatchAppControlDetailV2Activity target, View source) {
        this.target = target;

        View view;
        target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_switch_onoff, "field 'mTvHiddleOnOff' and method 'onActionClick'");
        target.mTvHiddleOnOff = Utils.castView(view, com.bralalor.client.R.id.tv_switch_onoff, "field 'mTvHiddleOnOff'", TextView.class);
        viewSwitchOnOff = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap flips a switch only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_switch_setting, "field 'mPessionOnOff' and method 'onActionClick'");
        target.mPessionOnOff = Utils.castView(view, com.bralalor.client.R.id.iv_switch_setting, "field 'mPessionOnOff'", ImageView.class);
        viewSwitchSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionClick(v);
            }
        });
        target.mRecycleView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.recycler_view, "field 'mRecycleView'", RecyclerView.class);
        // The back and save views are only given listeners; they are not stored in fields of the
        // target.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onActionClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_app_save, "method 'onActionClick'");
        viewAppSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WatchAppControlDetailV2Activity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAppIcon = null;
        target.mTvAppName = null;
        target.mTvHiddleOnOff = null;
        target.mPessionOnOff = null;
        target.mRecycleView = null;

        // Listeners are removed so that the views no longer call into the released activity.
        viewSwitchOnOff.setOnClickListener(null);
        viewSwitchOnOff = null;
        viewSwitchSetting.setOnClickListener(null);
        viewSwitchSetting = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewAppSave.setOnClickListener(null);
        viewAppSave = null;
    }
}
