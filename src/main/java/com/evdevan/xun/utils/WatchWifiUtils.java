/*
 * Sends the app's watch Wi-Fi requests through NetService and turns each reply into a call on a
 * caller-supplied OperationCallback. Each request method first builds a CloudCallback. It then
 * either hands that callback to a ready-made NetService request or builds the JSON message itself,
 * with a CID, a PL payload, a fresh SN from TimeUtil and the watch id under SID. Every callback
 * reads the result code with CloudBridgeUtil.getCloudMsgRC and treats 1 as success.
 * showWifiStrength stands apart and only picks a signal icon.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.widget.ImageView;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.DeviceWifiBean2;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.services.NetService;

import net.minidev.json.JSONObject;

public class WatchWifiUtils {

    /**
     * Requests the config of watch sn. On rc 1 the reply's whole PL goes to onSuccess; -201 or
     * -202 give the network error text, -200 the timeout text, and any other code the generic
     * error text. With a null netService nothing is sent and the callback never fires.
     */
    public static void getFamilyWifi(Context context, String sn, NetService netService,  final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl);
                }else if (rc == -201 || rc == -202) {
                    callback.onFail(context.getString(R.string.network_err));
                }else if (rc == -200) {
                    callback.onFail(context.getString(R.string.set_timeout));
                }else {
                    callback.onFail(context.getString(R.string.set_error));
                }
            }
        };
        if(netService != null) {
            netService.requestDeviceConfig(sn,cloudCallback);
        }
    }

    /**
     * Reads only the keep_wifi_connect value. Only rc 1 reaches the callback, so any other code
     * leaves the caller without a reply.
     */
    public static void mapgetWifiSettingState(Context context, String sn, NetService netService,  final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl);
                }
            }
        };
        String [] keys = new String[]{"keep_wifi_connect"};

        if(netService != null) {
            netService.requestValuesByKeys(sn,keys,cloudCallback);
        }
    }

    /**
     * Writes one key/value pair under cid for watch sn and reports with the same code mapping as
     * getFamilyWifi. netService must not be null, since it is used without a check.
     */
    public static void mapsetWifiSettingState(final Context context, String sn, String cid, String key,
                                              String value, NetService netService, final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) reqJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl);
                }else if (rc == -201 || rc == -202) {
                    callback.onFail(context.getString(R.string.network_err));
                }else if (rc == -200) {
                    callback.onFail(context.getString(R.string.set_timeout));
                }else {
                    callback.onFail(context.getString(R.string.set_error));
                }
            }
        };
        netService.sendMapSetRequestWithSn(sn,cid,key,value,cloudCallback);
    }
    /**
     * Builds the CID 80211 message by hand, with only EID in its PL and a timeout of 30000. The
     * parameter sn is the watch id and goes under SID, while the message SN is newly generated. On
     * rc 1 the List entry of the reply PL goes to onSuccess, typed only as Object. Any other code
     * reaches onFail as its decimal text; for example, -200 becomes "-200".
     */
    public static void reqWatchWifilistFromServer(String eid,String sn, NetService netService, final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl.get("List"));
                }else{
                    callback.onFail(Integer.toString(rc));
                }
            }
        };
        JSONObject reqPl = new JSONObject();
        reqPl.put("EID",eid);
        JSONObject jReqMsg = new JSONObject();
        jReqMsg.put("CID",80211);
        jReqMsg.put("PL",reqPl);
        jReqMsg.put("SN", TimeUtil.generateMsgSN());
        jReqMsg.put("SID", sn);
        MyMsgData data = new MyMsgData();
        data.setReqMsg(jReqMsg);
        data.setCallback(cloudCallback);
        data.setTimeout(30000L);
        if (netService != null)
            netService.sendMessage2(data);

    }

    /**
     * Sends sub_action 506 end to end to watch sn, with a fresh SN, 60 * 1000 (60000) and true as
     * the remaining arguments. On rc 1 the reply's ssid_list entry goes to onSuccess; other codes
     * reach onFail as text.
     */
    public static void reqWatchWifilistFromWatch(String sn,NetService netService, final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl.get("ssid_list"));
                }else{
                    callback.onFail(Integer.toString(rc));
                }
            }
        };
        JSONObject jSubMsg = new JSONObject();
        jSubMsg.put("sub_action", 506);
        int sn2 = TimeUtil.generateMsgSN();
        if(netService != null)
            netService.sendE2eMsg(sn, sn2, jSubMsg, 60 * 1000, true, cloudCallback);


    }

    /**
     * Uploads through uploadWifiList and uses the getFamilyWifi code mapping. netService must not
     * be null here.
     */
    public static void setFamilyWifi(final Context context, String sn,String sid,String eid, NetService netService,  final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    callback.onSuccess(pl);
                }else if (rc == -201 || rc == -202) {
                    callback.onFail(context.getString(R.string.network_err));
                }else if (rc == -200) {
                    callback.onFail(context.getString(R.string.set_timeout));
                }else {
                    callback.onFail(context.getString(R.string.set_error));
                }
            }
        };
        netService.uploadWifiList(sn,sid,eid,cloudCallback);
    }

    /**
     * Copies every wifi field, plus GID and optType, into a CID 80191 payload. It sends this the
     * same way as reqWatchWifilistFromServer, with watchSn under SID and isWatchQuery under EID.
     * wifi must not be null, because its getters run before any check.
     */
    public static void setWifiToServer(final Context context, String isWatchQuery, String gid, int optType,DeviceWifiBean2 wifi,String watchSn, NetService netService, final OperationCallback callback){
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqJO, JSONObject resJO) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resJO);
                JSONObject pl = (JSONObject) resJO.get("PL");
                if(rc == 1) {
                    LogUtil.i("setWifiToServer doCallBack.pl = "+pl);
                    callback.onSuccess(pl);
                }else if (rc == -201 || rc == -202) {
                    callback.onFail(context.getString(R.string.network_err));
                }else if (rc == -200) {
                    callback.onFail(context.getString(R.string.set_timeout));
                }else {
                    callback.onFail(context.getString(R.string.set_error));
                }
            }
        };
        JSONObject pl = new JSONObject();
        pl.put("EID", isWatchQuery);
        pl.put("GID", gid);
        pl.put("wifiId",wifi.getWifiId());
        pl.put("bssid", wifi.getBssid());
        pl.put("ssid", wifi.getSsid());
        pl.put("pwd", wifi.getPwd());
        pl.put("auth_type", wifi.getAuth_type());
        pl.put("frequency", wifi.getFrequency());
        pl.put("optype",optType);
        pl.put("status",wifi.getStatus());
        JSONObject jReqMsg = new JSONObject();
        jReqMsg.put("CID",80191);
        jReqMsg.put("PL",pl);
        jReqMsg.put("SN", TimeUtil.generateMsgSN());
        jReqMsg.put("SID", watchSn);
        MyMsgData data = new MyMsgData();
        data.setReqMsg(jReqMsg);
        data.setCallback(cloudCallback);
        data.setTimeout(30000L);
        if (netService != null)
            netService.sendMessage2(data);
    }


    /**
     * Levels 2 and 3 give watch_wifi_2, and 4 and 5 give watch_wifi_3. Any other value, such as 0,
     * 1, 6 or a negative number, gives watch_wifi_1.
     */
    public static void showWifiStrength(ImageView imageView,int level){

        switch (level) {
            case 2:
            case 3:
                imageView.setImageResource(R.drawable.watch_wifi_2);
                break;
            case 4:
            case 5:
                imageView.setImageResource(R.drawable.watch_wifi_3);
                break;
            default:
                imageView.setImageResource(R.drawable.watch_wifi_1);
        }
    }
    /**
     * At most one method fires per reply. For the set and config calls, onSuccess gets the reply
     * PL; for the list calls it gets the raw List or ssid_list entry, so callers must cast
     * according to the method they used. onFail gets localized text, or the bare code for the list
     * calls.
     */
    public interface OperationCallback {
        void onSuccess(Object obj);
        void onFail(String errorMsg);
    }

}
