package com.evdevan.xun.NFC.TransitCard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evdevan.xun.SignedInCloud;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.MiPayService;
import com.miui.tsmclient.sesdk.SeCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * NFC transit cards: a card's order records. The TSM stand-in cannot reach Xiaomi's server, so the recharge orders
 * cannot be read: the screen still closes its loading dialog once both lists are done.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderActivityTest {

    @Test
    public void unreadableOrdersCloseTheLoadingDialog() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the card a card's page selects before it opens the order records
            SeCard card = new MiPayService(s.app).getSupportedCardList(CardCategory.TRANSIT).get(0);
            s.app.curSelectTransCard = card;
            Intent intent = new Intent(s.app, RechargeOrderActivity.class).putExtra("chooseCard", card.getId());
            Robolectric.buildActivity(RechargeOrderActivity.class, intent).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the dialog closes a second after it showed at the earliest
            waitFor(() -> !loading.isShowing());
        }
    }
}
