/*
 * Drives payment against a shop backend. It creates and queries orders and lists pay channels over
 * HTTP, and hands payment parameters to Alipay, WeChat Pay or a web cashier activity. Backend
 * calls build their URL from the bralalor.shop.url system property and treat a response code of
 * "0000" as success. One lazily created instance is shared, and it keeps no state between calls.
 * Backend failures are logged or printed and turned into defaults (null, an empty or partial list,
 * a status of -10 or -100, or the code "f000") rather than thrown.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.NFC.TransitCard.PayCounterActivity;
import com.evdevan.xun.pay.data.Goods;
import com.evdevan.xun.pay.data.OrderInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minidev.json.JSONValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理
 */
public class PayManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PayManager instance = null;

    public static PayManager getInstance(){
        if (instance == null){
            synchronized (PayManager.class){
                if (instance == null){
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    /**
     * Copies the order's data object into an OrderInfo with a nested Goods. getString, getInt and
     * get throw JSONException on a missing key, and the casts throw ClassCastException on a
     * mismatched type, such as a quantity sent as a string, which queryOrderInfo does not catch.
     */
    private OrderInfo buildOrderInfo(String appSecret, String appId, String checkCode, JSONObject jsonObject) throws JSONException {
        Goods goods = new Goods();
        goods.setGoodsId(jsonObject.getString("goodsId"));
        goods.setGoodsName(jsonObject.getString("goodsName"));
        goods.setThemeBg(jsonObject.getString("themeBg"));
        goods.setGoodsUnitPrice((Number) jsonObject.get("goodsUnitPrice"));
        goods.setQuantity((Integer) jsonObject.get("quantity"));
        goods.setGoodsType((Integer) jsonObject.get("goodsType"));

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(jsonObject.getString("orderCode"));
        orderInfo.setPrice((Number) jsonObject.get("orderPrice"));
        orderInfo.setDescription(jsonObject.getString("orderTitle"));
        orderInfo.setCreateTime(jsonObject.getInt("effectiveRemainingTime"));
        orderInfo.setStatus(jsonObject.getInt("orderStatus"));
        orderInfo.setCallbackUrl((String) jsonObject.get("customerId"));
        orderInfo.setGoods(goods);

        orderInfo.setPayChannel(appSecret);
        orderInfo.setOrderNo(appId);
        orderInfo.setRemark(checkCode);

        return orderInfo;
    }

    /**
     * 调用支付宝支付
     */
    public void startAliPay(final Activity activity, final Handler handler, final String payInfo) {
        // Returns after a toast when Alipay is not installed, so the handler gets no message in
        // that case.
        if (!ToolUtils.isAliPayInstalled(activity)){
            ToastUtil2.show(activity, activity.getString(R.string.alipay_not_installed));
            return;
        }

        // payV2 runs on a new thread so the caller does not wait. Its result map reaches the
        // handler as a message with what = 1, handled on the handler's own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static class CreateOrderResult{
        /**
         * Stays "f000" when the HTTP call fails or the body fails to parse before the code is
         * read. data is set only when the code is "0000".
         */
        public String code = "f000";
        public byte[] data;
    }

    /**
     * 创建应用订单
     *
     * @param payType 支付类型
     * @return 支付参数
     */
    public CreateOrderResult createAppOrder(String appSecret, String appid, String checkCode, String orderCode, int payType) {
        CreateOrderResult result = new CreateOrderResult();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appSecret", appSecret);
            jsonObject.put("appid", appid);
            jsonObject.put("checkCode", checkCode);
            jsonObject.put("orderCode", orderCode);
            jsonObject.put("payType", payType);
            jsonObject.put("spbillCreateIp", "192.168.1.25");

            HttpWorks.HttpResponse2 httpResponse2 = HttpWorks.httpPost(System.getProperty("bralalor.shop.url", "https://shop.example") + "/watch/createAppOrder", jsonObject.toString());
            if (httpResponse2.isSuccess()){
                // A JSONException here leaves the result partly filled: code may already hold the
                // backend value while data stays null.
                JSONObject object = new JSONObject(httpResponse2.data);
                result.code = object.getString("code");
                if(result.code.equals("0000")) {
                    result.data = object.getString("data").getBytes(StandardCharsets.UTF_8);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 查询订单信息
     *
     * @return OrderInfo
     */
    public OrderInfo queryOrderInfo(String appSecret, String appId, String checkCode, String orderCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appSecret", appSecret);
            jsonObject.put("appid", appId);
            jsonObject.put("checkCode", checkCode);
            jsonObject.put("orderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        HttpWorks.HttpResponse2 httpResponse2 = HttpWorks.httpPost(System.getProperty("bralalor.shop.url", "https://shop.example") + "/watch/store/queryOrderInfo", jsonObject.toString());
        try {
            if (httpResponse2.code == 0){
                JSONObject object = new JSONObject(httpResponse2.data);
                String code = (String)object.get("code");
                if (code.equals("0000")){

                    // data must be a nested object. The method returns null on a non-zero HTTP
                    // code, on a code other than "0000" and on a JSON error.
                    JSONObject parseObject = (JSONObject) object.get("data");
                    return buildOrderInfo(appSecret, appId, checkCode, parseObject);
                }else{
                    LogUtil.e("getGoodsInfo : code is not 0000.");
                }
            }else{
                LogUtil.e("getGoodsInfo : error_code = " + httpResponse2.code + " | erro_msg = " + httpResponse2.errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取支付通道
     *
     * @return ArrayList<String>
     * @throws IllegalAccessException
     */
    public ArrayList<String> getPayChannels() throws IllegalAccessException {
        ArrayList<String> list = new ArrayList<>();
        // payType 1 maps to "alipay", 2 maps to "wechat", and other types are skipped. For
        // example, types [2, 3, 1] give ["wechat", "alipay"]. A JSON error mid-loop returns the
        // entries added so far.
        HttpWorks.HttpResponse2 httpResponse2 = HttpWorks.httpGet(System.getProperty("bralalor.shop.url", "https://shop.example") + "/sys/queryAllPayType");
        try {
            if (httpResponse2.isSuccess()){
                JSONObject jsonObject = new JSONObject(httpResponse2.data);
                if (jsonObject.getString("code").equals("0000")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i ++){
                        int payType = jsonArray.getJSONObject(i).getInt("payType");
                        if (payType == 1){
                            list.add("alipay");
                        }else if (payType == 2){
                            list.add("wechat");
                        }
                    }
                }else{
                    LogUtil.e("getPayChannels failed.");
                }
            }else{
                LogUtil.e("getPayChannels failed.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each JSON entry becomes key=value& in iteration order, with values URL-encoded from their toString(). For
     * example, {"a":1,"b":"x"} gives ...create?a=1&b=x.
     */
    public void openMipayCashier(Activity context, String payParams){
        // Throws ClassCastException if payParams parses to something other than a JSON object,
        // such as an array.
        AbstractMap jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(payParams);
        StringBuilder url = new StringBuilder("https://api.ucashier.mipay.com/wap/v2/trade/create?");
        Iterator iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Keys are appended unencoded, and only values go through Uri.encode.
            url .append(key);
            url.append("=");
            url.append(Uri.encode(String.valueOf(value)));
            url.append("&");
        }
        // Drops the trailing '&'. With an empty object it drops the '?' instead, leaving the bare
        // endpoint.
        url.delete(url.length()-1,url.length());
        LogUtil.e("payOrder : " + url.toString());

        Intent intent = new Intent(context, PayCounterActivity.class);
        intent.putExtra("pay_url", url.toString());
        // The result comes back to the calling activity's onActivityResult with request code 810.
        context.startActivityForResult(intent, 810);
    }

    /**
     * Parses a flat "{key=value,key=value}" string by splitting on ',' and then on '=', and
     * renames the fields to lowercase keys such as partnerid and prepayid. A value containing ','
     * is split apart, and an entry without '=' throws ArrayIndexOutOfBoundsException. A missing
     * field yields null, and JSONObject.put with null leaves that key out of the result.
     */
    public JSONObject parseWechatPayParams(String payParams){
        // packageValue 中包含 "="，需要拼回
        Map map = new HashMap<>();

        String newParams = payParams.replace("{", "");
        newParams = newParams.replace("}", "");
        String[] params = newParams.split(",");
        for (int i = 0; i < params.length; i++){
            String[] param = params[i].split("=");
            if (param[0].equals("packageValue")){
                // Keeps only one inner '=': "packageValue=Sign=WXPay" is stored as "Sign=WXPay".
                map.put(param[0], param[1] + "=" + param[2]);
            }else{
                map.put(param[0], param[1]);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package", map.get("packageValue"));
            jsonObject.put("appid", map.get("appId"));
            jsonObject.put("sign", map.get("sign"));
            jsonObject.put("partnerid", map.get("partnerId"));
            jsonObject.put("prepayid", map.get("prepayId"));
            jsonObject.put("noncestr", map.get("nonceStr"));
            jsonObject.put("timestamp", map.get("timeStamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 查询订单状态
     */
    public int queryOrderStatus(String appSecret, String appId, String orderCode){
        JSONObject jsonObject = new JSONObject();
        // -10 stands for a non-zero HTTP code or a backend code other than "0000", and -100 for a
        // JSON error. orderStatus is read from the top level of the response, not from a data
        // object.
        int orderStatus = -10;
        try {
            jsonObject.put("appSecret", appSecret);
            jsonObject.put("appid", appId);
            jsonObject.put("orderCode", orderCode);

            HttpWorks.HttpResponse2 httpResponse2 = HttpWorks.httpPost(System.getProperty("bralalor.shop.url", "https://shop.example") + "/watch/third/queryOrderStatus", jsonObject.toString());
            if (httpResponse2.code == 0){
                JSONObject object2 = new JSONObject(httpResponse2.data);
                String code = (String)object2.getString("code");
                if (code.equals("0000")){

                    orderStatus = object2.getInt("orderStatus");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderStatus = -100;
        }

        return orderStatus;
    }

    public void payWithWechat(Context context, String packageValue, String appId, String partnerId,
                              String prepayId, String nonceStr, String timeStamp, String sign){
        // The API is created with the fixed id here, while the request carries the appId argument.
        // If WeChat is missing, the method shows a toast and returns without sending.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        if (!iwxapi.isWXAppInstalled()){
            ToastUtil2.show(context, context.getString(R.string.weixin_not_installed));
            return;
        }

        // Copies the arguments into the request unchanged; no field is checked for null or empty.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;

        iwxapi.sendReq(payReq);
    }
}
