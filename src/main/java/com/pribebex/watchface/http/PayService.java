/*
 * Endpoints of the payment server, all sent as GET requests with query parameters, which Retrofit
 * URL-encodes. They cover creating an order, checking an order's status by trade id, and listing a
 * user's paid themes. Paths resolve against the base URL of the Retrofit instance that creates
 * this interface, and replies come back either as typed responses or as raw JsonObject values.
 */
package com.pribebex.watchface.http;

import com.google.gson.JsonObject;
import com.welderex.wear.Observable;
import com.pribebex.watchface.response.PayOrderConfirm;
import com.pribebex.watchface.response.XXPayOrderUrlResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PayService {
    String WX_PAY_NEW = "zmPayServer/wx/pay";
    String GET_WX_ORDER = "zmPayServer/wx/getOrder";
    String XX_PAY = "xunkids/pay";  //服务器支付串接

    String XX_PAY_ORDER_INFO = "xunkids/orderStatus"; //服务器的订单支付结果查询

    String XX_PAY_NEW = "xunkids/createOrder";  //服务器支付串接: 创建订单


    String XX_PAY_THEME_LIST = "xunkids/getOrders";  //服务器的付费表盘ID查询

    @GET(XX_PAY_NEW)
    Observable<XXPayOrderUrlResponse> payXXUrl(@Query("appId") String appId, @Query("userId") String userId,
                        @Query("fee") float fee, @Query("goodsId") String goodsId,
                        @Query("name") String name, @Query("payType") int payType);

    @GET(XX_PAY)
    Observable<JsonObject> payXX(@Query("appId") String appId, @Query("userId") String userId,
                     @Query("fee") float fee, @Query("goodsId") String goodsId,
                     @Query("description") String description);


    /**
     * fee is an int here but a float in the XX order calls, so the query text differs: an int 100
     * is sent as 100, while a float 100 is sent as 100.0.
     */
    @GET(WX_PAY_NEW)
    Observable<JsonObject> payWX(@Query("wxAppId") String wxAppId, @Query("userId") String userId,
                     @Query("fee") int fee, @Query("goodsId") String goodsId,
                     @Query("description") String description);


    @GET(XX_PAY_THEME_LIST)
    Observable<JsonObject> getXXPayThemeList(@Query("userId") String userId, @Query("appId") String appId);


    /**
     * Order lookup by userId and wxAppId, returned as raw JSON.
     */
    @GET(GET_WX_ORDER)
    Observable<JsonObject> payWXInfo(@Query("userId") String userId, @Query("wxAppId") String wxAppId);

    /**
     * Same path as payWXInfo, but it queries by tradeId alone and parses the reply into
     * PayOrderConfirm.
     */
    @GET(GET_WX_ORDER)
    Observable<PayOrderConfirm> payWXInfoConfirm(@Query("tradeId") String tradeId);

    @GET(XX_PAY_ORDER_INFO)
    Observable<PayOrderConfirm> payXXInfoConfirm(@Query("tradeId") String tradeId);

}
