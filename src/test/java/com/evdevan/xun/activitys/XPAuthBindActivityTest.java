package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Partner account binds, the XiaoPeng bind: from the Watch tab's item the admin agrees to share the watch and its location, signs in
 * on XiaoPeng's page (the stand-in's), and the account is bound in the cloud: the screen then shows the watch bound.
 */
@RunWith(RobolectricTestRunner.class)
public class XPAuthBindActivityTest {

    /** The page's link followed as the WebView asks its client about it. */
    private static void follow(WebView page, String url) {
        WebResourceRequest tap = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap);
    }

    @Test
    public void adminSignsInOnXiaoPengAndTheWatchIsBound() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.xiaopeng_auth_bind);
            XPAuthBindActivity screen = tab.started(XPAuthBindActivity.class);
            TextView state = screen.findViewById(R.id.tv_bind_state);
            SignedInCloud.waitFor(() -> screen.getString(R.string.xiaopeng_bind_nohint).equals(state.getText().toString()));

            screen.findViewById(R.id.tv_bind_action).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();    // share the watch
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();    // and its location
            XpBindStateActivity signIn = WatchTab.next(screen, XpBindStateActivity.class);
            WebView page = signIn.findViewById(R.id.web_view);
            String login = shadowOf(page).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.docs.url") + "/xiaopeng/login.html", login);
            String html = new String(new URL(login).openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(html);
            allow.find();
            follow(page, URI.create(login).resolve(allow.group(1)).toString());   // the user allows
            SignedInCloud.waitFor(() -> signIn.getString(R.string.bind_result_success).equals(ShadowToast.getTextOfLatestToast()));

            XPAuthBindActivity again = Robolectric.buildActivity(XPAuthBindActivity.class).setup().get();
            TextView bound = again.findViewById(R.id.tv_bind_state);
            SignedInCloud.waitFor(() -> again.getString(R.string.xiaopeng_bind_bind).equals(bound.getText().toString()));
            assertEquals(again.getString(R.string.unbind), ((TextView) again.findViewById(R.id.tv_bind_action)).getText().toString());
        }
    }
}
