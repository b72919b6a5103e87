package com.miui.tsmclient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.FeeInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.pay.OrderInfo;
import com.miui.tsmclient.sesdk.MiPayService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi TSM client SDK's Facade (not served by any registry). Xiaomi's TSM server is not
 * reachable here: a sync with it fails; clearData drops nothing, as nothing is cached. No card is on the secure
 * element, none is issued, no order is made and no payment goes through.
 */
public class Facade {
    private static Facade instance;
    private final Context context;

    private Facade(Context context) {
        this.context = context;
    }

    public static synchronized Facade getFacade(Context context) {
        if (instance == null) {
            instance = new Facade(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Syncs the secure element's cards with the TSM server. */
    public BaseResponse syncEse(CardInfo cardInfo) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Reads a card's content from the secure element and the TSM server. */
    public BaseResponse updateCard(CardInfo cardInfo) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Issues the card on the secure element, through the TSM server. */
    public BaseResponse issue(CardInfo cardInfo, Bundle options) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Lists the cards: first those on the secure element (none), then the server's, which it cannot reach. */
    public void getCardList(CardListListener listener, boolean updateFromServer) {
        listener.onCardListUpdated(new ArrayList<CardInfo>());
        if (updateFromServer) {
            listener.onServerUnavailable();
        }
        listener.onUpdateCardListCompleted();
    }

    /** Makes an order for the fee of a card on the TSM server. */
    public void createOrder(FeeInfo feeInfo, CardInfo cardInfo, Bundle options, CreateOrderListener listener) {
        listener.onCreateOrderFailed(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Starts paying an order: there is no order and no cashier here, so nothing starts. */
    public void pay(Activity activity, CardInfo cardInfo, OrderInfo orderInfo) {
    }

    /** The result of a payment from the cashier's reply: 0 when paid; nothing is paid here. */
    public int parsePayResult(CardInfo cardInfo, Bundle result) {
        return MiPayService.ERROR_NETWORK;
    }

    /** Drops the SDK's cached card data. */
    public void clearData() {
    }

    /** Receives the result of a task: logs completion and errors with the messages given. */
    public abstract static class SimpleSubscriber<T> {
        private final String completeMsg;
        private final String errorMsg;

        public SimpleSubscriber(String completeMsg, String errorMsg) {
            this.completeMsg = completeMsg;
            this.errorMsg = errorMsg;
        }

        public abstract void onNext(T t);

        public void onError(Throwable e) {
            Log.e("TSMClient", errorMsg, e);
        }

        public void onCompleted() {
            Log.i("TSMClient", completeMsg);
        }
    }

    public interface CardListListener {
        void onCardListUpdated(List list);

        void onCardUpdated(CardInfo cardInfo);

        void onNetworkUnavailable();

        void onServerUnavailable();

        void onUpdateCardListCompleted();
    }

    public interface CreateOrderListener {
        void onCreateOrderFailed(int errorCode, String errorMsg);

        void onCreateOrderSuccess(OrderInfo orderInfo);
    }
}
