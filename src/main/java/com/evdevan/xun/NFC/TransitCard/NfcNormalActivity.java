/*
 * Base activity for NFC card screens that talks to the focused watch through end-to-end messages
 * and to cloud storage through cloud messages. onCreate builds the loading dialog and a cached
 * thread pool, takes the payment service from the application, and subscribes to connect events
 * that mark the device offline. requestCplc sends a request to the watch with this activity as its
 * callback; doCallBack checks the protocol id, stores a changed CPLC and then calls the subclass
 * hook onDeviceReady, while failure codes go to onDeviceError. The other methods read or write
 * card lists under per-device cloud keys ending in nfccity or doorcard, mirror the transit list in
 * local preferences, and fetch an OAuth token on the executor.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.miui.tsmclient.Facade;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.MiPayService;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.util.LogUtils;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NFC.CardManagerActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONException;

/**
 * Subclasses supply the three abstract hooks; onDeviceReady and showProtocolError are reached only
 * from doCallBack, and onDeviceError from both doCallBack and handleConnectEvent.
 */
public abstract class NfcNormalActivity extends NormalActivity implements CloudCallback{
    /**
     * Created in onCreate. Every dismiss here first checks for null and isShowing, so dismissing
     * twice, or before the dialog was shown, does nothing.
     */
    public LoadingDialog loadingDialog;
    /**
     * Created in onCreate and shut down in onDestroy; requestAccessToken and runInBackground
     * submit to it, so they need onCreate to have run, and submissions made after onDestroy are
     * rejected by the executor.
     */
    private ExecutorService executor;

    /**
     * Copied from the application object in onCreate, so it is null until then.
     */
    MiPayService miPayService;

    /**
     * Set to true by any reply in doCallBack with CID 30012 and RC 1, and set to false by the
     * offline connect event.
     */
    boolean deviceOnline = false;//watch is online
    /**
     * Set in doCallBack before onDeviceReady is called, so subclasses can read it inside that
     * hook.
     */
    boolean cplcChanged = false;//Cplc changed

    /**
     * Pairs a secure-element card with a numeric type. syncDoorCards treats type 4 as a door card,
     * matches it by aid and fills cardFace, which otherwise stays null.
     */
    public class CardItem {
        //card type
        public int type = 0;
        public SeCard card;
        public String cardFace;

        public CardItem(int type, SeCard card) {
            this.type = type;
            this.card = card;
        }
    }

    /**
     * The aid is the key that syncDoorCards uses to match cloud entries. cardFace starts as an
     * empty string, so uploadDoorCards writes "" instead of null when no face has been set.
     */
    public class DoorCardItem {
        public String aid;
        public String name;
        public String cardFace = "";

        public DoorCardItem(String aid, String name) {
            this.aid = aid;
            this.name = name;
        }

        public void setCardFace(String cardFace) {
            this.cardFace = cardFace;
        }
    }

    /**
     * requestAccessToken calls these from the executor thread, not the UI thread, so any UI work
     * inside them has to be posted by the implementation.
     */
    public interface TokenCallback {
        void onFailure();

        void onSuccess();
    }

    public abstract void onDeviceReady();

    public abstract void onDeviceError(String error);

    public abstract void showProtocolError(String protocolVer);

    /**
     * Only the offline event name is handled; every other connect event is ignored. Unlike
     * doCallBack, it reports the text "offline" instead of a numeric code.
     */
    private void handleConnectEvent(ConnectEvent event) {
        if (event.getEventName().equals("com.bralalor.clientaction_nfc_card_offline")) {
            deviceOnline = false;
            onDeviceError("offline");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The dialog and the executor must exist before any fetch, upload or token request runs,
        // because those methods use them without null checks on the executor.
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(NfcNormalActivity.this, R.style.Theme_DataSheet, null);
        executor = Executors.newCachedThreadPool();
        miPayService = getMyApp().miPayService;
        // The observer is bound to this activity as lifecycle owner, so its events follow the
        // activity lifecycle and stop with it.
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, this::handleConnectEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so that it is not still attached to the window when the
        // activity goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        shutdownExecutor();
    }
    /**
     * shutdown stops new submissions at once. The wait for running tasks happens on a separate
     * thread so onDestroy does not block the calling thread.
     */
    private void shutdownExecutor() {
        executor.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits on a background thread for up to 5000 ms while queued work finishes,
                    // then interrupts whatever is still running.
                    if (!executor.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow();
                    }
                } catch (final InterruptedException e) {
                    // If the waiting thread is interrupted, the trace is printed and shutdownNow
                    // is not called, so tasks already running keep going.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts to the UI thread because the error may arrive on a background thread. It shows the
     * server's mErrorMsg text and closes the dialog.
     */
    public void onAuthError(final AuthApiException error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showToast(getApplicationContext(), error.mErrorMsg);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The exception details are not used; the user sees only the generic update-failed string.
     */
    public void onIoError(final IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_card_update_card_failed));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only type -1 acts: it shows msg and closes the activity. Any other type is ignored.
     */
    public void onErrorFinish(int type, String msg) {
        if(type == -1){
            ToastUtil2.showToast(getApplicationContext(),msg);
            finish();
        }
    }

    /**
     * Sends request 40151 with a 60-second timeout for the key "NFC/<imei of focused
     * watch>/nfccity"; for example, an IMEI of 123 gives "NFC/123/nfccity". The caller's callback
     * receives the raw response.
     */
    protected void fetchTransitCardList(CloudCallback callback){
        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setTimeout(60000);
        JSONObject PLSub = new JSONObject();
        PLSub.put("Key", "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/nfccity");
        mMsgData.setCallback(callback);
        mMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(40151, PLSub));
        getMyApp().getNetService().sendCloudMsg(mMsgData);
    }

    /**
     * Compares the cloud's transit card list with the local list and uploads the local list again
     * when they differ. For example, cloud ["a","b"] and local ["a","c"] have the same size, but
     * "b" is missing locally, so an upload happens; cloud ["a"] and local ["a","b"] differ in
     * size, so an upload happens. Responses with any RC other than 1 are ignored.
     */
    protected void syncIssuedCardsFromCloud(final List<String> list) {

        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setTimeout(60000);
        JSONObject PLSub = new JSONObject();
        PLSub.put("Key", "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/nfccity");
        mMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                if(CloudBridgeUtil.getCloudMsgRC(response)==1){
                    JSONObject resp = (JSONObject) response.get("PL");

                    LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " +resp.toJSONString());
                    String curCplc = getMyApp().getStringValue("curCplc", "");
                    // The default card id comes from preferences under the stored CPLC followed by
                    // "defaultCard", so the uploaded default is the local one, not the cloud's.
                    String defaultId = getMyApp().getStringValue(curCplc+"defaultCard","");
                    if (!resp.isEmpty()) {
                        // The stored value is Base64 text of a JSON object whose "card_list" array
                        // holds aid strings, and it is read as such here.
                        byte[] dec = Base64.decode((String) resp.get("card_list_default"), Base64.NO_WRAP);
                        String listStr = new String(dec);
                        LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " +listStr);
                        JSONObject listStrObj = (JSONObject)JSONValue.parse(listStr);
                        JSONArray jsonArray = (JSONArray)(listStrObj.get("card_list"));

                        if(jsonArray.size()==0){
                            uploadIssuedCards(list,defaultId, 3, "");
                        }else {
                            //check them by list size
                            if(jsonArray.size()==list.size()){
                                for(int i=0;i<jsonArray.size();i++){
                                    //check them by each aid
                                    String aid = (String) jsonArray.get(i);
                                    if(!list.contains(aid)){
                                        uploadIssuedCards(list,defaultId, 3, "");
                                        // The break limits this loop to one upload per response.
                                        break;
                                    }
                                }
                            }
                            else {
                                uploadIssuedCards(list,defaultId, 3, "");
                            }
                        }
                    }else {
                        // An empty payload means nothing is stored in the cloud, so an upload
                        // happens only when there are local cards to write.
                        if(list.size()>0) uploadIssuedCards(list,defaultId, 3, "");
                    }
                }
            }});
        mMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(40151, PLSub));
        getMyApp().getNetService().sendCloudMsg(mMsgData);
    }

    /**
     * Reads the JSON that saveIssuedList wrote under "<imei>NfcIssuedList" and returns its
     * "issuedList" array. When nothing is stored it returns null, not an empty array, so callers
     * must handle null.
     */
    protected JSONArray getLocalIssuedList(){
        String mDid = getMyApp().getCurUser().getFocusWatch().getImei();
        String issuedListStr = getMyApp().getStringValue(mDid+"NfcIssuedList","");
        if(issuedListStr!=null && !issuedListStr.equals("")){
            JSONObject listStrObj = (JSONObject)JSONValue.parse(issuedListStr);
            JSONArray jsonArray = (JSONArray) listStrObj.get("issuedList");
            return jsonArray;
        }else {
            return null;
        }
    }

    /**
     * Builds the same payload as uploadIssuedCards but hands the response to the caller's callback
     * and makes no follow-up request.
     */
    private void uploadTransitCards(List<String> list, String defaultId, CloudCallback callback){
        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setCallback(callback);


        String deviceToken = getMyApp().getCurUser().getFocusWatch().getImei();
        String key = "NFC/"+deviceToken+"/nfccity";
        JSONObject PLSub = new JSONObject();
        JSONObject cardListDefault = new JSONObject();
        JSONArray cardList = new JSONArray();
        for(int i=0;i<list.size();i++){
            cardList.add(list.get(i));
        }
        cardListDefault.put("card_list",cardList);

        // The local mirror is overwritten before sending, so it changes even when the net service
        // is null or the upload later fails.
        saveIssuedList(cardList);

        cardListDefault.put("default_card",defaultId);
        // The inner JSON {"card_list":[...],"default_card":id} is Base64 encoded without line
        // breaks. For example, list ["A1"] with default "A1" encodes that object, with its key
        // order left to the map, and places it under "card_list_default" inside the per-device
        // key.
        PLSub.put("card_list_default", Base64.encodeToString(cardListDefault.toString().getBytes(), Base64.NO_WRAP));
        JSONObject PL = new JSONObject();
        PL.put(key,PLSub);
        // Sent as request 40111 with a freshly generated message serial number and the app token.
        mMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(40111, TimeUtil.generateMsgSN(), getMyApp().getToken(), PL));

        LogUtil.e("uploadIssuedTransitCards : " + PL.toJSONString());
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendCloudMsg(mMsgData);
        }else {
            LogUtil.e("uploadIssuedTransitCards,getNetService null.");
        }
    }

    /**
     * Reads default_card from the cloud, then uploads the given list with that default, or with ""
     * when the payload is empty. The caller's callback receives the upload response, not this
     * read. When the read's RC is not 1, nothing is uploaded and the callback is never invoked.
     */
    protected void fetchDefaultCard(List<String> list, CloudCallback callback) {

        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setTimeout(60000);
        JSONObject PLSub = new JSONObject();
        PLSub.put("Key", "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/nfccity");
        mMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                if(CloudBridgeUtil.getCloudMsgRC(response)==1){
                    JSONObject resp = (JSONObject) response.get("PL");

                    LogUtil.e("getIssuedTransitCardsFromCloudAndUpdateCards : " +resp.toJSONString());
                    if (!resp.isEmpty()) {

                        byte[] dec = Base64.decode((String) resp.get("card_list_default"), Base64.NO_WRAP);
                        String listStr = new String(dec);
                        LogUtil.e("getIssuedTransitCardsFromCloudAndUpdateCards : " +listStr);
                        JSONObject listStrObj = (JSONObject)JSONValue.parse(listStr);
                        String defaultId = (String) listStrObj.get("default_card");

                        forwardUploadTransitCards(NfcNormalActivity.this, list, defaultId, callback);
                    } else {
                        forwardUploadTransitCards(NfcNormalActivity.this, list, "", callback);
                    }
                }
            }
        });

        mMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(40151, PLSub));
        getMyApp().getNetService().sendCloudMsg(mMsgData);
    }

    /**
     * Forwards to the private uploadTransitCards on the given activity; fetchDefaultCard passes
     * its own instance.
     */
    static void forwardUploadTransitCards(NfcNormalActivity activity, List<String> list, String defaultId, CloudCallback callback){
        activity.uploadTransitCards(list,defaultId, callback);
    }

    /**
     * Starts authorization, then on the executor checks the token, calls the profile API and takes
     * the userId. On success it stores both values in app preferences and returns a Future whose
     * Bundle holds "accessToken" and "userId"; on every handled failure path the Future's value is
     * null after onFailure.
     */
    protected Future requestAccessToken(final TokenCallback callback) {
        long mAppId = PrefKeys.XIAOMI_APP_ID;
        int[] mScope = new int[]{1, 16001};
        XiaomiOAuthorize result = new XiaomiOAuthorize()
                .setAppId(mAppId)
                .setRedirectUrl("http://watch.example")
                .setScope(mScope);
        final XiaomiOAuthFuture<XiaomiOAuthResults> future = result
                .startGetAccessToken(BralalorApp.mTopActivity);
        Future<Bundle> mFuture = executor.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws JSONException {
                LogUtils.i("MiOAuthImpl getAccessToken in call()");
                try {
                    // The result is awaited here inside the executor task, so the thread that
                    // called requestAccessToken is not held while authorization completes.
                    XiaomiOAuthResults results = future.getResult();
                    LogUtils.i("MiOAuthImpl getAccessToken:" + ((results == null) ? null : results.toString()));
                    if(results == null){
                        callback.onFailure();
                        return null;
                    }
                    String accessToken = results.getAccessToken();

                    int resultCode = results.getErrorCode();

                    // An empty token is checked before the error code, so its error message is
                    // logged only when a non-empty token comes with a nonzero code.
                    if (TextUtils.isEmpty(accessToken)) {
                        callback.onFailure();
                        return null;
                    }else if(resultCode != 0){
                        LogUtils.e(("getToken error msg : "+results.getErrorMessage()));
                        callback.onFailure();
                        return null;
                    }
                    LogUtils.i("getAccessToken TOKEN obtained");

                    // This local future shadows the outer one; from here on, only the profile
                    // request's result is used.
                    XiaomiOAuthFuture<String> future = new XiaomiOAuthorize()
                            .callOpenApi(getApplicationContext(),
                                    mAppId,
                                    "/user/profile",
                                    accessToken, null, null);
                    String getResult = future.getResult();
                    LogUtils.i("getAccessToken getResult:" + getResult);
                    if(!TextUtils.isEmpty(getResult)) {
                        // A body that lacks "result", or an "ok" body without "data", makes
                        // getString or getJSONObject throw JSONException. That exception is not
                        // caught here, so it leaves call(), the Future fails, and neither callback
                        // method runs.
                        org.json.JSONObject obj = new org.json.JSONObject(getResult);
                        String result = obj.getString("result");
                        if ("ok".equals(result)) {
                            org.json.JSONObject data = obj.getJSONObject("data");
                            String userId = data.optString("userId");
                            LogUtils.w("getAccessToken userId:" + userId);
                            if (TextUtils.isEmpty(userId)) {
                                callback.onFailure();
                                return null;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("accessToken", accessToken);
                            bundle.putString("userId", userId);
                            // Both values are stored before onSuccess, so the callback can read
                            // them from app preferences.
                            getMyApp().setValue("accessToken", accessToken);
                            getMyApp().setValue("userId", userId);
                            callback.onSuccess();
                            return bundle;
                        }
                    }
                } catch (IOException e) {
                    callback.onFailure();
                    // amendCount is reset to -1 only for these three exception types; the
                    // empty-token, error-code and profile failure paths leave it as it was.
                    SeCardUtils.amendCount = -1;
                    return null;
                } catch (OperationCanceledException e) {
                    callback.onFailure();
                    SeCardUtils.amendCount = -1;
                    return null;
                } catch (XMAuthericationException e) {
                    callback.onFailure();
                    SeCardUtils.amendCount = -1;
                    return null;
                }
                // This is reached when the profile result is empty or not "ok".
                callback.onFailure();
                return null;
            }
        });
        return mFuture;
    }

    /**
     * Uses the same pool as requestAccessToken, so it works only between onCreate and onDestroy.
     */
    protected void runInBackground(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * Replaces the whole stored list with {"issuedList":[...]} under the focused watch's IMEI
     * followed by "NfcIssuedList"; getLocalIssuedList reads it back.
     */
    protected void saveIssuedList(JSONArray array){
        JSONObject issue_list_obj = new JSONObject();
        issue_list_obj.put("issuedList",array);
        String mDid = getMyApp().getCurUser().getFocusWatch().getImei();
        getMyApp().setValue(mDid+"NfcIssuedList",issue_list_obj.toJSONString());
    }

    /**
     * Sends sub_action 809 to the watch with a 30-second timeout. Mode 0 sends the card's id and
     * any other mode sends its aid. isAddCard is passed through to sendE2EMsg. When the net
     * service is null, nothing is sent and the callback never runs.
     */
    public void sendCardOperation(SeCard card, int mode,boolean isAddCard, CloudCallback callback) {
        JSONObject subAction = new JSONObject();
        subAction.put("sub_action", 809);
        if(mode == 0){
            subAction.put("Aid",card.getId());
        }else {
            subAction.put("Aid",card.getAid());
        }

        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendE2EMsg(eid, sn, subAction, 30000, isAddCard, callback);
        }
    }

    /**
     * Sends sub_action 808 with the given aid; the empty callback means the watch's reply is
     * ignored.
     */
    public void deleteCard(String maid) {
        JSONObject subAction = new JSONObject();
        subAction.put("sub_action", 808);
        subAction.put("Aid",maid);

        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendE2EMsg(eid, sn, subAction, 30000, false, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject request, JSONObject response) {
                }
            });
        }
    }

    /**
     * Sends sub_action 807 with the maid argument under "cardName" and mFrom under "type".
     * uploadIssuedCards calls it after a successful upload, and its reply is ignored.
     */
    protected void updateCardName(int mFrom, String maid){
        JSONObject subAction = new JSONObject();
        subAction.put("sub_action", 807);
        subAction.put("cardName",maid);
        subAction.put("type",mFrom);

        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendE2EMsg(eid, sn, subAction, 30000, false, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject request, JSONObject response) {
                }
            });
        }
    }

    /**
     * Handles the reply to requestCplc. Only CID 30012 is processed, and nothing happens once the
     * activity is finishing, so hooks never run on a closing screen.
     */
    @Override
    public void doCallBack(JSONObject request, JSONObject response){
        int cid = (Integer)response.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        if (cid == 30012) {//e2e msg
            if (isFinishing()) {
                return;
            }
            if (rc == 1){
                deviceOnline = true;
                JSONObject PL = (JSONObject) response.get("PL");
                if (PL == null) return;

                // pid defaults to 1 when absent, and only exactly 1 continues. For example, pid 2
                // shows the app-side protocol string and pid 0 shows the device-side string, and
                // both dismiss the dialog.
                int pid = 1;
                if (PL.containsKey("pid")) {
                    pid = (Integer) PL.get("pid");
                }

                if (pid!= 1) {
                    if (pid > 1) {
                        showProtocolError(getString(R.string.nfc_card_protoco_ver_app_err));
                    } else if (pid < 1) {
                        showProtocolError(getString(R.string.nfc_card_protoco_ver_dev_err));
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                // Any sub_action other than 806 is ignored here, though deviceOnline has already
                // been set to true.
                int subaction = ((Integer) PL.get("sub_action")).intValue();
                if (subaction == 806) {//get cplc
                    String cplc = (String) PL.get("CPLC");
                    // A missing or empty CPLC closes the activity through onErrorFinish with type
                    // -1.
                    if (cplc == null || cplc.equals("")) {

                        onErrorFinish(-1,getString(R.string.nfc_card_get_cplc_failed));
                        return;
                    }
                    String curCplc = getMyApp().getStringValue("curCplc"," ");
                    // When the CPLC differs from the stored "curCplc", it is saved and Facade data
                    // is cleared before onDeviceReady, so subclasses see cplcChanged as true; the
                    // same CPLC leaves the data in place.
                    if (!cplc.equals(curCplc)) {
                        getMyApp().setValue("curCplc",cplc);
                        Facade.getFacade(getApplicationContext()).clearData();
                        cplcChanged = true;
                    }else {
                        cplcChanged = false;
                    }

                    // The device type is stored in a static field before the hook is called, so
                    // onDeviceReady can read it.
                    BralalorApp.mDeviceModel = getMyApp().getCurUser().getFocusWatch().getDeviceType();
                    onDeviceReady();
                }
            }else if (rc == -200) {
                // The RCs -200, -160, -101 and -102 are passed to onDeviceError as their own text,
                // and each closes the dialog.
                onDeviceError(String.valueOf(-200));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } else if (rc == -160) {
                onDeviceError(String.valueOf(-160));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (rc == -101) {
                onDeviceError(String.valueOf(-101));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } else if (rc == -102) {
                onDeviceError(String.valueOf(-102));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } else {
                // Any other RC that is not 1 is reported as "-204"; for example, an RC of -5
                // reaches onDeviceError as "-204".
                onDeviceError(String.valueOf(-204));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shows the dialog, then sends sub_action 806 with the user's eid as teid and protocol id 1,
     * using this activity as the callback, so the reply arrives in doCallBack. The dialog is
     * dismissed there only on failure paths; on success, closing it is left to the subclass.
     */
    protected void requestCplc() {
        loadingDialog.setStatus(1, getString(R.string.nfc_card_linking_device));
        loadingDialog.show();
        JSONObject subaction = new JSONObject();
        subaction.put("sub_action", 806);
        subaction.put("teid", getMyApp().getCurUser().getEid());
        subaction.put("pid", 1);
        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();

        if (getMyApp().getNetService() != null){

            getMyApp().getNetService().sendE2EMsg(eid, sn, subaction, 30000, false, this);
        }
    }

    /**
     * Reads the door-card list stored under the doorcard key. It copies each cloud card face into
     * the matching DoorCardItem and type-4 CardItem by aid, then refreshes the adapter. The local
     * door list is uploaded when the cloud list is empty or its size differs, and the upload
     * carries the faces that were just filled in.
     */
    protected void syncDoorCards(final List<DoorCardItem> doorItem, final List<CardItem> allItems, final CardManagerActivity.CardsListAdapter adapter){
        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setTimeout(60000);
        JSONObject PLSub = new JSONObject();
        PLSub.put("Key", "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/doorcard");
        mMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                if(CloudBridgeUtil.getCloudMsgRC(response)==1){
                    JSONObject resp = (JSONObject) response.get("PL");

                    LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " +resp.toJSONString());
                    if (!resp.isEmpty()) {
                        byte[] dec = Base64.decode((String) resp.get("door_cards"), Base64.NO_WRAP);
                        String listStr = new String(dec);
                        LogUtil.e("getIssuedCardsListFromCloudAndUpdateLocalList : " +listStr);
                        JSONObject listStrObj = (JSONObject)JSONValue.parse(listStr);
                        JSONArray jsonArray = (JSONArray)(listStrObj.get("card_list"));

                        if(jsonArray.size()==0){
                            uploadDoorCards(doorItem);
                        }else {
                            //fill them by aid
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject card = (JSONObject) jsonArray.get(i);
                                String name = (String)card.get("name");
                                String aid = (String)card.get("aid");
                                // An entry with an aid that matches no local item is skipped; its
                                // face is not added anywhere.
                                String cardface = (String)card.get("cardface");
                                LogUtil.e("updateIssuedDoorCardsInCloud name : " + name);
                                //check them by each aid
                                for(int j=0;j<doorItem.size();j++){
                                    if(doorItem.get(j).aid.equals(aid)){
                                        LogUtil.e("updateIssuedDoorCardsInCloud img : " + cardface);
                                        doorItem.get(j).setCardFace(cardface);
                                    }
                                }
                                for(int j=0;j<allItems.size();j++){
                                    if(allItems.get(j).type==4 && allItems.get(j).card.getAid().equals(aid)){
                                        allItems.get(j).cardFace = cardface;
                                    }
                                }
                            }
                            // Only the counts are compared: two cloud entries against three local
                            // cards triggers an upload, but the same count with different aids
                            // does not.
                            if(doorItem.size()!=jsonArray.size()) uploadDoorCards(doorItem);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // An empty payload means the cloud has nothing stored, so the local door
                        // cards are uploaded if there are any.
                        if(doorItem.size()>0) uploadDoorCards(doorItem);
                    }
                }
            }});
        mMsgData.setReqMsg(getMyApp().obtainCloudMsgContent(40151, PLSub));
        getMyApp().getNetService().sendCloudMsg(mMsgData);
    }

    /**
     * Sends the same transit payload as uploadTransitCards and also overwrites the local mirror
     * first. On a reply with CID 40112 and RC 1, it calls updateCardName(mFrom, maid);
     * syncIssuedCardsFromCloud passes 3 and "".
     */
    protected void uploadIssuedCards(List<String> list, String defaultId, int mFrom, String maid) {
        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                int cid = (int) response.get("CID");
                int rc = CloudBridgeUtil.getCloudMsgRC(response);
                if (cid == 40112) {
                    if(rc == 1){
                        updateCardName(mFrom,maid);
                    }
                }
            }
        });


        String deviceToken = getMyApp().getCurUser().getFocusWatch().getImei();
        String key = "NFC/"+deviceToken+"/nfccity";
        JSONObject PLSub = new JSONObject();
        JSONObject cardListDefault = new JSONObject();
        JSONArray cardList = new JSONArray();
        for(int i=0;i<list.size();i++){
            cardList.add(list.get(i));
        }
        cardListDefault.put("card_list",cardList);

        saveIssuedList(cardList);

        cardListDefault.put("default_card",defaultId);
        PLSub.put("card_list_default", Base64.encodeToString(cardListDefault.toString().getBytes(), Base64.NO_WRAP));
        JSONObject PL = new JSONObject();
        PL.put(key,PLSub);

        mMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(40111, TimeUtil.generateMsgSN(), getMyApp().getToken(), PL));

        LogUtil.e("uploadIssuedCardsListAndDefaultCard : " + PL.toJSONString());
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendCloudMsg(mMsgData);
        }else {
            LogUtil.e("uploadIssuedCardsListAndDefaultCard,getNetService null.");
        }
    }


    /**
     * Shows the dialog on the UI thread, then sends each card as {aid, name, cardface} inside
     * Base64 JSON under "door_cards". Unlike the transit uploads, nothing is saved locally.
     */
    protected void uploadDoorCards(List<DoorCardItem> cards) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        });

        MyMsgData mMsgData = new MyMsgData();
        mMsgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                int cid = (int) response.get("CID");
                int rc = CloudBridgeUtil.getCloudMsgRC(response);
                // Success needs both CID 40112 and RC 1; any other reply closes the dialog and
                // shows the upload-failed toast.
                if (cid == 40112 && rc == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                } else {
                    LogUtil.e("uploadIssuedCardListToCloud failed.");
                    LogUtil.e("cause : " + rc);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_doorcard_data_upload_to_server_failed));
                        }
                    });
                }
            }
        });

        String key = "NFC/" + getMyApp().getCurUser().getFocusWatch().getImei() + "/doorcard";
        JSONObject PLSub = new JSONObject();
        JSONObject cardListDefault = new JSONObject();
        JSONArray cardList = new JSONArray();
        for (int i = 0; i < cards.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("aid", cards.get(i).aid);
            obj.put("name", cards.get(i).name);
            obj.put("cardface", cards.get(i).cardFace);
            cardList.add(obj);
        }
        cardListDefault.put("card_list", cardList);
        PLSub.put("door_cards", Base64.encodeToString(cardListDefault.toString().getBytes(), Base64.NO_WRAP));
        JSONObject PL = new JSONObject();
        PL.put(key, PLSub);

        mMsgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(40111, TimeUtil.generateMsgSN(), getMyApp().getToken(), PL));

        LogUtil.e("doorcard e2c msg : " + PL.toJSONString());
        if (getMyApp().getNetService() != null){
            getMyApp().getNetService().sendCloudMsg(mMsgData);
        }else {
            LogUtil.e("uploadIssuedCardListToCloud getNetService null.");
        }
    }

}
