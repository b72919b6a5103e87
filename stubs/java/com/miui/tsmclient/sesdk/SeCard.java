/**
 * Stand-in for the Xiaomi TSM client SDK's SeCard (not served by any registry): a card on the watch's secure element
 * (none exists here) or one the TSM server offers (from MiPayService's table), with its fees and pay channels.
 */
package com.miui.tsmclient.sesdk;

import android.os.Bundle;

import com.miui.tsmclient.model.BaseResponse;
import com.tsmclient.smartcard.model.TradeLog;

import java.util.ArrayList;
import java.util.List;

public class SeCard {
    private final String id;
    private final String aid;
    private final String name;

    public SeCard(String id, String aid, String name) {
        this(id, aid, name, null, null, null, new OrderData());
    }

    /** A card on offer, as the table of MiPayService lists it. */
    SeCard(String id, String aid, String name, CardCategory category, String cardFace, String description, OrderData orderData) {
        this.id = id;
        this.aid = aid;
        this.name = name;
        this.category = category;
        this.cardFace = cardFace;
        this.description = description;
        this.orderData = orderData;
    }

    public String getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    /** Reads the card's current content from the secure element: there is none here to read. */
    public void updateContent() throws java.io.IOException {
    }

    private CardCategory category;
    private String cardFace;
    private final String description;
    private final Content content = new Content();
    private final OrderData orderData;

    public CardCategory getCategory() {
        return category;
    }

    public String getCardFace() {
        return cardFace;
    }

    public void setCardFace(String cardFace) {
        this.cardFace = cardFace;
    }

    /** Names the card on the secure element: the TSM server keeps the name, so nothing changes here. */
    public BaseResponse setCardName(String name) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** What was last read from the card: empty while nothing could be read. */
    public Content getContent() {
        return content;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    /** True once the card is issued on the secure element: never here. */
    public boolean isIssued() {
        return false;
    }

    /** Makes the card the default one for payments: not possible while no card is issued. */
    public boolean activate() {
        return false;
    }

    /** Issues the card with the paid order's token (null for a free card). */
    public BaseResponse issue(String issueToken) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Tops the card up with the paid order's token. */
    public BaseResponse recharge(String rechargeToken) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Removes the card from the secure element. */
    public BaseResponse delete(Bundle params) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    /** Returns the card to its provider (refund) with the JSON parameters the TSM server takes. */
    public BaseResponse returnCard(String params) {
        return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
    }

    public ServiceProtocolData getServiceProtocolData() throws java.io.IOException {
        return new ServiceProtocolData();
    }

    public OnlineProperties getOnlineProperties() {
        return new OnlineProperties(description);
    }

    /** The card's data: number, balance in cents, state and transactions. */
    public static class Content {
        public String cardNumber;
        public int balance;
        public List<TradeLog> tradeLogs = new ArrayList<>();
        public String logicalCardNumber;
        public String validStartDate;
        public String validEndDate;
        private SeCardStatus status;

        public int getBalance() {
            return balance;
        }

        /** The end of the card's validity as the card holds it (empty = unlimited), null while unread. */
        public String getValidEndDate() {
            return validEndDate;
        }

        public List<TradeLog> getTradeLogs() {
            return tradeLogs;
        }

        public SeCardStatus getStatus() {
            return status;
        }
    }

    /** What issuing the card asks of the user: a phone number and which captcha check. */
    public static class ServiceProtocolData {
        public boolean isNeedPhone() {
            return false;
        }

        public int getCaptchaVerifyType() {
            return 0;
        }

        /** Asks the TSM server to send a captcha to phoneNum. */
        public BaseResponse requestCaptcha(String phoneNum) {
            return new BaseResponse(MiPayService.ERROR_NETWORK, "TSM server not reachable");
        }
    }

    /** The card's description as the TSM server gives it (null for a card it did not list). */
    public static class OnlineProperties {
        private final String description;

        OnlineProperties(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
