package com.evdevan.xun.correction;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.RectifyLocationAMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Location corrections: a correction's detail, opened from the correction log, shows the point on the AMap map where the parent set it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CorrectionDetailActivityTest {

    @Test
    public void theDetailShowsThePointWhereItWasSet() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            home.findViewById(R.id.layout_item_rectfi_map).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            RectifyLocationAMapActivity rectify = Robolectric.buildActivity(RectifyLocationAMapActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            rectify.onCameraChangeFinish(new CameraPosition(new LatLng(39.918, 116.407), 18, 0, 0));
            rectify.findViewById(R.id.btn_rectify_location).performClick();
            Dialog reason = ShadowDialog.getLatestDialog();
            reason.findViewById(R.id.tvConfirm).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != reason);      // the correction is kept

            CorrectionLogActivity log = Robolectric.buildActivity(CorrectionLogActivity.class).setup().get();
            ListView rows = log.findViewById(R.id.call_log_list);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.n6).performClick();
            Intent detail = shadowOf(log).getNextStartedActivity();
            CorrectionDetailActivity shown = Robolectric.buildActivity(CorrectionDetailActivity.class, detail).setup().get();
            assertEquals(39.918, shown.centerPoint.latitude, 0.00005);
            assertEquals(116.407, shown.centerPoint.longitude, 0.00005);
        }
    }
}
