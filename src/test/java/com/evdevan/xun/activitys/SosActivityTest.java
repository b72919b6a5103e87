package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.evdevan.xun.services.NetService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: the SOS alarm of watch W1 leads, on "go now", to the SOS map screen, which shows who asks for help and where. */
@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    @Test
    public void sosAlarmOpensTheSosOfTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            String familyId = s.app.getCurUser().getFocusWatch().getFamilyId();
            String sosId = "20261215183000123";
            LocationData where = new LocationData();
            where.setDescription("Garden Road 5");
            where.setLatitude(39.9);
            where.setLongitude(116.3);
            where.setLatLng(new LatLng(39.9, 116.3));
            SosWarning sos = new SosWarning();
            sos.setmEid("W1");
            sos.setmTimestamp(sosId);
            sos.setmLocation(where);
            WarningInfo warning = new WarningInfo();
            warning.setmType(2);
            warning.setmTimestamp(sosId);
            warning.setmSos(sos);
            ArrayList<WarningInfo> warnings = new ArrayList<>();
            warnings.add(warning);
            s.app.getmWarningMsg().put(familyId, warnings);

            Intent alarm = new Intent().putExtra("familyid", familyId).putExtra("sos", sosId);
            SosStartActivity start = Robolectric.buildActivity(SosStartActivity.class, alarm).setup().get();
            assertEquals("Kid", ((TextView) start.findViewById(R.id.nicename)).getText().toString());
            start.findViewById(R.id.donow).performClick();
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(SosActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(familyId, next.getStringExtra("familyid"));
            assertEquals(sosId, next.getStringExtra("sos"));

            SosActivity screen = Robolectric.buildActivity(SosActivity.class, next).setup().get();
            assertTrue(((TextView) screen.findViewById(R.id.title_nice_name)).getText().toString()
                    .startsWith("Kid,"));
            ListView chat = screen.findViewById(R.id.chat_list);
            View sosRow = chat.getAdapter().getView(0, null, chat);
            assertTrue(((TextView) sosRow.findViewById(R.id.notify_location)).getText().toString()
                    .startsWith("Garden Road 5"));
        }
    }
}
