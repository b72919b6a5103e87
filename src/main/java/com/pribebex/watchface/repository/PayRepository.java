/*
 * Singleton wrapper over PayService, built from RetrofitManager.getPayInstance(), that maps
 * request objects onto payment query calls and returns the Observables for callers to subscribe
 * to. The XX order and theme-list methods pass XX_APP_ID as appId, and the confirmations look an
 * order up by tradeId. The order-creating methods return null only when the UTF-8 encoding call
 * throws UnsupportedEncodingException.
 */
package com.pribebex.watchface.repository;

import com.welderex.wear.Observable;
import com.pribebex.watchface.http.PayService;
import com.pribebex.watchface.http.RetrofitManager;
import com.pribebex.watchface.request.WXPayOrderRequest;
import com.pribebex.watchface.request.XXPayOrderRequest;
import com.pribebex.watchface.response.PayOrderConfirm;
import com.pribebex.watchface.response.XXPayOrderUrlResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayRepository {
    public final static String TAG = "PayRepository";
    /**
     * Sent as appId by getXXPayOrderInfo, getXXPayOrderUrl and getXXPayThemeList.
     */
    public static final String XX_APP_ID = "ulAdDa9l";
    private PayService payService = RetrofitManager.getPayInstance().create(PayService.class);

    public static PayRepository getInstance() {
        return PayRepository.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static PayRepository INSTANCE = new PayRepository();
    }

    private PayRepository() {
    }

    /**
     * Confirms an order on the WX order endpoint; getXXPayOrderConfirm is the counterpart on the
     * XX order-status endpoint.
     */
    public Observable<PayOrderConfirm> getPayOrderConfirm(String tradeId) {
        return payService.payWXInfoConfirm(tradeId);
    }

    public Observable getPayOrderInfo(WXPayOrderRequest wxPayOrderRequest) {
        String desc;

        try {
            // A null description makes URLEncoder.encode throw NullPointerException, which the
            // catch below does not handle.
            desc = URLEncoder.encode(wxPayOrderRequest.description, "UTF-8");
            desc = wxPayOrderRequest.description;
            return payService.payWX("appid", wxPayOrderRequest.userId,
                    wxPayOrderRequest.fee, wxPayOrderRequest.goodsId,
                    wxPayOrderRequest.description);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Observable<PayOrderConfirm> getXXPayOrderConfirm(String tradeId) {
        return payService.payXXInfoConfirm(tradeId);
    }

    public Observable getXXPayOrderInfo(XXPayOrderRequest req) {
        String desc;

        try {
            desc = URLEncoder.encode(req.description, "UTF-8");
            desc = req.description;
            return payService.payXX(XX_APP_ID, req.userId,
                    req.fee, req.goodsId, req.description);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Sends the same fields as getXXPayOrderInfo plus req.pyaType as payType, but to the
     * create-order path, with the reply parsed into XXPayOrderUrlResponse.
     */
    public Observable<XXPayOrderUrlResponse> getXXPayOrderUrl(XXPayOrderRequest req) {
        String desc;

        try {
            desc = URLEncoder.encode(req.description, "UTF-8");
            desc = req.description;
            return payService.payXXUrl(XX_APP_ID, req.userId,
                    req.fee, req.goodsId, req.description, req.pyaType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Queries the paid-theme endpoint for userId under XX_APP_ID; the reply stays a raw JsonObject
     * for the caller to parse.
     */
    public Observable getXXPayThemeList(String userId) {
        return payService.getXXPayThemeList(userId, XX_APP_ID);
    }
}
