package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account settings and linking: from the Watch tab's About and the account settings, the phone number is changed: a code to the old number proves the owner, a code to the new one moves the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountPhoneCheckActivityTest {

    @Test
    public void bothCodesMoveTheAccountToTheNewNumber() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String old = "13800000003";
            // as a sign-in with the phone number leaves it (its terms ticked)
            s.app.setLoginPhoneNumber(old);
            s.app.setValue("share_pref_privacy_agree", 1);
            s.app.setAccessKey(s.cloud.account(old).accessKey);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_account_setting).performClick();
            AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);
            settings.findViewById(R.id.layout_phone_number).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            AccountPhoneCheckActivity check = Robolectric.buildActivity(AccountPhoneCheckActivity.class, next).setup().get();
            assertEquals(old, ((TextView) check.findViewById(R.id.tv_phone_number)).getText().toString());
            check.findViewById(R.id.tv_send_verify_code).performClick();
            SignedInCloud.waitFor(() -> s.cloud.smsCode(old) != null);
            ((EditText) check.findViewById(R.id.edit_verify_code)).setText(s.cloud.smsCode(old));
            check.findViewById(R.id.btn_next).performClick();
            SignedInCloud.waitFor(check::isFinishing);

            AccountPhoneModifyActivity modify = Robolectric.buildActivity(AccountPhoneModifyActivity.class,
                    shadowOf(check).getNextStartedActivity()).setup().get();
            ((EditText) modify.findViewById(R.id.edit_phone_number)).setText("13912345678");
            modify.findViewById(R.id.tv_send_verify_code).performClick();
            SignedInCloud.waitFor(() -> s.cloud.smsCode("13912345678") != null);
            ((EditText) modify.findViewById(R.id.edit_verify_code)).setText(s.cloud.smsCode("13912345678"));
            modify.findViewById(R.id.btn_next).performClick();
            SignedInCloud.waitFor(modify::isFinishing);
            assertEquals(modify.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
            assertEquals("13912345678", s.app.getLoginPhoneNumber());
            assertEquals("13912345678", s.cloud.account("13912345678").phone);
        }
    }
}
