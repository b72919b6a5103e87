/*
 * Measures the display once through a singleton, stores width, content height and status-bar
 * height in static fields, and scales sizes from a 1080 by 1920 design to pixels. init must run
 * before getInstance, which otherwise throws; later init calls return the same instance and ignore
 * the new context, while reinit always re-measures and overwrites the static fields.
 */
package com.welderex.wear;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    private static ScreenUtil instance;

    public static float contentHeight;
    public static float screenWidth;
    public static float statusBarHeight;


    private ScreenUtil(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Read before the branch because both content heights subtract it.
        statusBarHeight = getStatusBarHeight(context);

        // screenWidth is always the shorter side: a 1920x1080 landscape display with a 60 px
        // status bar gives screenWidth 1080 and contentHeight 1860.
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            // Landscape
            screenWidth = outMetrics.heightPixels;
            contentHeight = outMetrics.widthPixels - statusBarHeight;
        }
        else {
            // Portrait
            screenWidth = outMetrics.widthPixels;
            contentHeight = outMetrics.heightPixels - statusBarHeight;
        }

        StringBuilder debugLine = new StringBuilder();
        debugLine.append(contentHeight);
        debugLine.append(":");
        debugLine.append(screenWidth);

    }


    public static ScreenUtil init(Context context) {
        if (null == instance) {
            instance = new ScreenUtil(context);
        }

        return instance;
    }

    public static ScreenUtil getInstance() {
        if (null == instance) {
            throw new RuntimeException("UiUtil应该先调用含有构造方法进行初始化");
        } else {
            return instance;
        }
    }

    public int getStatusBarHeight(Context context){
        int result = 0;
        // A resource id of 0 means the dimension was not found, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int designHeightToPx(int pxInDesign) {
        // With contentHeight 1860 and status bar 60, a design value of 930 gives round(930 * 1860
        // / 1860) = 930.
        return Math.round(pxInDesign * contentHeight / (1920 - statusBarHeight));
    }

    public int designWidthToPx(int pxInDesign) {
        return Math.round(pxInDesign * screenWidth / 1080);
    }

    public static ScreenUtil reinit(Context context){
        instance = new ScreenUtil(context);
        return instance;
    }

}
