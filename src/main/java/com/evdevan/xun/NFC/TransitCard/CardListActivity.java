/*
 * Shows the transit cards reported by the Facade in a list and lets each row refresh its card or
 * issue it, creating and paying an order first for payable cards. onCreate builds the list and
 * asks Facade.getCardList to fill it, and the listener callbacks feed MyAdapter through setCards
 * and replaceCard. Issuing passes through the shared selectedCard field: the issue button and the
 * order callback write it, and issueCard and onActivityResult read it. Facade work is handed to
 * runInBackground, and its visible results are posted back with runOnUiThread.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.SeCardUtils;
import com.bralalor.client.R;
import com.miui.tsmclient.Facade;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.FeeInfo;
import com.miui.tsmclient.entity.PayableCardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.pay.OrderInfo;
import com.miui.tsmclient.util.LogUtils;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.List;

public class CardListActivity extends BaseActivity {

    /**
     * Binds CardInfo entries from a raw list into card_list_item rows. It shows nothing until
     * setCards gives it a list.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Raw list whose entries are cast to CardInfo on every access, including PayableCardInfo
         * subclasses. It stays null until setCards runs.
         */
        private List cards;

        /**
         * Caches the five text views of a row. The three buttons are looked up again from rootView
         * on each bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView cardNameView, cardTypeView, cardNoView, cardBalanceView, cardStatusView;

            public MyViewHolder(View v) {
                super(v);
                rootView = v;
                cardNameView = (TextView) rootView.findViewById(R.id.cardName);
                cardTypeView = (TextView) rootView.findViewById(R.id.cardType);
                cardNoView = (TextView) rootView.findViewById(R.id.cardNo);
                cardBalanceView = (TextView) rootView.findViewById(R.id.cardBalance);
                cardStatusView = (TextView) rootView.findViewById(R.id.cardStatus);
            }
        }

        /**
         * Turns a Facade response into toast text, for example "success:true, resultCode:0". A
         * null response gives the text "null" instead of throwing.
         */
        private String formatResponse(BaseResponse response) {
            if (response == null) {
                return "null";
            }
            return "success:" + response.isSuccess() + ", resultCode:" + response.mResultCode;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            CardInfo card = (CardInfo) cards.get(position);
            holder.cardNameView.setText(card.mCardName);
            holder.cardTypeView.setText(card.mCardType);
            holder.cardNoView.setText(card.mCardNo);
            holder.cardBalanceView.setText(String.valueOf(card.mCardBalance));
            // A card with no status shows an empty field instead of throwing on toString.
            holder.cardStatusView.setText(card.mStatus == null ? "" : card.mStatus.toString());
            // The issue and default buttons are exclusive: an unissued card (mHasIssue false) can
            // only be issued, and an issued one can only be made default.
            holder.rootView.findViewById(R.id.issueButton).setEnabled(!card.mHasIssue);
            holder.rootView.findViewById(R.id.defaultButton).setEnabled(card.mHasIssue);

            // Listeners are set again on every bind, and setOnClickListener replaces the one left
            // from the row's previous card.
            holder.rootView.findViewById(R.id.updateCardButton)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The position is read at click time with
                                        // getAdapterPosition, not from the bind argument, so a row
                                        // that moved still refers to its current card. If the row
                                        // has no adapter position, the list lookup throws and the
                                        // catch below logs it.
                                        CardInfo cardInfo = (CardInfo) cards.get(holder.getAdapterPosition());
                                        BaseResponse response;
                                        response = Facade.getFacade(getApplicationContext()).updateCard(cardInfo);
                                        // A successful or not-exist response shows a toast and
                                        // redraws the row. Any other response is dropped without a
                                        // message.
                                        if (response.isSuccess() || response.isNotExist()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SeCardUtils.showToast(getApplicationContext(),
                                                            formatResponse(response));
                                                    // replaceCard finds the card with indexOf. This
                                                    // works here because cardInfo is the very object
                                                    // taken from the list.
                                                    replaceCard(cardInfo);
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        // Any exception in the update, including a null response,
                                        // is only logged, and the user sees nothing.
                                        LogUtils.e("updateCard", e);
                                    }
                                }
                            });
                        }
                    });

            holder.rootView.findViewById(R.id.issueButton)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final CardInfo card;
                            card = (CardInfo) cards.get(holder.getAdapterPosition());
                            // The card is recorded before branching, so a later issueCard or
                            // payment result acts on this card. A plain CardInfo that is not
                            // payable stops here.
                            selectedCard = card;
                            if (card instanceof PayableCardInfo) {
                                final PayableCardInfo payCardInfo = (PayableCardInfo) card;
                                if (payCardInfo.hasIssueOrder()) { // 已有订单
                                    issueCard();
                                } else {
                                    List<FeeInfo> infoList = payCardInfo.getActiveFeeInfoList();
                                    final Facade facade = Facade.getFacade(getApplicationContext());
                                    final FeeInfo feeInfo;
                                    // This always takes the first active fee. An empty fee list
                                    // creates no order.
                                    if (infoList.isEmpty()) {
                                        SeCardUtils.showToast(getApplicationContext(), "no active fee");
                                        return;
                                    }
                                    // With fees of, for example, [A, B], only A is used to create
                                    // the order.
                                    feeInfo = infoList.get(0);
                                    facade.createOrder(feeInfo, card, null, new Facade.CreateOrderListener() {
                                        @Override
                                        public void onCreateOrderFailed(int i, String s) {
                                            SeCardUtils.showToast(getApplicationContext(), "onCreateOrderFailed:" + s);
                                        }

                                        @Override
                                        public void onCreateOrderSuccess(OrderInfo orderInfo) {
                                            // selectedCard is set back to this order's card, so
                                            // issuing after the callback targets it even if
                                            // another row was tapped while the order was being
                                            // created.
                                            selectedCard = payCardInfo;
                                            // A fee of 0 skips payment and issues at once. Any
                                            // other fee starts facade.pay, and the pay result is
                                            // parsed in onActivityResult.
                                            if (feeInfo.mPayFee == 0) { // 免费的
                                                issueCard();
                                            } else {
                                                facade.pay(CardListActivity.this, payCardInfo, orderInfo);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

            holder.rootView.findViewById(R.id.defaultButton)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logs the tapped card's type and its current adapter position.
                            LogUtils.i("set default card:" + ((CardInfo) (cards.get(holder.getAdapterPosition()))).mCardType
                                            + ", position:" + holder.getAdapterPosition());
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
        }

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtils.i("onCreateViewHolder:, position:" + viewType);
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_list_item, parent, false);
            MyAdapter.MyViewHolder vh = new MyAdapter.MyViewHolder(view);
            return vh;
        }

        /**
         * Looks the card up with equals through indexOf and redraws only that row. A card that is
         * not in the list (index -1) is ignored, so updates never add rows.
         */
        public void replaceCard(CardInfo card) {
            int position = cards.indexOf(card);
            if (position >= 0) {
                cards.set(position, card);
                notifyItemChanged(position);
            }
        }

        /**
         * This keeps the caller's list reference itself. replaceCard then writes into that same
         * list.
         */
        public void setCards(List cards1) {
            this.cards = cards1;
            // The whole list is redrawn because the new list may differ in size and order.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before the first setCards the list is null, so the view shows zero rows instead of
            // throwing.
            if (cards == null) {
                return 0;
            } else {
                return cards.size();
            }

        }
    }

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Card that issueCard and the pay result act on. It is written by the issue button and the
     * order callback, and the last one written wins.
     */
    private CardInfo selectedCard;

    /**
     * Issues selectedCard through the Facade with a null second argument, then shows whether it
     * succeeded. selectedCard is read when the task runs, not when issueCard is called.
     */
    private void issueCard() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final BaseResponse response = Facade.getFacade(getApplicationContext()).issue(selectedCard, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SeCardUtils.showToast(getApplicationContext(), "issue result success:" + response.isSuccess());
                    }
                });
            }
        });
    }

    /**
     * Registers a card-list listener with the Facade, passing true as the final argument.
     */
    private void loadCardList() {
        // A full list replaces the adapter data, and a single changed card goes through
        // replaceCard. Network and server failures are only logged, so the shown list keeps its
        // previous contents.
        Facade.getFacade(getApplicationContext()).getCardList(new Facade.CardListListener() {
            @Override
            public void onCardListUpdated(List list) {
                adapter.setCards(list);
            }

            @Override
            public void onCardUpdated(CardInfo cardInfo) {
                LogUtils.i("getCardList onCardUpdated:" + cardInfo.mCardType);
                adapter.replaceCard(cardInfo);
            }

            @Override
            public void onNetworkUnavailable() {
                LogUtils.e("getCardList onNetworkUnavailable");
            }

            @Override
            public void onServerUnavailable() {
                LogUtils.e("getCardList onServerUnavailable");
            }

            @Override
            public void onUpdateCardListCompleted() {
                LogUtils.i("getCardList onUpdateCardListCompleted");
            }
        }, true);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The RecyclerView's size does not depend on its contents, so item changes do not force a
        // new layout of the view itself.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter starts empty, and loadCardList fills it later through setCards.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or an intent without extras is skipped, so no issuing happens.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            Facade facade = Facade.getFacade(this);
            // The request code is not checked, so any returned result that has extras is parsed as
            // a payment for selectedCard. Non-zero results leave the card unissued without a
            // message.
            int resultCode1 = facade.parsePayResult(selectedCard, extras);
            if (resultCode1 == 0) { // 支付成功
                issueCard();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        // The adapter must exist before loadCardList, because the list callbacks call
        // adapter.setCards and adapter.replaceCard.
        initRecyclerView();
        loadCardList();
    }
}
