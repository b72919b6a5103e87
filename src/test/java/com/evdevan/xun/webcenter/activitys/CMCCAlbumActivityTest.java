package com.evdevan.xun.webcenter.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.BlankActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud album: the HeCaiYun cloud album from the Watch tab. The admin of a watch offered the album is told so by the home,
 * opens it, allows on China Mobile's sign-in page, and the album page the cloud names loads; an album opened earlier
 * loads its page after the cloud checks its family and album; an album whose token the
 * mini app no longer takes sends the admin to sign in again; a watch offered none shows the code's parameter error.
 * With the new album (cmcc_type 1 in a downloaded config), the user signs in and joins the opened album's family.
 */
@RunWith(RobolectricTestRunner.class)
public class CMCCAlbumActivityTest {

    private static JsonObject album(SignedInCloud s, int status) {
        JsonObject album = new JsonObject();
        album.addProperty("status", status);
        s.cloud.watchData("W1").add("CmccAlbum", album);
        return album;
    }

    /** The user allows on the sign-in page loaded in web: its link goes on to the page address's redirectUrl. */
    private static void allow(WebView web) {
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("bralalor.cmccminiapp.url") + "/middle/index.html#/middlePage?"));
        Uri next = Uri.parse(page.substring(page.indexOf("redirectUrl=") + "redirectUrl=".length()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return next; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** Waits for the album page the cloud names for the held album, and checks it is served. */
    private static void albumLoads(SignedInCloud s, WebView web, JsonObject album) throws Exception {
        SignedInCloud.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(s.cloud.httpUrl() + "/docs/cmcc/album.html?albumList=" + album.get("familyid").getAsString() + ","
                + album.get("albumid").getAsString(), url);
        assertEquals(View.VISIBLE, web.getVisibility());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Cloud album"));
        }
    }

    @Test
    public void openingTheOfferedAlbumLoadsItsPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject album = album(s, 0);
            WatchTab tab = new WatchTab(s);
            BlankActivity offer = WatchTab.next(tab.home, BlankActivity.class);
            Dialog told = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString()
                        .equals(offer.getString(R.string.cmcc_v2_dialog_1))) told = d;
            }
            ((AlertDialog) told).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(offer.isFinishing());

            tab.tap(R.string.setting_hcy_cmcc);
            CMCCAlbumActivity screen = tab.started(CMCCAlbumActivity.class);
            SignedInCloud.waitFor(() -> screen.mOpenCmccAlbum.getVisibility() == View.VISIBLE);
            screen.mOpenCmccAlbum.performClick();
            allow(screen.mWebView1);

            albumLoads(s, screen.mWebView, album);
            assertEquals(1, album.get("status").getAsInt());
            assertTrue(album.get("token").getAsString().startsWith("T"));
        }
    }

    @Test
    public void theNewAlbumJoinsTheUserToItsFamily() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONObject range = new JSONObject();
            range.put("begin", "T00");
            range.put("value", "1");
            JSONArray type = new JSONArray();
            type.add(range);
            s.downloadConfig("cmcc_hcy", "cmcc_type", type);
            // an album the admin opened earlier with a token the mini app issued
            HttpURLConnection signIn = (HttpURLConnection) new URL(System.getProperty("bralalor.cmccminiapp.url")
                    + "/open-mpplatform/oauth2/accessToken1").openConnection();
            signIn.setDoOutput(true);
            signIn.getOutputStream().write("{\"uuid\":\"earlier\"}".getBytes(StandardCharsets.UTF_8));
            JsonObject issued = JsonParser.parseString(new String(signIn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject album = album(s, 1);
            album.addProperty("familyid", "F1");
            album.addProperty("albumid", "A1");
            album.add("token", issued.getAsJsonObject("data").get("accessToken"));

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_hcy_cmcc);
            CMCCAlbum2Activity screen = tab.started(CMCCAlbum2Activity.class);
            TextView hint = screen.findViewById(R.id.tv_open_cmcc_album);
            String signInHint = screen.getString(R.string.cmcc_v2_auth_hint4, s.app.getCurUser().getFocusWatch().getNickname());
            SignedInCloud.waitFor(() -> hint.getText().toString().equals(signInHint));
            hint.performClick();
            allow(screen.findViewById(R.id.web_view_1));

            albumLoads(s, screen.findViewById(R.id.web_view), album);
            assertEquals(1, album.getAsJsonArray("members").size());
            SignedInCloud.waitFor(() -> album.has("users"));
        }
    }

    /** The admin opens an album opened earlier whose token the mini app issued: its family and album are checked and its
     *  page loads, with no new sign-in. */
    @Test
    public void anOpenedAlbumLoadsItsPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            HttpURLConnection signIn = (HttpURLConnection) new URL(System.getProperty("bralalor.cmccminiapp.url")
                    + "/open-mpplatform/oauth2/accessToken1").openConnection();
            signIn.setDoOutput(true);
            signIn.getOutputStream().write("{\"uuid\":\"earlier\"}".getBytes(StandardCharsets.UTF_8));
            JsonObject issued = JsonParser.parseString(new String(signIn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject album = album(s, 1);
            album.addProperty("familyid", "F1");
            album.addProperty("albumid", "A1");
            album.add("token", issued.getAsJsonObject("data").get("accessToken"));
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_hcy_cmcc);
            CMCCAlbumActivity screen = tab.started(CMCCAlbumActivity.class);

            albumLoads(s, screen.mWebView, album);
        }
    }

    @Test
    public void aRefusedTokenAsksForANewSignIn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject album = album(s, 1);
            album.addProperty("familyid", "F1");
            album.addProperty("albumid", "A1");
            album.addProperty("token", "expired");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_hcy_cmcc);
            CMCCAlbumActivity screen = tab.started(CMCCAlbumActivity.class);
            SignedInCloud.waitFor(() -> shadowOf(screen.mWebView1).getLastLoadedUrl() != null);
            allow(screen.mWebView1);

            albumLoads(s, screen.mWebView, album);
            assertEquals("F1", album.get("familyid").getAsString());
            assertTrue(!album.get("token").getAsString().equals("expired"));
        }
    }

    @Test
    public void aWatchOfferedNoAlbumShowsTheParameterError() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_hcy_cmcc);
            CMCCAlbumActivity screen = tab.started(CMCCAlbumActivity.class);
            SignedInCloud.waitFor(() -> screen.mOpenCmccAlbum.getVisibility() == View.VISIBLE);
            screen.mOpenCmccAlbum.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.cmcc_prams_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
