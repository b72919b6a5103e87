package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The balance inquiry by SMS: it listens for the watch's SMS replies only while it is open; an inquiry to a watch
 * that is offline says so and leaves the inquiry button ready to send again.
 */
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

    @Test
    public void anInquiryToAnOfflineWatchSaysSoAndCanBeSentAgain() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CallsInquiryActivity inquiry = Robolectric.buildActivity(CallsInquiryActivity.class).setup().get();
            Button ask = inquiry.findViewById(R.id.btn_calls_inquiry);
            ask.performClick();
            SignedInCloud.alertOf(inquiry).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // the watch is not connected: the cloud answers that it is offline, with no PL
            waitFor(() -> inquiry.getString(R.string.set_error7).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(inquiry.getString(R.string.calls_inquiry), ask.getText().toString());
            assertTrue(ask.isClickable());
        }
    }
}
