package com.pribebex.watchface.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import cloud.standin.CloudStandIn;

import com.evdevan.xun.SignedInCloud;
import com.pribebex.watchface.R;
import com.pribebex.watchface.user.PribebexUserManager;
import com.pribebex.watchface.vm.DialViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 68: the dial market opens (as the settings tab opens it, user and watch set), asks the market
 * on the cloud stand-in for its catalogue; a fresh stand-in holds no dials, so no theme list is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshMarketShowsNoThemeList() throws Exception {
        try (CloudStandIn cloud = CloudStandIn.start(0).applySettings()) {
            System.setProperty("bralalor.dialmarket.url", cloud.httpUrl() + "/dialmarket");
            PribebexUserManager.setUid("U1").setDeviceId("W1");
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            DialViewModel model = new ViewModelProvider(screen).get(DialViewModel.class);
            // the catalogue's answer arrives: no categories
            SignedInCloud.waitFor(() -> model.getCateGoryList().getValue() != null);
            assertTrue(model.getCateGoryList().getValue().isEmpty());
            assertNotNull(screen.findViewById(R.id.watchface_container));
            assertNull(screen.getSupportFragmentManager().findFragmentByTag(ListFragment2.TAG));
        }
    }
}
