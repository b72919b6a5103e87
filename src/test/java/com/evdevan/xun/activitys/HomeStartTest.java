package com.evdevan.xun.activitys;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A home start reads the watch configuration's keys and the message stores' tables without an error: the config
 * holds the China Mobile album's type ranges and the database holds the system and life message tables.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void aHomeStartReadsConfigAndMessageTablesWithoutErrors() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setErr(err);
        }
        StringBuilder log = new StringBuilder(printed.toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) log.append(item.msg).append(item.throwable).append('\n');
        assertFalse(log.toString(), log.toString().contains("getVerControlValue"));
        assertFalse(log.toString(), log.toString().contains("no such table: system_message"));
        assertFalse(log.toString(), log.toString().contains("no such table: life_message"));
    }
}
