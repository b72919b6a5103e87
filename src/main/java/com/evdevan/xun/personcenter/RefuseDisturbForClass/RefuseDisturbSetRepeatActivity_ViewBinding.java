/*
 * ButterKnife binding for the repeat screen. The constructor looks up the save button and seven
 * check-mark images and stores them in the activity, then attaches click listeners to the save
 * button, the back arrow and seven day rows. All seven row listeners call the same
 * onActionOnclickWeek with the clicked view, which the activity maps back to a day by its id.
 * unbind reverses this: it clears the activity's fields, detaches every listener and drops the
 * kept views, and it may run only once.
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

public class RefuseDisturbSetRepeatActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private RefuseDisturbSetRepeatActivity target;

    /**
     * Kept only so that unbind can detach listeners; the day rows have no field in the activity,
     * so these are their only references here.
     */
    private View viewSaveInfo;
    private View viewTitleBack;
    private View viewWeek1;
    private View viewWeek2;
    private View viewWeek3;
    private View viewWeek4;
    private View viewWeek5;
    private View viewWeek6;
    private View viewWeek7;

    @UiThread
    public RefuseDisturbSetRepeatActivity_ViewBinding(final RefuseDisturbSetRepeatActivity target, View source) {
        this.target = target;

        View view;
        // The save button is both a bound field and a click target, so it is found once and then
        // cast to TextView; castView fails if the layout gives that id a different type.
        view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'mTvSaveInfo' and method 'onActionSaveInfo'");
        target.mTvSaveInfo = Utils.castView(view, R.id.tv_save_info, "field 'mTvSaveInfo'", TextView.class);
        viewSaveInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionSaveInfo();
            }
        });
        // Check marks are display-only and get no listener; findRequiredViewAsType finds and casts
        // in one step and fails if an id is missing.
        target.mSelect1 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_1, "field 'mSelect1'", ImageView.class);
        target.mSelect2 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_2, "field 'mSelect2'", ImageView.class);
        target.mSelect3 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_3, "field 'mSelect3'", ImageView.class);
        target.mSelect4 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_4, "field 'mSelect4'", ImageView.class);
        target.mSelect5 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_5, "field 'mSelect5'", ImageView.class);
        target.mSelect6 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_6, "field 'mSelect6'", ImageView.class);
        target.mSelect7 = Utils.findRequiredViewAsType(source, R.id.iv_is_select_7, "field 'mSelect7'", ImageView.class);
        // The back arrow has a click handler but no field in the activity.
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onActionBack'");
        viewTitleBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionBack();
            }
        });
        // Rows 1 to 7 get identical listeners that pass v, the tapped row, so onActionOnclickWeek
        // can tell them apart by id.
        view = Utils.findRequiredView(source, R.id.view_week_onclick_1, "method 'onActionOnclickWeek'");
        viewWeek1 = view;
        // The debouncing listener drops a click that comes right after another, so a fast double
        // tap toggles a day once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_2, "method 'onActionOnclickWeek'");
        viewWeek2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_3, "method 'onActionOnclickWeek'");
        viewWeek3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_4, "method 'onActionOnclickWeek'");
        viewWeek4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_5, "method 'onActionOnclickWeek'");
        viewWeek5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_6, "method 'onActionOnclickWeek'");
        viewWeek6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_week_onclick_7, "method 'onActionOnclickWeek'");
        viewWeek7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionOnclickWeek(v);
            }
        });
    }

    @Override
    public void unbind() {
        RefuseDisturbSetRepeatActivity target = this.target;
        // Throws if the bindings were already cleared, because target is set to null below on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are set to null so that the activity no longer holds the views after unbinding.
        target.mTvSaveInfo = null;
        target.mSelect1 = null;
        target.mSelect2 = null;
        target.mSelect3 = null;
        target.mSelect4 = null;
        target.mSelect5 = null;
        target.mSelect6 = null;
        target.mSelect7 = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        viewSaveInfo.setOnClickListener(null);
        viewSaveInfo = null;
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewWeek1.setOnClickListener(null);
        viewWeek1 = null;
        viewWeek2.setOnClickListener(null);
        viewWeek2 = null;
        viewWeek3.setOnClickListener(null);
        viewWeek3 = null;
        viewWeek4.setOnClickListener(null);
        viewWeek4 = null;
        viewWeek5.setOnClickListener(null);
        viewWeek5 = null;
        viewWeek6.setOnClickListener(null);
        viewWeek6 = null;
        viewWeek7.setOnClickListener(null);
        viewWeek7 = null;
    }
}
