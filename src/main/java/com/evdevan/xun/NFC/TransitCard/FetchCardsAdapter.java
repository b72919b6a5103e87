/*
 * Shows a stack of transit cards, one view per entry in the supplied list, inside the
 * CardStackAdapter base. Each card view loads its background image from the card's UI info with
 * Glide and shows the card's balance. Its buttons either open RechargeOrderActivity for that card
 * or hand the card to the listener passed in by FetchCardsActivity. When CardAnimConfig is
 * enabled, card moves use custom vertical animations instead of the base class's. refreshBalances
 * rewrites the balance text of cards already built.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welderex.wear.CardAnimConfig;
import com.bralalor.client.R;
import com.miui.tsmclient.entity.CardInfo;
import com.evdevan.xun.NFC.cardstack.CardStackAdapter;

import java.util.List;

public class FetchCardsAdapter extends CardStackAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Holds CardInfo objects without a type parameter, so every read casts; list positions must
     * match the indexes CardStackAdapter passes in.
     */
    private List cards;
    private FetchCardsActivity.CardActionListener defaultCardListener;

    public FetchCardsAdapter(FetchCardsActivity activity, List cards, FetchCardsActivity.CardActionListener listener) {
        super(activity);

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.cards = cards;
        this.defaultCardListener = listener;
    }

    @Override
    public View createCardView(final int index, ViewGroup viewGroup) {
        // Inflating with attachToRoot false returns the item view unattached, leaving its
        // placement in the stack to CardStackAdapter.
        View view = inflater.inflate(R.layout.fetch_list_item, viewGroup, false);
        ImageView cardBg = view.findViewById(R.id.list_card_img);
        // Every lookup reads cards.get(index) at call time, so the click handlers below act on
        // whatever card sits at that position when clicked.
        String cardUrl = ((CardInfo) cards.get(index)).mCardUIInfo.mCardIssuedListBgHdUrl;
        Glide.with(activity)
                .load(cardUrl)
                .into(cardBg);

        ((TextView) view.findViewById(R.id.balance)).setText(String.valueOf(((CardInfo) cards.get(index)).mCardBalance));
        ((ImageView) view.findViewById(R.id.recharge)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        ((ImageView) view.findViewById(R.id.exchange_rec)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the selected CardInfo under the "chooseCard" extra for the recharge
                // screen to read.
                Intent intent = new Intent(activity, RechargeOrderActivity.class);
                intent.putExtra("chooseCard", (CardInfo) cards.get(index));
                activity.startActivity(intent);
            }
        });
        ((Button) view.findViewById(R.id.default_card)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The default-card choice goes to the listener given in the constructor rather
                // than being handled here.
                FetchCardsAdapter.this.defaultCardListener.onCardAction((CardInfo) cards.get(index));
            }
        });
        return view;
    }

    @Override
    protected Animator createMoveAnimator(View view, int previousIndex, int newIndex) {
        // When the config flag is off, the base class builds the move animation.
        if (CardAnimConfig.isEnabled()) {
            int offset = getScrollOffset();
            Animator animator;
            // Moving to a lower index animates the view from its current Y to the bottom edge of
            // its previous slot, shifted by the scroll offset.
            if (previousIndex > newIndex) {
                float[] fArr = new float[2];
                fArr[0] = view.getY();
                fArr[1] = offset + getCardBottomY(previousIndex);
                animator = ObjectAnimator.ofFloat(view, View.Y, fArr);
            } else {
                float[] fArr2 = new float[2];
                fArr2[0] = view.getY();
                // Otherwise the target is the first card's top plus one bottom gap per previous
                // index; with offset 0, top 100 and gap 30, previousIndex 2 gives 160.
                fArr2[1] = (offset + getCardTopY(0)) + (previousIndex * getCardGapBottom());
                animator = ObjectAnimator.ofFloat(view, View.Y, fArr2);
            }
            return animator;
        }
        return super.createMoveAnimator(view, previousIndex, newIndex);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Updates only the text of card views already created, so getCardView must return a view for
     * every index below cards.size().
     */
    public void refreshBalances() {
        int i = 0;
        while (i < cards.size()) {
            ((TextView) getCardView(i).findViewById(R.id.balance)).setText(String.valueOf(((CardInfo) cards.get(i)).mCardBalance));
            i++;
        }
    }
}
