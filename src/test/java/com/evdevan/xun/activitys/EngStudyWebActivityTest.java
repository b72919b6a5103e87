package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** English study: the Watch tab's English study item after the admin allows it, asks the base URL which page version it serves (v2/app/version) and loads that page. */
@RunWith(RobolectricTestRunner.class)
public class EngStudyWebActivityTest {

    @Test
    public void loadsThePageOfTheServedVersion() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.function_control_eng);
            EngStudyWebActivity screen = tab.started(EngStudyWebActivity.class);
            alertOf(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the admin allows it
            WebView web = screen.findViewById(R.id.webcontent);
            String page = System.getProperty("bralalor.base.url") + "/views/index_v2.html";
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith(page);
            });
        }
    }
}
