package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.PromptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Alipay kid wallet: the Watch tab's Alipay item asks a new user for the watch's payment password; the password typed is checked
 * by the watch (e2e 512), which is off line here, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

    @Test
    public void passwordGoesToTheWatchWhichIsOffline() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.alipay);
            AlipayActivity screen = tab.started(AlipayActivity.class);
            ((EditText) screen.findViewById(R.id.passwordView)).setText("2468");
            screen.findViewById(R.id.btn_alipay_confirm).performClick();
            String offline = PromptUtils.getOfflinePrompt1(s.app, "W1");
            SignedInCloud.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", s.app.getStringValue("W1share_pay_pwd", ""));
        }
    }
}
