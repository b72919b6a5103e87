package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.WatchAppStore.activitys.WAppStoreActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XunScoreUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Points: the points screen lists the points server's tasks and signs the user in for today; a task done (visiting
 * the app store) earns its coins there too, and on the next visit both show as done with the total the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class XunScoreActivityTest {

    private static Button taskButton(RecyclerView tasks, int position) {
        RecyclerView.ViewHolder holder = tasks.getAdapter().createViewHolder(tasks, 0);
        tasks.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.btn_task_progress);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")                         // a phone's screen: the tasks reach below it
    public void signInAndADoneTaskAddUpOnTheServer() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String me = s.app.getCurUser().getEid();
            XunScoreActivity screen = NewFunctionPopUp.open(XunScoreActivity.class);
            RecyclerView tasks = screen.findViewById(R.id.rl_score_task);
            SignedInCloud.waitFor(() -> tasks.getAdapter().getItemCount() == 5);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(tasks.getLayoutManager().findViewByPosition(4));   // the fifth task is laid out below the fold, to scroll to
            assertEquals(screen.getString(R.string.xunscore_task_normal), taskButton(tasks, 3).getText().toString());

            taskButton(tasks, 3).performClick();                        // "Visit the app store"
            assertEquals(WAppStoreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            SignedInCloud.waitFor(() -> TimeUtil.getDay().equals(s.app.getStringValue(me + "100009_sumit", ""))
                    && TimeUtil.getDay().equals(s.app.getStringValue(me + "100000_sumit", "")));

            XunScoreActivity again = Robolectric.buildActivity(XunScoreActivity.class).setup().get();
            RecyclerView done = again.findViewById(R.id.rl_score_task);
            TextView total = again.findViewById(R.id.tv_score_number_me);
            int expected = XunScoreUtils.getCoinByWeekNum(TimeUtil.getCurDayINWeekNum()) + 10;
            SignedInCloud.waitFor(() -> done.getAdapter().getItemCount() == 5 && String.valueOf(expected).equals(total.getText().toString()));
            assertEquals(again.getString(R.string.xunscore_task_success), taskButton(done, 0).getText().toString());
            assertEquals(again.getString(R.string.xunscore_task_success), taskButton(done, 3).getText().toString());
        }
    }

    @Test
    public void signingInOnOpeningKeepsTheTotalTheServerSent() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String me = s.app.getCurUser().getEid();
            XunScoreActivity first = NewFunctionPopUp.open(XunScoreActivity.class);
            RecyclerView tasks = first.findViewById(R.id.rl_score_task);
            SignedInCloud.waitFor(() -> tasks.getAdapter().getItemCount() == 5);
            taskButton(tasks, 3).performClick();                        // "Visit the app store": 10 coins
            SignedInCloud.waitFor(() -> TimeUtil.getDay().equals(s.app.getStringValue(me + "100009_sumit", ""))
                    && TimeUtil.getDay().equals(s.app.getStringValue(me + "100000_sumit", "")));

            s.app.setValue("week_sign_info" + me, "");                 // this phone has not signed in this week
            XunScoreActivity again = Robolectric.buildActivity(XunScoreActivity.class).setup().get();
            TextView total = again.findViewById(R.id.tv_score_number_me);
            String expected = String.valueOf(XunScoreUtils.getCoinByWeekNum(TimeUtil.getCurDayINWeekNum()) + 10);
            SignedInCloud.waitFor(() -> expected.equals(total.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the sign-in's own refresh
            assertEquals(expected, total.getText().toString());
        }
    }

    @Test
    public void mallIconOpensThePointsMallOfTheUser() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            XunScoreActivity screen = NewFunctionPopUp.open(XunScoreActivity.class);
            screen.findViewById(R.id.iv_score_gmall).performClick();   // the points host's checkurl: the in-app mall (type 1)
            XunScoreGmallActivity mall = WatchTab.next(screen, XunScoreGmallActivity.class);
            String page = shadowOf((WebView) mall.findViewById(R.id.webcontent)).getLastLoadedUrl();
            assertTrue(page, page.startsWith(System.getProperty("bralalor.points.url") + "/gmall/index.html?app_eid=" + s.app.getCurUser().getEid()));
        }
    }
}
