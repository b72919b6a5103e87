package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.services.NetService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import cloud.standin.CloudStandIn;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-in: signing in with phone number and password against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest {

    private static CloudStandIn cloud;
    private static CloudStandIn.Account account;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(0).applySettings();
        account = cloud.addAccount("13800000001", "pass1234");
    }

    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    private static BralalorApp app() {
        return (BralalorApp) RuntimeEnvironment.getApplication();
    }

    private static void signIn(String password) {
        // NetService counts the calls of the log on its first start: an empty call log here
        shadowOf(app().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        screen.findViewById(R.id.btn_agreement_privacy).performClick();
        ((EditText) screen.findViewById(R.id.edit_phone_number)).setText(account.phone);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // Android creates the NetService the sign-in started (LoginPreparer); Robolectric only records the start.
        Robolectric.buildService(NetService.class, shadowOf(app()).getNextStartedService()).create();
    }

    /** The answer comes on OkHttp's thread and is handed to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aWrongPasswordShowsItsMessage() throws Exception {
        signIn("wrong1234");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRightPasswordBringsTheAccountFromTheServer() throws Exception {
        signIn("pass1234");
        waitFor(() -> account.openId.equals(app().getLoginId()));
        assertEquals(account.accessKey, app().getAccesskey());
        assertEquals(account.uuid, app().getLastUnionId());
    }

    /**
     * A German phone: the password screen hands the country list its code 49, which the cloud's list (China, Hong Kong,
     * United States) lacks, as it lacks Germany: the first row shows the list's first country, and a tap on it picks it.
     */
    @Test
    public void aCountryListWithoutThePhonesCountryShowsAndPicksItsFirstRow() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // the data file's stand-in lists the countries
        try (CloudStandIn countries = CloudStandIn.start(0, Paths.get("stubs/cloud/accounts.json")).applySettings()) {
            CountryCodeListActivity screen = Robolectric.buildActivity(CountryCodeListActivity.class,
                    new Intent().putExtra("code", 49)).setup().get();
            ListView list = screen.findViewById(R.id.country_code_listview);
            waitFor(() -> list.getChildCount() > 0);
            assertEquals("+86", ((TextView) list.getChildAt(0).findViewById(R.id.tv_country_code)).getText().toString());

            list.performItemClick(list.getChildAt(0), 0, 0);
            assertTrue(screen.isFinishing());
            assertEquals(86, shadowOf(screen).getResultIntent().getIntExtra("code", 0));
        } finally {
            Locale.setDefault(before);
            cloud.applySettings();
        }
    }
}
