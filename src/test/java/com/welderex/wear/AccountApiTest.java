package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.standin.CloudStandIn;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Sign-in with phone number and password: AccountApi's encrypted request to the account server (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(0).applySettings();
        cloud.addAccount("13800000001", "pass1234");
    }

    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    private static JSONObject passwordLogin(String phone, String password) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        AccountApi.postPasswordLogin((BralalorApp) RuntimeEnvironment.getApplication(), phone, 86, password, new DownloadCallback() {
            @Override public void onProgress(int code) { answer.complete("{\"CODE\":" + code + "}"); }
            @Override public void onSuccess(String reply) { answer.complete(reply); }
            @Override public void onFailure(Exception e) { answer.completeExceptionally(e); }
        });
        return new JSONObject(answer.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void signInAnswersOkWrongPasswordAndUnknownUser() throws Exception {
        JSONObject ok = passwordLogin("13800000001", "pass1234");
        assertEquals("ok", ok.getString("result"));
        assertFalse(ok.getString("openid").isEmpty());
        assertEquals("pwdError", passwordLogin("13800000001", "wrong999").getString("result"));
        assertEquals("userNotFound", passwordLogin("13900000009", "pass1234").getString("result"));
    }
}
