/*
 * Reads the default display's size through the application's WindowManager and returns -1 for any
 * dimension when that service is unavailable.
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

public abstract class ScreenSizeUtil {

    /***
     * 不包括导航栏
     */
    public static int getScreenWidth() {
        // getSize reports the area available to the app, which can be smaller than the physical
        // display, for example when a navigation bar takes up part of it.
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        } else {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            return outSize.x;
        }
    }

    /***
     * 不包括导航栏
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        } else {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            return outSize.y;
        }
    }

    public static int getScreenRealHeight() {
        // 现实高度
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        } else {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            // getRealSize reports the whole display, including the areas that system bars occupy,
            // so this value can exceed getScreenHeight.
            display.getRealSize(outSize);
            return outSize.y;
        }
    }

    public static int getScreenRealWidth() {
        // 现实宽度
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        } else {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getRealSize(outSize);
            return outSize.x;
        }
    }
}
