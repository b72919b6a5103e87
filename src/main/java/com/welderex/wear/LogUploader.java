/*
 * Queues a log line for storage on the shared SDK executor. Each run holds the class lock, so
 * writes happen one at a time. Each run configures the log store, builds the processor chain once
 * per config and writes the timestamped entry under a key derived from the log text.
 */
package com.welderex.wear;

import android.content.Context;

import com.amap.api.col._3sl.o1;
import com.amap.api.col._3sl.r1;

import java.lang.ref.WeakReference;

public abstract class LogUploader {

    static WeakReference contextRef;

    public static void uploadLog(final String log, final Context context) {
        SdkHelper.getExecutor().submit(new Runnable() {

            @Override
            public final void run() {
                synchronized (LogUploader.class) {
                    try {
                        String key = o1.b(r1.p(log));
                        LogStoreConfig c = LogStore.getConfig(contextRef);
                        LogStore.setup(context, c, LogConstants.storeName, 50, 102400, "10");
                        // The chain is created only when the config has none, so later uploads
                        // reuse it.
                        if (c.processor == null) {
                            c.processor = new PrimaryLogProcessor(new SecondaryLogProcessor(new BasicLogProcessor()));
                        }

                        CacheSyncer.writeEntry(key,
                                r1.p(" \"timestamp\":\"" + r1.c(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "\",\"details\":" + log), c);
                    } catch (Throwable th) {
                        // Any failure, including errors, is reported rather than thrown, so the
                        // executor thread never sees it.
                        SdkHelper.reportError(th, "mam", "ap");
                    }
                }
            }
        });
    }
}
