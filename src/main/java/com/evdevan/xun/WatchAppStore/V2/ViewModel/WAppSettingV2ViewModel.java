/*
 * Reads and writes four app-store settings of a watch, and publishes each setting and an error
 * status through its own LiveData. loadSettings requests the four keys and saveSetting writes one
 * key; both pass the same callback, which sorts replies by CID. Replies with CID 60032 or 60052
 * carry settings to post. For 60032, an RC other than 1 is mapped to a status code instead, and
 * every other CID is ignored. Both methods do nothing when the app has no net service.
 */
package com.evdevan.xun.WatchAppStore.V2.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.CloudCallback;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

public class WAppSettingV2ViewModel extends ViewModel {
    private MutableLiveData autoUpdate = new MutableLiveData();
    private MutableLiveData updateNetType = new MutableLiveData();
    private MutableLiveData authOnOff = new MutableLiveData();
    private MutableLiveData trafficRemind = new MutableLiveData();
    /**
     * Posted only for CID 60032 replies with certain non-1 RC values: -200 gives 0, -201 or -202
     * gives 1, and -12 gives 2. Any other RC posts nothing.
     */
    private MutableLiveData status = new MutableLiveData();

    public MutableLiveData getAutoUpdate() {
        return autoUpdate;
    }

    public MutableLiveData getAuthOnOff() {
        return authOnOff;
    }

    public MutableLiveData getStatus() {
        return status;
    }

    public MutableLiveData<String> getTrafficRemind() {
        return trafficRemind;
    }

    public MutableLiveData getUpdateNetType() {
        return updateNetType;
    }

    public void loadSettings(BralalorApp app, WatchData watchData) {
        // These four keys are the ones the callback reads back from PL.
        String[] settings = { "app_auto_update", "app_update_nettype", "appstore_auth_onoff", "traffic_remind_setting" };
        if (app.getNetService() != null)
            app.getNetService().b3(watchData.getEid(), settings, callback);
    }

    public void saveSetting(BralalorApp app, WatchData watchData, String itemKey, String itemValue) {
        // The family id comes from the current user's focused watch, not from the watchData
        // argument, whose eid is sent alongside it.
        String uid = app.getCurUser().getFocusWatch().getFamilyId();
        if (app.getNetService() != null) {
            // Reuses the shared callback, so a reply to this write is handled by the same CID
            // dispatch as a load.
            app.getNetService().d3(watchData.getEid(), uid, itemKey, itemValue, callback);
        }
    }

    private CloudCallback callback = new CloudCallback() {

        @Override
        public void doCallBack(JSONObject returnJson, JSONObject cloudMsg) {
            // The cast unboxes an Integer, so CID must be present and numeric.
            int cid = (int) cloudMsg.get("CID");
            if (cid != 60032) {
                if (cid == 60052) {
                    // For CID 60052, both the RC and PL are read from cloudMsg, and PL replaces
                    // the returnJson parameter.
                    if (CloudBridgeUtil.getCloudMsgRC(cloudMsg) != 1) {
                        return;
                    }

                    returnJson = (JSONObject)cloudMsg.get("PL");
                    String autoUpdateValue = (String) returnJson.get("app_auto_update");
                    // Null and empty values are skipped, so each observer keeps its last value for
                    // a key missing from the reply.
                    if (autoUpdateValue != null && !"".equals(autoUpdateValue)) {
                        autoUpdate.postValue(autoUpdateValue);
                    }
                    String updateNetTypeValue = (String) returnJson.get("app_update_nettype");
                    if (updateNetTypeValue != null && !"".equals(updateNetTypeValue)) {
                        updateNetType.postValue(updateNetTypeValue);
                    }

                    String authOnOffValue = (String) returnJson.get("appstore_auth_onoff");
                    if (authOnOffValue != null && !"".equals(authOnOffValue)) {
                        authOnOff.postValue(authOnOffValue);
                    }

                    String trafficRemindValue = (String) returnJson.get("traffic_remind_setting");
                    if (trafficRemindValue != null && !"".equals(trafficRemindValue)) {
                        trafficRemind.postValue(trafficRemindValue);
                    }

                    return;
                }

                return;
            }

            // For CID 60032 the RC is read from cloudMsg, but PL is read from returnJson.
            int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(cloudMsg);
            if (cloudMsgRC == 1) {
                JSONObject cloudMsgPL = (JSONObject)returnJson.get("PL");
                String autoUpdateValue = (String) cloudMsgPL.get("app_auto_update");
                // Unlike the other keys and unlike CID 60052, an empty app_auto_update is still
                // posted; only null is skipped.
                if (autoUpdateValue != null) {
                    autoUpdate.postValue(autoUpdateValue);
                }

                String updateNetTypeValue = (String) cloudMsgPL.get("app_update_nettype");
                if (updateNetTypeValue != null && !"".equals(updateNetTypeValue)) {
                    updateNetType.postValue(updateNetTypeValue);
                }

                String authOnOffValue = (String) cloudMsgPL.get("appstore_auth_onoff");
                if (authOnOffValue != null && !"".equals(authOnOffValue)) {
                    authOnOff.postValue(authOnOffValue);
                }

                String trafficRemindValue = (String) cloudMsgPL.get("traffic_remind_setting");
                if (trafficRemindValue != null && !"".equals(trafficRemindValue)) {
                    trafficRemind.postValue(trafficRemindValue);
                }
            } else if (cloudMsgRC == -200) {
                status.postValue(0);
            } else if (cloudMsgRC == -201 || cloudMsgRC == -202) {
                status.postValue(1);
            } else if (cloudMsgRC == -12) {
                status.postValue(2);
            }
        }
    };

}
