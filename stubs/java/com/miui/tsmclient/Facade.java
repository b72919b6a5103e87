package com.miui.tsmclient;

import android.content.Context;
import android.util.Log;

import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.sesdk.MiPayService;

/**
 * Stand-in for the Xiaomi TSM client SDK's Facade (not served by any registry). Xiaomi's TSM server is not
 * reachable here: a sync with it fails; clearData drops nothing, as nothing is cached.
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
}
