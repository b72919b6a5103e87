package com.bralalor.client.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older settings screen (nothing in the current program starts it) shows the focus watch of the account's group
 * list, and its story row follows the watch's story switch the cloud holds (60051 GLOBAL:xmlyOnOff:<eid>). The
 * older sign-in (opened by the start command, as nothing starts it) signs in with a typed password and registers a
 * new phone with the code sent to it, after saying the code filled in was wrong.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class SettingsActivityTest {

    @Test
    public void showsTheFocusWatchAndTheCloudsStorySwitch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the family's other phone turned the watch's stories off
            AtomicInteger rc = new AtomicInteger();
            s.service.setMapValue("W1", null, "GLOBAL:xmlyOnOff:W1", "0", (req, resp) -> rc.set((Integer) resp.get("RC")));
            waitFor(() -> rc.get() == 1);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals("Kid", ((TextView) settings.findViewById(R.id.tv_username)).getText().toString());
            String ageAndSex = ((TextView) settings.findViewById(R.id.tv_sex)).getText().toString();   // born 2018-06-01, a boy
            assertTrue(ageAndSex.startsWith(Period.between(LocalDate.of(2018, 6, 1), LocalDate.now()).getYears() + settings.getString(R.string.age_age)));
            assertTrue(ageAndSex.endsWith(" | " + settings.getString(R.string.male)));
            waitFor(() -> s.app.getIntValue("story_visible", 1) == 0);
            assertEquals(View.GONE, settings.findViewById(R.id.layout_ximalaya_story).getVisibility());
        }
    }

    @Test
    public void theOldSignInRegistersANewPhoneAndSignsIn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // a held account signs in with its password as typed
            LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
            ((EditText) login.findViewById(R.id.edit_username)).setText("13800000000");
            ((EditText) login.findViewById(R.id.edit_password)).setText("abc12345");
            login.findViewById(R.id.btn_next).performClick();
            waitFor(() -> s.cloud.account("13800000000").eid.equals(s.app.getCurUser().getEid()));

            // a new phone registers: the code filled in for the user is wrong, the one sent by SMS is right
            LoginActivty again = Robolectric.buildActivity(LoginActivty.class).setup().get();
            again.findViewById(R.id.tv_register).performClick();
            Intent toRegister = shadowOf(again).getNextStartedActivity();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
            ((EditText) register.findViewById(R.id.edit_username)).setText("13800000009");
            register.findViewById(R.id.btn_captcha).performClick();
            waitFor(() -> register.getString(R.string.captcha_send).equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) register.findViewById(R.id.edit_password)).setText("newpass1");
            ((EditText) register.findViewById(R.id.edit_password_ag)).setText("newpass1");
            register.findViewById(R.id.btn_next).performClick();
            waitFor(() -> register.getString(R.string.captcha_wrong).equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) register.findViewById(R.id.edit_captcha)).setText(s.cloud.smsCode("13800000009"));
            register.findViewById(R.id.btn_next).performClick();
            waitFor(register::isFinishing);
            assertEquals(register.getString(R.string.register_ok), ShadowToast.getTextOfLatestToast());

            // back on the sign-in, the new phone signs in with what it registered
            shadowOf(again).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            waitFor(() -> s.cloud.account("13800000009") != null && s.cloud.account("13800000009").eid.equals(s.app.getCurUser().getEid()));
        }
    }
}
