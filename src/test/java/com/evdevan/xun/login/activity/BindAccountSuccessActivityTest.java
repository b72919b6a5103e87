package com.evdevan.xun.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralalor.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings and linking: after linking, the success screen names the linked account and closes itself with RESULT_OK after 4 s. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountSuccessActivityTest {

    @Test
    public void namesTheAccountAndClosesAfterTheCountdown() {
        Intent intent = new Intent().putExtra("bind_type", 3);
        BindAccountSuccessActivity screen = Robolectric.buildActivity(BindAccountSuccessActivity.class, intent).setup().get();
        String tips = ((TextView) screen.findViewById(R.id.tv_bind_account_success_tips)).getText().toString();
        assertEquals(screen.getString(R.string.bind_account_success_tips, screen.getString(R.string.qq_account)), tips);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
