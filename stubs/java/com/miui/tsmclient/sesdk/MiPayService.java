/**
 * Stand-in for the Xiaomi TSM client SDK's MiPayService (not served by any registry). Cards live on the watch's
 * secure element and come from Xiaomi's TSM server, which is not reachable here: no card is issued, and a sync
 * answers with no cards. The cards on offer (with their top-up fees and the pay channels) are listed from a small
 * table, cards.json beside this class. APDUs go through the executor the app sets.
 */
package com.miui.tsmclient.sesdk;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.tsmclient.smartcard.terminal.external.IApduExecutor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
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

    /** Cards the TSM server offers for issuing, of that category, as the table lists them. */
    public List<SeCard> getSupportedCardList(CardCategory category) throws AuthApiException {
        JsonObject table;
        try (Reader in = new InputStreamReader(MiPayService.class.getResourceAsStream("cards.json"), StandardCharsets.UTF_8)) {
            table = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new AuthApiException(ERROR_NETWORK, e.getMessage());
        }
        List<String> payChannels = new ArrayList<>();
        for (JsonElement channel : table.getAsJsonArray("payChannels")) {
            payChannels.add(channel.getAsString());
        }
        List<SeCard> cards = new ArrayList<>();
        for (JsonElement element : table.getAsJsonArray("cards")) {
            JsonObject offer = element.getAsJsonObject();
            if (category.name().equals(offer.get("category").getAsString())) {
                List<OrderData.Fee> fees = new ArrayList<>();
                for (JsonElement fee : offer.getAsJsonArray("fees")) {
                    JsonObject f = fee.getAsJsonObject();
                    fees.add(new OrderData.Fee(f.get("rechargeFee").getAsInt(), f.get("serviceFee").getAsInt(), f.get("totalPay").getAsInt()));
                }
                cards.add(new SeCard(offer.get("id").getAsString(), offer.get("aid").getAsString(), offer.get("name").getAsString(),
                        category, offer.get("cardFace").getAsString(), offer.get("description").getAsString(), new OrderData(fees, payChannels)));
            }
        }
        return cards;
    }

    /**
     * Runs a named operation with the TSM server. "SYNC" answers with no cards (none is issued here); any other
     * operation needs the TSM server.
     */
    public BaseResponse invoke(String method, Bundle params) {
        if (!"SYNC".equals(method)) {
            return new BaseResponse(ERROR_NETWORK, "TSM server not reachable");
        }
        return new BaseResponse(BaseResponse.SUCCESS, "no cards");
    }
}
