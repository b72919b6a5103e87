package com.welderex.wear.ui.modules.review.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.welderex.wear.BookListFragment;
import com.welderex.wear.ui.modules.home.HomeActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * English study: with no review plan yet, the word-learning home's "Add a word book" opens the book chooser, whose tabs
 * are the categories of the module's book index and whose first page lists that category's books; choosing one opens
 * the review plan of that book.
 */
@RunWith(RobolectricTestRunner.class)
public class MemorizeSelectActivityTest {

    @Test
    public void aBookIsChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("study_words", "value", "0");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.study_pro_english);
            HomeActivity home = tab.started(HomeActivity.class);
            home.getBinding().addBookCard.addBook.performClick();

            MemorizeSelectActivity select = WatchTab.next(home, MemorizeSelectActivity.class);
            RecyclerView[] books = new RecyclerView[1];
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                View decor = select.getWindow().getDecorView();     // the pager makes its pages as it is laid out
                decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 720, 1280);
                for (Fragment f : select.getSupportFragmentManager().getFragments()) {
                    if (f instanceof BookListFragment) books[0] = ((BookListFragment) f).getBinding().recyclerView;
                }
                return books[0] != null && books[0].findViewHolderForAdapterPosition(1) != null;
            });
            assertEquals(2, select.getBinding().tabLayout.getTabCount());
            assertEquals(2, books[0].getAdapter().getItemCount());
            RecyclerView.ViewHolder row = books[0].findViewHolderForAdapterPosition(1);
            assertEquals("Animals and food", ((TextView) row.itemView.findViewById(R.id.tv_book_title)).getText().toString());
            row.itemView.performClick();

            ReviewPlanEditActivity edit = WatchTab.next(select, ReviewPlanEditActivity.class);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "Animals and food".equals(edit.getBinding().includedBar.getTitle());
            });
        }
    }
}
