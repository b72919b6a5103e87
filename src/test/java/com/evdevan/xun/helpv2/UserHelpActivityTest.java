package com.evdevan.xun.helpv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppFeedbackActivity;
import com.evdevan.xun.activitys.AppMoreSettingActivity;
import com.evdevan.xun.activitys.WatchGuideWebActivity;
import com.evdevan.xun.feedback.WebJsBridge2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Help and feedback: the help centre shows the FAQ topics of the watch's model and the common ones from Xiao AI's service;
 * its feedback asks what the feedback is about before sending, then the cloud keeps it and the user is thanked.
 * The Watch tab's tutorial and the more settings' suggestions page load from the server URL.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHelpActivityTest {

    @Test
    public void faqTopicsAndFeedbackSent() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            UserHelpActivity help = NewFunctionPopUp.open(UserHelpActivity.class);
            ViewPager pages = help.findViewById(R.id.faq_content_vp);
            SignedInCloud.waitFor(() -> pages.getAdapter() != null);
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals("Getting started", pages.getAdapter().getPageTitle(0));
            assertEquals("Calls", pages.getAdapter().getPageTitle(1));

            help.findViewById(R.id.feedback).performClick();
            AppFeedbackActivity feedback = WatchTab.next(help, AppFeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The map is slow to open");
            feedback.findViewById(R.id.btn_upload_feedback).performClick();
            assertEquals(feedback.getString(R.string.feedback_function_tips), ShadowToast.getTextOfLatestToast());

            RecyclerView functions = feedback.findViewById(R.id.function_recyclerview);
            RecyclerView.ViewHolder location = functions.getAdapter().createViewHolder(functions, 0);
            functions.getAdapter().bindViewHolder(location, 0);
            location.itemView.findViewById(R.id.layout_feedback_item).performClick();
            feedback.findViewById(R.id.btn_upload_feedback).performClick();
            SignedInCloud.waitFor(() -> feedback.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, feedback.findViewById(R.id.et_feedback).getVisibility());
            assertEquals(1, s.cloud.reports.stream().filter(r -> r.has("desc") && "The map is slow to open".equals(r.get("desc").getAsString())
                    && feedback.getString(R.string.location).equals(r.get("function").getAsString())).count());
        }
    }

    @Test
    public void theWatchTutorialAndTheSuggestionsPageLoad() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_tutorial);
            WatchGuideWebActivity guide = tab.started(WatchGuideWebActivity.class);
            String tutorial = shadowOf((WebView) guide.findViewById(R.id.faqwebview)).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.server.url") + "/guide/index.html?devicetype=SW710", tutorial);

            tab.settings().findViewById(R.id.iv_title_menu).performClick();        // the Watch tab's more settings
            AppMoreSettingActivity more = WatchTab.next(tab.home, AppMoreSettingActivity.class);
            more.findViewById(R.id.layout_profile).performClick();
            WebJsBridge2Activity advice = WatchTab.next(more, WebJsBridge2Activity.class);
            String suggestions = shadowOf(advice.mBridgeWebView).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.server.url") + "/advice/index.html", suggestions);
        }
    }
}
