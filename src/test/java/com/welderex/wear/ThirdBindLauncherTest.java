package com.welderex.wear;

import android.app.Activity;

import com.evdevan.xun.login.bean.ThirdUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Xiaomi sign-in without the Xiaomi account app: the cancelled authorization reaches the listener and the account callback. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindLauncherTest {

    @Test
    public void cancelledXiaomiLoginReportsErrorToBoth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompletableFuture<Integer> bindError = new CompletableFuture<>();
        CompletableFuture<Integer> progress = new CompletableFuture<>();
        ThirdBindLauncher.startLogin(1, null, activity, new BindListener() {
            @Override
            public void onBindSuccess(ThirdUser user) {
                bindError.completeExceptionally(new AssertionError("no account expected"));
            }

            @Override
            public void onBindError(int errorCode) {
                bindError.complete(errorCode);
            }
        }, new DownloadCallback() {
            @Override
            public void onProgress(int percent) {
                progress.complete(percent);
            }

            @Override
            public void onSuccess(String path) {
                progress.completeExceptionally(new AssertionError("no verify expected"));
            }

            @Override
            public void onFailure(Exception excep) {
                progress.completeExceptionally(excep);
            }
        });
        assertEquals(-1, (int) bindError.get(10, TimeUnit.SECONDS));
        assertEquals(-1, (int) progress.get(10, TimeUnit.SECONDS));
    }
}
