package com.evdevan.xun.securityarea.guardReport;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guard reports: from the Locate tab, past the guard report's welcome, yesterday's report of W1 shows its score and arrival;
 * the day before, of which the cloud holds no report, shows the empty report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class GuardReportActivityTest {

    @Test
    public void yesterdaysReportIsShownAndAnEmptyDayTold() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -1);
            JsonObject day = new JsonObject();
            day.addProperty("date", TimeUtil.getDayTimeStrFromDate(c.getTime()));
            day.addProperty("score", "95");
            day.addProperty("amState", 1);
            day.addProperty("amArrival", "07:52");
            day.addProperty("pmState", 1);
            day.addProperty("pmArrival", "16:40");
            s.cloud.guardReport("W1", day);

            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            home.findViewById(R.id.layout_map_report).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent welcome = shadowOf(home).getNextStartedActivity();
            assertEquals(GuardReportWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
            GuardReportWelcomeActivity first = Robolectric.buildActivity(GuardReportWelcomeActivity.class, welcome).setup().get();
            first.findViewById(R.id.bt_next).performClick();
            Intent reportIntent = shadowOf(first).getNextStartedActivity();

            GuardReportActivity report = Robolectric.buildActivity(GuardReportActivity.class, reportIntent).setup().get();
            TextView score = report.findViewById(R.id.tv_report_score);
            waitFor(() -> "95".equals(score.getText().toString()));
            assertEquals("准时到校\t07:52", ((TextView) report.findViewById(R.id.tv_am_arrrive)).getText().toString());

            report.findViewById(R.id.iv_pre).performClick();
            View empty = report.findViewById(R.id.report_empty_view);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
        }
    }
}
