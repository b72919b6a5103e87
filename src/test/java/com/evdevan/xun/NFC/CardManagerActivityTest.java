package com.evdevan.xun.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.NFC.DoorCard.DoorCardAppIssueActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardAppIssueTipsActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardIssueMainActivity;
import com.evdevan.xun.NFC.TransitCard.TransCardListActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 73-74: the Watch tab's NFC item opens the card manager, which reads the watch's card chip (e2e 806) and lists
 * the cards by section; its add rows lead to the transit card list and the door card ways, which ask the card
 * (TSM) server: it is not reachable here, so each tells so in its own words.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerActivityTest {

    /** The card manager as the Watch tab opens it, the played watch answering its chip (CPLC) request. */
    private static CardManagerActivity open(SignedInCloud s) throws Exception {
        s.app.initThirdSDK();                            // as the launcher does once the privacy terms are agreed
        s.app.setValue("accessToken", "token-of-an-earlier-xiaomi-sign-in");
        s.app.setValue("nfc_sync", 1);                   // its cards were synced on an earlier visit
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.nfc_card_manager);
        return tab.started(CardManagerActivity.class);
    }

    private static Watch watchWithChip(SignedInCloud s) throws Exception {
        return s.cloud.connectWatch("W1", pl -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("sub_action", pl.get("sub_action").getAsInt());
            answer.addProperty("CPLC", "9F7F2A4790503247");
            return answer;
        });
    }

    /** The row at that position, made and bound as the list shows it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void transitSectionOffersAddingAndTheCardListTellsTheServerIsUnreachable() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = watchWithChip(s)) {
            CardManagerActivity screen = open(s);
            RecyclerView cards = screen.findViewById(R.id.cards);
            SignedInCloud.waitFor(() -> cards.getAdapter().getItemCount() == 7);
            assertTrue(watch.received.stream().anyMatch(f -> f.getAsJsonObject("PL").get("sub_action").getAsInt() == 806));
            assertEquals(screen.getString(R.string.nfc_card_menu_name), ((TextView) row(cards, 0).findViewById(R.id.title)).getText().toString());
            View addTransit = row(cards, 1);
            assertEquals(screen.getString(R.string.nfc_card_manager_card_add_transit), ((TextView) addTransit.findViewById(R.id.tv_add)).getText().toString());
            assertEquals(screen.getString(R.string.nfc_card_manager_door_card), ((TextView) row(cards, 3).findViewById(R.id.title)).getText().toString());

            addTransit.performClick();
            TransCardListActivity list = WatchTab.next(screen, TransCardListActivity.class);
            list.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SignedInCloud.waitFor(() -> "TSM server not reachable".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((RecyclerView) list.findViewById(R.id.cards_list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void blankDoorCardIsNotAddedWithoutTheCardServer() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = watchWithChip(s)) {
            CardManagerActivity screen = open(s);
            RecyclerView cards = screen.findViewById(R.id.cards);
            SignedInCloud.waitFor(() -> cards.getAdapter().getItemCount() == 7);
            row(cards, 4).performClick();
            DoorCardIssueMainActivity ways = WatchTab.next(screen, DoorCardIssueMainActivity.class);
            ways.findViewById(R.id.card_blank).performClick();
            DoorCardAppIssueTipsActivity tips = WatchTab.next(ways, DoorCardAppIssueTipsActivity.class);
            assertEquals(tips.getString(R.string.nfc_card_doorcard_blank_issue_title), ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
            tips.findViewById(R.id.btn_issue).performClick();
            DoorCardAppIssueActivity issuing = WatchTab.next(tips, DoorCardAppIssueActivity.class);
            SignedInCloud.waitFor(() -> issuing.getString(R.string.nfc_doorcard_get_data_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(issuing.isFinishing());
        }
    }

    @Test
    public void offlineWatchsCardsCannotBeRead() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            CardManagerActivity screen = open(s);
            SignedInCloud.waitFor(() -> screen.getString(R.string.nfc_get_card_list_device_disconnect).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.cards)).getAdapter().getItemCount());
        }
    }
}
