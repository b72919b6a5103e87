package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.MiAIOauthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 78: the Xiaomi account the sign-in hands over is bound to Xiao AI; the screen then shows it bound under its nickname. */
@RunWith(RobolectricTestRunner.class)
public class MiAIOauthActivityTest {

    @Test
    public void boundXiaomiAccountShowsItsNickname() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // as XiaomiLogin fills it from the Xiaomi profile (the screen's bind step once the sign-in answered)
            ThirdUser user = new ThirdUser();
            user.setUserId("28816");
            user.setNickname("Dad");
            user.setAvatar("");
            CompletableFuture<String> bound = new CompletableFuture<>();
            MiAIOauthUtils.bindMiAI(s.app.getCurUser(), user, s.service.client, s.app.getToken(), new MiAIOauthUtils.OperationCallback() {
                @Override public void onSuccess(String result) { bound.complete(result); }
                @Override public void onFail(String reason) { bound.completeExceptionally(new AssertionError(reason)); }
            });
            bound.get(10, TimeUnit.SECONDS);

            MiAIOauthActivity screen = Robolectric.buildActivity(MiAIOauthActivity.class).setup().get();
            TextView state = screen.findViewById(R.id.tv_mi_oauth_state);
            SignedInCloud.waitFor(() -> "Dad".equals(state.getText().toString()));
            assertEquals(View.GONE, screen.findViewById(R.id.layout_miai_bind).getVisibility());
        }
    }
}
