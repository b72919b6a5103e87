package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.correction.CorrectionDetailActivity;
import com.evdevan.xun.correction.CorrectionLogActivity;
import com.welderex.wear.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location correction: from the Locate tab the parent corrects W1's place: the same place is refused with the screen's own
 * message; the map moved and a reason picked, the correction is kept and listed in the correction log, whose detail
 * shows the moved place on the map where the parent set it, the address of that place and the address the watch had told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class RectifyLocationAMapActivityTest {

    @Test
    public void aMovedPlaceIsReportedAndLogged() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            home.findViewById(R.id.layout_item_rectfi_map).performClick();
            // what to correct: the place (the first choice)
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(RectifyLocationAMapActivity.class.getName(), started.getComponent().getClassName());
            RectifyLocationAMapActivity screen = Robolectric.buildActivity(RectifyLocationAMapActivity.class, started).setup().get();

            screen.findViewById(R.id.btn_rectify_location).performClick();
            assertEquals(screen.getString(R.string.rcf_error_same_loc), ShadowToast.getTextOfLatestToast());

            screen.onCameraChangeFinish(new CameraPosition(new LatLng(39.918, 116.407), 18, 0, 0));
            screen.findViewById(R.id.btn_rectify_location).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            String kept = screen.getString(R.string.rectify_location_success_info);
            waitFor(() -> shownText(ShadowDialog.getLatestDialog()).contains(kept));

            CorrectionLogActivity log = Robolectric.buildActivity(CorrectionLogActivity.class).setup().get();
            ListView rows = log.findViewById(R.id.call_log_list);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
            View row = rows.getAdapter().getView(0, null, rows);
            assertTrue(((TextView) row.findViewById(R.id.n5)).getText().length() > 0);
            row.findViewById(R.id.n6).performClick();
            Intent detail = shadowOf(log).getNextStartedActivity();
            assertEquals(CorrectionDetailActivity.class.getName(), detail.getComponent().getClassName());
            CorrectionDetailActivity shown = Robolectric.buildActivity(CorrectionDetailActivity.class, detail).setup().get();
            Field center = CorrectionDetailActivity.class.getDeclaredField("centerPoint");
            center.setAccessible(true);
            GeoPoint point = (GeoPoint) center.get(shown);             // where the map shows it, where the parent set it
            assertEquals(39.918, point.latitude, 0.00005);
            assertEquals(116.407, point.longitude, 0.00005);
            // the corrected point's address: the nearest named place, School Lane 7 (about 480 m away)
            assertEquals("School Lane 7, Dongcheng District, Beijing", ((TextView) shown.findViewById(R.id.n1)).getText().toString());
            assertTrue(((TextView) shown.findViewById(R.id.n2)).getText().toString().endsWith("Garden Road 5"));
        }
    }

    private static String shownText(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View v, StringBuilder all) {
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), all);
        }
    }
}
