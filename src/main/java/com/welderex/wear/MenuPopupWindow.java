package com.welderex.wear;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down menu: one row (icon + title) per MenuItem; a tap runs the item's listener. width and
 * height are in pixels, 0 = as large as the rows.
 */
public class MenuPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onClick();
    }

    public static class MenuItem {
        final String title;
        final Drawable icon;
        final Object tag;
        final OnMenuItemClickListener listener;

        public MenuItem(String title, Drawable icon, Object tag, OnMenuItemClickListener listener) {
            this.title = title;
            this.icon = icon;
            this.tag = tag;
            this.listener = listener;
        }
    }

    public MenuPopupWindow(Activity activity, List<MenuItem> items, int width, int height) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (final MenuItem item : items) {
            TextView row = new TextView(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setTextColor(Color.BLACK);
            row.setText(item.title);
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                }
            });
            menu.addView(row);
        }
        setContentView(menu);
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Dims (alpha < 1) or restores (1) the activity's window behind the menu. */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
