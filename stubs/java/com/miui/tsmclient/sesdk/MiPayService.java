/**
 * Stand-in for the Xiaomi TSM client SDK's MiPayService (not served by any registry). Cards live on the watch's
 * secure element and come from Xiaomi's TSM server, neither of which is reachable here: no card is issued, the
 * list of cards one may issue cannot be fetched, and a sync fails. APDUs go through the executor the app sets.
 */
package com.miui.tsmclient.sesdk;

import android.content.Context;
import android.os.Bundle;

import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.tsmclient.smartcard.terminal.external.IApduExecutor;

import java.util.ArrayList;
import java.util.List;

public class MiPayService {
    /** Result code of an operation the TSM server could not be asked for. */
    public static final int ERROR_NETWORK = 2;
    private static IApduExecutor apduExecutor;
    private final Context context;

    public MiPayService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApduExecutor(IApduExecutor executor) {
        apduExecutor = executor;
    }

    /** The executor the app set, through which APDUs reach the watch's secure element; null until set. */
    public static IApduExecutor getApduExecutor() {
        return apduExecutor;
    }

    /** Cards issued on the secure element: none here. */
    public List<SeCard> getIssuedCardList(CardCategory category) throws AuthApiException {
        return new ArrayList<>();
    }

    /** Cards the TSM server offers for issuing. */
    public List<SeCard> getSupportedCardList(CardCategory category) throws AuthApiException {
        throw new AuthApiException(ERROR_NETWORK, "TSM server not reachable");
    }

    /** Runs a named operation such as "SYNC" with the TSM server. */
    public BaseResponse invoke(String method, Bundle params) {
        return new BaseResponse(ERROR_NETWORK, "TSM server not reachable");
    }
}
