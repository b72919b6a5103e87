package com.evdevan.xun.activitys;

import android.content.Intent;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The balance inquiry by SMS: it listens for the watch's SMS replies only while it is open. */
@RunWith(RobolectricTestRunner.class)
public class CallsInquiryActivityTest {

    @Test
    public void leavingTheInquiryStopsListeningForSms() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent sms = new Intent("com.bralalor.client.action.receive.sms");
            int listening = shadowOf(s.app).getReceiversForIntent(sms).size();
            ActivityController<CallsInquiryActivity> inquiry = Robolectric.buildActivity(CallsInquiryActivity.class).setup();
            assertEquals(listening + 1, shadowOf(s.app).getReceiversForIntent(sms).size());
            inquiry.get().findViewById(R.id.iv_title_back).performClick();
            inquiry.pause().stop().destroy();
            assertEquals(listening, shadowOf(s.app).getReceiversForIntent(sms).size());
        }
    }
}
