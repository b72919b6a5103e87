package com.welderex.wear.ui.modules.review.activity;

import android.os.Looper;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.welderex.wear.CalendarUtils;
import com.welderex.wear.ui.modules.home.HomeActivity;

import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * English study: the review plan the watch synced (10 words a day of book b1, ascending) shows on the word-learning module's
 * home with its book from the module's book index, and opens there for editing; saving it in random order gives the
 * server the new plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPlanEditActivityTest {

    @Test
    public void theWatchsReviewPlanIsEdited() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("study_words", "value", "0");
            Map<String, String> review = s.cloud.learningRecords("SN0000000101", "user_tag_word_review_5062");
            review.put("word_review_plan_5062", System.currentTimeMillis() / 1000 + "|b1_10_502_0_1");

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.study_pro_english);
            HomeActivity home = tab.started(HomeActivity.class);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return home.getBinding().planCard.getBookTitle() != null;
            });
            assertEquals("Starter words", home.getBinding().planCard.getBookTitle());
            assertEquals("10", home.getBinding().planCard.getDailyTarget());
            assertEquals("120", home.getBinding().planCard.getWordCount());
            home.getBinding().planCard.editPlan.performClick();

            ReviewPlanEditActivity edit = WatchTab.next(home, ReviewPlanEditActivity.class);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return edit.getBinding().chipOrderAsc.isChecked();
            });
            assertEquals("10", edit.getBinding().subtitleText.getText().toString());
            assertEquals(CalendarUtils.getDateString(10, 120), edit.getBinding().titleText.getText().toString());
            edit.findViewById(R.id.chip_order_random).performClick();
            edit.getBinding().shareButton.performClick();
            waitFor(() -> review.get("word_review_plan_5062").endsWith("|b1_10_504_0_1"));
        }
    }
}
