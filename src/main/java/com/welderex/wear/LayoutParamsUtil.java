/*
 * Resizes and repositions a view from design units, converting each value through ScreenUtil
 * before reapplying the params.
 */
package com.welderex.wear;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class LayoutParamsUtil {
    public static void applyLayoutParams(View view, int w, int h, int top, int bottom, int left, int right) {
        // The cast requires ConstraintLayout params; any other kind throws ClassCastException.
        // Width and height both use the width scale, while top and bottom margins use the height
        // scale.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.width = ScreenUtil.getInstance().designWidthToPx(w);
        lp.height = ScreenUtil.getInstance().designWidthToPx(h);
        lp.topMargin = ScreenUtil.getInstance().designHeightToPx(top);
        lp.bottomMargin = ScreenUtil.getInstance().designHeightToPx(bottom);
        lp.leftMargin = ScreenUtil.getInstance().designWidthToPx(left);
        lp.rightMargin = ScreenUtil.getInstance().designWidthToPx(right);
        view.setLayoutParams(lp);
    }
}
