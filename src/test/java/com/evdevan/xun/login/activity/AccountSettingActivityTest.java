package com.evdevan.xun.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Account settings and linking: from the Watch tab's About, the account settings change the password (the old one checked,
 * the new one set on the account server), link a phone account, and unlink a service right after linking it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Test
    public void changingThePasswordSetsTheNewOneOnTheServer() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // as a sign-in with the phone number leaves it
            s.app.setLoginPhoneNumber("13800000003");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_account_setting).performClick();
            AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);

            settings.findViewById(R.id.layout_pwd).performClick();
            InputOldPasswordActivity old = WatchTab.next(settings, InputOldPasswordActivity.class);
            ((EditText) old.findViewById(R.id.edit_password)).setText("pass1234");
            old.findViewById(R.id.btn_complete).performClick();
            SignedInCloud.waitFor(old::isFinishing);

            ResetPasswordActivity reset = WatchTab.next(old, ResetPasswordActivity.class);
            ((EditText) reset.findViewById(R.id.edit_password)).setText("newpass5678");
            ((EditText) reset.findViewById(R.id.edit_password_confirm)).setText("newpass5678");
            reset.findViewById(R.id.btn_complete).performClick();
            SignedInCloud.waitFor(reset::isFinishing);
            assertEquals("newpass5678", s.cloud.account("13800000003").password);
            assertEquals(reset.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Signed in with the phone: Alipay, linked in the account settings, is unlinked at once on the same screen. */
    @Test
    public void aJustLinkedAlipayAccountIsUnlinked() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // as the sign-in with the phone number leaves it
            s.app.setLoginPhoneNumber("13800000003");
            s.app.setLastUnionId(s.cloud.account("13800000003").uuid);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_account_setting).performClick();
            AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);
            TextView state = settings.findViewById(R.id.tv_third_alipay_state);
            settings.findViewById(R.id.btn_third_alipay_state).performClick();
            SignedInCloud.waitFor(() -> settings.getString(R.string.account_third_bind_yes).equals(state.getText().toString()));

            int toasts = ShadowToast.shownToastCount();
            settings.findViewById(R.id.btn_third_alipay_state).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(settings.getString(R.string.account_unbind_success), ShadowToast.getTextOfLatestToast());
            assertEquals(settings.getString(R.string.account_third_bind_no), state.getText().toString());
        }
    }

    /** Signed in with WeChat and no phone: the phone row links a phone account, which the cloud binds to the WeChat account. */
    @Test
    public void aWeChatAccountIsLinkedToAPhoneAccount() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // as a WeChat sign-in leaves the app: its login id and union id, no phone number
            s.app.setLoginId("weixin@wx-mum");
            s.app.setLastUnionId("union-mum");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_about);
            AppAboutActivity about = tab.started(AppAboutActivity.class);
            about.findViewById(R.id.layout_account_setting).performClick();
            AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);

            settings.findViewById(R.id.layout_phone_number).performClick();
            BindAccountLoginActivity bind = WatchTab.next(settings, BindAccountLoginActivity.class);
            ((EditText) bind.findViewById(R.id.edit_phone_number)).setText("13800000003");
            bind.findViewById(R.id.tv_send_verify_code).performClick();
            SignedInCloud.waitFor(() -> s.cloud.smsCode("13800000003") != null);
            ((EditText) bind.findViewById(R.id.edit_verify_code)).setText(s.cloud.smsCode("13800000003"));
            bind.findViewById(R.id.btn_next).performClick();
            SignedInCloud.waitFor(bind::isFinishing);
            assertEquals(Integer.valueOf(2), s.cloud.account("13800000003").thirdBindings.get("union-mum"));
            assertEquals(s.cloud.account("13800000003").openId, s.app.getLoginId());
        }
    }
}
