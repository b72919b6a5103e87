package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the per-day trace counters of each watch (TraceDataStore records) across runs, in shared
 * preferences: one entry per watch, "yyyyMMdd:count" pairs joined by ",".
 */
public class TraceDataManager {

    private static TraceDataManager instance;
    private final SharedPreferences prefs;
    private Map<String, ?> stored = new HashMap<>();

    private TraceDataManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("trace_day_counters", Context.MODE_PRIVATE);
    }

    public static synchronized TraceDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TraceDataManager(context);
        }
        return instance;
    }

    /** Reads what is stored. */
    public void load() {
        stored = prefs.getAll();
    }

    /** Puts the watch's stored counters into TraceDataStore.records; returns how many days there are. */
    public int getCount(String eid) {
        Object value = stored.get(eid);
        Map<String, String> counters = new HashMap<>();
        if (value instanceof String && ((String) value).length() > 0) {
            for (String pair : ((String) value).split(",")) {
                String[] parts = pair.split(":");
                if (parts.length == 2) {
                    counters.put(parts[0], parts[1]);
                }
            }
        }
        TraceDataStore.fill(counters);
        return TraceDataStore.records.size();
    }

    public void save(String eid, List records) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        StringBuilder sb = new StringBuilder();
        for (Object o : records) {
            TraceDataStore record = (TraceDataStore) o;
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(format.format(record.getDate())).append(':').append(record.getCount());
        }
        prefs.edit().putString(eid, sb.toString()).apply();
        load();
    }
}
