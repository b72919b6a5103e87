package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Guest home: the guest home opens on its Me tab, whose login entry opens the app's login screen. */
@RunWith(RobolectricTestRunner.class)
public class NoLoginMainActivityTest {

    @Test
    public void theMeTabOffersTheLogin() {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        NoLoginMainActivity home = Robolectric.buildActivity(NoLoginMainActivity.class).setup().get();

        MeFragment me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        assertNotNull(me);
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.no_logIn_ly).getVisibility());

        me.getView().findViewById(R.id.lout_me_head).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(app.getLoginClass().getName(), login.getComponent().getClassName());
        assertEquals("true", login.getStringExtra("isshowback"));
    }
}
