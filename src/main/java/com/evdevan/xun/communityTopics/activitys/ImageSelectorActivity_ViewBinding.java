/*
 * Connects ImageSelectorActivity's annotated fields and its click handler to the inflated views,
 * in ButterKnife's binding style. The constructor looks up each view by id, casts it and stores it
 * on the activity. It gives the four clickable views debouncing listeners that all forward to
 * onActionClickListener. It keeps its own references to those four views so unbind can detach
 * their listeners after clearing the activity's fields, and unbind may run only once.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ImageSelectorActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ImageSelectorActivity target;

    private View viewIvAllow;

    private View viewTvTitle;

    private View viewIvBack;

    private View viewTvSelectOk;

    /**
     * Each description string names the field or method, and ButterKnife uses it in the error it
     * raises if a required view is missing or has the wrong type.
     */
    @UiThread
    public ImageSelectorActivity_ViewBinding(final ImageSelectorActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_allow, "field 'mIvAllow' and method 'onActionClickListener'");
        target.mIvAllow = Utils.castView(view, R.id.iv_allow, "field 'mIvAllow'", ImageView.class);
        viewIvAllow = view;
        // DebouncingOnClickListener drops a click that arrives too soon after another, so a quick
        // double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClickListener(p0);
            }
        });
        target.mRvIamge = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvIamge'", RecyclerView.class);
        target.mLayoutSelectImage = Utils.findRequiredViewAsType(source, R.id.layout_select_image, "field 'mLayoutSelectImage'", ConstraintLayout.class);
        target.mSelectList = Utils.findRequiredViewAsType(source, R.id.image_select_list, "field 'mSelectList'", RecyclerView.class);
        target.mTvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'mTvSelectNum'", TextView.class);
        target.mRvFloder = Utils.findRequiredViewAsType(source, R.id.rv_folder, "field 'mRvFloder'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onActionClickListener'");
        target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        viewTvTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClickListener(p0);
            }
        });

        // iv_back and tv_select_ok have no activity field; they are looked up only to attach the
        // shared click handler.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionClickListener'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_ok, "method 'onActionClickListener'");
        viewTvSelectOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ImageSelectorActivity target = this.target;
        // A second unbind fails at once instead of touching references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAllow = null;
        target.mRvIamge = null;
        target.mLayoutSelectImage = null;
        target.mSelectList = null;
        target.mTvSelectNum = null;
        target.mRvFloder = null;
        target.mTvTitle = null;

        // Listeners are removed through the kept references, because the activity fields were
        // nulled above and two of these views never had a field.
        viewIvAllow.setOnClickListener(null);
        viewIvAllow = null;
        viewTvTitle.setOnClickListener(null);
        viewTvTitle = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvSelectOk.setOnClickListener(null);
        viewTvSelectOk = null;
    }
}
