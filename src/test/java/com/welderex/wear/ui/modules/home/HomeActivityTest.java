package com.welderex.wear.ui.modules.home;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.android.material.chip.Chip;
import com.welderex.wear.ui.modules.dictation.ui.DictationCheckActivity;

import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * English study: on a watch whose word study is the partner module (study_words value 0 in a downloaded config), the Watch
 * tab's item opens its home (the module's native libraries are the stand-ins of stubs/native); the dictation the watch
 * took comes in by the module's sync (shown from the next visit on: the list follows the user signed in when the home
 * opens), and checking it with one of its two words marked to practise again says so;
 * the next visit gives the server the check, stamped with the time on the server's clock (the module sets its clock
 * by the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void aDictationTheWatchTookIsChecked() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("study_words", "value", "0");
            Map<String, String> dictations = s.cloud.learningRecords("SN0000000101", "user_tag_word_dictation_5062");
            long taken = System.currentTimeMillis() / 1000 - 3600;     // an hour ago
            dictations.put("d1_b1_u1_2", taken + "|w1\uffe5w2_apple\uffe5pear__p1");   // photographed, not checked

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.study_pro_english);
            HomeActivity first = tab.started(HomeActivity.class);      // signs the watch in and syncs its records
            waitFor(() -> first.getViewModel().getSyncTimeLiveData().getValue() != null);
            first.finish();
            tab.tap(R.string.study_pro_english);                         // the dictation list follows the signed-in user
            HomeActivity home = tab.started(HomeActivity.class);
            RecyclerView list = home.getBinding().dictationsCard.list;
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            row.itemView.findViewById(R.id.btn_report_lookup).performClick();

            DictationCheckActivity check = WatchTab.next(home, DictationCheckActivity.class);
            waitFor(() -> check.getBinding().cgWords.getChildCount() == 2);
            Chip pear = (Chip) check.getBinding().cgWords.getChildAt(1);
            assertEquals("pear", pear.getText().toString());
            pear.performClick();
            check.getBinding().btnSubmit.performClick();
            String title = check.getString(R.string.dictation_check_finish);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return check.getSupportFragmentManager().findFragmentByTag(title + "-CommonIosDialog") != null;
            });
            Fragment dialog = check.getSupportFragmentManager().findFragmentByTag(title + "-CommonIosDialog");
            assertEquals(check.getString(R.string.dictation_check_msg_format, 1), dialog.requireArguments().getString("extra_content"));

            tab.tap(R.string.study_pro_english);                         // the next visit syncs the check to the server
            tab.started(HomeActivity.class);
            waitFor(() -> dictations.get("d1_b1_u1_2").endsWith("|w1\uffe5w2_apple\uffe5pear_w2_p1"));
            // stamped with the time of the check, on the server's clock
            long checked = Long.parseLong(dictations.get("d1_b1_u1_2").split("\\|")[0]);
            assertTrue(checked > taken + 3000 && checked <= System.currentTimeMillis() / 1000);
        }
    }
}
