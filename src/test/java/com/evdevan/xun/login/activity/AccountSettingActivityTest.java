package com.evdevan.xun.login.activity;

import android.os.Looper;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import cloud.standin.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: from the account settings the password is changed: the old one checked, the new one set on the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    /** The answers come on OkHttp's thread and are handed to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void changingThePasswordSetsTheNewOneOnTheServer() throws Exception {
        try (CloudStandIn cloud = CloudStandIn.start(0).applySettings()) {
            CloudStandIn.Account account = cloud.addAccount("13800000007", "pass1234");
            // as a sign-in with the phone number leaves it
            ((BralalorApp) RuntimeEnvironment.getApplication()).setLoginPhoneNumber(account.phone);

            AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
            settings.findViewById(R.id.layout_pwd).performClick();
            InputOldPasswordActivity old = Robolectric.buildActivity(InputOldPasswordActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ((EditText) old.findViewById(R.id.edit_password)).setText("pass1234");
            old.findViewById(R.id.btn_complete).performClick();
            waitFor(old::isFinishing);

            ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                    shadowOf(old).getNextStartedActivity()).setup().get();
            ((EditText) reset.findViewById(R.id.edit_password)).setText("newpass5678");
            ((EditText) reset.findViewById(R.id.edit_password_confirm)).setText("newpass5678");
            reset.findViewById(R.id.btn_complete).performClick();
            waitFor(reset::isFinishing);
            assertEquals("newpass5678", account.password);
            assertEquals(reset.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
