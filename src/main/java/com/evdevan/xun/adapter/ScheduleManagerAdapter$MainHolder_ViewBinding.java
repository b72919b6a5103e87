/*
 * Binds the two views of a schedule row holder. The constructor finds each view by id in the row
 * and assigns it to the holder field, failing if a view is missing or has the wrong type. unbind
 * clears those fields and the stored target.
 */
package com.evdevan.xun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ScheduleManagerAdapter$MainHolder_ViewBinding implements Unbinder {
    private ScheduleManagerAdapter.MainHolder target;

    @UiThread
    public ScheduleManagerAdapter$MainHolder_ViewBinding(ScheduleManagerAdapter.MainHolder target, View source) {
        this.target = target;

        target.tvSchedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
    }

    @Override
    public void unbind() {
        ScheduleManagerAdapter.MainHolder target = this.target;
        // Clearing target first makes a second unbind call throw instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSchedule = null;
        target.ivRemove = null;
    }
}
