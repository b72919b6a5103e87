package com.evdevan.xun.activitys;

import android.content.Intent;
import android.webkit.WebView;

import com.bralalor.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 80: the points mall opens the page it is given. */
@RunWith(RobolectricTestRunner.class)
public class XunScoreGmallActivityTest {

    @Test
    public void loadsTheMallPageGiven() {
        Intent intent = new Intent().putExtra("help_url", "http://127.0.0.1:9/mall/index.html");
        XunScoreGmallActivity screen = Robolectric.buildActivity(XunScoreGmallActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webcontent);
        assertEquals("http://127.0.0.1:9/mall/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
