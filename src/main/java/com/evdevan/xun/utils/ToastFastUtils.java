/*
 * Builds and immediately shows a short custom toast from an inflated layout. The builder collects
 * optional text, a background resource and gravity with offsets, and the constructor applies only
 * the values that were set before calling show.
 */
package com.evdevan.xun.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;

@SuppressLint("InflateParams")
public class ToastFastUtils {
    public static class FastSimpleDialogBuilder{

        private final Context context;
        private String strText;
        private int styleId;
        /**
         * A value of 0 (the int default) means no gravity was set, and then both offsets are
         * ignored.
         */
        private int gravityResId;
        private int gravityXOffset;
        private int gravityYOffset;

        public FastSimpleDialogBuilder(Context context){
            this.context = context;
        }

        /**
         * Building is what displays the toast, so each call shows a new toast.
         */
        public ToastFastUtils build() {
            return new ToastFastUtils(this);
        }
        public FastSimpleDialogBuilder setGravity(int gravity,int xOffset,int yOffse){
            this.gravityResId = gravity;
            this.gravityXOffset = xOffset;
            this.gravityYOffset = yOffse;
            return this;
        }
        public FastSimpleDialogBuilder setStyle(int resId){
            this.styleId = resId;
            return this;
        }
        public FastSimpleDialogBuilder setText(String strText){
            this.strText = strText;
            return this;
        }
    }

    public ToastFastUtils(FastSimpleDialogBuilder builder) {
        Context context = builder.context;
        String strText = builder.strText;
        int styleId = builder.styleId;
        int gravityResId = builder.gravityResId;
        int gravityXOffset = builder.gravityXOffset;
        int gravityYOffset = builder.gravityYOffset;

        // Inflated with no parent because a toast view has none.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_fast_simple1, null);

        TextView tvText = layout.findViewById(R.id.tv_toast);
        ConstraintLayout clText = layout.findViewById(R.id.cl_toast);

        Toast toast = new Toast(context);
        // With null text, the layout keeps the text defined in its own XML.
        if (strText != null) {
            tvText.setText(strText);
        }
        // A resource id of 0 is treated as unset, so the layout's own background stays.
        if (styleId != 0) {
            clText.setBackgroundResource(styleId);
        }
        if (gravityResId != 0){
            toast.setGravity(gravityResId,gravityXOffset,gravityYOffset);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // No reference to the toast is kept, so it cannot be cancelled after it is shown.
        toast.show();
    }
}
