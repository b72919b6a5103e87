package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.fragment.MeFragment;
import com.evdevan.xun.services.NetService;

import cloud.standin.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: signed out after a third-party sign-in, the login entry opens the third-party screen; without the WeChat, QQ
 * and Xiaomi account apps each sign-in says so or is cancelled, Alipay's is refused, and the choice comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginActivityTest {

    @Test
    public void signInsWithoutTheirAppsReturnToTheChoice() throws Exception {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudStandIn.start(0).applySettings();
        // the service counts the calls of the log when it is created: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        NetService service = Robolectric.buildService(NetService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class),
                service.onBind(new Intent(app, NetService.class)));
        // a WeChat account that signed in on the third-party screen before, now signed out, taps the Me tab's head card
        app.setLoginId("weixin@o6_bmjrPTlm6_2sgVt7hMZOPfL2M");
        NoLoginMainActivity home = Robolectric.buildActivity(NoLoginMainActivity.class).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) f.getView().findViewById(R.id.lout_me_head).performClick();
        }
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_last_used_wx).getVisibility());
        View choice = screen.findViewById(R.id.layer_login_sel);
        screen.findViewById(R.id.btn_agreement_privacy).performClick();

        screen.findViewById(R.id.btn_wexin_login).performClick();
        assertEquals(screen.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
        // another way in than last time is asked about first; going on, QQ is not installed either
        screen.findViewById(R.id.btn_qq_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.qq_not_installed), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_xiaomi_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, choice.getVisibility());
        // the cancelled Xiaomi authorization answers on a worker thread, handed to the main looper
        for (int i = 0; i < 200 && choice.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, choice.getVisibility());

        // Alipay's signing key is refused (the stand-in cannot read the request's RSA-sealed key): the sign-in fails
        screen.findViewById(R.id.btn_alipay_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, choice.getVisibility());
        for (int i = 0; i < 200 && choice.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals(screen.getString(R.string.alipay_account_login_failed_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        cloud.close();
    }
}
