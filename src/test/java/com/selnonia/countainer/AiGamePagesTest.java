package com.selnonia.countainer;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bralalor.client.R;
import com.welderex.wear.GameWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AI game pages load their game list page with the game web client and the AIGameBridge, and the bridge's loadGame opens the game screen for the URL's orientation. */
@RunWith(RobolectricTestRunner.class)
public class AiGamePagesTest {

    @Test
    public void mainPageLoadsGameListAndStartsGame() {
        MainPageActivity screen = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.wv_content));
        assertEquals("https://webapp.example/index.html#/aiGame/home", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof GameWebViewClient);
        assertSame(screen, web.getJavascriptInterface("AIGameBridge"));

        screen.loadGame("https://game.example/run?id=7&orientation=1");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AiCountainLandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://game.example/run?id=7&orientation=1", next.getStringExtra("game_url"));
    }

    @Test
    public void gamePageFragmentLoadsGameListAndStartsPortraitGame() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GamePageFragment page = new GamePageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://games.example/index.html#/aiGame/home", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof GameWebViewClient);
        assertSame(page, web.getJavascriptInterface("AIGameBridge"));

        page.loadGame("https://game.example/run?id=8&orientation=0");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AicountainPortraitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://game.example/run?id=8&orientation=0", next.getStringExtra("game_url"));
    }
}
