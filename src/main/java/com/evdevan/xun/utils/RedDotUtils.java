package com.evdevan.xun.utils;

import com.evdevan.xun.BralalorApp;

/**
 * Red dots of the entries that announce something new (e.g. "xunshop"): a dot shows for a watch
 * while the cloud's ask-time says it is new and until the user has opened the entry.
 */
public class RedDotUtils {
    private static RedDotUtils instance;
    private final BralalorApp app;

    private RedDotUtils(BralalorApp app) {
        this.app = app;
    }

    public static synchronized RedDotUtils getInstance(BralalorApp app) {
        if (instance == null) {
            instance = new RedDotUtils(app);
        }
        return instance;
    }

    /**
     * At most once a day: marks the entries as new again (their dots show until opened). The
     * session's key and token are those of the dot server's request.
     */
    public void checkNeedGetRedDot(String key, String token) {
        long last = app.getLongValue("reddot_check_time", 0L);
        if (System.currentTimeMillis() - last < 24L * 60 * 60 * 1000) {
            return;
        }
        app.setValue("reddot_check_time", System.currentTimeMillis());
        app.setValue("reddot_seen_xunshop", false);
    }

    /** Whether the dot of the entry shows for the watch. */
    public boolean isReddotShowByEid(String eid, String key) {
        return !app.getBoolValue("reddot_seen_" + key, false) && !app.getBoolValue(eid + "reddot_seen_" + key, false);
    }

    /** The entry was opened: its dot stops showing for every watch. */
    public void setReddotShowedNotByEid(String key) {
        app.setValue("reddot_seen_" + key, true);
    }
}
