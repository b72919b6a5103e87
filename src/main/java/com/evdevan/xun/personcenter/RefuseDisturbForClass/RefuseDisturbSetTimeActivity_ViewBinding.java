/*
 * Connects RefuseDisturbSetTimeActivity to its layout: the constructor looks up each annotated
 * view by id in source, stores it in the activity's fields and attaches click listeners that
 * forward to the matching @OnClick method. The five clickable views are also kept here so unbind
 * can detach their listeners. unbind clears the activity's view fields and those listeners, and
 * may run only once per binding.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.CustomerPickerView;

public class RefuseDisturbSetTimeActivity_ViewBinding implements Unbinder {
    private RefuseDisturbSetTimeActivity target;

    private View viewDelete;
    private View viewSetName;
    private View viewSaveInfo;
    private View viewTitleBack;
    private View viewSetRepeat;

    @UiThread
    public RefuseDisturbSetTimeActivity_ViewBinding(RefuseDisturbSetTimeActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: looked up first, then stored in its own field and given
        // a listener.
        View view;
        // findRequiredViewAsType fails with the quoted description when the id is absent or the
        // view has another type, so a layout mismatch shows up at bind time rather than on first
        // use.
        target.mTvSetNameValue = Utils.findRequiredViewAsType(source, R.id.tv_settime_name_value, "field 'mTvSetNameValue'", TextView.class);
        target.mTvSetRepeatValue = Utils.findRequiredViewAsType(source, R.id.tv_settime_repeat_value, "field 'mTvSetRepeatValue'", TextView.class);
        // iv_delete is both a field and a click target, so it is found once as a plain View and
        // then cast, instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onActionDeleteItem'");
        target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        viewDelete = view;
        // DebouncingOnClickListener ignores a tap that arrives right after another handled tap, so
        // a quick double tap does not run onActionDeleteItem twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionDeleteItem();
            }
        });
        target.mSetStartHour = Utils.findRequiredViewAsType(source, R.id.start_hour_pv, "field 'mSetStartHour'", CustomerPickerView.class);
        target.mSetStartMin = Utils.findRequiredViewAsType(source, R.id.start_min_pv, "field 'mSetStartMin'", CustomerPickerView.class);
        target.mSetEndHour = Utils.findRequiredViewAsType(source, R.id.end_hour_pv, "field 'mSetEndHour'", CustomerPickerView.class);
        target.mSetEndMin = Utils.findRequiredViewAsType(source, R.id.end_min_pv, "field 'mSetEndMin'", CustomerPickerView.class);
        // Save, name, repeat and back are method-only bindings; their views are kept only so
        // unbind can remove the listeners.
        view = Utils.findRequiredView(source, R.id.tv_save_info, "method 'onActionSaveInfo'");
        viewSaveInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionSaveInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.set_time_name_layout, "method 'onActionSetName'");
        viewSetName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionSetName();
            }
        });
        view = Utils.findRequiredView(source, R.id.set_time_repeat_layout, "method 'onActionSetRepeat'");
        viewSetRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionSetRepeat();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onActionBack'");
        viewTitleBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionBack();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled first, so a second unbind finds
        // null and throws.
        RefuseDisturbSetTimeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its view references once unbound.
        target.mTvSetNameValue = null;
        target.mTvSetRepeatValue = null;
        target.mIvDelete = null;
        target.mSetStartHour = null;
        target.mSetStartMin = null;
        target.mSetEndHour = null;
        target.mSetEndMin = null;

        // Removing the listeners keeps the views from holding the anonymous listeners, which
        // capture the activity.
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
        this.viewSaveInfo.setOnClickListener(null);
        this.viewSaveInfo = null;
        this.viewSetName.setOnClickListener(null);
        this.viewSetName = null;
        this.viewSetRepeat.setOnClickListener(null);
        this.viewSetRepeat = null;
        this.viewTitleBack.setOnClickListener(null);
        this.viewTitleBack = null;
    }
}
