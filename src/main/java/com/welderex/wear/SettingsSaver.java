/*
 * Writes one encoded string under a key to up to three stores, namely system settings, ValueStore
 * and a private SharedPreferences file, chosen by bits 1, 16 and 256 of a flags int. A
 * process-wide instance holds the application context, the key set through setKey and a handler
 * that can carry save requests as messages. update writes to all three; called on the main thread,
 * the writes run on a new thread, otherwise on the caller's thread. The key is read at save time,
 * so setKey has to come before update.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 设置值保存器
 */
public final class SettingsSaver {

    /**
     * Name of the preferences file used when bit 256 is set.
     */
    public static final String PREFS_NAME = com.amap.api.col._3sl
            .r1.v("SU2hhcmVkUHJlZmVyZW5jZUFkaXU");
    /**
     * 保持单实例
     */
    private static SettingsSaver instance;
    private final Context context;
    private final Handler handler;
    private String key;
    private List listValues;

    private SettingsSaver(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        // A Handler needs a Looper; on a thread without one the handler is bound to the main
        // looper instead.
        if (Looper.myLooper() == null) {
            handler = new SaveHandler(Looper.getMainLooper(), this);
        } else {
            handler = new SaveHandler(this);
        }
    }

    /**
     * 获取单实例
     */
    public static SettingsSaver getInstance(Context context) {
        // Double-checked creation: only the first call's Context is used and later Context
        // arguments are ignored.
        if (instance == null) {
            synchronized (SettingsSaver.class) {
                if (instance == null) {
                    instance = new SettingsSaver(context);
                }
            }
        }
        return instance;
    }

    private synchronized void saveValue(final String value, final int flags) {
        // On the main thread the writes move to a new thread. The lock then covers only starting
        // it, and key is captured before the thread starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final String saveKey = key;
            Thread thread = new Thread() {
                public final void run() {
                    String encoded = ValueEncoder.encode(value);

                    // Nothing is written when encoding yields null or an empty string.
                    if (TextUtils.isEmpty(encoded)) {
                        return;
                    }
                    // Each bit is tested on its own: 273 = 256 + 16 + 1 selects all three stores,
                    // while 16 alone writes only to ValueStore.
                    if ((flags & 1) > 0) {
                        try {
                            // On this path the system-settings write happens only when
                            // write-settings permission is granted, and any failure in it is
                            // ignored.
                            if (Settings.System.canWrite(SettingsSaver.this.context)) {
                                Settings.System.putString(SettingsSaver.this.context.getContentResolver(),
                                        saveKey, encoded);
                            }
                        } catch (Exception e) {
                        }
                    }
                    if ((flags & 16) > 0) {
                        ValueStore.save(SettingsSaver.this.context, saveKey, encoded);
                    }
                    if ((flags & 256) > 0) {
                        SharedPreferences.Editor editor = SettingsSaver.this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                .edit();
                        editor.putString(saveKey, encoded);
                        // apply updates the in-memory preferences at once and writes the file in
                        // the background.
                        editor.apply();
                    }
                }
            };
            thread.start();
        } else {
            // Off the main thread the writes run synchronously on the caller while the lock is
            // held; the system-settings write is tried without a permission check and its
            // exceptions are dropped.
            String encoded = ValueEncoder.encode(value);
            if (TextUtils.isEmpty(encoded)) {
                return;
            }
            if ((flags & 1) > 0) {
                try {
                    Settings.System.putString(context.getContentResolver(), key, encoded);
                } catch (Exception e) {}
            }
            if ((flags & 16) > 0) {
                ValueStore.save(context, key, encoded);
            }
            if ((flags & 256) > 0) {
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .edit();
                editor.putString(key, encoded);
                editor.apply();
                return;
            }
        }

    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void update(String value) {
        // When listValues exists it is reduced to the single latest value.
        if (listValues != null) {
            listValues.clear();
            listValues.add(value);
        }
        saveValue(value, 273);
    }

    private static final class SaveHandler extends Handler {

        /**
         * Weak link to the saver; once it is gone, incoming messages are ignored.
         */
        private final WeakReference settingsRef;

        SaveHandler(SettingsSaver settingsSaver) {
            settingsRef = new WeakReference(settingsSaver);
        }

        SaveHandler(Looper looper, SettingsSaver settingsSaver) {
            super(looper);
            settingsRef = new WeakReference(settingsSaver);
        }

        public final void handleMessage(Message message) {

            SettingsSaver settingsSaver = (SettingsSaver) settingsRef.get();
            if (settingsSaver == null) {
                return;
            }
            if (message != null) {
                Object obj = message.obj;
                if (obj != null) {
                    // message.what carries the flags and message.obj the value string; messages
                    // with a null obj are dropped.
                    settingsSaver.saveValue((String) obj, message.what);
                }
            }
        }
    }
}
