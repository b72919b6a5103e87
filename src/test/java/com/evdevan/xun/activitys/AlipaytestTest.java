package com.evdevan.xun.activitys;

import android.webkit.WebView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SIM and phone bill: the phone-bill recharge opens the recharge page for the focus watch's SIM number. */
@RunWith(RobolectricTestRunner.class)
public class AlipaytestTest {

    @Test
    public void rechargePageIsForTheWatchNumber() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Alipaytest screen = Robolectric.buildActivity(Alipaytest.class).setup().get();
            WebView web = screen.findViewById(R.id.alipaywebview);
            assertEquals("https://wap.phonerecharge.pay.xiaomi.com/?phone_number=13900000001", shadowOf(web).getLastLoadedUrl());
        }
    }
}
