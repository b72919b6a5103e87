package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchChange.WatchChangeChooseDeviceActivity;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: from the Watch tab's "+", a scanned watch bound to nobody is bound (20171): it joins the account's list
 * and the first set (relation, then the user's own number) follows; a code the cloud knows no watch of ends at
 * BindFailActivity.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class BindResultActivityTest {

    @Test
    public void scannedWatchJoinsTheListAndTheFirstSetFollows() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject spare = new JsonObject();
            spare.addProperty("EID", "W9");
            spare.addProperty("Name", "Leo");
            spare.addProperty("MachSn", "SN0000000009");
            s.cloud.addWatch(spare);
            // the home binds the running service
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            tabs.performItemClick(tabs.getChildAt(4), 4, 4);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingFragment) f.getView().findViewById(R.id.iv_title_menu2).performClick();
            }
            // the user administers W1, so "+" first asks: a new watch or one in place of W1
            Activity choose = open(home, WatchChangeChooseDeviceActivity.class);
            choose.findViewById(R.id.watch_new_layout).performClick();
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            CaptureActivity scan = (CaptureActivity) open(choose, CaptureActivity.class);
            scan.onResult(new HmsScan[]{new HmsScan("SN0000000009")});
            Activity terms = open(scan, AgreementAndPrivacyActivity.class);
            button(terms, R.string.agree).performClick();
            Activity help = open(terms, BindHelpActivity.class);
            help.findViewById(R.id.btn_start_bind).performClick();
            Activity result = open(help, BindResultActivity.class);

            // the cloud binds W9 to this account; once the groups came back the relation is asked for W9
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertNotNull(s.app.getCurUser().queryWatchDataByEid("W9"));
            assertEquals(true, s.app.isMeAdmin(s.app.getCurUser().queryWatchDataByEid("W9")));
            FirstSetActivity firstSet = (FirstSetActivity) open(result, FirstSetActivity.class);
            assertEquals(true, s.app.getFirstSetFlag());
            ListView relations = firstSet.findViewById(R.id.relation_list);
            relations.performItemClick(relations.getChildAt(1), 1, 1);
            firstSet.findViewById(R.id.btn_next_step).performClick();
            Intent number = shadowOf(firstSet).getNextStartedActivity();
            assertEquals(SetPhonenumActivity.class.getName(), number.getComponent().getClassName());
            assertEquals("W9", number.getStringExtra("EID"));
            assertEquals(firstSet.getString(R.string.relation_1), number.getStringExtra("nickname"));
        }
    }

    @Test
    public void unknownCodeEndsAtBindFail() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent bind = new Intent(s.app, BindResultActivity.class).putExtra("result_code", 1).putExtra("imsi", "460001234567890");
            BindResultActivity result = Robolectric.buildActivity(BindResultActivity.class, bind).setup().get();
            waitFor(result::isFinishing);
            assertEquals(BindFailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The screen that from started last, built with the intent it was started with. */
    public static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The button of a screen that shows the text textId. */
    public static Button button(Activity screen, int textId) {
        return find((ViewGroup) screen.getWindow().getDecorView(), screen.getString(textId));
    }

    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) return (Button) child;
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) return find((ViewGroup) child, text);
        }
        return null;
    }
}
