package com.evdevan.xun.AccountDelete;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppMoreSettingActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account deletion: from the Watch tab's more settings, the deletion notice comes from the privacy reminders; agreed and
 * confirmed, the cloud deletes the account; the result screen's "I know" logs out to the guest home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class AccountDeleteMainActivityTest {

    @Test
    public void agreedDeletionRemovesTheAccountAndShowsTheResult() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // Home -> Watch tab -> "more settings" in its title bar -> "delete account"
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            tabs.performItemClick(tabs.getChildAt(4), 4, 4);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingFragment) f.getView().findViewById(R.id.iv_title_menu).performClick();
            }
            Activity more = WatchTab.next(home, AppMoreSettingActivity.class);
            more.findViewById(R.id.layout_delete_account).performClick();
            AccountDeleteMainActivity screen = WatchTab.next(more, AccountDeleteMainActivity.class);
            TextView notice = screen.findViewById(R.id.tv_dynamic_content);
            SignedInCloud.waitFor(() -> notice.getText().toString().startsWith("Deleting the account removes"));

            // confirming before the notice is agreed to is refused with the screen's own words
            screen.findViewById(R.id.tvConfirm).performClick();
            assertEquals(screen.getString(R.string.app_about_delete_account_check_first)
                    + screen.getString(R.string.app_about_delete_account_check_privacy_2), ShadowToast.getTextOfLatestToast());

            screen.findViewById(R.id.iv_check).performClick();
            screen.findViewById(R.id.tvConfirm).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.tvConfirm).performClick();
            SignedInCloud.waitFor(screen::isFinishing);

            assertTrue(s.app.getCurUser().getWatchList().isEmpty());
            assertNull(s.cloud.account("13800000003"));

            // the result screen's "I know" ends the session and opens the guest home in a fresh task
            AccountDeleteResultActivity result = WatchTab.next(screen, AccountDeleteResultActivity.class);
            result.findViewById(R.id.btn_know).performClick();
            Intent guest = shadowOf(s.app).getNextStartedActivity();
            assertEquals("com.evdevan.xun.activitys.NoLoginMainActivity", guest.getComponent().getClassName());
            assertTrue((guest.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals("", s.app.getStringValue("login_eid", ""));
        }
    }
}
