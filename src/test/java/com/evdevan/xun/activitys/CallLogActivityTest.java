package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Watch call log: the call log asks the admin's consent to the watch's call records first; once given it is the cloud's
 * auth_callRecord (the name PersonalAuthManagerActivity and the cloud's privacy list read), and the two calls the
 * watch made show, a call made with how long it lasted in spaced units.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class CallLogActivityTest {

    @Test
    public void consentGivenTheWatchsCallsShow() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            call(s, "20260101080000000", "13600000001", 65);
            call(s, "20260102080000000", "13600000002", 0);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_calllog);
            CallLogActivity log = tab.started(CallLogActivity.class);
            alertOf(log).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ListView calls = log.findViewById(R.id.call_log_list);
            waitFor(() -> calls.getAdapter().getCount() == 2);
            String firstCall = null;
            for (int i = 0; i < calls.getAdapter().getCount(); i++) {
                View row = calls.getAdapter().getView(i, null, calls);
                if ("13600000001".equals(((TextView) row.findViewById(R.id.tv_call_log_number)).getText().toString())) {
                    firstCall = ((TextView) row.findViewById(R.id.tv_call_log_duration)).getText().toString().trim();
                }
            }
            assertEquals("Called, 1 min 5 s", firstCall);
            final String[] kept = new String[1];
            s.service.getMapValue("W1", "auth_callRecord", (req, rsp) -> kept[0] = (String) ((JSONObject) rsp.get("PL")).get("auth_callRecord"));
            waitFor(() -> kept[0] != null);
            assertEquals("1", kept[0]);
        }
    }

    /** A call of the watch, kept under its reversed time as the watch keeps them (40111). */
    static void call(SignedInCloud s, String time, String number, int seconds) throws Exception {
        JSONObject record = new JSONObject();
        record.put("number", number);
        record.put("name", "");
        record.put("time", TimeUtil.getOrderTime(time).substring(0, 14));
        record.put("duration", seconds);
        record.put("type", 1);
        JSONObject pl = new JSONObject();
        pl.put("EP/W1/CALLLOG/" + TimeUtil.getOrderTime(time).substring(0, 14), record);
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest keep = new CommandRequest();
        keep.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        keep.setRequestMsg(s.app.createRequest(40111, pl));
        s.service.sendCommand(keep);
        waitFor(() -> reply[0] != null);
    }
}
