/*
 * Bound service that answers card requests through the NfcCardService.Stub binder, each answer
 * being a JSON string with resultCode and resultMsg. Deleting a card runs on a thread pool, but
 * the caller still waits for the result. When a card is returned successfully, the remaining
 * issued transit cards and the default card are saved locally and uploaded to the cloud. A card
 * event is sent only after the upload is acknowledged. The app reference and executor are set in
 * onBind, so every binder call depends on a bind having happened first.
 */
package com.bralalor.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.welderex.wear.CloudCallback;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.CardInfoManager;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.tsmclient.smartcard.model.TradeLog;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class BralalorNFCService extends Service {

    /**
     * Replaced with a new cached pool on every onBind, so threads are created on demand for
     * submitted deletions.
     */
    private ExecutorService executor;
    BralalorApp app;
    /**
     * Raw list of SeCard objects, refilled by findCardByAid and shrunk by removeIssuedCard. Both
     * methods are synchronized on the service, so they never touch the list at the same time.
     */
    private List issuedCards;

    public BralalorNFCService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The Application is only attached after the service is constructed, so it is fetched here
        // rather than in the constructor.
        app = (BralalorApp)getApplication();
        executor = Executors.newCachedThreadPool();
        return new NfcCardBinder();
    }

    /**
     * The key is the stored curCplc value followed by "defaultCard", so a CPLC of "AB12" reads
     * "AB12defaultCard". The same key is written by setDefaultCardAid.
     */
    private String getDefaultCardAid(){

        String curCplc = app.getStringValue("curCplc","");
        return app.getStringValue(curCplc+"defaultCard","");
    }

    /**
     * Fetches a fresh list of transit cards from the service on every call and returns the first
     * one whose AID equals cardAid, or null if none matches.
     */
    private synchronized SeCard findCardByAid(String cardAid) throws AuthApiException {

        SeCard foundCard = null;
        if(issuedCards != null){
            issuedCards.clear();
        }

        // Replacing the field here means a later removeIssuedCard works on the list from the most
        // recent lookup.
        issuedCards = app.miPayService.getIssuedCardList(CardCategory.TRANSIT);
        for(SeCard item : (List<SeCard>)issuedCards){

            if(item.getAid().equals(cardAid)){
                foundCard = item;
                break;
            }
        }
        return foundCard;
    }

    private void setDefaultCardAid(String aid){
        String curCplc = app.getStringValue("curCplc","");
        app.setValue(curCplc+"defaultCard", aid);

    }

    /**
     * Stored as {"issuedList":[...]} under the focused watch IMEI followed by "NfcIssuedList", so
     * each watch keeps its own copy.
     */
    private void saveIssuedList(JSONArray issuedList){

        JSONObject issuedListObject = new JSONObject();
        issuedListObject.put("issuedList",issuedList);
        String curImei = app.getCurUser().getFocusWatch().getImei();
        app.setValue(curImei+"NfcIssuedList",issuedListObject.toJSONString());
    }

    /**
     * Fire-and-forget notification with sub_action 807. It is skipped silently when there is no
     * net service, and the empty callback ignores any reply.
     */
    private void sendCardEvent(int type, String name){

        JSONObject eventInfo = new JSONObject();
        eventInfo.put("sub_action",807);
        eventInfo.put("cardName",name);
        eventInfo.put("type",type);
        String eid = app.getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();
        if(app.getNetService() != null){

            app.getNetService().V2(eid,sn,eventInfo,30000,false,new CloudCallback(){

                @Override
                public void doCallBack(JSONObject response, JSONObject msg) {

                }
            });
        }
    }

    /**
     * Expects card to come from the list filled by the latest findCardByAid, as happens in
     * deleteCard.
     */
    private synchronized void removeIssuedCard(SeCard card){

        String aid = card.getId();
        String defaultCard = getDefaultCardAid();

        //如果删除的是默认卡需要清空默认卡为空
        if(defaultCard.equals(aid)){
            setDefaultCardAid("");
            defaultCard = "";
        }
        issuedCards.remove(card);
        List cardList = new ArrayList();
        for(SeCard item : (List<SeCard>) issuedCards){

            cardList.add(item.getId());
        }
        // Type 3 and an empty card name are what sendCardEvent later reports if the upload
        // succeeds.
        uploadIssuedCardsList(cardList,defaultCard, 3,"");
    }

    /**
     * Builds the request under a per-watch topic, saves the list locally and sends message 40111.
     * The callback sends the card event only when the reply carries CID 40112 and result code 1.
     */
    private void uploadIssuedCardsList(final List cardList,String defaultCard, final int type,final String cardName){

        MyMsgData dat = new MyMsgData();
        dat.setCallback(new CloudCallback(){

            @Override
            public void doCallBack(JSONObject response, JSONObject msg) {

                // The cast assumes the reply always holds CID as an Integer.
                int cid = (Integer)msg.get("CID");
                int rc = CloudBridgeUtil.getCloudMsgRC(msg);
                if(cid == 40112){

                    if(rc == 1){

                        sendCardEvent(type,cardName);
                    }

                }
            }
        });

        // For IMEI "123" the topic key becomes "NFC/123/nfccity".
        String topic = "NFC/" + app.getCurUser().getFocusWatch().getImei() + "/nfccity";

        JSONObject virtualImeiObj = new JSONObject();

        JSONObject virtualNameObj = new JSONObject();
        JSONArray issuedList = new JSONArray();
        for(int i = 0; i < cardList.size(); i++){
            issuedList.add(cardList.get(i));
        }
        virtualNameObj.put("card_list", issuedList);
        // Saved before sending, so the local copy is updated even when the net service is null or
        // the upload fails.
        saveIssuedList(issuedList);
        virtualNameObj.put("default_card", defaultCard);
        // The inner JSON, e.g. {"card_list":["x"],"default_card":""}, is Base64-encoded without
        // line breaks, using the platform default charset for the bytes.
        virtualImeiObj.put("card_list_default",Base64.encodeToString(virtualNameObj.toString().getBytes(), Base64.NO_WRAP));
        JSONObject reqBody = new JSONObject();
        reqBody.put(topic,virtualImeiObj);
        String reqStr = CloudBridgeUtil.obtainCloudMsgContent(40111,TimeUtil.generateMsgSN(),app.getToken(),reqBody);
        dat.setReqMsg(reqStr);
        LogUtil.e("uploadIssuedCardsListAndDefaultCard : " + reqBody.toJSONString());
        if(app.getNetService() != null)
            app.getNetService().f3(dat);
        else
            LogUtil.e("uploadIssuedCardsListAndDefaultCard,getNetService null.");
    }

    class NfcCardBinder extends NfcCardService.Stub{

        @Override
        public String deleteCard(final Map args) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode",99);
            jsonObject.put("resultMsg","internal service error,please retry later or contact provider");
            // This preset error string is what the caller receives if the task throws or the wait
            // is interrupted.
            String rc = jsonObject.toString();

            Future f = executor.submit(new Callable<String>(){

                @Override
                public String call() throws AuthApiException {

                    JSONObject result = new JSONObject();
                    String aid = (String)args.get("aid");
                    String businessId = (String)args.get("businessId");
                    // An AuthApiException thrown here leaves call(), reaches f.get() as an
                    // ExecutionException, and so yields the preset code 99.
                    SeCard card = findCardByAid(aid);
                    if(card != null){


                        JSONObject backCardPara = new JSONObject();
                        // The card AID is sent as spid, together with the caller's businessId.
                        backCardPara.put("spid",aid);
                        backCardPara.put("out_operation",true);
                        backCardPara.put("business_id",businessId);
                        backCardPara.put("extra_data", "");
                        String requestJsonBackCard = backCardPara.toJSONString();
                        if(card.returnCard(requestJsonBackCard).isSuccess()){
                            result.put("resultCode",0);
                            result.put("resultMsg","success");
                            // The local list and the cloud are only updated after the card has
                            // actually been returned.
                            removeIssuedCard(card);


                        }else{
                            result.put("resultCode",99);
                            result.put("resultMsg","internal service error,please retry later or contact provider");
                        }
                    }else{

                        result.put("resultCode",3);
                        result.put("resultMsg","get card info failed.");
                    }
                    return result.toString();
                }
            });

            try {
                // Blocks the binder thread until the task ends, so the caller waits just as it
                // would for a synchronous call.
                rc = (String) f.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return rc;
        }

        @Override
        public String getSeid(Map args) {
            JSONObject result = new JSONObject();

            String aid = (String)args.get("aid");

            CardInfo cardInfo = CardInfoManager.getInstance(getApplicationContext()).getCardInfo(aid);

            String seid = null;
            String cplc = null;
            try {

                seid = cardInfo.getTerminal().getSeid();
                cplc = cardInfo.getTerminal().getCPLC();
                if (seid != null && cplc != null) {

                    result.put("resultCode",0);
                    result.put("resultMsg","success");
                    JSONObject data = new JSONObject();
                    data.put("seId",seid);
                    data.put("cplc",cplc);
                    result.put("data",data);
                }else{
                    result.put("resultCode",1);
                    result.put("resultMsg","get se and cplc failed");
                }
            } catch (IOException e) {

                e.printStackTrace();
                // IO and interrupt failures share code 2, so callers cannot tell them apart.
                result.put("resultCode",2);
                result.put("resultMsg","device connect failed.");
            } catch (InterruptedException e) {

                e.printStackTrace();
                result.put("resultCode",2);
                result.put("resultMsg","device connect failed.");
            }

            return result.toString();
        }

        @Override
        public String queryCardInfo(Map args) {

            JSONObject result = new JSONObject();
            String aid = (String)args.get("aid");

            try {
                SeCard card = findCardByAid(aid);
                if(card != null){

                    // Refreshes the card's content first, so balance and trade logs reflect the
                    // current card state rather than an earlier read.
                    card.updateContent();
                    result.put("resultCode",0);
                    result.put("resultMsg","success");
                    JSONObject data = new JSONObject();
                    data.put("cardNo",card.getContent().cardNumber);
                    data.put("logicCardNo",card.getContent().logicalCardNumber);
                    data.put("balance",card.getContent().getBalance());
                    data.put("validityDate",card.getContent().getValidEndDate());
                    JSONArray tradeRecords = new JSONArray();
                    for(TradeLog log : card.getContent().getTradeLogs()){


                        JSONObject tradeRecord = new JSONObject();
                        tradeRecord.put("tradeType",log.getTradeType());
                        tradeRecord.put("tradeAmount",log.getAuAmount());
                        tradeRecord.put("tradeDate",log.getTradeDate()+log.getTradeTime());
                        tradeRecords.add(tradeRecord);
                    }
                    data.put("tradeRecords",tradeRecords);
                    result.put("data",data);
                }else{

                    result.put("resultCode",3);
                    result.put("resultMsg","get card info failed");
                }
            } catch (AuthApiException e) {
                e.printStackTrace();
                result.put("resultCode",3);
                result.put("resultMsg","get card info failed");
            } catch (IOException e) {
                e.printStackTrace();
                result.put("resultCode",3);
                result.put("resultMsg","get card info failed");
            }
            return result.toString();
        }

        @Override
        public String getServiceStatus(Map args) {

            return null;
        }

        @Override
        public String issueCard(Map args) {
            return null;
        }

        @Override
        public String preIssueCard(Map args) {
            return null;
        }

        @Override
        public String recharge(Map args) {
            return null;
        }
    }
}
