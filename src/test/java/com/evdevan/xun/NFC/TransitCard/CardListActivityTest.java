package com.evdevan.xun.NFC.TransitCard;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * NFC transit cards: with no card on the watch (the TSM stand-in has none and issues none) the card list shows no row; the
 * fetched-cards screen then shows its empty state, and its add button opens the list of cards one may open.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    @Test
    public void noCardsShowsEmptyListAndAddOpensCardChoice() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CardListActivity list = Robolectric.buildActivity(CardListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.recycler_view);
            assertEquals(0, rows.getAdapter().getItemCount());

            FetchCardsActivity fetched = Robolectric.buildActivity(FetchCardsActivity.class).setup().get();
            assertEquals(View.VISIBLE, fetched.findViewById(R.id.no_issued_card_ly).getVisibility());
            fetched.findViewById(R.id.add).performClick();
            Intent next = shadowOf(fetched).getNextStartedActivity();
            assertEquals(TransCardListActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
