/*
 * ButterKnife binding for the name screen. The constructor finds the text box, clear icon and save
 * button in the inflated layout, stores them in the activity's fields, and attaches click
 * listeners that forward to onActionCloseSelect, onActionSaveInfo and onActionBack. It keeps each
 * clicked view so that unbind can detach its listener later. findRequiredView fails at bind time
 * if a view id is missing from the layout.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class RefuseDisturbSetNameActivity_ViewBinding implements Unbinder {
    private RefuseDisturbSetNameActivity target;

    /**
     * These are kept only so that unbind can remove the listeners set in the constructor.
     */
    private View viewCloseSelect;
    private View viewSaveInfo;
    private View viewTitleBack;

    @UiThread
    public RefuseDisturbSetNameActivity_ViewBinding(final RefuseDisturbSetNameActivity target, View source) {
        this.target = target;

        View view;
        target.mEdSetName = Utils.findRequiredViewAsType(source, R.id.ed_set_name, "field 'mEdSetName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_close_select, "field 'mIvCloseSelect' and method 'onActionCloseSelect'");
        target.mIvCloseSelect = Utils.castView(view, R.id.iv_close_select, "field 'mIvCloseSelect'", ImageView.class);
        viewCloseSelect = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionCloseSelect();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'mTvSaveInfo' and method 'onActionSaveInfo'");
        target.mTvSaveInfo = Utils.castView(view, R.id.tv_save_info, "field 'mTvSaveInfo'", TextView.class);
        viewSaveInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionSaveInfo();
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
        RefuseDisturbSetNameActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdSetName = null;
        target.mIvCloseSelect = null;
        target.mTvSaveInfo = null;

        // Listeners are cleared along with the fields so that the views no longer call back into
        // the activity.
        viewCloseSelect.setOnClickListener(null);
        viewCloseSelect = null;
        viewSaveInfo.setOnClickListener(null);
        viewSaveInfo = null;
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
