/*
 * Fluent builder that fills one RequestConfig with the activity, the listener and display options,
 * then passes it to a new ReviewPlanEditDialog. Each setter mutates that config in place and
 * returns the builder, so calls can chain in any order before build.
 */
package com.welderex.wear;

import android.view.Gravity;
import com.welderex.wear.ui.modules.review.activity.ReviewPlanEditActivity;

public final class ReviewPlanEditDialogBuilder {
    private RequestConfig config;

    public ReviewPlanEditDialogBuilder(ReviewPlanEditActivity context, ReviewPlanEditListener listener) {
        config = new RequestConfig(2);
        config.context = context;
        config.listener = listener;
    }

    public final ReviewPlanEditDialogBuilder setDimAmount() {
        config.dimAmount = 2.5F;
        return this;
    }

    public final ReviewPlanEditDialogBuilder setGravityCenter() {
        config.gravity = Gravity.CENTER;
        return this;
    }

    public final ReviewPlanEditDialogBuilder setNotCancelable() {
        config.cancelable = false;
        return this;
    }

    public final ReviewPlanEditDialogBuilder setStyle(int themeRes, ReviewPlanStyle planStyle) {
        config.themeRes = themeRes;
        config.style = planStyle;
        return this;
    }

    public final ReviewPlanEditDialogBuilder setWidth(int width) {
        config.width = width;
        return this;
    }

    /**
     * Every build call passes the same config instance, not a copy.
     */
    public final ReviewPlanEditDialog build() {
        return new ReviewPlanEditDialog(config);
    }
}
