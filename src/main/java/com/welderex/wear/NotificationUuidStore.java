/*
 * Issues one-time tokens for intents. attachUuid puts a random UUID in the intent's UUID extra and
 * records a true flag for it in a private preferences file. consumeUuid accepts an intent only
 * while that flag exists and removes the flag on success, so a second check of the same intent
 * returns false. attachUuid must run on an intent before consumeUuid can accept it, and null
 * arguments are ignored.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class NotificationUuidStore {
    private static final NotificationUuidStore INSTANCE = new NotificationUuidStore();

    public static NotificationUuidStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PassportNotificationGuardian", Context.MODE_PRIVATE);
    }

    private String buildUuidKey(String uuid) {
        return "UUID_" + uuid;
    }

    public boolean consumeUuid(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        String uuid = intent.getStringExtra("UUID");
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        String key = buildUuidKey(uuid);
        if (!preferences.getBoolean(key, false)) {
            return false;
        }
        preferences.edit().remove(key).commit();
        return true;
    }

    public void attachUuid(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String uuid = UUID.randomUUID().toString();
        intent.putExtra("UUID", uuid);
        getPreferences(context).edit().putBoolean(buildUuidKey(uuid), true).commit();
    }
}
