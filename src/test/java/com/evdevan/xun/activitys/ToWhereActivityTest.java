package com.evdevan.xun.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going to the child: on the Baidu map, the locate button hands the route to the child's last position to the Baidu map app; with no position it says there is no route. */
@RunWith(RobolectricTestRunner.class)
public class ToWhereActivityTest {

    @Test
    public void locateOpensTheRouteInTheBaiduMapApp() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("change_map", 2);
            shadowOf(s.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationData where = new LocationData();
            where.setBaidulatLng(new com.baidu.mapapi.model.LatLng(39.91, 116.4));
            s.app.getCurUser().getFocusWatch().setCurLocation(where);
            PackageInfo baiduMap = new PackageInfo();
            baiduMap.packageName = "com.baidu.BaiduMap";
            shadowOf(s.app.getPackageManager()).installPackage(baiduMap);

            ToWhereActivity screen = Robolectric.buildActivity(ToWhereActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s.app.getCurUser().getFocusWatch().getNickname(),
                    ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

            screen.findViewById(R.id.location).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            String route = started.getData().toString();
            assertTrue(route, route.startsWith("baidumap://map/direction?destination=name:" + screen.getString(R.string.baby_location)));
            assertTrue(route, route.contains("|latlng:39.91,116.4&mode=walking"));
        }
    }

    @Test
    public void locateWithoutTheChildsPositionSaysThereIsNoRoute() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.app.setValue("change_map", 2);
            shadowOf(s.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            s.app.getCurUser().getFocusWatch().setCurLocation(new LocationData());
            PackageInfo baiduMap = new PackageInfo();
            baiduMap.packageName = "com.baidu.BaiduMap";
            shadowOf(s.app.getPackageManager()).installPackage(baiduMap);

            ToWhereActivity screen = Robolectric.buildActivity(ToWhereActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.location).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(screen.getString(R.string.no_baby_line), ShadowToast.getTextOfLatestToast());
        }
    }
}
