/*
 * Builds an Android task description from a title, an icon resource and a color.
 */
package com.welderex.wear;

import android.app.ActivityManager;

public abstract class TaskDescriptionFactory {
    public static ActivityManager.TaskDescription create(String title, int iconRes, int color) {
        return new ActivityManager.TaskDescription(title, iconRes, color);
    }
}
