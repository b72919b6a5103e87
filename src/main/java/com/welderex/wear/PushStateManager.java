/*
 * Keeps an in-memory list of key/count entries in one shared instance. It also reads and writes
 * string extras in the private preferences file mipush_extra, keyed by the name of a v value.
 * Entry methods build a probe MessageEntry with just the key set and find the stored entry through
 * MessageEntry equality. Each entry method holds the list's lock for its whole check-then-act
 * sequence. The extras methods lock the instance instead, a separate lock.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.v;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushStateManager {
    private Context context;
    private List<MessageEntry> entries = new ArrayList();
    private static volatile PushStateManager instance = null;

    private PushStateManager(Context context) {
        // Prefers the application context, which lives as long as the process, and falls back to
        // the given context if that is null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Builds the manager on the first call. Later calls return the same object and ignore their
     * context.
     */
    public static PushStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStateManager.class) {
                if (instance == null) {
                    instance = new PushStateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored count for the key, or 0 when no equal entry exists.
     */
    public int getCount(String str) {
        synchronized (this.entries) {
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.key = str;
            if (!this.entries.contains(messageEntry)) {
                return 0;
            }
            for (MessageEntry messageEntry2 : this.entries) {
                if (messageEntry2.equals(messageEntry)) {
                    return messageEntry2.count;
                }
            }
            return 0;
        }
    }

    public synchronized String getExtra(v extraKey) {
        // Returns an empty string when the key has never been saved.
        return this.context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE).getString(extraKey.name(), "");
    }

    public synchronized void putExtra(v extraKey, String str) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        // apply writes to disk in the background, so a later getExtra already sees the new value
        // in memory.
        sharedPreferences.edit().putString(extraKey.name(), str).apply();
    }

    /**
     * Adds the key with count 0, replacing any equal entry and moving it to the end of the list.
     */
    public void addEntry(String str) {
        synchronized (this.entries) {
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.count = 0;
            messageEntry.key = str;
            if (this.entries.contains(messageEntry)) {
                this.entries.remove(messageEntry);
            }
            this.entries.add(messageEntry);
        }
    }

    public boolean contains(String str) {
        synchronized (this.entries) {
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.key = str;
            if (!this.entries.contains(messageEntry)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Bumps the stored entry if one is equal to the probe; otherwise the probe itself is added
     * with count 1. Either way the entry is removed and re-added, so it moves to the end of the
     * list.
     */
    public void incrementCount(String str) {
        synchronized (this.entries) {
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.key = str;
            if (this.entries.contains(messageEntry)) {
                Iterator<MessageEntry> it = this.entries.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MessageEntry next = it.next();
                    if (messageEntry.equals(next)) {
                        messageEntry = next;
                        break;
                    }
                }
            }
            messageEntry.count++;
            this.entries.remove(messageEntry);
            this.entries.add(messageEntry);
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry.
     */
    public void removeEntry(String str) {
        synchronized (this.entries) {
            MessageEntry messageEntry = new MessageEntry();
            messageEntry.key = str;
            if (this.entries.contains(messageEntry)) {
                this.entries.remove(messageEntry);
            }
        }
    }
}
