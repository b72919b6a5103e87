package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen: its colour, or a layout drawn under it with room kept for it.
 */
public class StatusBarUtil {

    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight();
    }

    public static void changeStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The window draws under a transparent status bar; root keeps the bar's height as top padding. */
    public static void setFullScreenWithStatusbar(Window window, View root) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), statusBarHeight(), root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /** The seat view (a spacer at the top of a page) gets the status bar's height and the colour. */
    public static void setStatusbarSeatHeight(Activity activity, View seat, int color) {
        if (seat == null) {
            return;
        }
        ViewGroup.LayoutParams lp = seat.getLayoutParams();
        lp.height = statusBarHeight();
        seat.setLayoutParams(lp);
        seat.setBackgroundColor(color);
    }

    /** The status bar in the color of the given color resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        changeStatusBarColor(activity, activity.getResources().getColor(colorRes, activity.getTheme()));
    }

    /** The status bar in the given color, its icons dark when that color is light. */
    public static void changeStatusBarbackWordColor(Activity activity, int color) {
        changeStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean light = android.graphics.Color.luminance(color) > 0.5f;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
