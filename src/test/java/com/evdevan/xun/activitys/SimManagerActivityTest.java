package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 47: after sign-in the app asks each watch's SIM certification; recharge for a SIM not yet certified explains why instead. */
@RunWith(RobolectricTestRunner.class)
public class SimManagerActivityTest {

    @Test
    public void uncertifiedSimBlocksRecharge() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject sim = new JsonObject();
            sim.addProperty("identity_status", 10);
            for (JsonElement group : s.cloud.account("13800000003").groups) {
                group.getAsJsonObject().getAsJsonArray("Watches").get(0).getAsJsonObject().add("Sim", sim);
            }
            // as the sign-in does once the group list is in
            s.app.refrshAllWatchSimCertiStatus();
            SignedInCloud.waitFor(() -> s.app.getCurUser().getFocusWatch().getSimCertiStatus() == 10);

            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            SimManagerActivity screen = Robolectric.buildActivity(SimManagerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.recharge).performClick();
            assertEquals(screen.getString(R.string.str_recharge_tips_uncertificate_1),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
