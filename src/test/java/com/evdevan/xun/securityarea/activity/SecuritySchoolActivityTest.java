package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.welderex.wear.CloudRequestManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School and home guard: switching the school guard on and saving keeps the guard plan on the watch in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySchoolActivityTest {

    private static final String ZONES = "{\"list\":["
            + "{\"Name\":\"Home\",\"Efid\":\"EFID1\",\"Radius\":200,\"Center_bd\":\"lat/lng:(39.91,116.40)\",\"Center_amap\":\"lat/lng:(39.90,116.39)\",\"Onoff\":\"1\",\"Info\":\"\",\"Preview\":\"\"},"
            + "{\"Name\":\"School\",\"Efid\":\"EFID2\",\"Radius\":300,\"Center_bd\":\"lat/lng:(39.95,116.45)\",\"Center_amap\":\"lat/lng:(39.94,116.44)\",\"Onoff\":\"1\",\"Info\":\"\",\"Preview\":\"\"}]}";

    @Test
    public void guardSwitchedOnIsSaved() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the fence requests' singleton keeps the application it was first given: this test's one
            Field instance = CloudRequestManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // home and school are set, so the guard may be switched on
            WatchData watch = s.app.getCurUser().getFocusWatch();
            List<JSONObject> set = new ArrayList<>();
            s.service.setMapValue("W1", watch.getFamilyId(), "security_zone_list", ZONES, (req, resp) -> set.add(resp));
            waitFor(() -> set.size() == 1);

            SecuritySchoolActivity screen = Robolectric.buildActivity(SecuritySchoolActivity.class).setup().get();
            TextView latest = screen.findViewById(R.id.tv_latest_time);
            waitFor(() -> "18:00".equals(latest.getText().toString()));     // nothing kept yet: the default plan
            ToggleButton guard = screen.findViewById(R.id.guard_enable);
            assertFalse(guard.isChecked());
            guard.setPressed(true);
            guard.performClick();
            guard.setPressed(false);
            assertTrue(guard.isChecked());
            screen.findViewById(R.id.btn_save).performClick();
            waitFor(() -> screen.getString(R.string.save_successs).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "guard_list_new", (req, resp) -> replies.add(resp));
            waitFor(() -> replies.size() == 1);
            SchoolGuardBean kept = JSON.parseObject((String) ((JSONObject) replies.get(0).get("PL")).get("guard_list_new"),
                    SchoolGuardBean.class);
            assertEquals("1", kept.getOnoff());
            SchoolGuardTimeBean goSchool = kept.getTimes().get(0);
            assertEquals("1", goSchool.getType());
            assertEquals("08:00", goSchool.getTime());
            assertEquals(2, kept.getTimes().size());
        }
    }

    @Test
    public void aGuardWithoutLeaveTimesIsShown() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a kept guard that holds the arrival at school only
            List<SchoolGuardTimeBean> times = new ArrayList<>();
            times.add(new SchoolGuardTimeBean("0000000010", "1", "08:00", "1111100", "18,12"));
            SchoolGuardBean guard = new SchoolGuardBean("1", "1", "2", "0", times, "17:30", "18:00", "0");
            List<JSONObject> set = new ArrayList<>();
            s.service.setMapValue("W1", s.app.getCurUser().getFocusWatch().getFamilyId(), "guard_list_new", JSON.toJSONString(guard),
                    (req, resp) -> set.add(resp));
            waitFor(() -> set.size() == 1);

            SecuritySchoolActivity screen = Robolectric.buildActivity(SecuritySchoolActivity.class).setup().get();
            TextView latest = screen.findViewById(R.id.tv_latest_time);
            waitFor(() -> "17:30".equals(latest.getText().toString()));
        }
    }

    @Test
    public void daysPickedForANewLeaveTimeStayPickedInTheDayPicker() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a new leave time, as the school guard's add row opens it: the kept leave time holds Monday to Friday
            Intent add = new Intent(s.app, LeaveSchoolTimeSetActivity.class).putExtra("days", "1111100").putExtra("type", 2);
            LeaveSchoolTimeSetActivity set = Robolectric.buildActivity(LeaveSchoolTimeSetActivity.class, add).setup().get();
            set.findViewById(R.id.cv_repeat).performClick();
            Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
            LeaveSchoolDaySetActivity days = Robolectric.buildActivity(LeaveSchoolDaySetActivity.class, pick).setup().get();
            days.findViewById(R.id.cl_sat).performClick();
            days.findViewById(R.id.btn_save).performClick();
            shadowOf(set).receiveResult(pick, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());

            set.findViewById(R.id.cv_repeat).performClick();
            LeaveSchoolDaySetActivity again = Robolectric.buildActivity(LeaveSchoolDaySetActivity.class,
                    shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
            assertTrue(again.findViewById(R.id.iv_week_6).isSelected());
            assertTrue(again.findViewById(R.id.cl_sat).isClickable());
            assertFalse(again.findViewById(R.id.cl_mon).isClickable());     // the other leave time's day
        }
    }
}
