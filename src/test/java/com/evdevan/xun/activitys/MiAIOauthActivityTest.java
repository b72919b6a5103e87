package com.evdevan.xun.activitys;

import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Job 78: with no Xiaomi account bound the screen offers binding; binding without the Xiaomi account app (the
 * authorization is cancelled) binds nothing and says it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAIOauthActivityTest {

    @Test
    public void cancelledXiaomiAuthorizationBindsNothing() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MiAIOauthActivity screen = Robolectric.buildActivity(MiAIOauthActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_miai_bind).getVisibility());

            screen.findViewById(R.id.btn_miai_bind).performClick();
            SignedInCloud.waitFor(() -> screen.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_miai_bind).getVisibility());
        }
    }
}
