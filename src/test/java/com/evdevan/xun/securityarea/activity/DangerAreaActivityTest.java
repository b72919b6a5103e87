package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.securityarea.bean.EfencesAreaBean;
import com.welderex.wear.CloudRequestManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Safe zones: a danger area drawn on the map is kept by the cloud and then listed on the danger-area screen. */
@RunWith(RobolectricTestRunner.class)
public class DangerAreaActivityTest {

    @Test
    public void drawnDangerAreaIsSavedAndListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the fence requests' singleton keeps the application it was first given: this test's one
            Field instance = CloudRequestManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);

            ActivityController<DangerAreaActivity> list = Robolectric.buildActivity(DangerAreaActivity.class,
                    new Intent().putExtra("type", "danger")).setup();
            DangerAreaActivity screen = list.get();
            screen.findViewById(R.id.btn_save).performClick();
            Intent draw = shadowOf(screen).getNextStartedActivity();
            assertEquals(MapDrawAreaActivity.class.getName(), draw.getComponent().getClassName());
            assertEquals("dangerAdd", draw.getStringExtra("drawType"));

            MapDrawAreaActivity map = Robolectric.buildActivity(MapDrawAreaActivity.class, draw).setup().get();
            View mapView = ((ViewGroup) map.findViewById(R.id.cl_map)).getChildAt(0);
            tap(mapView, 10, 10);
            tap(mapView, 300, 10);
            tap(mapView, 150, 300);
            map.findViewById(R.id.btn_save).performClick();
            waitFor(map::isFinishing);

            // back on the list, which loads the areas again
            list.pause().resume();
            RecyclerView areas = screen.findViewById(R.id.rv_area);
            BaseQuickAdapter adapter = (BaseQuickAdapter) areas.getAdapter();
            waitFor(() -> adapter.getData().size() == 1);
            EfencesAreaBean area = (EfencesAreaBean) adapter.getData().get(0);
            assertEquals("danger", area.getEtype());
            assertEquals(3, area.getPoints().length);
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
