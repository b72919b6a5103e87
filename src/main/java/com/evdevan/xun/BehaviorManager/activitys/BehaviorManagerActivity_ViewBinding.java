/*
 * Looks up each required view of the activity in the source view and stores it in the target's
 * fields. It attaches debouncing click listeners that forward to the target's handler methods. The
 * three clickable views are kept so that unbind can detach their listeners. unbind works only
 * once: it clears the target and its fields, and a second call throws IllegalStateException.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

/**
 * Binds the views and click handlers of BehaviorManagerActivity.
 */
public class BehaviorManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private BehaviorManagerActivity target;

    /**
     * These three views are kept only so unbind can remove their listeners.
     */
    private View noUseView;
    private View backView;
    private View oneButtonView;

    @UiThread
    public BehaviorManagerActivity_ViewBinding(BehaviorManagerActivity target,View source) {
        this.target = target;
        // The description string is used in the exception message if the view is missing or has
        // the wrong type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.view_pager,"field 'mViewPager'", ViewPager.class);
        // One lookup serves both the field and the click method, so the description names both.
        View viewCombined = Utils.findRequiredView(source, com.bralalor.client.R.id.behavior_no_use, "field 'mBehaviorNoUseLayout' and method 'onClickNoUse'");
        target.mBehaviorNoUseLayout = Utils.castView(viewCombined, com.bralalor.client.R.id.behavior_no_use, "field 'mBehaviorNoUseLayout'", ConstraintLayout.class);
        noUseView = viewCombined;
        // DebouncingOnClickListener drops rapid repeated clicks before forwarding to the target.
        viewCombined.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNoUse();
            }
        });
        target.tv_title1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_title1, "field 'tv_title1'", TextView.class);
        target.tv_title2 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_title2, "field 'tv_title2'", TextView.class);
        target.tv_title3 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_title3, "field 'tv_title3'", TextView.class);
        // The local variable is reused for each clickable view, while the member field keeps its
        // own reference.
        viewCombined = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
        backView = viewCombined;
        viewCombined.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToBack();
            }
        });
        viewCombined = Utils.findRequiredView(source, com.bralalor.client.R.id.behavior_no_use_one_btn, "method 'onClickToFinish'");
        oneButtonView = viewCombined;
        viewCombined.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToFinish();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is needed because this.target is cleared before the target's fields are
        // nulled.
        BehaviorManagerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTvTitle = null;
            target.mViewPager = null;
            target.mBehaviorNoUseLayout = null;
            target.tv_title1 = null;
            target.tv_title2 = null;
            target.tv_title3 = null;

            // Removing the listeners stops the views from holding listeners that point back to the
            // activity.
            noUseView.setOnClickListener(null);
            noUseView = null;
            backView.setOnClickListener(null);
            backView = null;
            oneButtonView.setOnClickListener(null);
            oneButtonView = null;
        }
    }
}
