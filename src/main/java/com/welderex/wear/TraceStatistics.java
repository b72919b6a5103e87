package com.welderex.wear;

import android.content.Context;

import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Developer statistics of the trace screens (on with the developer option): one line per loaded day
 * (day, watch, nickname, number of points) appended to trace_statistics.txt in the app's files.
 */
public class TraceStatistics {

    private static File file;

    public static void init(Context context) {
        file = new File(context.getApplicationContext().getExternalFilesDir(null), "trace_statistics.txt");
    }

    public static void record(Context context, String day, String eid, List<PointInfo> points, String nickname) {
        if (file == null) {
            init(context);
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(day + "," + eid + "," + nickname + "," + (points == null ? 0 : points.size()) + "\n");
        } catch (IOException e) {
            LogUtil.e("TraceStatistics " + e);
        }
    }
}
