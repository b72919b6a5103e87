package com.welderex.wear;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system page of this app's notification settings, where the user can turn the
 * message notifications back on.
 */
public final class NotificationPromptUtil {

    private NotificationPromptUtil() {
    }

    public static void showNotificationPrompt(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
