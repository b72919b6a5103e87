package com.evdevan.xun.login.activity;

import android.content.Intent;
import android.provider.CallLog;

import com.bralalor.client.R;
import com.bralalor.client.wxapi.WXEntryActivity;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.services.NetService;

import cloud.standin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party sign-in: the sign-in screen's WeChat, QQ, Xiaomi and Alipay icons. Each provider approves as its user of the data
 * file; a third-party account bound to a phone account (WeChat's, Xiaomi's) opens the home signed in as that phone
 * account, a new one (QQ's, Alipay's) the screen that binds it to a phone number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.mm.opensdk", "com.umeng"})
public class ThirdPartySignInTest {

    private CloudStandIn cloud;
    private BralalorApp app;
    private LoginPasswordActivity screen;

    @Before
    public void openSignIn() throws Exception {
        cloud = CloudStandIn.start(0, Paths.get("stubs/cloud/accounts.json")).applySettings();
        app = (BralalorApp) RuntimeEnvironment.getApplication();
        // NetService counts the calls of the log on its first start: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity();    // the storage permission request the screen makes, left unanswered
        screen.findViewById(R.id.btn_agreement_privacy).performClick();
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    /** Taps the icon; Android creates the NetService the sign-in started and binds the home to it (Robolectric only records them). */
    private void tap(int icon) {
        screen.findViewById(icon).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        NetService service = Robolectric.buildService(NetService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
    }

    @Test
    public void aBoundWeChatAccountOpensTheHome() throws Exception {
        tap(R.id.iv_login_wechat);
        // WeChat's own screen answers the app's entry screen with a code, which the app exchanges for the account
        WatchTab.next(screen, WXEntryActivity.class);
        WatchTab.next(screen, WXEntryActivity.class);
        WatchTab.next(screen, MainActivity.class);
        assertEquals(cloud.account("13800000000").openId, app.getLoginId());
        assertEquals("W0000000000000000000000000000001", app.getCurUser().getFocusWatch().getEid());
    }

    @Test
    public void aBoundXiaomiAccountOpensTheHome() throws Exception {
        tap(R.id.iv_login_xiaomi);
        WatchTab.next(screen, MainActivity.class);
        assertEquals(cloud.account("13800000000").openId, app.getLoginId());
    }

    @Test
    public void aNewQqAccountIsOfferedTheBinding() throws Exception {
        tap(R.id.iv_login_qq);
        BindAccountLoginActivity bind = WatchTab.next(screen, BindAccountLoginActivity.class);
        assertEquals(3, bind.getIntent().getIntExtra("thirdAccountType", 0));
        ThirdUser user = bind.getIntent().getParcelableExtra("userdata");
        assertEquals("A1B2C3D4E5F60718293A4B5C6D7E8F90", user.getOpenId());
    }

    @Test
    public void aNewAlipayAccountIsOfferedTheBinding() throws Exception {
        tap(R.id.iv_login_alipay);
        BindAccountLoginActivity bind = WatchTab.next(screen, BindAccountLoginActivity.class);
        assertEquals(5, bind.getIntent().getIntExtra("thirdAccountType", 0));
        ThirdUser user = bind.getIntent().getParcelableExtra("userdata");
        assertEquals("20881234567890123456789012345678", user.getThirdId());
    }
}
