package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.services.NetService;

import cloud.standin.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: without the WeChat, QQ and Xiaomi account apps each sign-in says so or is cancelled, and the choice comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginActivityTest {

    @Test
    public void signInsWithoutTheirAppsReturnToTheChoice() throws Exception {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        // offline: the cloud settings point at this machine, where nothing answers any more
        CloudStandIn.start(0).applySettings().close();
        // the service counts the calls of the log when it is created: an empty call log here
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 0; }
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
        NetService service = Robolectric.buildService(NetService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class),
                service.onBind(new Intent(app, NetService.class)));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View choice = screen.findViewById(R.id.layer_login_sel);
        screen.findViewById(R.id.btn_agreement_privacy).performClick();

        screen.findViewById(R.id.btn_wexin_login).performClick();
        assertEquals(screen.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_qq_login).performClick();
        assertEquals(screen.getString(R.string.qq_not_installed), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_xiaomi_login).performClick();
        assertEquals(View.INVISIBLE, choice.getVisibility());
        // the cancelled Xiaomi authorization answers on a worker thread, handed to the main looper
        for (int i = 0; i < 200 && choice.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertTrue(!screen.isFinishing());
    }
}
