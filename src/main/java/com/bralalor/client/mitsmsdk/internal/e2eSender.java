package com.bralalor.client.mitsmsdk.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.OpenCardTimer;
import com.welderex.wear.CloudCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.miui.tsmclient.util.LogUtils;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.exception.NfcEeIOException;
import com.tsmclient.smartcard.terminal.external.CommandList;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONObject;

/**
 * Sends NFC commands to the focused watch as E2E cloud messages. doCallBack receives the reply and
 * sets flags that sendCommand polls.
 */
public class e2eSender implements CloudCallback {

    /**
     * The instance is replaced whenever the NetService is missing or disconnected.
     */
    private static e2eSender ins;

    /**
     * These are set by doCallBack and polled by sendCommand. initSender does not reset offline; it
     * is only cleared when sendCommand throws for it.
     */
    private volatile boolean sendFinish = false;
    private volatile boolean timeOut = false;
    private volatile boolean interrupt = false;
    private volatile boolean offline = false;
    private volatile IOException responseError = null;

    public static final int TYPE_PACKAGE_MULTIPLE = 0;
    public static final int TYPE_PACKAGE_SINGLE = 1;
    /**
     * Payloads over 30720 bytes are split into chunks of this size.
     */
    public static final int DATA_MAX_LENTH = 30 * 1024;

    /**
     * 180000 ms, that is three minutes, is the callback timeout per message.
     */
    public static final int TIMEOUT_LIMIT = 180000;

    private Response dataResponse;

    private NetService netService;

    private BralalorApp mApp ;

    public e2eSender(Context context){
        // The context must itself be the BralalorApp instance.
        mApp = (BralalorApp) context;
        netService = mApp.getNetService();
    }


    public static synchronized e2eSender getInstance(Context context) {
        if (ins == null || ins.netService == null || !ins.netService.isConnected()) {
            ins = new e2eSender(context);
        }

        return ins;
    }

    private void offlineHandler() {
        ConnectEvent event = new ConnectEvent("com.bralalor.clientaction_nfc_card_offline");
        LiveEventBus.get("connect").postOrderly(event);
    }

    /**
     * Decodes the hex status and data. For example, dataLength 4 with data "0A0B0C0D" gives 4
     * bytes. A count mismatch throws IOException, and a failed status throws NfcEeIOException.
     */
    private Response responseDataHandler(String statusStr,int dataLength, String dataStr) throws IOException {
        Response resData = new Response();
        resData.mStatus = Coder.hexStringToInt(statusStr);
        // With zero length or an empty string, no data is decoded and mData is left unset.
        if (dataLength != 0 && !dataStr.equals("")){
            byte[] data = Coder.hexStringToBytes(dataStr);
            int len = data.length;
            LogUtils.i("sendCommand response status:" + Integer.toHexString(resData.mStatus)
                    + ", length:" + len);
            if (dataLength != len) {
                throw new IOException("Incomplete data");
            }
            resData.mData = data;
        }

        if (!resData.isSuccess()) {
            LogUtils.e("sendCommand result:" + resData.mStatus);
            throw new NfcEeIOException("result is not ok", resData.mStatus);
        }
        LogUtils.i("sendCommand response status:" + Integer.toHexString(resData.mStatus));
        return resData;
    }

    /**
     * Only parses and logs the reassembled chunks; this does not change what is sent.
     */
    private void toCommondList(byte[] d){
        Gson gson= new Gson();
        mApp.sdcardLog("toCommondList");
        String buf = new String(d, Charset.forName("UTF-8"));
        mApp.sdcardLog("toCommondList buf : "+buf);
        CommandList list = gson.fromJson(buf, CommandList.class);
        LogUtils.e("**toCommondList size : "+list.getList().size());
    }

    @Override
    public void doCallBack(JSONObject request,JSONObject response){
        int cid = ((Integer) response.get("CID")).intValue();
        int rc = CloudBridgeUtil.getCloudMsgRC(response);

        // Only CID 30012 replies are handled.
        if (cid == 30012) {
            if (rc == 1) {
                JSONObject pl = (JSONObject) response.get("PL");
                JSONObject req = (JSONObject) request.get("PL");
                if (pl != null && ((Integer) pl.get("sub_action")).intValue() == 803) {
                    //test nfc pxp cost time
                    OpenCardTimer.onMessageReceived();

                    // Only single-type 803 replies finish the wait here.
                    if (((Integer)pl.get("type")).intValue() == TYPE_PACKAGE_SINGLE) {
                        String statusStr = (String) pl.get("status");
                        int dataLength = ((Integer) pl.get("dataLength")).intValue();
                        String dataStr = (String)pl.get("data");

                        try {
                            // A decode failure sets interrupt and still sets sendFinish, so
                            // sendCommand throws IOException.
                            dataResponse = responseDataHandler(statusStr, dataLength, dataStr);
                        } catch (IOException e) {
                            e.printStackTrace();
                            responseError = e;
                            interrupt = true;
                        }
                        sendFinish = true;
                    }
                }
            } else if (rc == 11) {
                response.toString();
                // rc 11 finishes the wait only when the request's CALLBACK field is 1.
                int type = ((Integer)request.get("CALLBACK")).intValue();
                if (type == 1) {
                    sendFinish = true;
                }
            } else if (rc == -200) {
                // rc -200 sets timeOut, -160 sets offline, and -101/-102 and any other code set
                // interrupt. Each sets its own amendCount and posts the offline event.
                timeOut = true;
                SeCardUtils.amendCount = -2;
                offlineHandler();
            } else if (rc == -160) {
                offline = true;
                SeCardUtils.amendCount = -2;
                offlineHandler();
            } else if (rc == -101) {
                interrupt = true;
                SeCardUtils.amendCount = -3;
                offlineHandler();
            }else if (rc == -102) {
                interrupt = true;
                SeCardUtils.amendCount = -4;
                offlineHandler();
            } else {
                interrupt = true;
                SeCardUtils.amendCount = -2;
                offlineHandler();
            }
        }
    }


    /**
     * Call this before sendCommand. It clears the response and every flag except offline.
     */
    public void initSender(){
        dataResponse = null;
        sendFinish = false;
        timeOut = false;
        interrupt = false;
    }

    /**
     * Synchronized, so one command is in flight per instance. The caller busy-waits until a flag
     * changes.
     */
    public synchronized Response sendCommand(int command, byte[] data) throws IOException {
        if (dataResponse != null){
            dataResponse = null;
        }
        dataResponse = new Response();
        responseError = null;

        int dataLength = data == null ? 0 : data.length;
        if (data != null && data.length != 0) {
            LogUtils.e("sendCommand data len : "+data.length);
        }
        List<byte[]> cutData = new LinkedList<byte[]>();
        int type;
        // Null data, empty data and data up to 30720 bytes all go as one single package.
        if (data != null && data.length == 0){
            type = TYPE_PACKAGE_SINGLE;
        }else if (data != null && data.length > DATA_MAX_LENTH){
            type = TYPE_PACKAGE_MULTIPLE;

            // For example, 70000 bytes gives 69999/30720 = 2, plus 1 = 3 chunks of 30720, 30720
            // and 8560 bytes. An exact multiple gives only full chunks.
            int listsize = ((dataLength - 1) / DATA_MAX_LENTH);
            listsize++;
            LogUtils.e("sendCommand data listsize : "+listsize);

            byte[] temp;
            StringBuilder dataList = new StringBuilder();
            for (int i=0;i<listsize;i++){
                if (i==(listsize-1)){
                    temp = Arrays.copyOfRange(data, i*DATA_MAX_LENTH, dataLength);
                }else {
                    temp = Arrays.copyOfRange(data, i*DATA_MAX_LENTH, DATA_MAX_LENTH*(i+1));
                }
                cutData.add(temp);
                String str = new String(temp, Charset.forName("UTF-8"));
                dataList.append(str);
                mApp.sdcardLog("sendCommand dataList buf: "+dataList);
            }
            toCommondList(dataList.toString().getBytes(Charset.forName("UTF-8")));
            LogUtils.e("sendCommand dataList :"+dataList);
            LogUtils.e("sendCommand dataList size : "+ cutData.size());
        }else {
            type = TYPE_PACKAGE_SINGLE;
        }

        int cnt = 0;
        if (type == TYPE_PACKAGE_MULTIPLE) {
            // Every chunk carries the total length, not its own length.
            sendNFCMsgByE2E(netService, command, type, dataLength, cutData.get(cnt));
        } else {
            sendNFCMsgByE2E(netService, command, type, dataLength, data);
        }

        // The loop ends on any failure flag, or on the break after the final single package
        // completes. Timeouts come only from the callback's rc -200.
        while (!timeOut && !interrupt && !offline) {
            if (sendFinish) {
                if (type == TYPE_PACKAGE_MULTIPLE) {
                    cnt++;
                    // The last chunk is sent as single type, so its reply ends the loop.
                    if (cnt == cutData.size() - 1) {
                        type = TYPE_PACKAGE_SINGLE;
                    }else {
                        type = TYPE_PACKAGE_MULTIPLE;
                    }
                    sendNFCMsgByE2E(netService, command, type, dataLength, cutData.get(cnt));
                }else if (type == TYPE_PACKAGE_SINGLE) {
                    break;
                }
            }
        }

        // Each flag is reset before throwing so the next call starts clean. Timeout and offline
        // map to NfcEeIOException code 4, and interrupt maps to IOException.
        if (timeOut) {
            timeOut = false;
            throw new NfcEeIOException("E2E Time Out.",4);
        }
        if (interrupt) {
            interrupt = false;
            IOException error = responseError;
            responseError = null;
            if (error != null) {
                throw error;
            }
            throw new IOException("Interrupt.");
        }
        if (offline) {
            offline = false;
            throw new NfcEeIOException("device offline.",4);
        }

        Coder.bytesToHexString(dataResponse.mData);
        return dataResponse;
    }


    public void sendNFCMsgByE2E(NetService netService, int cmd,int type,int length,byte[] data)  {
        // Cleared before each send so only this message's reply can end the wait.
        sendFinish = false;
        // "hh" is a 12-hour clock with no AM/PM marker.
        DateFormat df = new SimpleDateFormat("hhmmss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        JSONObject json = new JSONObject();
        json.put("sub_action", 803);
        json.put("cmd", Integer.toHexString(cmd).toUpperCase());
        json.put("type", type);
        // Despite the key name, the value is the int total payload length.
        json.put("bigEndianShortDataLength", length);
        json.put("time",df.format(calendar.getTime()));
        if (data != null) {
            json.put("data", Coder.bytesToHexString(data));
        }else{
            json.put("data", "");
        }
        json.put("teid", mApp.getCurUser().getEid());


        final String to = mApp.getCurUser().getFocusWatch().getEid();
        final int msgSN = TimeUtil.generateMsgSN();

        if (netService != null) {
            OpenCardTimer.onMessageSent();//test

            // Intermediate chunks and the final or single package are sent with different flag
            // arguments.
            if (type == TYPE_PACKAGE_MULTIPLE) {
                netService.sendE2eMsgWithCallback(to, msgSN, json, 1, TIMEOUT_LIMIT, false, this);
            }else {
                netService.sendE2eMsgWithCallback(to, msgSN, json, 0, TIMEOUT_LIMIT, true, this);
            }
        } else {
            // Without a NetService, interrupt makes sendCommand throw IOException immediately.
            interrupt = true;
            SeCardUtils.amendCount = -2;
        }
    }
}
