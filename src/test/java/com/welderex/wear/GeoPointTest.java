package com.welderex.wear;

import com.baidu.mapapi.model.LatLng;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A GPS point drawn on the chosen map: AMap gets GCJ02, Baidu BD09, and both sides agree on BD09. */
@RunWith(RobolectricTestRunner.class)
public class GeoPointTest {

    @Test
    public void gpsPointFollowsChosenMap() {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        GeoPoint onAmap = new GeoPoint(app, 39.9, 116.4, MapConstant.CoordinateType.COORDINATE_WGS84);
        assertTrue(Math.abs(onAmap.latitude - 39.9) > 1e-4);
        LatLng bdOfGcj = LocationUtils.convertALatlngToBdLatlng(onAmap.latitude, onAmap.longitude);
        assertEquals(onAmap.bdLatitude, bdOfGcj.latitude, 1e-5);
        assertEquals(onAmap.bdLongitude, bdOfGcj.longitude, 1e-5);

        app.setValue("change_map", 2);
        GeoPoint onBaidu = new GeoPoint(app, 39.9, 116.4, MapConstant.CoordinateType.COORDINATE_WGS84);
        assertEquals(onBaidu.bdLatitude, onBaidu.latitude, 0);
        assertEquals(onAmap.bdLongitude, onBaidu.longitude, 1e-9);
    }
}
