package com.evdevan.xun.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.NFC.DoorCard.DoorCardAppIssueActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardAppIssueTipsActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardIssueMainActivity;
import com.evdevan.xun.NFC.TransitCard.OpenCardRechargeActivity;
import com.evdevan.xun.NFC.TransitCard.TransCardListActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.pay.activity.CashierActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NFC cards: the Watch tab's NFC item opens the card manager, which reads the watch's card chip (e2e 806), has the
 * Xiaomi sign-in allowed, syncs the cards the chip holds (none on a new watch) and lists the cards by section; its add rows lead to the transit cards on offer, whose opening goes to the cashier, and to the
 * door card ways. Issuing a card needs the card (TSM) server, which is not rebuilt, and no order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerActivityTest {

    /** The card manager as the Watch tab opens it on first use, the played watch answering its chip (CPLC) request. */
    private static CardManagerActivity open(SignedInCloud s) throws Exception {
        s.app.initThirdSDK();                            // as the launcher does once the privacy terms are agreed
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.nfc_card_manager);
        return tab.started(CardManagerActivity.class);
    }

    /** Allows the Xiaomi sign-in the manager asks for once the chip is read; then the cards are synced. */
    private static void allowXiaomiSignIn() throws Exception {
        SignedInCloud.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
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

    /** The row at that position as the laid-out list shows it (its click reads the row's adapter position). */
    private static View shown(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTransitCardOnOfferIsChosenAndItsOpeningGoesToTheCashier() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = watchWithChip(s)) {
            CardManagerActivity screen = open(s);
            allowXiaomiSignIn();
            RecyclerView cards = screen.findViewById(R.id.cards);
            SignedInCloud.waitFor(() -> cards.getAdapter().getItemCount() == 7);
            assertFalse(screen.isFinishing());
            assertTrue(watch.received.stream().anyMatch(f -> f.getAsJsonObject("PL").get("sub_action").getAsInt() == 806));
            assertEquals(screen.getString(R.string.nfc_card_menu_name), ((TextView) row(cards, 0).findViewById(R.id.title)).getText().toString());
            View addTransit = row(cards, 1);
            assertEquals(screen.getString(R.string.nfc_card_manager_card_add_transit), ((TextView) addTransit.findViewById(R.id.tv_add)).getText().toString());
            assertEquals(screen.getString(R.string.nfc_card_manager_door_card), ((TextView) row(cards, 3).findViewById(R.id.title)).getText().toString());

            addTransit.performClick();
            TransCardListActivity list = WatchTab.next(screen, TransCardListActivity.class);
            list.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView offered = list.findViewById(R.id.cards_list);
            SignedInCloud.waitFor(() -> offered.getAdapter().getItemCount() == 2);
            View cityA = shown(offered, 0);
            assertEquals("City A transit card", ((TextView) cityA.findViewById(R.id.card_name)).getText().toString());
            assertEquals(list.getString(R.string.nfc_card_order_issued_str), ((TextView) cityA.findViewById(R.id.issue_able)).getText().toString());

            cityA.performClick();
            OpenCardRechargeActivity opening = WatchTab.next(list, OpenCardRechargeActivity.class);
            SignedInCloud.waitFor(() -> ((RecyclerView) opening.findViewById(R.id.recharge_list)).getAdapter().getItemCount() == 3);
            assertEquals(opening.getString(R.string.yuan_with_num_sign, "30.00"), ((TextView) opening.findViewById(R.id.total_fee)).getText().toString());
            opening.findViewById(R.id.sever_checkbox).performClick();
            opening.findViewById(R.id.xm_sever_checkbox).performClick();
            ((EditText) opening.findViewById(R.id.et_phonenum)).setText("13800000003");
            ((EditText) opening.findViewById(R.id.et_capcha)).setText("123456");
            opening.findViewById(R.id.btn_pay).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            CashierActivity cashier = WatchTab.next(opening, CashierActivity.class);
            assertEquals(cashier.getString(R.string.pay_balance_format, "30.00"), ((TextView) cashier.findViewById(R.id.balance)).getText().toString());
            assertEquals(2, ((RecyclerView) cashier.findViewById(R.id.channel_list)).getAdapter().getItemCount());
            assertFalse(cashier.isFinishing());
        }
    }

    @Test
    public void blankDoorCardOnOfferIsNotAddedWithoutTheCardServer() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = watchWithChip(s)) {
            CardManagerActivity screen = open(s);
            allowXiaomiSignIn();
            RecyclerView cards = screen.findViewById(R.id.cards);
            SignedInCloud.waitFor(() -> cards.getAdapter().getItemCount() == 7);
            row(cards, 4).performClick();
            DoorCardIssueMainActivity ways = WatchTab.next(screen, DoorCardIssueMainActivity.class);
            ways.findViewById(R.id.card_blank).performClick();
            DoorCardAppIssueTipsActivity tips = WatchTab.next(ways, DoorCardAppIssueTipsActivity.class);
            assertEquals(tips.getString(R.string.nfc_card_doorcard_blank_issue_title), ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
            tips.findViewById(R.id.btn_issue).performClick();
            DoorCardAppIssueActivity issuing = WatchTab.next(tips, DoorCardAppIssueActivity.class);
            // the blank card is on offer; issuing it needs the card server, which refuses
            String refused = issuing.getString(R.string.nfc_doorcard_issue_failed, "");
            SignedInCloud.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(refused));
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
