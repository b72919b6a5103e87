package com.evdevan.xun.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.wxapi.WXEntryActivity;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppAboutActivity;
import com.evdevan.xun.activitys.LoginActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NoLoginMainActivity;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.services.NetService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cloud.standin.CloudStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party sign-in: signing in with WeChat, QQ, Xiaomi or Alipay on the sign-in screen (LoginPasswordActivity) and on the
 * screen the app gives after a third-party sign-in (LoginActivity). Each provider approves as its user of the data
 * file; a third-party account bound to a phone account (WeChat's, Xiaomi's, or one linked in the account settings)
 * signs in as that phone account, a new one (QQ's, Alipay's) is offered the binding or registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.mm.opensdk", "com.umeng"})
public class ThirdPartySignInTest {

    private CloudStandIn cloud;
    private BralalorApp app;

    private void startCloud() throws Exception {
        cloud = CloudStandIn.start(0, Paths.get("stubs/cloud/accounts.json")).applySettings();
        app = (BralalorApp) RuntimeEnvironment.getApplication();
        // NetService counts the calls of the log on its first start: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    /** The sign-in screen with its privacy terms agreed. */
    private LoginPasswordActivity signInScreen() {
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity();    // the storage permission request the screen makes, left unanswered
        screen.findViewById(R.id.btn_agreement_privacy).performClick();
        return screen;
    }

    /** Android creates the NetService the app started and binds the screens to it (Robolectric only records them). */
    private NetService createService() {
        Intent started = shadowOf(app).getNextStartedService();
        NetService service = Robolectric.buildService(NetService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        return service;
    }

    /** LoginActivity, as the app opens it after a third-party sign-in, once the app started its cloud link; terms agreed. */
    private LoginActivity loginScreen() throws Exception {
        app.initNetStervice();
        SignedInCloud.waitFor(createService()::isConnected);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.btn_agreement_privacy).performClick();
        return screen;
    }

    @Test
    public void aBoundWeChatAccountOpensTheHome() throws Exception {
        startCloud();
        LoginPasswordActivity screen = signInScreen();
        screen.findViewById(R.id.iv_login_wechat).performClick();
        createService();
        // WeChat's own screen answers the app's entry screen with a code, which the app exchanges for the account
        WatchTab.next(screen, WXEntryActivity.class);
        WatchTab.next(screen, WXEntryActivity.class);
        WatchTab.next(screen, MainActivity.class);
        assertEquals(cloud.account("13800000000").openId, app.getLoginId());
        assertEquals("W0000000000000000000000000000001", app.getCurUser().getFocusWatch().getEid());
    }

    @Test
    public void aWeChatSignInThatFailsToSendClosesItsEntryScreen() throws Exception {
        startCloud();
        signInScreen();
        // WeChat answers the app's entry screen with a failed send (-3) in place of a code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        resp.state = "wechat_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putInt("_wxapi_command_type", resp.getType());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aNewQqAccountIsOfferedTheBinding() throws Exception {
        startCloud();
        LoginPasswordActivity screen = signInScreen();
        screen.findViewById(R.id.iv_login_qq).performClick();
        createService();
        BindAccountLoginActivity bind = WatchTab.next(screen, BindAccountLoginActivity.class);
        assertEquals(3, bind.getIntent().getIntExtra("thirdAccountType", 0));
        ThirdUser user = bind.getIntent().getParcelableExtra("userdata");
        assertEquals("A1B2C3D4E5F60718293A4B5C6D7E8F90", user.getOpenId());
        assertEquals("qq@A1B2C3D4E5F60718293A4B5C6D7E8F90", user.getLoginId());    // the id the binding links and signs in with
        assertEquals(3, user.getExpireTime());    // the type (thtype) the binding sends with it: QQ
    }

    @Test
    public void aBoundXiaomiAccountSignsInAsItsPhoneAccountOnTheOlderScreen() throws Exception {
        startCloud();
        LoginActivity screen = loginScreen();
        screen.findViewById(R.id.btn_xiaomi_login).performClick();
        WatchTab.next(screen, MainActivity.class);
        assertEquals("W0000000000000000000000000000001", app.getCurUser().getFocusWatch().getEid());
        assertEquals(cloud.account("13800000000").eid, app.getCurUser().getEid());
    }

    @Test
    public void aNewAlipayAccountIsRegisteredOnTheOlderScreen() throws Exception {
        startCloud();
        LoginActivity screen = loginScreen();
        screen.findViewById(R.id.btn_alipay_login).performClick();
        WatchTab.next(screen, NoLoginMainActivity.class);
        // registered (10081) under the Alipay login id and signed in as that account, which holds no watch yet
        assertEquals("alipay@20881234567890123456789012345678", app.getLoginId());
        assertEquals(259, app.getIntValue("login_ok_result", 0));
        assertNotEquals(cloud.account("13800000000").eid, app.getCurUser().getEid());
        // the sign-in screen marks Alipay as the one last used
        assertEquals(View.VISIBLE, Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.iv_last_used_alipay).getVisibility());
    }

    /** QQ on the older screen registers its own account; once a phone account is linked to QQ, QQ signs in as that account
     *  and its account settings show the link. */
    @Test
    public void aQqAccountLinkedToAPhoneAccountSignsInAsItOnTheOlderScreen() throws Exception {
        startCloud();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        LoginActivity screen = loginScreen();
        screen.findViewById(R.id.btn_qq_login).performClick();
        WatchTab.next(screen, NoLoginMainActivity.class);
        // the link its account settings' phone row keeps (/xunbind thtype 3, under QQ's open id)
        cloud.account("13800000000").thirdBindings.put("A1B2C3D4E5F60718293A4B5C6D7E8F90", 3);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.btn_qq_login).performClick();
        WatchTab.next(again, MainActivity.class);
        assertEquals("W0000000000000000000000000000001", app.getCurUser().getFocusWatch().getEid());
        // its account settings (the phone number as the earlier phone sign-in left it) show QQ linked
        app.setLoginPhoneNumber("13800000000");
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        about.findViewById(R.id.layout_account_setting).performClick();
        AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);
        SignedInCloud.waitFor(() -> settings.getString(R.string.account_third_bind_yes)
                .equals(((TextView) settings.findViewById(R.id.tv_third_qq_state)).getText().toString()));
    }

    /** Signed in with the phone: the account settings link Alipay, and Alipay then signs in as that phone account, whose
     *  account settings show Alipay linked. */
    @Test
    public void anAlipayAccountLinkedInTheSettingsSignsIn() throws Exception {
        SignedInCloud s = new SignedInCloud();
        cloud = s.cloud;
        app = s.app;
        // as the sign-in with the phone number leaves it
        app.setLoginPhoneNumber("13800000003");
        app.setLastUnionId(cloud.account("13800000003").uuid);
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.setting_watch_about);
        AppAboutActivity about = tab.started(AppAboutActivity.class);
        about.findViewById(R.id.layout_account_setting).performClick();
        AccountSettingActivity settings = WatchTab.next(about, AccountSettingActivity.class);
        settings.findViewById(R.id.btn_third_alipay_state).performClick();
        SignedInCloud.waitFor(() -> settings.getString(R.string.account_third_bind_yes)
                .equals(((TextView) settings.findViewById(R.id.tv_third_alipay_state)).getText().toString()));

        LoginPasswordActivity screen = signInScreen();
        screen.findViewById(R.id.iv_login_alipay).performClick();
        WatchTab.next(screen, MainActivity.class);
        assertEquals(cloud.account("13800000003").openId, app.getLoginId());
        assertEquals("W1", app.getCurUser().getFocusWatch().getEid());

        // signed in with Alipay on the older screen (which keeps Alipay's union id, its avatar), the settings show the link
        LoginActivity older = Robolectric.buildActivity(LoginActivity.class).setup().get();
        older.findViewById(R.id.btn_alipay_login).performClick();
        SignedInCloud.alertOf(older).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // another account than the last one
        WatchTab.next(older, MainActivity.class);
        AppAboutActivity again = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        again.findViewById(R.id.layout_account_setting).performClick();
        AccountSettingActivity linked = WatchTab.next(again, AccountSettingActivity.class);
        SignedInCloud.waitFor(() -> linked.getString(R.string.account_third_bind_yes)
                .equals(((TextView) linked.findViewById(R.id.tv_third_alipay_state)).getText().toString()));
    }
}
