/*
 * Obtains the phone number for a SIM slot. getPhoneNumber checks the READ_PHONE_STATE permission
 * and SIM readiness, asks PhoneNumberRequester for a JSON response and hands it to parseResult.
 * parseResult branches on the "result" field: it returns a number directly, runs an ObtainStrategy
 * through obtainNumber, delegates to UniKeyObtainer, or performs a follow-up request and parses
 * that body recursively. Failures come back as Error results rather than exceptions, except
 * IOExceptions from requests. A static cached thread pool runs optional background follow-ups.
 */
package com.welderex.wear;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberObtainer implements PhoneNumberObtainListener {
    /**
     * Every log line here uses the tag "ObtainHandler".
     */
    private PhoneNumberPolicy logger = PhoneNumberPolicyFactory.getLogger();

    /**
     * Registered only on the cancellable path of getPhoneNumber; unregistered either by the cancel
     * listener or by the finally block.
     */
    PhoneUtil.SmsListener cancelToken;
    String simKey;
    HttpClient httpClient;
    private ObtainerProvider callback;
    /**
     * Static, so all instances share one cached pool; it runs the inNetRequest follow-ups off the
     * calling thread.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    PhoneUtil telephonyHelper;
    Context context;

    public PhoneNumberObtainer(Context context, String simKey, ObtainerProvider spHelper, PhoneUtil telephonyHelper, HttpClient httpClient){
        this.context = context;
        this.callback = spHelper;
        this.simKey = simKey;
        this.telephonyHelper = telephonyHelper;
        this.httpClient = httpClient;
    }

    /**
     * Waits up to strategy.serviceTimeout for service, then tries the strategy's obtainers in
     * order. The first result whose code is Error.NONE.code is saved through
     * PhoneNumberCacheManager and returned. If none succeeds, FAILED_ALL is returned with the
     * collected message.
     */
    private com.xiaomi.phonenum.bean.a_2 obtainNumber(int slotId, ObtainStrategy strategy) {
        try{
            if (!telephonyHelper.waitForService(slotId, strategy.serviceTimeout)){
                return com.xiaomi.phonenum.bean.Error.NOT_IN_SERVICE.result("timeout-" + strategy.serviceTimeout);
            }
        } catch (InterruptedException e){
            return com.xiaomi.phonenum.bean.Error.INTERRUPTED.result("waitForService");
        }
        // 1-based position of each obtainer, counting null slots too; used only in log lines.
        int j = 0;
        String message = "";
        for (PhoneNumberTaskBase obtanMethod : (Iterable<PhoneNumberTaskBase>) strategy.getObtainers(callback)) {
            j ++;
            if (obtanMethod == null) {
                logger.i("ObtainHandler", "obtain method is not implement, next");
                continue;
            }

            logger.i("ObtainHandler", "slotId_" + slotId + "_strategy_" + j + " : " + obtanMethod.accountId);
            com.xiaomi.phonenum.bean.a_2 result = null;
            try {
                result = obtanMethod.obtain(slotId);
            } catch (IOException e) {
                logger.e("ObtainHandler", "obtainer obtain with IOException, continue", e);
                // An obtainer that throws IOException is logged and the next one is tried.
                continue;
            }
            if (result != null && result.a == com.xiaomi.phonenum.bean.Error.NONE.code) {
                PhoneNumberCacheManager.getInstance(context).save(result);
                return result;
            }
            // Fields a and b_4 of each non-null failure are appended, so failures (5, "x") and (7,
            // "y") give "5_x,7_y,". Null results add nothing.
            if (result != null) message += result.a + "_"+ result.b_4 + ",";
            logger.d("ObtainHandler", "slotId_" + slotId + "_strategy_" + j + ":" + result);
        }
        return com.xiaomi.phonenum.bean.Error.FAILED_ALL.result(message);
    }




    public com.xiaomi.phonenum.bean.a_2 getPhoneNumber(int slotId, boolean cancellable, final PhoneNumberCallback phoneCallback) throws IOException {
        // Checks run in order, so a missing permission is reported even when the SIM is also not
        // ready.
        if (!telephonyHelper.hasPermission("android.permission.READ_PHONE_STATE")) {
            return com.xiaomi.phonenum.bean.Error.NO_READ_PHONE_STATE_PERMISSION.result();
        } else if (!telephonyHelper.isSimReady(slotId)) {
            return com.xiaomi.phonenum.bean.Error.SIM_NOT_READY.result();
        } else if(!cancellable) {
            // The non-cancellable path registers no listener.
            return parsePhoneNumber(slotId, new PhoneNumberRequester().request(slotId, false, this));
        } else {
            // The listener is registered before the request, and a cancel from the caller
            // unregisters it straight away.
            cancelToken = telephonyHelper.registerListener();
            if (phoneCallback != null) {
                phoneCallback.setOnCancelListener(new PhoneNumberCallback.CancelListener() {
                    @Override
                    public void onCancel() {
                        telephonyHelper.unregisterListener(cancelToken);

                    }
                });
            }


            try {
                return parsePhoneNumber(slotId, new PhoneNumberRequester().request(slotId, true, this));
            } finally {
                // Skipped when the callback reports cancellation, leaving unregistering to the
                // onCancel listener.
                if(phoneCallback == null || !phoneCallback.isCancelled()) {
                    telephonyHelper.unregisterListener(cancelToken);
                }
            }
        }
    }

    /**
     * Top-level parse; numbers returned directly are built with the aloneTime flag false.
     */
    com.xiaomi.phonenum.bean.a_2 parsePhoneNumber(final int slotId, String jsonStr) throws IOException {
        return parseResult(slotId, jsonStr, false);
    }

    com.xiaomi.phonenum.bean.a_2 parseResult(final int slotId, String jsonStr, boolean aloneTime) throws IOException{
        try {
            final JSONObject result = new JSONObject(jsonStr);
            int code = result.getInt("code");

            // A non-zero code becomes a result carrying that code and the optional "desc", empty
            // when absent.
            if (code != 0) {
                return new com.xiaomi.phonenum.bean.a_2.b().n(code).o(result.optString("desc")).k();
            } else {
                String operation = result.getString("result");
                if ("phoneNumber".equals(operation)) {
                    // number, numberHash, token and iccid are required; a missing one throws
                    // JSONException and so yields Error.JSON. copywriter and operatorLink may be
                    // absent and then stay null.
                    JSONObject phoneJson = result.getJSONObject("phoneNumber");
                    String phoneNumber = phoneJson.getString("number");
                    String numberHash = phoneJson.getString("numberHash");
                    String token = phoneJson.getString("token");
                    String iccId = phoneJson.getString("iccid");
                    String bindPhoneNumberCopywriter = null;
                    String operatorLink = null;
                    bindPhoneNumberCopywriter = result.optString("copywriter", null);
                    operatorLink = result.optString("operatorLink", null);
                    return new com.xiaomi.phonenum.bean.a_2.b().r(phoneNumber).s(numberHash).p(iccId).u(token).m(bindPhoneNumberCopywriter).t(operatorLink).q(aloneTime).k();
                } else if ("obtainStrategy".equals(operation)) {
                    // Stores verifyExpireTime in preferences and sets the primary and secondary
                    // StrategySettings statically, before any obtainer runs.
                    ObtainStrategy strategy = new ObtainStrategy(result, this);
                    Prefs.put(this.context, "verifyExpireTime", strategy.verifyExpireTime);
                    StrategySettings.setPrimary(strategy.primarySetting);
                    StrategySettings.setSecondary(strategy.secondarySetting);
                    if(strategy.inNetRequest != null) {
                        JSONObject inNet = strategy.inNetRequest;
                        final String inUrl = inNet.getString("followup");
                        JSONObject uniReq = inNet.getJSONObject("request");
                        final HttpRequest2 inNetReq = buildRequest(uniReq);
                        // Runs in parallel with the obtainNumber call below, and its parsed result
                        // is not returned to anyone. Only IOException is caught inside it.
                        executor.execute(new Runnable() {

                            public void run() {
                                try {
                                    logger.i("ObtainHandler", "start inNetTimeMethod");
                                    ApiResponse resp = new FollowupRequester(httpClient).execute(slotId, inNetReq, inUrl);
                                    logger.d("ObtainHandler", "inNetTimeMethod response" + resp);
                                    parsePhoneNumber(slotId, resp.body);
                                } catch (IOException e) {
                                    logger.e("ObtainHandler", "inNetTimeMethod IOEx", e);
                                }
                            }


                        });
                    }
                    // Runs synchronously on the calling thread, including the wait for service.
                    return obtainNumber(slotId, strategy);
                } else if ("sendUniKey".equals(operation)) {
                    // msg, waitTime and followup are all required and are passed to UniKeyObtainer
                    // as its Config.
                    final String handledMessage = result.getString("msg");
                    final long waitTime = result.getLong("waitTime");
                    final String handlerUrl = result.getString("followup");
                    UniKeyObtainer.Config conf = new UniKeyObtainer.Config(handledMessage, waitTime, handlerUrl);
                    return new UniKeyObtainer(conf, this).obtain(slotId);
                } else if ("data".equals(operation)) {
                    // The follow-up runs synchronously and its body is parsed again, so one
                    // response can chain into another operation.
                    JSONObject aloneNet = result.getJSONObject("dataRequest");
                    String followUp = aloneNet.getString("followup");
                    HttpRequest2 request = buildRequest(aloneNet.getJSONObject("request"));
                    return parsePhoneNumber(slotId, new FollowupRequester(this.httpClient).execute(slotId, request, followUp).body);
                } else {
                    // An unknown "result" value is treated like malformed JSON: it is logged with
                    // the raw text and mapped to Error.JSON below.
                    throw new JSONException("result not support" + result);
                }
            }
        } catch (JSONException e) {
            logger.e("ObtainHandler", "parsePhoneNumberResult error:" + jsonStr, e);
            return com.xiaomi.phonenum.bean.Error.JSON.result();
        }
    }




    /**
     * Only "url" is required. followRedirects is true only when the field equals 1, and optInt
     * gives 0 when it is missing. headers and formBody are optional objects converted with
     * JsonUtil.toMap.
     */
    HttpRequest2 buildRequest(JSONObject object) throws JSONException {
        String url = object.getString("url");
        boolean followRedirects = object.optInt("followRedirects") == 1;
        Map headers = JsonUtil.toMap(object.optJSONObject("headers"));
        Map formBody = JsonUtil.toMap(object.optJSONObject("formBody"));
        HttpRequest2 request = new HttpRequest2.Builder()
                .setUrl(url).setHeaders(headers)
                .setFormBody(formBody)
                .setFollowRedirects(followRedirects)
                .build();
        return request;
    }
}
